/*
 * Checks under Robolectric, with a plain Application, that the app's string resources resolve to
 * the expected app name and that AppRegister's receiver runs.
 */
package com.brarivan.glt;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.brarivan.glt.common.AppRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's resources load and first-commit code runs under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest {
    @Test
    public void resourcesLoadAndReceiverRuns() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("管联淘", app.getString(R.string.app_name));
        // The empty Intent has no action or extras. The test passes only if onReceive returns
        // without throwing.
        new AppRegister().onReceive(app, new Intent());
    }
}
