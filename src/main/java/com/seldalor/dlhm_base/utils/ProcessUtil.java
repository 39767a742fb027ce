/*
 * Tells whether the code runs in the app's main process by finding this process's name among the
 * running app processes and comparing it with the package name.
 */
package com.seldalor.dlhm_base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtil {

    /**
     * True when the current process is the app's main one, whose name is the package name.
     */
    public static boolean isMainProccess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * Looks up the running-process entry whose pid equals this process's pid. It returns "" when
     * there is no ActivityManager, no process list or no match, and that makes isMainProccess
     * false for any non-empty package name.
     */
    private static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return "";
    }
}
