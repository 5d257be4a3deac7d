package com.brarivan.glt.login;

import static org.junit.Assert.assertEquals;

import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.host.AppHost;
import com.brarivan.glt.host.Servers;
import com.brarivan.glt.host.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2-J7: the account jobs through LoginActivity and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final AppHost host = new AppHost();

    @Before
    public void servers() throws Exception {
        Servers.up();
    }

    @Test
    public void registerWithSmsCodeLogsIn() throws Exception {
        Session.newUser(host, "13800000001", "abc123");
        assertEquals(glt.server.Main.userIdOf("13800000001"), PersonCenter.getInstance(RuntimeEnvironment.getApplication()).getUserId());
    }
}
