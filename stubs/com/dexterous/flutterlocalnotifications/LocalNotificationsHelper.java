// Stand-in for a flutter_local_notifications helper that StudyPlannerAlarmReceiver
// calls before rebuilding its lock-screen channel; its result is unused, so it does nothing.
package com.dexterous.flutterlocalnotifications;

public final class LocalNotificationsHelper {
    public static Object beforeChannelRebuild() {
        return null;
    }
}
