// Stand-in for the FastBle library (com.clj.fastble.callback.BleNotifyCallback): receives the
// bytes of each notification BleManager is fed.
package com.clj.fastble.callback;

/**
 * Only onCharacteristicChanged here; FastBle's class also declares onNotifySuccess and
 * onNotifyFailure.
 */
public abstract class BleNotifyCallback {
    public abstract void onCharacteristicChanged(byte[] data);
}
