/*
 * Reports event 16 through StatusReporter, so it is sent only when the config turns reporting on.
 */
package com.tallerel.sdk.redpacket.withdraw;

import com.tallerel.sdk.internal.report.StatusReporter;

/**
 * Page-view statistic of the red-packet page.
 */
public class RedPaperStatistics {

    /** Event 16 is the red-packet stat, the same one the panel's red-packet item reports. */
    public static void track() {
        StatusReporter.report(16);
    }
}
