/*
 * Tests the fact notification end to end. A broadcast to DisplayNotificationBroadcastReceiver must
 * post one notification titled with the app name and naming an article. Its tap intent, given to
 * ArticleListActivity, must forward to that article's detail screen. A boot-completed broadcast
 * must schedule the alarm again.
 */
package com.sellaren.amazingbodyfacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sellaren.amazingbodyfacts.AppStateHolder.AppContantsHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class NotificationTest extends AppTest {

    @Test
    public void alarmPostsAFactWhoseTapOpensItsArticle() {
        app().sendBroadcast(new Intent(app(), DisplayNotificationBroadcastReceiver.class));
        // The broadcast is delivered on the main looper, so the looper is idled before the posted
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf(
                (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Amazing Body Facts", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.getLargeIcon());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The article is not fixed, so its id is read back from the tap intent and the expected
        // title is looked up by that id.
        String id = tap.getStringExtra(AppContantsHolder.CONST_PARAMETER_ARTICLE_ID_KEY);
        assertEquals(content().ITEM_MAP.get(id).title,
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The list activity started with this intent must at once launch the detail screen for the
        // same id.
        ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class, tap).setup().get();
        assertEquals(id, ArticleListTest.openedArticle(list));
    }

    @Test
    public void bootSchedulesTheNotificationAgain() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // After boot, the first alarm comes after INTERVAL_ONE_MINUTE, unlike the start screen's
        // delay of a day plus a minute.
        assertNotificationAlarm(NotificationAlarmReceiver.INTERVAL_ONE_MINUTE);
    }
}
