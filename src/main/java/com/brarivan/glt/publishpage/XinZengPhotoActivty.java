/*
 * Keeps a list of at most nine picked photos, shown in a four-column grid. pick() opens the
 * multi-select gallery limited to the free slots, onActivityResult merges its result, and the
 * delete mark removes items. upload() compresses every photo with Luban and base64-encodes it, and
 * send() posts them all in one request. Only a reply with result 1 and a non-empty appList counts
 * as success, which posts upDateJS and closes the screen. Any failure hides the progress and shows
 * a toast, leaving the list in place for another try.
 */
package com.brarivan.glt.publishpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanPic;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.UpLoadImgBean;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.utils.StringUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

/**
 * 新增照片: pick up to nine photos from the gallery (KEY_ADD opens the picker at once), drop any
 * of them, then upload them compressed through appUploadFile.action. Afterwards the pages that
 * show them are told to reload (upDateJS) and the screen closes.
 */
public class XinZengPhotoActivty extends BaseFromActivity {
    /**
     * Boolean extra; true opens the gallery as soon as the screen is first created.
     */
    public static final String KEY_ADD = "KEY_ADD";
    private static final int MAX_PHOTOS = 9;
    private static final int REQUEST_PICK = 1;

    /**
     * Source list of the adapter; each change is followed by setImages so the grid matches, and
     * adapter positions index into it.
     */
    private final ArrayList<ImageItem> photos = new ArrayList<>();
    private ImagePickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xin_zeng_photo);
        setFormTitle(getString(R.string.screens_photo_title));
        setLeftButtonOnDefaultClickListen();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new ImagePickerAdapter(this, photos);
        adapter.setShowDelIcon(true);
        adapter.setOnItemClickListener(new ImagePickerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a photo keeps it; only the delete mark removes it.
            }

            @Override
            public void onItemDel(View view, int position) {
                // The position comes from the adapter and is valid while the grid matches photos.
                photos.remove(position);
                adapter.setImages(photos);
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick();
            }
        });
        findViewById(R.id.button_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        // Skipped when the activity is recreated, so a rotation does not open the gallery a second
        // time.
        if (savedInstanceState == null && getIntent().getBooleanExtra(KEY_ADD, false)) {
            pick();
        }
    }

    private void pick() {
        // With all nine slots used, the gallery is not opened.
        if (photos.size() >= MAX_PHOTOS) {
            doToast(getString(R.string.screens_photo_full, MAX_PHOTOS));
            return;
        }
        // The picker is a shared singleton, so its settings are applied on every call: no camera,
        // no crop, multi-select.
        ImagePicker picker = ImagePicker.getInstance();
        picker.setImageLoader(new GlideImageLoader());
        picker.setShowCamera(false);
        picker.setCrop(false);
        picker.setMultiMode(true);
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra(ImageGridActivity.EXTRA_IS_CUT, 0);
        // Only the free slots can be chosen; for example, with 6 photos kept the gallery allows 3.
        intent.putExtra(ImageGridActivity.EXTRA_FILE_NUM_LIMIT, MAX_PHOTOS - photos.size());
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancel, and a null intent leave the list unchanged.
        if (requestCode == REQUEST_PICK && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            List<ImageItem> picked = (List<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // Items already in the list are skipped by ImageItem equality, and the loop stops at
            // nine even if the picker returned more.
            for (int i = 0; picked != null && i < picked.size() && photos.size() < MAX_PHOTOS; i++) {
                if (!photos.contains(picked.get(i))) {
                    photos.add(picked.get(i));
                }
            }
            adapter.setImages(photos);
        }
    }

    /**
     * Compresses the photos, then sends them in one list upload (dirtype businesspic).
     */
    private void upload() {
        if (photos.isEmpty()) {
            doToast(getString(R.string.screens_photo_none));
            return;
        }
        // Compression works on files built from each item's path, not on the items themselves.
        List<File> files = new ArrayList<>();
        for (ImageItem item : photos) {
            files.add(new File(item.path));
        }
        // The progress stays up until a compress, encode or upload outcome hides it.
        showProgress("");
        Luban.get(this).putGear(Luban.CUSTOM_GEAR).load(files).launch(new OnMultiCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<File> compressed) {
                List<UpLoadImgBean> beans = new ArrayList<>();
                try {
                    // Each compressed file becomes one bean with its name, size and base64
                    // content. An exception from any file stops the whole upload.
                    for (File file : compressed) {
                        UpLoadImgBean bean = new UpLoadImgBean();
                        bean.setDirtype("businesspic");
                        bean.setFilename(file.getName());
                        bean.setFilesize(UtilNetReq.getFileSize(file));
                        bean.setFile(UtilNetReq.fileToBase64(file));
                        beans.add(bean);
                    }
                } catch (Exception e) {
                    hideProgress();
                    doToast(getString(R.string.screens_photo_failed));
                    return;
                }
                send(beans);
            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                doToast(getString(R.string.screens_photo_failed));
            }
        });
    }

    private void send(List<UpLoadImgBean> beans) {
        final HttpJsonReqeust details = new HttpJsonReqeust(this);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        // The beans pass through a JSON string into a JSONArray, so the whole list goes as the
        // single parameter list.
        params.put("list", JSONArray.parseArray(JSON.toJSONString(beans)));
        details.postData(UrlManager.URL_BASE_UPLOAD_DEFAULT + UrlManager.URL_appUploadFile, params, new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                // UI work is moved to the main thread, since the listener is not assumed to run
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // The reply is parsed only when result is 1 and data is non-empty;
                        // otherwise pic stays null, and the server message or a generic failure
                        // text is shown.
                        BeanPic pic = details.getResult() == 1 && !StringUtils.isEmpty(details.getDataString())
                                ? JSON.parseObject(details.getDataString(), BeanPic.class) : null;
                        if (pic == null || pic.getAppList() == null || pic.getAppList().isEmpty()) {
                            doToast(StringUtils.isEmpty(details.getResultMessage())
                                    ? getString(R.string.screens_photo_failed) : details.getResultMessage());
                            return;
                        }
                        // The toast counts the files the server listed; for example, 4 items in
                        // appList shows 4.
                        doToast(getString(R.string.screens_photo_done, pic.getAppList().size()));
                        EventBus.getDefault().post(new BusEvents.upDateJS());
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(long current, long total) {
            }
        });
    }
}
