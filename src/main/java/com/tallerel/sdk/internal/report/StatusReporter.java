/*
 * Checks the reporting switch on the calling thread. It then sends the code as text on a
 * background task with no callback, so the response and any failure are ignored.
 */
package com.tallerel.sdk.internal.report;

import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.request.ReportSemRequest;

/**
 * Reports a numbered status event (a tap in the float panel, a cancelled or failed payment) as an
 * event of cmd 902, when the server config turns reporting on (isreportlog 1).
 */
public class StatusReporter {

    public static void report(final int code) {
        // When reporting is off, nothing is queued at all.
        if (SdkConfigHolder.getInstance().getReportLog() != 1) return;
        AsyncHelper.execute(new AsyncHelper.RequestTask<ReportSemRequest>() {
            @Override
            protected ReportSemRequest doRequest() {
                // The channel id is read when the task runs, not when report is called.
                return new ReportSemRequest().send(SdkManager.getChannelId(), 0, String.valueOf(code));
            }
        }, null);
    }
}
