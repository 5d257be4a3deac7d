/*
 * Shows every image of one conversation in a swipeable pager that opens on the image of the msgId
 * extra, and offers sharing or saving through a bottom sheet on long press. onCreate configures
 * the shared ImagePicker singleton, reads the conversation's images from DBGroupMessage or
 * DBMessage according to the type extra, turns each into an ImageItem and hands the list to
 * PreviewAdapter. A long press calls showBottomDialog, whose three sheet items swap the item's
 * path to a stored thumbnail URL when its message is an image and then post an ImageHandlerBean on
 * the default EventBus.
 */
package com.brarivan.glt.messagepage;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.adapter.ImagePageAdapter;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.imagepicker.view.CustomOAbuttomDialog;
import com.lzy.imagepicker.view.ViewPagerFixed;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanChatImage;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.database.DBGroupMessage;
import com.brarivan.glt.database.DBMessage;
import com.brarivan.glt.publishpage.GlideImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PreviewImageActivity2 extends BaseFromActivity {
    private String msgId;
    private int type;
    private String defaultId;
    /**
     * 图片集合
     */
    public ArrayList<ImageItem> mImageItems = new ArrayList<>();
    protected ImagePicker imagePicker;
    protected ViewPagerFixed mViewPager;
    protected PreviewAdapter mAdapter;
    /**
     * Index the pager opens on; it stays 0, the first image, when no stored image id equals msgId.
     */
    public int mCurrentPosition = 0;
    protected TextView mTitleCount;
    private List<BeanChatImage> strImgList = new ArrayList<>();

    @SuppressLint("StringFormatMatches")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image2);
        //预览
        setLeftButtonOnDefaultClickListen();
        setFormTitle(getString(R.string.vjsp_PreviewPicture));
        // Runs before any item is built, so the singleton already holds the 800 by 800 focus size
        // that the sheet handlers later copy onto items.
        initImagePicker();
        //获取
        msgId = getIntent().getStringExtra("msgId");
        type = getIntent().getIntExtra("type", -1);
        defaultId = getIntent().getStringExtra("defaultId");
        // Any type other than 1 or 2 leaves the list empty, and the pager then has no pages.
        if (type == 1) {
            strImgList = DBGroupMessage.queryGroupImageList(defaultId);
        } else if (type == 2) {
            strImgList = DBMessage.queryImgList(defaultId);
        }
        for (int i = 0; i < strImgList.size(); i++) {

            ImageItem imageItem = new ImageItem();
            // path and fileId both get the picture URL; path may later be replaced by a thumbnail
            // URL in showBottomDialog.
            imageItem.path = strImgList.get(i).picUrl;
            imageItem.fileId = strImgList.get(i).picUrl;
            // msgId is dereferenced here, so the extra must be present whenever the list is
            // non-empty; if several ids matched, each is flagged and the last one sets the start
            // page.
            if (msgId.equals(strImgList.get(i).id)) {
                imageItem.isSelect = 1;
                mCurrentPosition = i;
            }
            imageItem.id = strImgList.get(i).id;
            mImageItems.add(imageItem);
        }
        // The field is set to the same singleton that initImagePicker configured; the sheet
        // handlers read its focus size.
        imagePicker = ImagePicker.getInstance();
        mTitleCount = (TextView) findViewById(R.id.tv_des);
        mViewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        mAdapter = new PreviewAdapter(this, mImageItems);


        mAdapter.setPhotoViewClickListener(new ImagePageAdapter.PhotoViewClickListener() {
            @Override
            public void OnPhotoTapListener(View view, float v, float v1) {

            }
        });
        mViewPager.setAdapter(mAdapter);
        // Passing false jumps straight to the starting image without a swipe animation.
        mViewPager.setCurrentItem(mCurrentPosition, false);
        mAdapter.setPhotoViewLongClickListener(new ImagePageAdapter.PhotoViewLongClickListener() {
            @Override
            public void OnPhotoLongListener(View view, ImageItem imageItem) {
                showBottomDialog(imageItem);
            }
        });
    }

    /**
     * 初始化ImagePicker
     */
    private void initImagePicker() {

        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //是否允许裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        // This focus size of 800 also becomes the width and height given to shared or saved items.
        imagePicker.setFocusWidth(800);   //裁剪框的宽度
        imagePicker.setFocusHeight(800);  //裁剪框的高度
        imagePicker.setOutPutX(1000);//保存文件的宽度
        imagePicker.setOutPutY(1000);//保存文件的高度
    }

    /**
     * 单张预览界面的操作
     * @param item
     */

    public void showBottomDialog(ImageItem item) {
        // The item passed in is the same object held in mImageItems, so each handler's changes to
        // its path, width and height stay on it after the dialog closes.
        CustomOAbuttomDialog builder = new CustomOAbuttomDialog(this).builder();
        // The sheet is set not to close on back press or on taps outside it.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setCannelColor(Color.parseColor("#2595ff"));
        builder.addSheetItem("分享给朋友", CustomOAbuttomDialog.SheetItemColor.Black, new CustomOAbuttomDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                // Both values come from the picker's focus size, 800 and 800 with the settings
                // from initImagePicker.
                item.width = imagePicker.getFocusWidth();
                item.height = imagePicker.getFocusHeight();
                try {
                    // Both tables are searched by message id; when both hold an image message, the
                    // single-chat thumbnail is applied last and wins. Any failure is printed and
                    // the item is still posted with whatever path it has.
                    DBGroupMessage dbGroupMessage = DBGroupMessage.queryGrMessageByMsgId(item.id);
                    DBMessage dbMessage = DBMessage.queryDanMessageByMsgId(item.id);
                    if (dbGroupMessage != null) {
                        if ("image".equals(dbGroupMessage.type)) {
                            item.path = dbGroupMessage.thumbnailUrl;
                        }
                    }
                    if (dbMessage != null) {
                        if ("image".equals(dbMessage.type)) {
                            item.path = dbMessage.thumbnailUrl;
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            // Code 2 marks the share-to-friend action; the three sheet items differ only in the
            // code they post.
            EventBus.getDefault().post(new ImageHandlerBean(2, item));
            }
        });
        builder.addSheetItem("分享给群", CustomOAbuttomDialog.SheetItemColor.Black, new CustomOAbuttomDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                item.width = imagePicker.getFocusWidth();
                item.height = imagePicker.getFocusHeight();
                try {
                    DBGroupMessage dbGroupMessage = DBGroupMessage.queryGrMessageByMsgId(item.id);
                    DBMessage dbMessage = DBMessage.queryDanMessageByMsgId(item.id);
                    if (dbGroupMessage != null) {
                        if ("image".equals(dbGroupMessage.type)) {
                            item.path = dbGroupMessage.thumbnailUrl;
                        }
                    }
                    if (dbMessage != null) {
                        if ("image".equals(dbMessage.type)) {
                            item.path = dbMessage.thumbnailUrl;
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Code 1 marks the share-to-group action, after the same path and size steps as
                // the friend handler.
                EventBus.getDefault().post(new ImageHandlerBean(1, item));
            }
        });
        builder.addSheetItem("保存至手机", CustomOAbuttomDialog.SheetItemColor.Black, new CustomOAbuttomDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                item.width = imagePicker.getFocusWidth();
                item.height = imagePicker.getFocusHeight();
                try {
                    DBGroupMessage dbGroupMessage = DBGroupMessage.queryGrMessageByMsgId(item.id);
                    DBMessage dbMessage = DBMessage.queryDanMessageByMsgId(item.id);
                    if (dbGroupMessage != null) {
                        if ("image".equals(dbGroupMessage.type)) {
                            item.path = dbGroupMessage.thumbnailUrl;
                        }
                    }
                    if (dbMessage != null) {
                        if ("image".equals(dbMessage.type)) {
                            item.path = dbMessage.thumbnailUrl;
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Code 3 marks the save-to-phone action.
                EventBus.getDefault().post(new ImageHandlerBean(3, item));
            }
        });
        builder.setCannelColor(Color.parseColor("#333333"));
        builder.setCancelListener(new CustomOAbuttomDialog.onCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        builder.show();
    }

    /**
     * 对应的分享、转发传值的类
     */
    public static class ImageHandlerBean {


        /**
         * Action code set by showBottomDialog: 1 share to group, 2 share to friend, 3 save to
         * phone.
         */
        private int type;


        /**
         * The same ImageItem instance the pager list holds, carrying the thumbnail path and focus
         * size set just before posting.
         */
        private ImageItem imageItem;

        public ImageHandlerBean( int type, ImageItem imageItem) {

            this.type = type;
            this.imageItem = imageItem;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }


        public ImageItem getImageItem() {

            return imageItem;
        }

        public void setImageItem(ImageItem imageItem) {


            this.imageItem = imageItem;
        }
    }
}
