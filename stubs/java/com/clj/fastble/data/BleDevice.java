// Stand-in for the FastBle library (com.clj.fastble.data.BleDevice): a Bluetooth device as the
// BLE manager knows it.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getMac() {
        // A null device throws here; FastBle returns null.
        return device.getAddress();
    }
}
