// Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard.data.EmoticonPageSetEntity): an
// emoticon set; build() splits the emoticon list into pages of line x row cells (one cell less per
// page when a delete key is shown).
package sj.keyboard.data;

import java.util.ArrayList;
import java.util.LinkedList;

import sj.keyboard.interfaces.PageViewInstantiateListener;

public class EmoticonPageSetEntity<T> extends PageSetEntity<EmoticonPageEntity> {

    final int mLine;
    final int mRow;
    final EmoticonPageEntity.DelBtnStatus mDelBtnStatus;
    final ArrayList<T> mEmoticonList;

    public EmoticonPageSetEntity(final Builder builder) {
        super(builder);
        this.mLine = builder.line;
        this.mRow = builder.row;
        this.mDelBtnStatus = builder.delBtnStatus;
        this.mEmoticonList = builder.emoticonList;
    }

    public int getLine() {
        return mLine;
    }

    public int getRow() {
        return mRow;
    }

    public EmoticonPageEntity.DelBtnStatus getDelBtnStatus() {
        return mDelBtnStatus;
    }

    public ArrayList<T> getEmoticonList() {
        return mEmoticonList;
    }

    public static class Builder<T> extends PageSetEntity.Builder {
        protected int line;
        protected int row;
        protected EmoticonPageEntity.DelBtnStatus delBtnStatus = EmoticonPageEntity.DelBtnStatus.GONE;
        protected ArrayList<T> emoticonList;
        protected PageViewInstantiateListener pageViewInstantiateListener;

        public Builder() {
        }

        public Builder setLine(int line) {
            this.line = line;
            return this;
        }

        public Builder setRow(int row) {
            this.row = row;
            return this;
        }

        public Builder setShowDelBtn(EmoticonPageEntity.DelBtnStatus showDelBtn) {
            delBtnStatus = showDelBtn;
            return this;
        }

        public Builder setEmoticonList(ArrayList<T> emoticonList) {
            this.emoticonList = emoticonList;
            return this;
        }

        public Builder setIPageViewInstantiateItem(PageViewInstantiateListener listener) {
            this.pageViewInstantiateListener = listener;
            return this;
        }

        @Override
        public Builder setShowIndicator(boolean showIndicator) {
            isShowIndicator = showIndicator;
            return this;
        }

        @Override
        public Builder setIconUri(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        @Override
        public Builder setIconUri(int iconUri) {
            this.iconUri = String.valueOf(iconUri);
            return this;
        }

        @Override
        public Builder setSetName(String setName) {
            this.setName = setName;
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        public EmoticonPageSetEntity<T> build() {
            LinkedList<EmoticonPageEntity> pages = new LinkedList<EmoticonPageEntity>();
            int total = emoticonList == null ? 0 : emoticonList.size();
            int perPage = line * row - (delBtnStatus.isShow() ? 1 : 0);
            if (perPage <= 0) {
                throw new IllegalStateException("line and row must be set before build()");
            }
            int pageCount = (int) Math.ceil(total / (float) perPage);
            for (int i = 0; i < pageCount; i++) {
                EmoticonPageEntity<T> page = new EmoticonPageEntity<T>();
                page.setLine(line);
                page.setRow(row);
                page.setDelBtnStatus(delBtnStatus);
                int end = Math.min((i + 1) * perPage, total);
                page.setEmoticonList(new ArrayList<T>(emoticonList.subList(i * perPage, end)));
                page.setIPageViewInstantiateItem(pageViewInstantiateListener);
                pages.add(page);
            }
            pageEntityList = pages;
            return new EmoticonPageSetEntity<T>(this);
        }
    }
}
