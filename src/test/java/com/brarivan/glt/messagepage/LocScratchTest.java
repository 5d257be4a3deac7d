package com.brarivan.glt.messagepage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class LocScratchTest {
    @Test
    public void loop() throws Exception {
        LocationActivity a = Robolectric.buildActivity(LocationActivity.class, new Intent()).create().start().resume().visible().get();
        Object map = org.robolectric.util.ReflectionHelpers.getField(a, "mBaiduMap");
        android.widget.TextView tv = org.robolectric.util.ReflectionHelpers.getField(a, "tvShowLocation");
        for (int i = 0; i < 40; i++) {
            boolean ran = !shadowOf(Looper.getMainLooper()).isIdle(); shadowOf(Looper.getMainLooper()).runOneTask();
            System.out.println("STEP " + i + " ran=" + ran + " status=" + ((com.baidu.mapapi.map.BaiduMap) map).getMapStatus() + " text=" + tv.getText() + " w=" + ((android.view.View)org.robolectric.util.ReflectionHelpers.getField(a, "mMapView")).getWidth());
            if (!ran) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); }
        }
    }
}
