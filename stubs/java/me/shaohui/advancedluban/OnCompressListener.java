/*
 * Stand-in for AdvancedLuban (me.shaohui.advancedluban, not served by any registry): the result of
 * compressing one image, delivered on the main thread.
 */
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
