/*
 * Robolectric tests of the article detail screen and of interstitial-ad counting. They open
 * ArticleDetailActivity with an item id extra, the same way the list does, then read titles,
 * texts, image resource ids and visibilities from its views. A counting InterstitialAd subclass is
 * placed in ApplicationStatePersistor.mInterstitialAd, so the list activity's lifecycle can be
 * driven and its requests and shows counted. The wide-screen case checks the two-pane path, where
 * no activity is started.
 */
package com.sellaren.amazingbodyfacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.sellaren.amazingbodyfacts.ArticleListTest.tapRow;
import static com.sellaren.amazingbodyfacts.ArticleListTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sellaren.amazingbodyfacts.AppStateHolder.AppContantsHolder;
import com.sellaren.amazingbodyfacts.AppStateHolder.ApplicationStatePersistor;
import com.sellaren.amazingbodyfacts.articles.ContentLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class ArticleDetailTest extends AppTest {

    /**
     * setup() runs the activity through create, start and resume, so its views are populated
     * before the test reads them.
     */
    private static ArticleDetailActivity openArticle(String id) {
        Intent intent = new Intent(app(), ArticleDetailActivity.class)
                .putExtra(ArticleDetailFragment.ARG_ITEM_ID, id);
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Returns the resource id that the ImageView's drawable was loaded from, as recorded by
     * Robolectric's shadow. This identifies exactly which image the screen chose.
     */
    private static int imageOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingARowOpensItsArticleWithTitleTextAndImage() {
        ArticleListActivity list = ArticleListTest.openList().get();
        // Opens the article from the id carried by the intent the list started, so the
        // list-to-detail hand-off is covered rather than a hard-coded id.
        tapRow(ArticleListTest.listOf(list), 0);
        ArticleDetailActivity article = openArticle(ArticleListTest.openedArticle(list));

        ContentLoader.ArticleItem heart = content().ITEMS.get(0);
        View root = article.getWindow().getDecorView();
        assertEquals(heart.title, text(root, R.id.article_title));
        assertEquals(heart.content, text(root, R.id.article_detail));
        // Item 0 has no extra image, no extra text and no zoom flag, so all three optional views
        // must stay GONE.
        assertEquals(R.drawable.article_heart, imageOf(article, R.id.ivBigImage));
        assertEquals(View.GONE, visibility(article, R.id.ivBigImageExtra));
        assertEquals(View.GONE, visibility(article, R.id.article_detail_extra_text));
        assertEquals(View.GONE, visibility(article, R.id.floating_action_button));
    }

    @Test
    public void extrasShowOnlyWhereTheArticleHasThem() {
        // Item 1 has contentExtra but no imageExtra, and item 3 has the reverse. Each optional
        // view therefore shows only for the article that has it.
        ArticleDetailActivity bones = openArticle("1");
        assertEquals(content().ITEMS.get(1).contentExtra,
                text(bones.getWindow().getDecorView(), R.id.article_detail_extra_text));
        assertEquals(View.VISIBLE, visibility(bones, R.id.article_detail_extra_text));
        assertEquals(View.GONE, visibility(bones, R.id.ivBigImageExtra));

        ArticleDetailActivity skin = openArticle("3");
        assertEquals(View.VISIBLE, visibility(skin, R.id.ivBigImageExtra));
        assertEquals(R.drawable.article_skin_layers, imageOf(skin, R.id.ivBigImageExtra));
        assertEquals(View.GONE, visibility(skin, R.id.article_detail_extra_text));
    }

    @Test
    public void imageReplaceMenuWinsOverTheListImage() {
        // Item 2 has imageDetailed set to article_eye_detail, and the detail screen must use that
        // instead of the item's list image.
        assertEquals(R.drawable.article_eye_detail, imageOf(openArticle("2"), R.id.ivBigImage));
    }

    @Test
    public void zoomButtonOpensTheExtraImageEnlarged() {
        ArticleDetailActivity skin = openArticle("3");
        View zoom = skin.findViewById(R.id.floating_action_button);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // The zoom button's background is an AnimationDrawable that must already be running once
        // setup finishes.
        assertTrue(((AnimationDrawable) zoom.getBackground()).isRunning());

        zoom.performClick();
        // The intent the click started is later fed to ZoomImageActivity, which checks the image
        // id's round trip from detail to zoom.
        Intent started = shadowOf(skin).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.drawable.article_skin_layers,
                started.getIntExtra(AppContantsHolder.CONST_PARAMETER_IMAGE_ZOOM_KEY, 0));
        ZoomImageActivity zoomed = Robolectric.buildActivity(ZoomImageActivity.class, started).setup().get();
        assertEquals(R.drawable.article_skin_layers, imageOf(zoomed, R.id.ivZoomImage));
    }

    @Test
    @Config(qualifiers = "w900dp-land")
    public void wideScreenOpensTheArticleBesideTheList() {
        ArticleListActivity activity = ArticleListTest.openList().get();
        ListView list = ArticleListTest.listOf(activity);
        tapRow(list, 1);
        // A committed fragment transaction runs later on the main looper, so the looper is idled
        // before the container is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.article_detail_container);
        // The land qualifier puts two articles in each row, so row 1 holds items 2 and 3. A tap
        // with no touch position opens the left one, id "2".
        assertEquals("2", detail.getArguments().getString(ArticleDetailFragment.ARG_ITEM_ID));
        assertEquals(content().ITEMS.get(2).title, text(detail.getView(), R.id.article_title));
        // The tapped row stays checked, and nothing is started because the article opens on the
        // same screen.
        assertTrue(list.isItemChecked(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The ads stand-in never has an ad; this one counts requests and may be told it has one. */
    static class CountingInterstitialAd extends InterstitialAd {
        int requests;
        int shown;
        boolean loaded;

        CountingInterstitialAd() {
            super(app());
        }

        @Override
        public void loadAd(AdRequest adRequest) {
            requests++;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            shown++;
        }
    }

    @Test
    public void eachOpenedArticleCountsTowardsTheNextInterstitial() {
        ActivityController<ArticleListActivity> controller = ArticleListTest.openList();
        CountingInterstitialAd ad = new CountingInterstitialAd();
        ApplicationStatePersistor.mInterstitialAd = ad;
        ListView list = ArticleListTest.listOf(controller.get());

        // Opening an article raises stateChanges to 1. The ad check then runs on the next return
        // to the list through restart and resume.
        tapRow(list, 0);
        assertEquals(1, ApplicationStatePersistor.stateChanges);
        // With nothing loaded, the ad is not shown, but exactly one load is requested.
        controller.pause().stop().restart().resume();
        assertEquals(0, ad.shown);
        assertEquals(1, ad.requests);

        // Once loaded, the next return shows the ad. The return after that does not, because no
        // new article was opened in between.
        ad.loaded = true;
        controller.pause().stop().restart().resume();
        assertEquals(1, ad.shown);
        controller.pause().stop().restart().resume();
        assertEquals(1, ad.shown);

        // A second opened article makes the following return show the ad again, bringing the count
        // to 2.
        tapRow(list, 1);
        controller.pause().stop().restart().resume();
        assertEquals(2, ad.shown);
    }

    @Test
    public void noInterstitialRightAfterANotification() {
        CountingInterstitialAd ad = new CountingInterstitialAd();
        ad.loaded = true;
        ApplicationStatePersistor.mInterstitialAd = ad;
        // A loaded ad and stateChanges of 1 would allow a show. However, onNotification vetoes the
        // first check and is cleared by it, so the second check returns true.
        ApplicationStatePersistor.stateChanges = 1;
        ApplicationStatePersistor.onNotification = true;

        assertFalse(ApplicationStatePersistor.shouldDisplayInterstitial());
        assertFalse(ApplicationStatePersistor.onNotification);
        assertTrue(ApplicationStatePersistor.shouldDisplayInterstitial());
    }
}
