// Stand-in for the FastBle library (com.clj.fastble.BleManager): a device link can't be had here, so
// this keeps the notify callbacks it is given, and a run can feed notifications into them.
package com.clj.fastble;

import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private final Map<BleDevice, BleNotifyCallback> notifyCallbacks = new LinkedHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /**
     * The devices a notification was set up on, the only link this stand-in knows of.
     */
    public List<BleDevice> getAllConnectedDevice() {
        return new ArrayList<>(notifyCallbacks.keySet());
    }

    /**
     * Registers the callback for the device's notifications; a later call for the same device
     * replaces it. The service and characteristic only matter to a real link.
     */
    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        // Any device is taken here, connected or not, unlike FastBle, whose notify reports a
        // failure to the callback for a device that is not connected.
        notifyCallbacks.put(bleDevice, callback);
    }

    /**
     * Feeds one notification's bytes to every registered callback, on the main thread as FastBle
     * delivers them.
     */
    public void feedNotification(byte[] data) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (BleNotifyCallback callback : notifyCallbacks.values()) {
            mainHandler.post(() -> callback.onCharacteristicChanged(data));
        }
    }
}
