package com.brarivan.glt.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The start (start.sh runs it; it is not among the tests): Robolectric builds the Application from the manifest,
 * the host starts the launcher activity and runs the main looper until the screen settles, then prints the
 * activity reached with its visible texts and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out; // the app's log goes to target/start.log
        AppHost host = new AppHost();
        host.launch();
        Activity reached = host.settle(Long.getLong("glt.start.millis", 8000));
        System.out.println("== reached: " + (reached == null ? "(no activity)" : reached.getClass().getName()));
        System.out.println("== visible texts:\n" + host.visibleTexts());
        if (reached != null) {
            File shot = host.screenshot("target/screenshots/start.png");
            System.out.println("== screenshot: " + shot.getAbsolutePath());
        }
    }
}
