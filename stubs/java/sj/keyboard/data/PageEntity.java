// Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard.data.PageEntity): one page of the
// emoticon pager; its view comes from a PageViewInstantiateListener or is set directly.
package sj.keyboard.data;

import android.view.View;
import android.view.ViewGroup;

import sj.keyboard.interfaces.PageViewInstantiateListener;

public class PageEntity<T extends PageEntity> implements PageViewInstantiateListener<T> {

    protected View mRootView;
    protected PageViewInstantiateListener mPageViewInstantiateListener;

    public PageEntity() {
    }

    public PageEntity(View view) {
        this.mRootView = view;
    }

    public void setIPageViewInstantiateItem(PageViewInstantiateListener listener) {
        this.mPageViewInstantiateListener = listener;
    }

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        this.mRootView = rootView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View instantiateItem(ViewGroup container, int position, T pageEntity) {
        if (mPageViewInstantiateListener != null) {
            return mPageViewInstantiateListener.instantiateItem(container, position, this);
        }
        return getRootView();
    }
}
