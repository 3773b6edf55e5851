// Stand-in for WebRTC: logs each call, captures nothing.
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;
import android.util.Log;

public class ScreenCapturerAndroid implements VideoCapturer {

    private static final String TAG = "WebRTC";

    public ScreenCapturerAndroid(Intent intent, MediaProjection.Callback callback) {
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        Log.d(TAG, "startCapture " + width + "x" + height + " at " + framerate);
    }

    @Override
    public void stopCapture() {
        Log.d(TAG, "stopCapture");
    }

    @Override
    public void dispose() {
        Log.d(TAG, "dispose");
    }
}
