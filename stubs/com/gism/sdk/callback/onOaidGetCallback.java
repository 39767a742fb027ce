// Stand-in for the UC Gism SDK's OAID callback (com.gism.sdk.callback).
package com.gism.sdk.callback;

public interface onOaidGetCallback {

    void onOaidGet(String oaid);
}
