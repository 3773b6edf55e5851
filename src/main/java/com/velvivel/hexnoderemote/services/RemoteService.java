package com.velvivel.hexnoderemote.services;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.velvivel.hexnoderemote.RemoteConnection;
import com.velvivel.hexnoderemote.Util;

import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.VideoCapturer;

public class RemoteService extends Service {

    public static String TAG = "devRemoteService";
    public static final String EXTRA_RESULT_INTENT = "resultIntent";
    public static final String EXTRA_RESULT_CODE = "resultCode";
    private static final int REMOTE_SERVICE_NOTIFICATION_ID = 99753;

    Context context;
    WindowManager windowManager;
    private Handler handler;
    private final HandlerThread handlerThread = new HandlerThread(getClass().getSimpleName(), Process
            .THREAD_PRIORITY_BACKGROUND);

    private int resultCode;
    private Intent resultData;
    VideoCapturer videoCapturerAndroid = null;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void startForeground() {
        try {
            Log.d(TAG, "startForeground");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(REMOTE_SERVICE_NOTIFICATION_ID, Util.getServiceNotification(this, "Remote " +
                        "Screen Sharing", "Acme Remote View is active"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs before the capturer is created, so the service is already in the foreground
        // when projection starts. Below API 26 nothing is started.
        startForeground();
        this.context = this;


        resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, -1);
        // The projection consent result from the caller. The capturer is built from it; resultCode
        // defaults to -1 when absent.
        resultData = intent.getParcelableExtra(EXTRA_RESULT_INTENT);

        // create an instance of the VideoCapturer
        videoCapturerAndroid = new ScreenCapturerAndroid(
                resultData, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
            }
        });

        RemoteConnection.getInstance().setRemoteService(this);
        RemoteConnection.getInstance().sendPermissionGranted();
        // A peer disconnect tears down capture and stops the service.
        RemoteConnection.getInstance().setPeerDisconnectListener(new RemoteConnection.IPeerDisconnectedListener() {
            @Override
            public void onPeerDisconnect() {
                stopProjection();
            }
        });
        startVideoStream();
        // The system will not recreate the service after it is killed. A new start needs a fresh
        // result intent.
        return START_NOT_STICKY;
    }

    private void startVideoStream() {
        RemoteConnection.getInstance().start(videoCapturerAndroid, getWindowManager());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onConnected() {
        Log.d(TAG, "RTC Connected");
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public void onDisconnected() {
        Log.d(TAG, "RTC disconnected");
        stopProjection();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopProjection() {
        // Stop and dispose run on the background handler thread and are only queued here, so
        // stopSelf below runs before they finish.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both onDisconnected and onDestroy call this, so the null check turns the second
                // call into a no-op.
                if (videoCapturerAndroid != null) {
                    try {
                        // A failing stopCapture is caught so that dispose and clearing the field
                        // still happen.
                        videoCapturerAndroid.stopCapture();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    videoCapturerAndroid.dispose();
                    videoCapturerAndroid = null;
                }
            }
        });

        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the foreground notification.
            stopForeground(true);
            Log.d(TAG, "service distroyed");
        }
        stopProjection();
        handlerThread.quitSafely();

        Log.d(TAG, "service distroyed");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the remote peer follow screen rotation.
        RemoteConnection.getInstance().sendOrientationChange();
    }


}
