/*
 * Tests MainActivity, the start screen. It checks the four buttons, the fact alarm the screen
 * schedules, its landscape margins, and what each button launches or shows. Each test builds a
 * fresh activity through start(), and AppTest's reset keeps alarm state from earlier tests out.
 */
package com.sellaren.amazingbodyfacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class StartScreenTest extends AppTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsFourButtonsAndSchedulesTheFactNotification() {
        MainActivity activity = start();
        for (int id : new int[]{R.id.btnBrowse, R.id.btnAbout, R.id.btnRateApp, R.id.btnQuit}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // Opening the start screen schedules the first notification one day plus one minute ahead,
        // then repeating every two days.
        assertNotificationAlarm(NotificationAlarmReceiver.INTERVAL_ONE_DAY + NotificationAlarmReceiver.INTERVAL_ONE_MINUTE);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeChangesTheButtonMargins() {
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) start().findViewById(R.id.btnQuit).getLayoutParams();
        // The land qualifier loads a layout whose quit button has margins of 30 on the left and 8
        // on top.
        assertEquals(30, params.leftMargin);
        assertEquals(8, params.topMargin);
    }

    @Test
    public void browseOpensTheArticleList() {
        MainActivity activity = start();
        activity.findViewById(R.id.btnBrowse).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheAboutDialog() {
        MainActivity activity = start();
        activity.findViewById(R.id.btnAbout).performClick();
        // Showing the DialogFragment commits a transaction, so the looper is idled before the
        // fragment is looked up by its tag "AboutDialog".
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("AboutDialog") instanceof DialogAboutUs);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.about_text), message.getText().toString());
        // button1 is the positive button, which DialogAboutUs sets as close with a null listener.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateOpensTheMarketOrElseThePlayStorePage() {
        MainActivity activity = start();
        activity.findViewById(R.id.btnRateApp).performClick();
        // Activity resolution is not checked yet, so the first click starts the market URI
        // directly.
        assertEquals("market://details?id=com.sellaren.amazingbodyfacts",
                shadowOf(activity).getNextStartedActivity().getDataString());

        String storePage = "http://play.google.com/store/apps/details?id=com.sellaren.amazingbodyfacts";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered only for the web URI, and checkActivities makes starting an
        // unresolvable intent fail. The market intent then fails, and the click falls back to the
        // Play Store web page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btnRateApp).performClick();
        assertEquals(storePage, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void quitFinishesTheStartScreen() {
        MainActivity activity = start();
        activity.findViewById(R.id.btnQuit).performClick();
        // Quit calls finish on the start screen, which isFinishing then reports.
        assertTrue(activity.isFinishing());
    }
}
