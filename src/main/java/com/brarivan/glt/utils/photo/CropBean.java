package com.brarivan.glt.utils.photo;

import android.net.Uri;

/**
 * Options of an image crop: the image to crop, where to write the result, the output size in
 * pixels and whether the cropped bitmap is also returned in the result data. aspectX/aspectY
 * are the crop frame's ratio, worked out from the output size by caculateAspect().
 */
public class CropBean {

    public Uri inputUri;
    public Uri outputUri;
    public int outputX;
    public int outputY;
    public int aspectX;
    public int aspectY;
    public boolean isReturnData;

    /**
     * Sets aspectX:aspectY to outputX:outputY in lowest terms (300x300 gives 1:1, 640x480 gives
     * 4:3). With a zero or negative size the ratio is left unset (0:0).
     */
    public void caculateAspect() {
        if (outputX <= 0 || outputY <= 0) {
            aspectX = 0;
            aspectY = 0;
            return;
        }
        int a = outputX;
        int b = outputY;
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        aspectX = outputX / a;
        aspectY = outputY / a;
    }
}
