/*
 * Start screen. On creation it schedules the alarm through ApplicationStatePersistor and wires
 * four buttons. Browse sets the shared onStartScreen flag and opens ArticleListActivity, About
 * shows DialogAboutUs, Rate opens the app's store page, and Quit finishes the activity. In
 * landscape the buttons get fixed margins.
 */
package com.sellaren.amazingbodyfacts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sellaren.amazingbodyfacts.AppStateHolder.ApplicationStatePersistor;

public class MainActivity extends AppCompatActivity {
    Button mButtonBrowseArticles;
    Button mButtonQuit;
    Button mButtonRateApp;
    Button mButtonAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs on every creation of this activity, including after a rotation.
        ApplicationStatePersistor.setAlarm(getApplicationContext());

        initButtons();
    }

    private void initButtons() {
        mButtonBrowseArticles = (Button) findViewById(R.id.btnBrowse);
        mButtonBrowseArticles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets ArticleListActivity's back handling know this screen is already beneath it,
                // so back only finishes that activity.
                ApplicationStatePersistor.onStartScreen = true;
                Intent i = new Intent(MainActivity.this, ArticleListActivity.class);
                startActivity(i);
            }
        });

        mButtonAbout = (Button) findViewById(R.id.btnAbout);
        mButtonAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogAboutUs dialogFragment = new DialogAboutUs();
                dialogFragment.show(getSupportFragmentManager(), "AboutDialog");
            }
        });

        mButtonRateApp = (Button) findViewById(R.id.btnRateApp);
        mButtonRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName();
                try {
                    // The market scheme opens the Play Store app; when no app handles it,
                    // ActivityNotFoundException leads to the web page instead. NO_HISTORY means
                    // the store screen is not kept once the user leaves it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        mButtonQuit = (Button) findViewById(R.id.btnQuit);
        mButtonQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this activity.
                finish();
            }
        });

        if (this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            changeMargin(mButtonBrowseArticles);
            changeMargin(mButtonAbout);
            changeMargin(mButtonRateApp);
            changeMargin(mButtonQuit);
        }
    }

    private void changeMargin(Button button) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        // setMargins takes pixels, so these margins are not scaled for density; the cast requires
        // each button to sit in a LinearLayout.
        params.setMargins(30, 8, 30, 8);
        button.setLayoutParams(params);
    }
}
