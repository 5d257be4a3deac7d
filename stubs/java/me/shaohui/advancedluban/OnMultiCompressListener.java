/*
 * Stand-in for AdvancedLuban (me.shaohui.advancedluban, not served by any registry): the result of
 * compressing several images, delivered on the main thread.
 */
package me.shaohui.advancedluban;

import java.io.File;
import java.util.List;

public interface OnMultiCompressListener {
    void onStart();

    /** The compressed files, in the order the originals were given. */
    void onSuccess(List<File> fileList);

    void onError(Throwable e);
}
