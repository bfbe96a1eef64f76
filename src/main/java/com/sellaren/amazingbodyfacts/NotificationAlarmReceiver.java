/*
 * Schedules an inexact repeating wake-up alarm that broadcasts to
 * DisplayNotificationBroadcastReceiver every two days. It schedules the alarm again after the
 * device finishes booting.
 */
package com.sellaren.amazingbodyfacts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationAlarmReceiver extends BroadcastReceiver {

    /**
     * 86,400,000 ms.
     */
    public static final long INTERVAL_ONE_DAY = 1000 * 60 * 60 * 24;
    public static final long INTERVAL_ONE_MINUTE = 1000 * 60;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot-completed action is handled; after a boot, the first alarm fires about a
        // minute later.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            setAlarm(context, false);
        }
    }

    public static void setAlarm(Context context, boolean skipFirst) {
        Intent intent = new Intent(context, DisplayNotificationBroadcastReceiver.class);
        // Request code 0 with the same intent yields an equal PendingIntent, so AlarmManager
        // replaces any earlier alarm instead of adding a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        long first = System.currentTimeMillis() + INTERVAL_ONE_MINUTE;
        // With skipFirst, the first alarm comes one day plus one minute from now instead of one
        // minute.
        if (skipFirst){
            first += INTERVAL_ONE_DAY;
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // repeats every two days
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, first,
                INTERVAL_ONE_DAY*2, alarmIntent);
    }
}
