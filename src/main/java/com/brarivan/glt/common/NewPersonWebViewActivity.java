/*
 * Sets the activity_pserson_web layout after BaseFromActivity's own setup. It also exposes two
 * string constants, Key_Title and Key_Result.
 */
package com.brarivan.glt.common;

import android.os.Bundle;

import com.brarivan.glt.R;

public class NewPersonWebViewActivity extends BaseFromActivity {

    public static final String Key_Title = "Key_Title";
    public static final String Key_Result = "Key_Result";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pserson_web);
    }
}
