/*
 * Checks the first cold start. Launching must reach MainTabActivity showing a project title
 * supplied by the backend, with the 服务协议和隐私政策 agreement dialog open. Tapping that dialog's
 * btn_right must store agreeProtocol as true and close the dialog.
 */
package com.brarivan.glt.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.host.AppHost;
import com.brarivan.glt.host.Servers;
import com.torriren.jyhlibrary.JyhLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.brarivan.glt.host.OwnProcessRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J1: the launcher gets a temp token from the backend and opens the home tab filled from it; the first run asks for the agreement. */
@RunWith(OwnProcessRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class StartTest {
    @Before
    public void servers() throws Exception {
        // Brings up the backend that the splash screen asks for its token and the home data.
        Servers.up();
    }

    @Test
    public void splashOpensHomeWithBackendDataAndAgreementIsKept() {
        AppHost host = new AppHost();
        host.launch();
        // Waits up to 30 s for the main tab and the backend-provided title together, so the dialog
        // checks run on the filled page.
        Activity main = host.until(30000, () -> host.current() instanceof MainTabActivity
                && host.visibleTexts().contains("武侯区老旧小区综合整治项目监理招标"));
        assertTrue(host.visibleTexts().contains("服务协议和隐私政策"));
        // The dialog's right button; afterwards agreeProtocol must read true and the dialog must
        // no longer be showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(JyhLibrary.getValueBooleanInPrefences(main, "agreeProtocol", false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
