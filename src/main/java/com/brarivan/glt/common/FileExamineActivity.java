/*
 * Shows a file named by intent extras and opens it in an external app, downloading it first when
 * the path is a web URL with no saved record for its id. onCreate reads the extras, builds the
 * target path, then calls initView, which also creates the downloader through downLoadCAD, then
 * initData and initListener. The downloader's progress, completion and failure callbacks move the
 * screen between three states: the open button, the progress bar with cancel, and a retry button.
 * A finished download is saved to DBDownloadCad under the current user and file id, so a later
 * visit with the same id opens the file directly.
 */
package com.brarivan.glt.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brarivan.glt.R;
import com.brarivan.glt.database.DBDownloadCad;
import com.brarivan.glt.http.download.DownLoadFile;
import com.brarivan.glt.utils.AppConfig;
import com.brarivan.glt.utils.FileUtil;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.widget.progress.NumberProgressBar;

import java.io.File;

public class FileExamineActivity extends BaseFromActivity implements View.OnClickListener {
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
    @Bind(R.id.miv_imag1)
    ImageView mivImag1;

    private String name;
    public String downurl;
    public String downId;
    public String filePath;
    DownLoadFile downLoadFile;
    /**
     * Extra carrying the file name, used as the title and as the last part of the download path.
     */
    public static final String Key_Result = "Key_Result";
    /**
     * Extra carrying either a web URL to download or a local path.
     */
    public static final String Key_Path = "Key_Path";
    /**
     * Extra carrying the id used to find and save the download record.
     */
    public static final String Key_Id = "Key_Id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_examine);
        ButterKnife.bind(this);
        name = getIntent().getStringExtra(Key_Result);
        downurl = getIntent().getStringExtra(Key_Path);
        downId = getIntent().getStringExtra(Key_Id);
        this.setLeftButtonOnDefaultClickListen();
        setFormTitle(name);
        // Default target path, e.g. the download directory plus "plan.dwg"; initData may replace
        // it with the saved path of an earlier download.
        filePath = AppConfig.getLocalProductDownloadPath() + name;
        // Order matters: initView creates downLoadFile through downLoadCAD, and initData, onClick
        // and onDestroy all call into it.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Stops any running download when the screen closes; relies on downLoadFile having been
        // created in onCreate.
        downLoadFile.cancel();
        super.onDestroy();
    }

    private void initView() {
        mtvName.setText(name);
        // The check is case-sensitive, so "PLAN.DWG" gets the generic message and image.
        if (name.contains(".dwg")) {
            mtvDesc.setText("文件暂不支持本地打开，请安装CAD看图软件");
            mivImag1.setImageResource(R.drawable.cad_default_img);
        } else {
            mtvDesc.setText("文件暂不支持本地查看,请用其他应用打开");
            mivImag1.setImageResource(R.drawable.file_img_down);
        }
        downLoadCAD(downurl);
    }


    private void initData() {
        //如果是服务器地址，去查看数据库是否存在
        if (downurl.contains("http://") || downurl.contains("https://")) {
            // A saved record for downId marks a finished download, and its stored path becomes the
            // file to open.
            DBDownloadCad downCad = DBDownloadCad.queryCadisExists(downId);
            if (downCad != null) {
                //存在直接打开
                layoutOpenCad.setVisibility(View.VISIBLE);
                button_xiazai.setVisibility(View.GONE);
                filePath = downCad.cadPath;
            } else {
                //不存在就下载
                layoutDownload.setVisibility(View.VISIBLE);
                button_xiazai.setVisibility(View.GONE);
                // Progress and the final outcome come back through the listener set in
                // downLoadCAD.
                downLoadFile.downLoad();
            }
        } else {
            //本地肯定存在直接打开
            layoutOpenCad.setVisibility(View.VISIBLE);
            button_xiazai.setVisibility(View.GONE);
        }

    }

    private void initListener() {
        mivCannel.setOnClickListener(this);
        buttonOpen.setOnClickListener(this);
        button_xiazai.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_open:
                openCAD(filePath);
                break;
            case R.id.miv_cannel:
                // After cancelling, the progress area is hidden and the retry button is shown,
                // labelled re-download.
                downLoadFile.cancel();
                layoutDownload.setVisibility(View.GONE);
                button_xiazai.setVisibility(View.VISIBLE);
                button_xiazai.setText("重新下载");
                break;
            case R.id.button_xiazai:
                layoutDownload.setVisibility(View.VISIBLE);
                button_xiazai.setVisibility(View.GONE);
                // Retries reuse the same DownLoadFile instance and target path.
                downLoadFile.downLoad();
                break;
        }
    }


    public void downLoadCAD(final String loadUrl) {
        // The target path is taken as filePath stands when initView runs, before initData can
        // change it.
        downLoadFile = new DownLoadFile(this, loadUrl, filePath, 3);
        downLoadFile.setOnDownLoadListener(new DownLoadFile.DownLoadListener() {
            @Override
            public void getProgress(int progress) {
                LogUtils.i("CADEXAmineActivity", progress + "%");
                progressBar.setProgress(progress);
            }

            @Override
            public void onComplete() {
                Toast.makeText(mActivity, "下载完成", Toast.LENGTH_SHORT).show();
                // Saving before switching to the open state lets initData find this download on
                // the next visit.
                cadSaceToDB(name, filePath, downId);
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

    public void openCAD(String file) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String pkName = getPackageName();
                uri = FileProvider.getUriForFile(this, pkName + ".fileprovider", new File(file));
            } else {
                uri = Uri.fromFile(new File(file));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);//ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Grants the receiving app read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, getMIMEType(new File(file)));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "没有可打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 用于检查本地文件的类型 填写到Intent的type 类型处
     */
    private String getMIMEType(File file) {
        // Returned when the name has no dot or its extension matches no table entry.
        String type = "*/*";
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        } else {
            // The extension is kept with its dot and lowercased, e.g. "Plan.DWG" gives ".dwg",
            // which is compared with the first column of FileUtil.MIME_MapTable.
            String end = fileName.substring(dotIndex, fileName.length()).toLowerCase();
            if (end == "") {
                return type;
            } else {
                // The loop scans the whole table without stopping, so if an extension appears
                // twice, the last entry wins.
                for (int i = 0; i < FileUtil.MIME_MapTable.length; ++i) {
                    if (end.equals(FileUtil.MIME_MapTable[i][0])) {
                        type = FileUtil.MIME_MapTable[i][1];
                    }
                }
                return type;
            }
        }
    }

    public void cadSaceToDB(String name, String path, String cadId) {
        DBDownloadCad dbCad = new DBDownloadCad();
        // The record ties the current user's id to the file name, id and local path.
        dbCad.logUserId = PersonCenter.getInstance(mActivity).getUserId();
        dbCad.cadName = name;
        dbCad.cadId = cadId;
        dbCad.cadPath = path;
        dbCad.save();
    }
}
