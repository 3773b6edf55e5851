package com.velvivel.hexnoderemote.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {

    ServerSocket relay;
    Socket peer;
    Scanner fromDevice;
    RemoteService service;

    static RemoteService start() {
        return Robolectric.buildService(RemoteService.class, new Intent()
                .putExtra(RemoteService.EXTRA_RESULT_INTENT, new Intent())).create().startCommand(0, 1).get();
    }

    static void awaitStopped(RemoteService service, int failures) throws Exception {
        while (service.videoCapturerAndroid != null || !shadowOf(service).isStoppedBySelf()
                || ShadowLog.getLogsForTag("RemoteConnection").size() < failures) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Before
    public void startAndAccept() throws Exception {
        relay = new ServerSocket(0);
        relay.setSoTimeout(5000);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("relay", "localhost:" + relay.getLocalPort()).commit();
        service = start();
        peer = relay.accept();
        peer.setSoTimeout(5000);
        fromDevice = new Scanner(peer.getInputStream());
        assertEquals("permission granted", fromDevice.nextLine());
        assertEquals("video 320x470", fromDevice.nextLine());
    }

    @After
    public void closeLink() throws Exception {
        relay.close();
        peer.shutdownOutput();
        fromDevice.hasNextLine();
    }

    @Test
    public void startGoesForeground() {
        Bundle extras = shadowOf(service).getLastForegroundNotification().extras;
        assertEquals("Remote Screen Sharing", extras.getString("android.title"));
        assertEquals("Acme Remote View is active", extras.getString("android.text"));
    }

    @Test
    public void rotationIsSent() {
        shadowOf(service.windowManager.getDefaultDisplay()).setRotation(1);
        service.onConfigurationChanged(new Configuration());
        assertEquals("orientation 1", fromDevice.nextLine());
    }

    @Test(timeout = 9000)
    public void byeStopsAndClosesLink() throws Exception {
        peer.getOutputStream().write("bye\n".getBytes());
        awaitStopped(service, 0);
        startAndAccept();
    }

    @Test(timeout = 9000)
    public void linkStateReachesService() throws Exception {
        assertTrue(ShadowLog.getLogs().toString().contains("RTC Connected"));
        closeLink();
        awaitStopped(service, 0);
        awaitStopped(start(), 2);
        startAndAccept();
    }

    @Test
    public void destroyStopsForegroundAndCapture() {
        service.onDestroy();
        assertTrue(shadowOf(service).isForegroundStopped() && shadowOf(service).isStoppedBySelf());
    }
}
