/*
 * Handles a broadcast by picking a random article from ContentLoader and posting a notification
 * with its title. Tapping the notification opens ArticleListActivity with the article id as an
 * extra, which that activity opens on creation.
 */
package com.sellaren.amazingbodyfacts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.sellaren.amazingbodyfacts.AppStateHolder.AppContantsHolder;
import com.sellaren.amazingbodyfacts.articles.ContentLoader;

public class DisplayNotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Because the id is fixed, each new notification replaces the previous one instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent receiverIntent = new Intent(context, ArticleListActivity.class);

        ContentLoader.ArticleItem item = ContentLoader.getInstance(context).getRandomItem();

        receiverIntent.putExtra(AppContantsHolder.CONST_PARAMETER_ARTICLE_ID_KEY, item.id);
        // With both flags, an ArticleListActivity already in the task is brought to the top and
        // gets the intent through onNewIntent instead of being created again.
        receiverIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the newest article id.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String randomTitle = item.title;

        // Build notification
        Bundle extras = new Bundle();
        extras.putString(AppContantsHolder.CONST_PARAMETER_ARTICLE_ID_KEY, item.id);

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large);

        // Auto-cancel removes the notification once it is tapped; the article id is also stored in
        // the notification's extras.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setContentTitle("Amazing Body Facts")
                        .setContentText(randomTitle)
                        .setSmallIcon(android.R.drawable.star_on)
                        .setLargeIcon(bm)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true)
                        .setExtras(extras);

        Notification notification = notificationBuilder.build();

        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.notify(NOTIFICATION_ID, notification);
    }


}
