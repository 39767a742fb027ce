/*
 * The constructor captures the default handler present at that moment as previous and does not
 * install itself. uncaughtException turns the stack trace into text and sends it through
 * ErrorReportRequest from a separate thread. It waits at most 3 s for that thread, then passes the
 * same thread and exception on to previous.
 */
package com.tallerel.sdk.support.track;

import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.request.ErrorReportRequest;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default handler for uncaught exceptions: reports the stack trace to the server (cmd 901) and
 * then hands the exception on to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Handler that receives the exception after the report; null when none was set before.
     */
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init does not chain a CrashHandler to itself.
        previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        final String errorLog = trace.toString();
        // Read before the sender starts; a null id is sent as "".
        final String userId = UserManager.getUserId();
        // Sent from its own thread (the crash may be on the main thread), waiting at most 3 s.
        Thread sender = new Thread() {
            @Override
            public void run() {
                try {
                    new ErrorReportRequest().reportError((int) SdkManager.getAppId(),
                            userId == null ? "" : userId, errorLog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        sender.start();
        try {
            // If the report takes longer than 3000 ms, handling goes on while the sender keeps
            // running; an interrupt only ends the wait early.
            sender.join(3000);
        } catch (InterruptedException ignored) {
        }
        // With no earlier handler the method simply returns.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
