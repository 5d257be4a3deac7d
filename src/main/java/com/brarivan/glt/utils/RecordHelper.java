package com.brarivan.glt.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message with MediaRecorder into a sample file in the voice folder
 * (AppConfig.getLocalVoiceDownloadPath). The same file is reused until setmSampleFile(null)
 * is called after it was sent, so the next recording goes to a new file. State changes and
 * errors are reported to the OnStateChangedListener; VUMeter reads the level from here.
 */
public class RecordHelper {

    public static final int IDLE_STATE = 0;
    public static final int RECORDING_STATE = 1;
    public static final int PLAYING_STATE = 2;

    public static final int NO_ERROR = 0;
    public static final int SDCARD_ACCESS_ERROR = 1;
    public static final int INTERNAL_ERROR = 2;
    public static final int IN_CALL_RECORD_ERROR = 3;

    public interface OnStateChangedListener {
        void onStateChanged(int state);

        void onError(int error);
    }

    private final Context mContext;
    private OnStateChangedListener mListener;
    private MediaRecorder mRecorder;
    private File mSampleFile;
    private int mState = IDLE_STATE;

    public RecordHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public int state() {
        return mState;
    }

    /** The recorded file, or null when nothing (valid) has been recorded. */
    public File sampleFile() {
        return mSampleFile;
    }

    public void setmSampleFile(File file) {
        mSampleFile = file;
    }

    /** The recorder's peak amplitude since the last call (0 … 32767); 0 when not recording. */
    public int getMaxAmplitude() {
        if (mState != RECORDING_STATE || mRecorder == null) {
            return 0;
        }
        try {
            return mRecorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Starts recording.
     *
     * @param outputFormat a MediaRecorder.OutputFormat value
     * @param audioEncoder a MediaRecorder.AudioEncoder value (4 is HE_AAC)
     * @param extension    the sample file's extension, for example ".mp3"
     */
    public void startRecording(int outputFormat, int audioEncoder, String extension, Context context) {
        stop();
        if (mSampleFile == null) {
            File dir = new File(AppConfig.getLocalVoiceDownloadPath());
            try {
                mSampleFile = File.createTempFile("record", extension, dir);
            } catch (IOException e) {
                setError(SDCARD_ACCESS_ERROR);
                return;
            }
        }
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(outputFormat);
            mRecorder.setAudioEncoder(audioEncoder);
            mRecorder.setOutputFile(mSampleFile.getAbsolutePath());
            mRecorder.prepare();
        } catch (Exception e) {
            LogUtils.e("RecordHelper", "prepare: " + e);
            setError(SDCARD_ACCESS_ERROR);
            releaseRecorder();
            return;
        }
        try {
            mRecorder.start();
        } catch (RuntimeException e) {
            // Starting fails while a phone call holds the microphone.
            AudioManager am = (AudioManager) (context != null ? context : mContext)
                    .getSystemService(Context.AUDIO_SERVICE);
            boolean inCall = am != null && (am.getMode() == AudioManager.MODE_IN_CALL
                    || am.getMode() == AudioManager.MODE_IN_COMMUNICATION);
            setError(inCall ? IN_CALL_RECORD_ERROR : INTERNAL_ERROR);
            releaseRecorder();
            return;
        }
        setState(RECORDING_STATE);
    }

    /** Stops recording or playback, whichever runs. */
    public void stop() {
        stopRecording();
        stopPlayback();
    }

    /**
     * Ends the playing state. Voice messages are played by MediaManager, so this only reports
     * the idle state to the listener.
     */
    public void stopPlayback() {
        if (mState == PLAYING_STATE) {
            setState(IDLE_STATE);
        }
    }

    private void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was captured (released too early): drop the file.
            LogUtils.w("RecordHelper", "stop: " + e);
            if (mSampleFile != null) {
                mSampleFile.delete();
            }
            mSampleFile = null;
        }
        releaseRecorder();
        setState(IDLE_STATE);
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void setState(int state) {
        if (state == mState) {
            return;
        }
        mState = state;
        if (mListener != null) {
            mListener.onStateChanged(state);
        }
    }

    private void setError(int error) {
        if (mListener != null) {
            mListener.onError(error);
        }
    }
}
