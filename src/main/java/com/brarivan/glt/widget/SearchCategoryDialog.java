/*
 * A dialog that lists category names in a ListView through a CommonAdapter and hands row clicks to
 * the caller. onCreate builds the list and its adapter over an empty list, so setCategoryBeanList
 * and setOnItemClickListener need onCreate to have run first. Each row shows the item's category
 * name, or empty text when the name is empty.
 */
package com.brarivan.glt.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivan.glt.R;
import com.brarivan.glt.bean.SearchCategoryBean;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchCategoryDialog extends Dialog{

    private ListView searchDialogView;
    private CommonAdapter mAdapter;
    private List<SearchCategoryBean> categoryBeanList;

    public SearchCategoryDialog(@NonNull Context context) {
        this(context, R.style.custom_dialog);
    }

    public SearchCategoryDialog(@NonNull Context context, int themeResId) {
        // The given theme id is not used; custom_dialog is passed regardless.
        super(context, R.style.custom_dialog);
    }

    /**
     * Passes no theme, so this constructor gets the superclass default instead of custom_dialog.
     */
    protected SearchCategoryDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_dialog);

        searchDialogView = (ListView) findViewById(R.id.search_dialog_listview);
        categoryBeanList = new ArrayList<>();

        // The adapter starts over the empty list created above; rows come from
        // setCategoryBeanList.
        mAdapter = new CommonAdapter<SearchCategoryBean>(getContext(), categoryBeanList, R.layout.layout_item_search_dialog) {

            @Override
            public void convert(ViewHolder helper, SearchCategoryBean item, int position) {
                TextView title = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_title);
                // An empty name clears the row's existing text, which on a recycled view belongs
                // to an earlier item.
                if (StringUtils.isNotEmpty(item.getCategoryName())) {
                    title.setText(item.getCategoryName());
                } else {
                    title.setText("");
                }
            }
        };
        searchDialogView.setAdapter(mAdapter);
    }

    /**
     * The field now points at the caller's list, and that same list is passed to the adapter's
     * addData.
     */
    public void setCategoryBeanList(List<SearchCategoryBean> categoryBeanList) {
        this.categoryBeanList = categoryBeanList;
        mAdapter.addData(categoryBeanList);
    }

    /**
     * Applied to the ListView built in onCreate; the listener receives the tapped row's position.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        searchDialogView.setOnItemClickListener(listener);
    }
}
