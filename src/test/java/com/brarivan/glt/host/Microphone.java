package com.brarivan.glt.host;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;

/**
 * The phone's microphone for a test that records (@Config(shadows = Microphone.class)): Robolectric's recorder writes
 * nothing, a device's writes the sound it heard; this one writes about a kilobyte of audio frames into the output
 * file when the recording stops.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (getOutputPath() == null) return;
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            byte[] frame = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, (byte) 0x7F, (byte) 0xFC, 0x21, 0x00, 0x49, (byte) 0x90, 0x02, 0x19, 0x00, 0x23, (byte) 0x80};
            for (int i = 0; i < 64; i++) out.write(frame);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
