package com.brarivan.glt.messagepage;

import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class LocScratchTest {
    static int n;
    @Test
    public void loop() throws Exception {
        ActivityController<LocationActivity> c = Robolectric.buildActivity(LocationActivity.class, new Intent()).create().start().resume();
        LocationActivity a = c.get();
        BaiduMap map = org.robolectric.util.ReflectionHelpers.getField(a, "mBaiduMap");
        final BaiduMap.OnMapStatusChangeListener orig = org.robolectric.util.ReflectionHelpers.getField(a, "mapStatusChangeListener");
        map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus s) { orig.onMapStatusChangeStart(s); }
            public void onMapStatusChange(MapStatus s) { orig.onMapStatusChange(s); }
            public void onMapStatusChangeFinish(MapStatus s) {
                System.out.println("FINISH " + s + " w=" + a.findViewById(com.brarivan.glt.R.id.mMapView).getWidth());
                if (++n > 12) throw new IllegalStateException("loop");
                orig.onMapStatusChangeFinish(s);
            }
        });
        c.visible();
    }
}
