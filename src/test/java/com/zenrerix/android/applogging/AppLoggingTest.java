package com.zenrerix.android.applogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** App logging posts each record to the log server URL it was started with: here a local stand-in that records. */
@RunWith(RobolectricTestRunner.class)
public class AppLoggingTest {

    HttpServer logServer;
    final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        logServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        logServer.createContext("/wlo/Logging", ex -> {
            received.add(ex.getRequestURI().toString());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        logServer.start();
    }

    @After
    public void tearDown() {
        WLAppTrackLogging.setIsRunningFalse();
        logServer.stop(0);
    }

    @Test
    public void recordReachesTheLogServer() throws Exception {
        // as Startup starts it, with the log server's URL
        WLAppTrackLogging.startLogging(RuntimeEnvironment.getApplication(), "app.service.example",
                "http://127.0.0.1:" + logServer.getAddress().getPort() + "/wlo/Logging");
        WLAppTrackLogging.logging(RuntimeEnvironment.getApplication(), "http://app.service.example/BaseActivity", "member7");

        String request = received.poll(10, TimeUnit.SECONDS);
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
        new WLAppTrackData(RuntimeEnvironment.getApplication(), "page|1", null, null);
    }
}
