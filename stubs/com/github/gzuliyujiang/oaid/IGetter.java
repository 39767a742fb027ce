// Stand-in for the Android-OAID library's result callback (com.github.gzuliyujiang.oaid, the 4.0.0-4.1.2 form
// with onOAIDGetError(Throwable)).
package com.github.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Throwable error);
}
