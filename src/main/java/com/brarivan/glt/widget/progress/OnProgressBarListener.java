/*
 * Callback that is given a progress value together with its maximum.
 */
package com.brarivan.glt.widget.progress;

public interface OnProgressBarListener {
    void onProgressChange(int max, int progress);
}
