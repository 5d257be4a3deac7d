/*
 * Fills the sign-in detail screen from intent extras. The SignDayListBean is required, and the
 * screen closes at once without it; the day bean is used only when the record has no time. Name
 * and avatar come from the record and picUrl when type is 1, and from the signed-in user
 * otherwise. The address becomes a map link only when the record has both coordinates, and the
 * photo view appears only when the record has a picture.
 */
package com.brarivan.glt.publishpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanSingList;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.homepage.MapDetailsActivity;
import com.brarivan.glt.utils.StringUtils;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;

/**
 * 签到详情: one sign-in of the list in MyQianDaoListActivity (extras signDayListBean, beanSign,
 * projectname, postion; type 1 with picUrl for another member's record). The address opens the
 * place on the map.
 */
public class QianDaoDetailsActivity extends BaseFromActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qian_dao_details);
        setFormTitle(getString(R.string.screens_sign_title));
        setLeftButtonOnDefaultClickListen();
        final BeanSingList.SignDayListBean sign = (BeanSingList.SignDayListBean) getIntent().getSerializableExtra("signDayListBean");
        BeanSingList day = (BeanSingList) getIntent().getSerializableExtra("beanSign");
        if (sign == null) {
            finish();
            return;
        }

        RoundedImageView header = (RoundedImageView) findViewById(R.id.miv_header);
        // Oval rounding makes the avatar round.
        header.setRoundedType(RoundedImageView.RoundedImageType.Oval);
        String name;
        String headPic;
        // A missing type reads as -1, so only an explicit 1 shows another member's name and
        // picture; every other value shows the current user.
        if (getIntent().getIntExtra("type", -1) == 1) {
            name = sign.getUSER_NAME() == null ? "" : sign.getUSER_NAME();
            headPic = getIntent().getStringExtra("picUrl");
        } else {
            name = PersonCenter.getInstance(this).getUserName();
            // A null user info gives a null picture path instead of an exception.
            headPic = PersonCenter.getInstance(this).getBeanUserInfo() == null ? null
                    : PersonCenter.getInstance(this).getBeanUserInfo().getHeadPic();
        }
        ((TextView) findViewById(R.id.mtv_name)).setText(name);
        Glide.with(this).load(headPic).placeholder(R.drawable.header_default).into(header);

        // Extra keys are read as spelled, including postion. Project and position are joined by
        // two spaces, and either may be absent; for example, project A with no position shows just
        // A.
        String project = getIntent().getStringExtra("projectname");
        String position = getIntent().getStringExtra("postion");
        ((TextView) findViewById(R.id.mtv_project)).setText((StringUtils.isEmpty(project) ? "" : project)
                + (StringUtils.isEmpty(position) ? "" : "  " + position));

        // The time falls back in order: SIGN_IN_DATE, then SIGNTIME, then the day bean's month and
        // day when that bean was passed. A time that is still null prints as empty text.
        String time = StringUtils.isEmpty(sign.getSIGN_IN_DATE()) ? sign.getSIGNTIME() : sign.getSIGN_IN_DATE();
        if (StringUtils.isEmpty(time) && day != null) {
            time = day.getMonth() + day.getDay();
        }
        ((TextView) findViewById(R.id.mtv_time)).setText(getString(R.string.screens_sign_time, time == null ? "" : time));
        ((TextView) findViewById(R.id.mtv_times)).setText(getString(R.string.screens_sign_times, sign.getSIGN_IN_TIMES()));
        ((TextView) findViewById(R.id.mtv_remark)).setText(getString(R.string.screens_sign_remark,
                sign.getSIGN_IN_ADDRESS() == null ? "" : sign.getSIGN_IN_ADDRESS()));
        TextView address = (TextView) findViewById(R.id.mtv_address);
        address.setText(getString(R.string.screens_sign_place,
                sign.getSIGN_IN_DETAIL_ADDRESS() == null ? "" : sign.getSIGN_IN_DETAIL_ADDRESS()));
        // Both coordinates must be non-empty for the address to react to taps. The listener reads
        // sign again at tap time, which is why sign is final.
        if (!StringUtils.isEmpty(sign.getLAT()) && !StringUtils.isEmpty(sign.getLON())) {
            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent map = new Intent(mActivity, MapDetailsActivity.class);
                    map.putExtra(MapDetailsActivity.Key_Title, getString(R.string.screens_sign_place_title));
                    map.putExtra(MapDetailsActivity.Key_Lat, sign.getLAT());
                    map.putExtra(MapDetailsActivity.Key_Lon, sign.getLON());
                    map.putExtra(MapDetailsActivity.Key_Address, sign.getSIGN_IN_DETAIL_ADDRESS());
                    startActivity(map);
                }
            });
        }

        // The photo view is shown and loaded only when a picture URL is present; otherwise it
        // keeps its layout state.
        if (!StringUtils.isEmpty(sign.getSIGN_IN_PIC())) {
            ImageView photo = (ImageView) findViewById(R.id.miv_photo);
            photo.setVisibility(View.VISIBLE);
            Glide.with(this).load(sign.getSIGN_IN_PIC()).placeholder(R.mipmap.default_image).into(photo);
        }
    }
}
