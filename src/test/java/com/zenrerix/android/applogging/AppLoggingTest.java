package com.zenrerix.android.applogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import standin.applogging.LogServer;

/** App logging posts each record to the log server URL it was started with: here the stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AppLoggingTest {

    LogServer logServer;

    @Before
    public void setUp() throws Exception {
        // A new log server for each test, stopped in tearDown.
        logServer = new LogServer().start();
    }

    @After
    public void tearDown() {
        // The running flag is static: clearing it lets the next test's startLogging begin again.
        WLAppTrackLogging.setIsRunningFalse();
        logServer.stop();
    }

    @Test
    public void recordReachesTheLogServer() throws Exception {
        // as Startup starts it, with the log server's URL
        WLAppTrackLogging.startLogging(RuntimeEnvironment.getApplication(), "app.service.example", logServer.url());
        WLAppTrackLogging.logging(RuntimeEnvironment.getApplication(), "http://app.service.example/BaseActivity", "member7");

        // Records are posted off the test thread; poll waits up to 10 s and gives null on timeout,
        // hence the assertNotNull.
        String request = logServer.records.poll(10, TimeUnit.SECONDS);
        assertNotNull("the log server got nothing", request);
        Uri uri = Uri.parse(request);
        assertEquals("app.service.example", uri.getQueryParameter("wl_ak"));
        assertEquals("http://app.service.example/BaseActivity", uri.getQueryParameter("wl_url"));
        assertEquals("member7", uri.getQueryParameter("wl_uid"));
        assertEquals(WLAppTrackLogging.getPcid(), uri.getQueryParameter("wl_pcid"));
        assertTrue(uri.getQueryParameter("wl_di").startsWith("wl_mo="));
    }

    @Test(expected = ZenrerixAppLoggingException.class)
    public void aValueWithThePipeIsRefused() throws Exception {
        // A '|' in a value makes the constructor throw, before anything is sent.
        new WLAppTrackData(RuntimeEnvironment.getApplication(), "page|1", null, null);
    }
}
