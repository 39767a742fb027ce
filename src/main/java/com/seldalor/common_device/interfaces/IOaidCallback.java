/*
 * Single-method callback that is handed an OAID string.
 */
package com.seldalor.common_device.interfaces;

public interface IOaidCallback {

    void onOaidCallback(String oaid);
}
