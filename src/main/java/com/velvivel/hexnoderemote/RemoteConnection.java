package com.velvivel.hexnoderemote;

import android.graphics.Point;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

import com.velvivel.hexnoderemote.services.RemoteService;

import org.webrtc.VideoCapturer;

import java.net.Socket;
import java.util.Scanner;
import java.util.concurrent.*;

public class RemoteConnection {

    private static final String TAG = "RemoteConnection";
    private static final RemoteConnection instance = new RemoteConnection();

    private final Executor executor = Executors.newSingleThreadExecutor();
    private RemoteService remoteService;
    private IPeerDisconnectedListener peerDisconnectListener;
    private Socket socket;

    public interface IPeerDisconnectedListener {
        void onPeerDisconnect();
    }

    public static RemoteConnection getInstance() {
        return instance;
    }

    public void setRemoteService(RemoteService remoteService) {
        this.remoteService = remoteService;
    }

    public void setPeerDisconnectListener(IPeerDisconnectedListener peerDisconnectListener) {
        this.peerDisconnectListener = peerDisconnectListener;
    }

    public void sendPermissionGranted() {
        send("permission granted");
    }

    public void sendOrientationChange() {
        send("orientation " + remoteService.getWindowManager().getDefaultDisplay().getRotation());
    }

    public void start(VideoCapturer videoCapturer, WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        videoCapturer.startCapture(size.x, size.y, 30);
        send("video " + size.x + "x" + size.y);
    }

    private void send(String line) {
        executor.execute(() -> {
            try {
                if (socket == null || socket.isClosed()) {
                    String[] relay = PreferenceManager.getDefaultSharedPreferences(remoteService)
                            .getString("relay", "localhost:8765").split(":");
                    socket = new Socket(relay[0], Integer.parseInt(relay[1]));
                    remoteService.onConnected();
                    listen(new Scanner(socket.getInputStream()));
                }
                socket.getOutputStream().write((line + "\n").getBytes());
            } catch (Exception e) {
                remoteService.getMainExecutor().execute(remoteService::onDisconnected);
                Log.d(TAG, e.toString());
            }
        });
    }

    private void listen(Scanner scanner) {
        new Thread(() -> {
            if (scanner.findWithinHorizon("(?m)^bye$", 0) != null) {
                scanner.close();
                peerDisconnectListener.onPeerDisconnect();
            } else {
                remoteService.onDisconnected();
                scanner.close();
            }
        }).start();
    }
}
