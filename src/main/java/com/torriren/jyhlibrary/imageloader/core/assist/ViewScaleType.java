package com.torriren.jyhlibrary.imageloader.core.assist;

import android.widget.ImageView;

/**
 * Defines scale types for producing scaled bitmaps according image size and {@link android.widget.ImageView} params.
 */
public enum ViewScaleType {

    /**
     * <br/><br/>
     * Description: 不切图，扫描原图，缩放 Bitmap，使其最小尺寸等于相应的目标维度的缓存
     */
	FIT_INSIDE,

    /**
     * <br/><br/>
     * Description: 不切图，扫描原图，缩放 Bitmap 使其最小范围覆盖整个目标区域。然后裁去一些位图的多余的边
     */
	CROP;

    /** 
    * <br/><br/>
    * Description: 获得ViewScaleType
    * @param imageView
    * @return 
     */
    public static ViewScaleType fromImageView(ImageView imageView) {
		// Every scale type not listed as a fit type, including CENTER and MATRIX, falls to default
		// and maps to CROP.
		switch (imageView.getScaleType()) {
			case FIT_CENTER:
			case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
				return FIT_INSIDE;
			case CENTER_CROP:
			default:
                return CROP;
		}
	}
}
