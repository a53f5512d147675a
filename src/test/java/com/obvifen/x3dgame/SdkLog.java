/*
 * Searches the log entries tagged SdkManager: has looks for an exact message anywhere, and last
 * returns the newest one, throwing if nothing was logged.
 */
package com.obvifen.x3dgame;

import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Reads what the SDK stand-in logged.
 */
public class SdkLog {
    public static boolean has(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkManager")) {
            if (item.msg.equals(line)) {
                return true;
            }
        }
        return false;
    }

    public static String last() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("SdkManager");
        return items.get(items.size() - 1).msg;
    }
}
