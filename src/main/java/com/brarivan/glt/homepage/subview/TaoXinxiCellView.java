/*
 * Inflates its own list layout and fills the list view through an adapter over a fixed list of
 * three entries.
 */
package com.brarivan.glt.homepage.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarivan.glt.R;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TaoXinxiCellView extends LinearLayout {
    private ListView listViewNoScroll;

    private CommonAdapter mAdapter;

    /**
     * Initialized at declaration, so init can append to it from any constructor.
     */
    private List<String> stringList = new ArrayList<>();


    public TaoXinxiCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TaoXinxiCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TaoXinxiCellView(Context context) {
        this(context, null);
    }

    /**
     * Every constructor ends here; the one-argument form passes null attrs. Three equal entries
     * give exactly three rows.
     */
    public void init(Context context) {
        inflate(context, R.layout.fragment_sub_tao_xin_xi, this);
        listViewNoScroll = (ListView) findViewById(R.id.sub_home_list_view);
        stringList.add("2");
        stringList.add("2");
        stringList.add("2");
        // convert leaves each row as inflated from the item layout, so no row shows data taken
        // from its entry.
        mAdapter = new CommonAdapter<String>(context, stringList, R.layout.layout_item_tao_ren_cai) {
            @Override
            public void convert(ViewHolder helper, String item, int position) {

            }
        };
        listViewNoScroll.setAdapter(mAdapter);
    }

}
