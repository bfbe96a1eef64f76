/*
 * Base class for the Robolectric tests. Before each test it puts ApplicationStatePersistor's
 * static fields back to their defaults, because those statics survive from one test to the next in
 * the same process. It also gives every subclass shared helpers: the application context, the
 * ContentLoader instance, and a check of the scheduled fact-notification alarm.
 */
package com.sellaren.amazingbodyfacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.sellaren.amazingbodyfacts.AppStateHolder.ApplicationStatePersistor;
import com.sellaren.amazingbodyfacts.articles.ContentLoader;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;

/** Resets the app's static state, which outlives an activity, before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetState() throws Exception {
        ApplicationStatePersistor.sLastItemSelected = "";
        ApplicationStatePersistor.hideImages = false;
        ApplicationStatePersistor.stateChanges = 0;
        ApplicationStatePersistor.sInterstitialAdShown = 0;
        ApplicationStatePersistor.mInterstitialAd = null;
        ApplicationStatePersistor.onNotification = false;
        ApplicationStatePersistor.onStartScreen = false;
        ApplicationStatePersistor.lastEventLeftItem = true;
        // Reflection reaches alarmSet, which the tests do not assign directly. Passing null to
        // setBoolean works because the field is static. Without this reset, a test expecting the
        // alarm to be scheduled could find it already marked as set.
        Field alarmSet = ApplicationStatePersistor.class.getDeclaredField("alarmSet");
        alarmSet.setAccessible(true);
        alarmSet.setBoolean(null, false);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static ContentLoader content() {
        return ContentLoader.getInstance(app());
    }

    /** The fact notification's alarm: first after firstDelay, then every two days. */
    static void assertNotificationAlarm(long firstDelay) {
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The expected time is taken now, after the alarm was set, so the 10 000 ms tolerance
        // absorbs the gap between scheduling and this check. For example, a firstDelay of
        // INTERVAL_ONE_MINUTE expects a trigger within 10 s either side of now plus that interval.
        long expected = System.currentTimeMillis() + firstDelay;
        assertTrue(Math.abs(alarm.getTriggerAtMs() - expected) < 10000);
        assertEquals(2 * NotificationAlarmReceiver.INTERVAL_ONE_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent must target DisplayNotificationBroadcastReceiver, so this also
        // proves which receiver runs when the alarm fires.
        Intent fires = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DisplayNotificationBroadcastReceiver.class.getName(), fires.getComponent().getClassName());
    }
}
