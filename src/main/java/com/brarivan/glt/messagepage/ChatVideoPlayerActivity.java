/*
 * Chooses a URI from the Key_Path extra and starts playback immediately in a VideoView with a
 * MediaController attached. A playback error shows a toast and closes the screen. Playback is
 * paused in onPause and the player is stopped in onDestroy.
 */
package com.brarivan.glt.messagepage;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brarivan.glt.R;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.utils.StringUtils;

import java.io.File;

/**
 * Plays a chat video (extra Key_Path: a local file path or a URL) with the standard controls.
 */
public class ChatVideoPlayerActivity extends BaseFromActivity {
    public static final String Key_Path = "Key_Path";

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_video_player);
        String path = getIntent().getStringExtra(Key_Path);
        // An empty path finishes before videoView is assigned, which is why onPause and onDestroy
        // check it for null.
        if (StringUtils.isEmpty(path)) {
            finish();
            return;
        }
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                doToast(getString(R.string.screens_video_cannot_play));
                finish();
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog on top of the toast.
                return true;
            }
        });
        videoView.setVideoURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping playback releases the media player before the activity is torn down.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
