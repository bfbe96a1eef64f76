/*
 * Hosts the article list and, when the layout has an article_detail_container, a detail pane
 * beside it. Taps in ArticleListFragment arrive through onItemSelected. That method counts the
 * change in ApplicationStatePersistor, then either replaces the detail fragment or starts
 * ArticleDetailActivity. Either way the id is recorded in mLastSelectedId and in the shared
 * sLastItemSelected. A notification can start this activity with an article id extra, which it
 * opens at once. It also sets up the toolbar and banner ad, swaps the image/text mode icon, and on
 * back opens MainActivity unless the shared onStartScreen flag is set.
 */
package com.sellaren.amazingbodyfacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;
import com.sellaren.amazingbodyfacts.AppStateHolder.AppContantsHolder;
import com.sellaren.amazingbodyfacts.AppStateHolder.ApplicationStatePersistor;

public class ArticleListActivity extends AppCompatActivity
        implements ArticleListFragment.Callbacks {
    /**
     * True only when the inflated layout contains the detail container.
     */
    private boolean mTwoPane;

    private static final String SELECTED_ITEM_ID_KEY = "ItemID";

    /**
     * Kept across recreation through onSaveInstanceState, onCreate and onRestoreInstanceState.
     */
    private String mLastSelectedId = "";
    /**
     * Set by onAttachFragment so that the mode toggle can redraw the list.
     */
    ListFragment mCurrentFragment;
    AdView mAdView;

    //
    //Event Handlers
    //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String articleID = "";

        if (savedInstanceState != null) {
            mLastSelectedId = savedInstanceState.getString(SELECTED_ITEM_ID_KEY);
        }

        // getStringExtra returns null when the extra is absent; the check below handles that.
        if (getIntent() != null)
            articleID = getIntent().getStringExtra(AppContantsHolder.CONST_PARAMETER_ARTICLE_ID_KEY);//used in notification Broadcast receiver.

        setContentView(R.layout.activity_article_app_bar);

        // Views can be found only after setContentView has inflated the layout.
        mAdView = (AdView) findViewById(R.id.adView);

        ApplicationStatePersistor.SetupAds(mAdView, this);

        setupToolbar();

        // The container exists only in the two-pane layout; there the list uses single choice, so
        // the chosen row stays highlighted.
        if (findViewById(R.id.article_detail_container) != null) {
            mTwoPane = true;
            ((ArticleListFragment) getSupportFragmentManager().findFragmentById(R.id.article_list)).setActivateOnItemClick(true);
        }

        // Opens an article only for a real id: null, empty and the literal text "null" in any case
        // are skipped. The shared onNotification flag marks this kind of launch.
        if (articleID != null && !(articleID.equalsIgnoreCase("null")) && articleID.length() > 0) {
            ApplicationStatePersistor.onNotification = true;
            onItemSelected(articleID);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar was just called. Title
        // and home/up are hidden and a custom view is allowed.
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onNewIntent(Intent newintent) {
        // Only calls super; the new intent is not stored with setIntent, and its extras are not
        // read here.
        super.onNewIntent(newintent);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // the detail fragment of the two pane layout is not a list fragment
        if (fragment instanceof ListFragment) {
            mCurrentFragment = (ListFragment) fragment;
        }
    }

    /**
     * Flips the shared hideImages mode, changes the menu icon to match, and redraws the visible
     * rows so the adapter can lay them out in the new mode.
     */
    public void toogleImages(MenuItem item) {
        ApplicationStatePersistor.toogleImages();
        setMenuModeIconResource(item);
        UseModeToCallFragment();
    }

    private void setMenuModeIconResource(MenuItem item) {

        if (item != null) {
            // The icon names the mode a tap switches to: the image layout while images are hidden,
            // the text layout otherwise.
            if (ApplicationStatePersistor.hideImages)
                item.setIcon(getResources().getDrawable(R.drawable.image_layout_image));
            else
                item.setIcon(getResources().getDrawable(R.drawable.text_layout_image));
        }
    }

    private void UseModeToCallFragment() {
        // invalidateViews redraws the visible rows without replacing the adapter or its data.
        if (mCurrentFragment != null && (mCurrentFragment instanceof ArticleListFragment)) {
            ((ArticleListFragment) mCurrentFragment).getListView().invalidateViews();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // The mode item is expected to be the first item in the menu.
        MenuItem modeMenuItem = menu.getItem(0);

        setMenuModeIconResource(modeMenuItem);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        //check if it should shows interstitial the starts the showing
        ApplicationStatePersistor.canShowInterstitial();
    }

    @Override
    protected void onPause() {
        // The ad is paused and resumed before the superclass calls.
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAdView.resume();
        super.onResume();
    }

    /**
     * Both branches record the id in mLastSelectedId and sLastItemSelected; ArticleListFragment
     * later parses sLastItemSelected as a number to scroll to.
     */
    private void onItemSelectedProceedExecution(String id) {
        if (mTwoPane) {
            mLastSelectedId = id;
            ApplicationStatePersistor.sLastItemSelected = id;

            Bundle arguments = new Bundle();
            arguments.putString(ArticleDetailFragment.ARG_ITEM_ID, id);
            ArticleDetailFragment fragment = new ArticleDetailFragment();
            fragment.setArguments(arguments);
            // replace drops any detail fragment already in the container, so only one article
            // shows at a time.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.article_detail_container, fragment)
                    .commit();
        } else {
            mLastSelectedId = id;
            ApplicationStatePersistor.sLastItemSelected = id;

            Intent detailIntent = new Intent(this, ArticleDetailActivity.class);
            detailIntent.putExtra(ArticleDetailFragment.ARG_ITEM_ID, id);//put the item selected as argument.
            startActivity(detailIntent);
        }
    }

    @Override
    /**This is the call from list Fragment once the item is selected it call this method
     * where it would create a detailFragment or activity in case is not using a dual panel.
     */
    public void onItemSelected(String id) {
        // Counts every selection, including one opened from a notification in onCreate.
        ApplicationStatePersistor.stateChanges++;//increase counter
        onItemSelectedProceedExecution(id);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(SELECTED_ITEM_ID_KEY, mLastSelectedId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle onSavedInstanceState) {
        if (onSavedInstanceState != null) {
            mLastSelectedId = onSavedInstanceState.getString(SELECTED_ITEM_ID_KEY);
        }
    }

    @Override
    public void onBackPressed() {
        // MainActivity's browse button sets onStartScreen. When it is unset, as after a launch
        // from a notification, the start screen is opened before this activity finishes.
        if (!ApplicationStatePersistor.onStartScreen) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }
        finish();
    }
}
