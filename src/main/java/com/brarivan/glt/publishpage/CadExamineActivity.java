/*
 * Lets the user view a CAD or other attached file by handing it to another installed app. onCreate
 * reads an ImageItem from the intent, initView sets the name and a hint, and initData decides
 * where the file lives. A local path is used as is, a remote file already recorded in
 * DBDownloadCad reuses its saved path, and otherwise the file is downloaded into the CAD download
 * folder while a progress bar runs. A finished download is recorded in the database, and the open
 * button passes filePath to openCAD.
 */
package com.brarivan.glt.publishpage;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lzy.imagepicker.bean.ImageItem;
import com.brarivan.glt.R;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.database.DBDownloadCad;
import com.brarivan.glt.http.download.DownLoadFile;
import com.brarivan.glt.utils.AppConfig;
import com.brarivan.glt.utils.FileUtil;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.widget.progress.NumberProgressBar;

import java.io.File;

/**
 *
 * CAD查看文件
 */
public class CadExamineActivity extends BaseFromActivity implements View.OnClickListener {

    @Bind(R.id.mtv_name)
    TextView mtvName;
    @Bind(R.id.button_open)
    Button buttonOpen;
    @Bind(R.id.layout_openCad)
    LinearLayout layoutOpenCad;
    @Bind(R.id.progress)
    NumberProgressBar progressBar;
    @Bind(R.id.miv_cannel)
    ImageView mivCannel;
    @Bind(R.id.layout_download)
    LinearLayout layoutDownload;
    @Bind(R.id.button_xiazai)
    Button button_xiazai;
    @Bind(R.id.mtv_desc)
    TextView mtvDesc;
    /**
     * Intent extra key under which the caller must put the Serializable ImageItem; onCreate reads
     * imageItem.name at once, so a missing extra fails there.
     */
    public static final String Key_Result = "Key_Result";
    /**
     * Local file that openCAD opens; it must be set before downLoadCAD runs because the downloader
     * is built with it.
     */
    public String filePath;
    private ImageItem imageItem;
    /**
     * Created by downLoadCAD, which initData calls only for a remote file with no saved record;
     * the cancel and download buttons and onDestroy reuse this one instance.
     */
    DownLoadFile downLoadFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cad_examine);
        ButterKnife.bind(this);
        imageItem = (ImageItem) getIntent().getSerializableExtra(Key_Result);
        setLeftButtonOnDefaultClickListen();
        setFormTitle(imageItem.name);
        initView();
        initData();
        initListener();

    }

    @Override
    protected void onDestroy() {
        // Cancels any download still in progress when the screen closes.
        if (downLoadFile != null) {
            downLoadFile.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        mtvName.setText(imageItem.name);
        if (imageItem.name.contains(".dwg")) {
            mtvDesc.setText("文件暂不支持本地打开，请安装CAD看图软件");
        } else {
            mtvDesc.setText("文件暂不支持本地查看,请用其他应用打开");
        }

    }

    private void initData() {

        if (imageItem.path.contains("http://") || imageItem.path.contains("https://")) {
            /**
             *
             * 查询本地是否下载过该Cad，如果下载过就使用本地路径，否则下载到CAD下载目录
             *
             */
            DBDownloadCad downCad = DBDownloadCad.queryCadisExists(imageItem.fileId);
            // A record exists for this fileId only after an earlier download completed, so the
            // open layout is shown and no download starts.
            if (downCad != null) {
                layoutOpenCad.setVisibility(View.VISIBLE);
                button_xiazai.setVisibility(View.GONE);
                filePath = downCad.cadPath;
            } else {
                // Example: a download folder D and a name "plan.dwg" give D + "plan.dwg"; new
                // File(...).getName() keeps only the last segment of the name.
                filePath = AppConfig.getLocalCADDownloadPath() + new File(imageItem.name).getName();
                // Order matters: filePath is set first because the downloader takes it as its
                // target, and downLoad runs only after downLoadCAD has attached the listener.
                downLoadCAD(imageItem.path);
                layoutDownload.setVisibility(View.VISIBLE);
                button_xiazai.setVisibility(View.GONE);
                downLoadFile.downLoad();
            }

        } else {
            layoutOpenCad.setVisibility(View.VISIBLE);
            button_xiazai.setVisibility(View.GONE);
            filePath = imageItem.path;
        }
    }

    private void initListener() {
        mivCannel.setOnClickListener(this);
        buttonOpen.setOnClickListener(this);
        button_xiazai.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_open:
                openCAD(filePath);
                break;
            case R.id.miv_cannel:
                // Cancelling keeps the same DownLoadFile, and the relabelled button restarts it
                // through downLoad.
                downLoadFile.cancel();
                layoutDownload.setVisibility(View.GONE);
                button_xiazai.setVisibility(View.VISIBLE);
                button_xiazai.setText("重新下载");
                break;
            case R.id.button_xiazai:
                layoutDownload.setVisibility(View.VISIBLE);
                button_xiazai.setVisibility(View.GONE);
                downLoadFile.downLoad();
                break;
        }


    }

    /**
     * 下载cad
     */
    public void downLoadCAD(String loadUrl) {
        // Builds the downloader from the URL and the current filePath; the listener drives the
        // progress bar and swaps the layouts on success or failure.
        downLoadFile = new DownLoadFile(CadExamineActivity.this, loadUrl, filePath, 3);
        downLoadFile.setOnDownLoadListener(new DownLoadFile.DownLoadListener() {
            @Override
            public void getProgress(int progress) {
                LogUtils.i("CADEXAmineActivity", progress + "%");
                progressBar.setProgress(progress);
            }

            @Override
            public void onComplete() {
                Toast.makeText(mActivity, "下载完成", Toast.LENGTH_SHORT).show();
                // Records the file under its fileId so initData finds it next time and skips the
                // download.
                cadSaceToDB(imageItem.name, filePath, imageItem.fileId);
                layoutOpenCad.setVisibility(View.VISIBLE);
                button_xiazai.setVisibility(View.GONE);
                layoutDownload.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
                layoutDownload.setVisibility(View.GONE);
                button_xiazai.setVisibility(View.VISIBLE);
                button_xiazai.setText("重新下载");
            }
        });
    }

    /**
     * 打开CAD
     *
     * @param file 文件位置
     */
    public void openCAD(String file) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            String type = getMIMEType(new File(file));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 7.0以上
                String pkName = getPackageName();
                Uri contenturi = FileProvider.getUriForFile(mActivity, pkName + ".fileprovider", new File(file));
                intent.setDataAndType(contenturi, type);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contenturi);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.fromFile(new File(file)), type);
            }
            startActivity(intent);

        } catch (Exception e) {
            // Any failure, including no app able to handle the type, ends in a toast instead of a
            // crash.
            e.printStackTrace();
            Toast.makeText(mActivity, "没有可打开此文件的应用", Toast.LENGTH_SHORT).show();
        }

    }

    /***
     * 用来打开CAD的类型
     */
    private String getMIMEType(File f) {

        String type = "*/*";
        String fName = f.getName();
        // 获取后缀名前的分隔符"."在fName中的位置。
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        // 获取文件后缀名并转成小写
        String end = fName.substring(dotIndex, fName.length())
                .toLowerCase();

        if (end != "") {
            for (int i = 0; i < FileUtil.MIME_MapTable.length; i++) {
                if (end.equals(FileUtil.MIME_MapTable[i][0]))
                    type = FileUtil.MIME_MapTable[i][1];
            }
        }
        return type;
    }

    /***
     * 将下载的CAD存保存到本地
     *
     * @param name   文件名字
     * @param path   文件位置
     * @param cadId  cad的唯一id
     */
    public void cadSaceToDB(String name, String path, String cadId) {
        // Ties the record to the signed-in user's id, alongside the name, fileId and local path.
        DBDownloadCad dbCad = new DBDownloadCad();
        dbCad.logUserId = PersonCenter.getInstance(mActivity).getUserId();
        dbCad.cadName = name;
        dbCad.cadId = cadId;
        dbCad.cadPath = path;
        dbCad.save();
    }

}
