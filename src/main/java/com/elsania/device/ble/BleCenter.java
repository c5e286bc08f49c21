/*
 * Process-wide singleton that other screens read to reach the current machine. It only stores
 * references and does no connecting itself.
 */
package com.elsania.device.ble;

import android.bluetooth.BluetoothSocket;

import com.clj.fastble.data.BleDevice;

/**
 * Holds the link to the screening machine that the connection screen set up: the connected BLE
 * device, and the open Bluetooth socket of machines that send their output over one.
 */
public class BleCenter {
    private static final BleCenter INSTANCE = new BleCenter();
    private BleDevice connectedBleDevice;
    /**
     * Replacing this reference does not close the old socket; opening and closing stay with the
     * code that set it.
     */
    private BluetoothSocket currentBluetoothSocket;

    public static BleCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Null while no machine is connected.
     */
    public BleDevice getConnectedBleDevice() {
        return connectedBleDevice;
    }

    /**
     * Setting null here is what makes the getter report that no machine is connected.
     */
    public void setConnectedBleDevice(BleDevice connectedBleDevice) {
        this.connectedBleDevice = connectedBleDevice;
    }

    public BluetoothSocket getCurrentBluetoothSocket() {
        return currentBluetoothSocket;
    }

    public void setCurrentBluetoothSocket(BluetoothSocket currentBluetoothSocket) {
        this.currentBluetoothSocket = currentBluetoothSocket;
    }
}
