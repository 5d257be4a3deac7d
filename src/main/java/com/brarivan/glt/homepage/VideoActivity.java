package com.brarivan.glt.homepage;

import android.os.Bundle;

import com.brarivan.glt.R;
import com.brarivan.glt.common.BaseFromActivity;

/**
 * 千里眼 video page, opened by the web page's bridge code 3000. The camera video service it plays
 * from (EZ Open) is not rebuilt here, so the screen only says that the service is not available.
 */
public class VideoActivity extends BaseFromActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        setFormTitle(getString(R.string.screens_video_title));
        setLeftButtonOnDefaultClickListen();
    }
}
