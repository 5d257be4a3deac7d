/*
 * Shows the activity_thrid_bind_phone layout inside the BaseFromActivity frame and adds no further
 * behaviour.
 */
package com.brarivan.glt.login;

import android.os.Bundle;

import com.brarivan.glt.R;
import com.brarivan.glt.common.BaseFromActivity;

public class ThridBingPhoneActivity extends BaseFromActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thrid_bind_phone);
    }
}
