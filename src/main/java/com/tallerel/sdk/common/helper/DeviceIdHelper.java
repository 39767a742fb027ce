/*
 * Starts one worker thread that asks DeviceID.getOAID for the id, then waits on this instance
 * until setResult has run or TIMEOUT_MS passes, and ends with setResult(null). setResult keeps
 * only the first outcome, whether it comes from the library callbacks, a thrown error or that
 * final call, so the listener fires once. ready, oaid and listener are read and written only under
 * the instance lock.
 */
package com.tallerel.sdk.common.helper;

import android.content.Context;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

/**
 * Reads the device OAID once at init. The instance is also the lock SdkManager.getOaid waits on:
 * it always becomes ready, with the id, on failure or after the timeout, and notifies all waiters.
 * Nothing here runs on the main looper.
 */
public class DeviceIdHelper {

    private static final long TIMEOUT_MS = 3000L;

    private static final DeviceIdHelper instance = new DeviceIdHelper();

    private boolean ready;
    /**
     * Set under the lock before the thread starts, so a second init returns at once and keeps the
     * first listener.
     */
    private boolean started;
    private String oaid;
    private OnIdReadyListener listener;

    public interface OnIdReadyListener {
        void onIdReady(String oaid);
    }

    public static DeviceIdHelper getInstance() {
        return instance;
    }

    /**
     * @param l may be null; called once on a worker thread when the id is known (null if none)
     */
    public void init(Context context, OnIdReadyListener l) {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            listener = l;
        }
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceID.getOAID(appContext, new IGetter() {
                        @Override
                        public void onOAIDGetComplete(String result) {
                            setResult(result);
                        }

                        @Override
                        public void onOAIDGetError(Throwable error) {
                            setResult(null);
                        }
                    });
                } catch (Throwable e) {
                    setResult(null);
                }
                // The library may answer later on another thread; give up after the timeout.
                synchronized (DeviceIdHelper.this) {
                    long end = System.currentTimeMillis() + TIMEOUT_MS;
                    long left;
                    // left is measured against a fixed end, so early or spurious wake-ups don't
                    // stretch the total wait: waking at 1200 ms leaves 1800 ms to wait.
                    while (!ready && (left = end - System.currentTimeMillis()) > 0) {
                        try {
                            DeviceIdHelper.this.wait(left);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                // Does nothing when an id has already arrived; otherwise the timeout or an
                // interrupt marks the id as null.
                setResult(null);
            }
        }, "DeviceIdHelper").start();
    }

    private void setResult(String id) {
        OnIdReadyListener l;
        synchronized (this) {
            if (ready) {
                return;
            }
            oaid = id;
            ready = true;
            l = listener;
            notifyAll();
        }
        // The listener runs after the lock is released, on whichever thread delivered the result.
        if (l != null) {
            l.onIdReady(id);
        }
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized String getOaid() {
        return oaid;
    }
}
