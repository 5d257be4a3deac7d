package com.brarivan.glt.widget.roundImageView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The avatar view of the profile editing screen: the library's RoundedImageView, set to a circle
 * (an oval for a view that is not square) from the start.
 */
public class RoundedImageView extends com.torriren.jyhlibrary.controls.imageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
        setRoundedType(RoundedImageType.Oval);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRoundedType(RoundedImageType.Oval);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRoundedType(RoundedImageType.Oval);
    }
}
