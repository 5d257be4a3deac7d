/*
 * Shows one chat image in a zoomable PhotoView, loaded with Glide from the picUrl extra, under a
 * preview title with the default back action. The type extra picks where the image list of the
 * conversation named by defaultId is read from: 1 reads DBGroupMessage, 2 reads DBMessage, and any
 * other value, including the -1 default for a missing extra, keeps an empty list.
 */
package com.brarivan.glt.messagepage;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.torriren.jyhlibrary.imageloader.core.DisplayImageOptions;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanChatImage;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.database.DBGroupMessage;
import com.brarivan.glt.database.DBMessage;
import com.brarivan.glt.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PreviewImageActivity extends BaseFromActivity {
    private PhotoView image_preview;
    private String imageUrl;
    private int wight, height;
    private int type;
    private DisplayImageOptions options;
    private List<BeanChatImage> strImgList = new ArrayList<>();
    private String defaultId;
    private int imgWidgt;
    private int imgHegit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        setLeftButtonOnDefaultClickListen();
        setFormTitle(getString(R.string.vjsp_PreviewPicture));
        imageUrl = getIntent().getStringExtra("picUrl");
        type = getIntent().getIntExtra("type", -1);
        defaultId = getIntent().getStringExtra("defaultId");
        if (type == 1) {
            strImgList = DBGroupMessage.queryGroupImageList(defaultId);
        } else if (type == 2) {
            strImgList = DBMessage.queryImgList(defaultId);
        }
        // Loader settings: disk and memory caching, RGB_565 decoding at two bytes per pixel, EXIF
        // orientation honoured and the view reset before each load.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .build();
        // initView runs after setContentView so that findViewById can find the PhotoView.
        initView();

    }

    private void initView() {
        image_preview = (PhotoView) findViewById(R.id.image_preview);
        wight = ScreenUtil.getScreenWidth(this);
        // asBitmap makes Glide decode the image as a still bitmap, so an animated GIF shows only
        // its first frame.
        Glide.with(this).load(imageUrl).asBitmap().into(image_preview);
    }
}
