/*
 * Builds the publish tab from two grids: four fixed entries and a four-column grid of downloaded
 * files. A tap on an entry goes through openEntry, which either posts an EventBus event, opens a
 * web page for a module looked up by its code, or opens the sign-in list. The file grid is rebuilt
 * from the database on every onResume and after each delete. The adapter shows the shared files
 * list, so click positions index straight into it.
 */
package com.brarivan.glt.publishpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFragment;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.database.DBDownloadCad;
import com.brarivan.glt.homepage.bean.ButtonBean;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;
import com.brarivan.glt.widget.CustomTextDialog;
import com.lzy.imagepicker.bean.ImageItem;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布 tab: entries to the publishing web modules (工程拍, 千里眼 through MainTabActivity, 我的发布
 * by its module code), the user's sign-in records, and the drawings/files downloaded before
 * (DBDownloadCad), which open in CadExamineActivity and can be deleted.
 */
public class PublishFragment extends BaseFragment {
    /**
     * Entry ids, stored as each ButtonBean's index and compared in openEntry to choose what a tap
     * does.
     */
    private static final int ENTRY_GONGCHENGPAI = 0;
    private static final int ENTRY_QIANLIYAN = 1;
    private static final int ENTRY_MY_PUBLISH = 2;
    private static final int ENTRY_MY_SIGN = 3;

    /**
     * Source list of cadAdapter; loadFiles refills it in place, and the item click and delete
     * callbacks read it by adapter position, so it must match what the adapter shows.
     */
    private final List<ImageItem> files = new ArrayList<>();
    private CADAdapter cadAdapter;
    private TextView mtvNoFiles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFormTitle(getString(R.string.screens_publish_title));
        setLeftButtonVisible(View.GONE);

        // Final because the click listener reads it by grid position, and the order added here is
        // the order shown. The last entry has no module code because openEntry's branch for it
        // never reads one.
        final List<ButtonBean> entries = new ArrayList<>();
        entries.add(new ButtonBean(getString(R.string.screens_publish_gongchengpai), R.drawable.gongchengpai, ENTRY_GONGCHENGPAI, "010701"));
        entries.add(new ButtonBean(getString(R.string.screens_publish_qianliyan), R.drawable.qianliyan, ENTRY_QIANLIYAN, "010801"));
        entries.add(new ButtonBean(getString(R.string.screens_publish_mine), R.drawable.fabu_02, ENTRY_MY_PUBLISH, "050101"));
        entries.add(new ButtonBean(getString(R.string.screens_publish_sign), R.drawable.icon_loaction, ENTRY_MY_SIGN));
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(new CommonAdapter<ButtonBean>(getActivity(), entries, R.layout.cell_home_header_gird_item) {
            @Override
            public void convert(ViewHolder helper, ButtonBean item, int position) {
                ((ImageView) helper.getView(R.id.head_item_img)).setImageResource(item.getIconRes());
                ((TextView) helper.getView(R.id.head_item_title)).setText(item.getName());
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openEntry(entries.get(position));
            }
        });

        mtvNoFiles = (TextView) view.findViewById(R.id.mtv_no_files);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        cadAdapter = new CADAdapter(getActivity(), files);
        // Each cell shows a delete mark, which reports to onItemDel instead of onItemClick.
        cadAdapter.setShowDelIcon(true);
        cadAdapter.setOnItemClickListener(new CADAdapter.OnRecyclerViewCADItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getActivity(), CadExamineActivity.class);
                // The whole ImageItem is passed to the viewer as an extra, with the name, path and
                // fileId that loadFiles set.
                intent.putExtra(CadExamineActivity.Key_Result, files.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemDel(View v, int position) {
                confirmDelete(files.get(position));
            }
        });
        recyclerView.setAdapter(cadAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up downloads made on other screens and drops files that were
        // removed from storage since the last visit.
        loadFiles();
    }

    private void openEntry(ButtonBean entry) {
        // Both web-module entries share this path: the event carries a position string, the shown
        // name and the module code, and MainTabActivity acts on it.
        if (entry.getIndex() == ENTRY_GONGCHENGPAI || entry.getIndex() == ENTRY_QIANLIYAN) {
            // MainTabActivity opens the module (login required) from the webViewList position.
            BusEvents.FunctionBean function = new BusEvents.FunctionBean();
            function.setPosition(entry.getIndex() == ENTRY_GONGCHENGPAI ? "7" : "8");
            function.setName(entry.getName());
            function.setCode(entry.getCode());
            EventBus.getDefault().post(function);
        } else if (entry.getIndex() == ENTRY_MY_PUBLISH) {
            // My publish opens directly only when the user's module list has a URL for this code;
            // a null lookup shows a toast and opens nothing.
            BeanCommon.WebViewUrlBean module = PersonCenter.getInstance(getActivity()).getURL(entry.getCode());
            if (module == null) {
                mActivity.doToast(getString(R.string.screens_publish_unavailable));
                return;
            }
            Intent intent = new Intent(getActivity(), NewWebActivity.class);
            intent.putExtra(NewWebActivity.Key_URL, module.getUrl());
            intent.putExtra(NewWebActivity.Key_Title, entry.getName());
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), MyQianDaoListActivity.class));
        }
    }

    /**
     * The user's downloaded files that are still on the device.
     */
    private void loadFiles() {
        // Returns without work if this runs before onViewCreated has built the adapter and the
        // empty-state label.
        if (cadAdapter == null) {
            return;
        }
        files.clear();
        // Only rows of the signed-in user are read, matched on logUserId.
        List<DBDownloadCad> rows = new Select().from(DBDownloadCad.class)
                .where("logUserId = ?", PersonCenter.getInstance(getActivity()).getUserId()).execute();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            DBDownloadCad row = rows.get(i);
            // Rows whose path is null or no longer names a regular file are skipped but stay in
            // the database. For example, three rows with one file deleted outside the app give two
            // cells.
            if (row.cadPath != null && new File(row.cadPath).isFile()) {
                ImageItem item = new ImageItem();
                item.name = row.cadName;
                item.path = row.cadPath;
                item.fileId = row.cadId;
                files.add(item);
            }
        }
        cadAdapter.setImages(files);
        // The empty label shows exactly when no row passed the file check.
        mtvNoFiles.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void confirmDelete(final ImageItem item) {
        final CustomTextDialog dialog = new CustomTextDialog(getActivity());
        dialog.show();
        // The prompt names the file by its stored name.
        dialog.setContext(getString(R.string.screens_publish_delete_ask, item.name));
        dialog.setLeftBtnTxt(getString(R.string.screens_cancel)).setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtnTxt(getString(R.string.screens_chat_delete)).setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs in this order: the file on disk, then the row matching both fileId
                // and user, then loadFiles rebuilds the grid. The result of File.delete is not
                // looked at, so the row is removed either way.
                dialog.dismiss();
                new File(item.path).delete();
                new Delete().from(DBDownloadCad.class).where("cadId = ? and logUserId = ?", item.fileId,
                        PersonCenter.getInstance(getActivity()).getUserId()).execute();
                loadFiles();
            }
        });
        dialog.showLeftBtn();
    }
}
