package com.talsara.safer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.devicemonitor.UsbMonitor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * SAFER as BaseActivity would hold it (its safer field). SAFER's own package allow-list does not list this app, so it
 * answers NOT_SUPPORT_APP, starts no monitor, and keeps its overlay over the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SAFERTest {

    @Test
    public void saferRefusesThisAppAndStartsNoMonitor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> events = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        };

        SAFER safer = SAFER.getInstance(activity, handler, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.contains(SAFER.NOT_SUPPORT_APP));
        assertFalse(safer.isSaferAvailable());
        assertEquals(View.VISIBLE, safer.overlayView.getVisibility());
        assertTrue(safer.setSecureFlag(EnumSet.of(SAFER.SECURE_FLAGS.SAFER_WIFI)).contains(SAFER.RETURN_CODES.SAFER_UNAVAILABLE));
        assertFalse(safer.isAnyServiceActive());

        safer.setEvent(SAFER.APPLICATION_EVENT.APP_PAUSE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(safer.isAnyServiceActive());
    }

    /**
     * SAFER's USB monitor reports a USB power source as a leak (1011) and its removal (1012) to the handler.
     */
    @Test
    public void usbMonitorReportsUsbConnectionAndRemoval() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> events = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        };
        UsbMonitor usb = new UsbMonitor();
        assertTrue(usb.register(activity, handler));

        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(usb.isConnected());

        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(usb.isConnected());
        assertEquals(java.util.Arrays.asList(SAFER.USB_LEAK_APPEARED, SAFER.USB_LEAK_DISAPPEARED), events);
        usb.close();
    }

    /** The capture service as it runs without the overlay permission: the system refuses its window. */
    public static class NoOverlayPermission extends ServiceScreenCapture {
        @Override
        public Object getSystemService(String name) {
            final Object real = super.getSystemService(name);
            return Proxy.newProxyInstance(getClassLoader(), new Class<?>[] {WindowManager.class}, (proxy, method, args) -> {
                if (method.getName().equals("addView")) {
                    throw new WindowManager.BadTokenException("permission denied for window type 2038");
                }
                try {
                    return method.invoke(real, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
        }
    }

    /** Without the overlay permission the capture service starts without its overlay, and stops without a crash. */
    @Test
    public void captureServiceWithoutOverlayPermissionStopsCleanly() {
        Robolectric.buildService(NoOverlayPermission.class).create().destroy();
    }
}
