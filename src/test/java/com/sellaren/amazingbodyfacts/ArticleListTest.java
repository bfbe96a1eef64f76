/*
 * Robolectric tests of the article list and of ContentLoader, plus static helpers that other test
 * classes reuse. The helpers open the list, fetch its ListView, build a row, tap a row, read a
 * view's text, and read the article id a tap opened. The tests check the parsed items, the random
 * pick, row contents in portrait and in landscape, the toolbar image toggle, both outcomes of
 * back, and how the selection survives rotation. Taps use performItemClick, preceded by a
 * touch-down at a chosen x where the half of a row matters.
 */
package com.sellaren.amazingbodyfacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellaren.amazingbodyfacts.AppStateHolder.ApplicationStatePersistor;
import com.sellaren.amazingbodyfacts.articles.ContentLoader;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

public class ArticleListTest extends AppTest {

    static ActivityController<ArticleListActivity> openList() {
        return Robolectric.buildActivity(ArticleListActivity.class).setup();
    }

    static ListView listOf(ArticleListActivity activity) {
        // The list lives in the ArticleListFragment with id article_list, and the other helpers
        // drive its ListView.
        return ((ArticleListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.article_list)).getListView();
    }

    static View row(ListView list, int position) {
        // Asks the adapter for a fresh row, passing no recycled view, so the row reflects the
        // adapter's current state rather than what is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String openedArticle(ArticleListActivity activity) {
        // Consumes the next started intent, so successive calls read successive launches. It
        // asserts the intent targets ArticleDetailActivity before returning its item id extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra(ArticleDetailFragment.ARG_ITEM_ID);
    }

    static void tapRow(ListView list, int position) {
        // Clicks without touch events, going straight to the item click listener, and takes the
        // row id from the adapter.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void contentLoaderReadsEveryTagOfTheXml() {
        List<ContentLoader.ArticleItem> items = content().ITEMS;
        // Expects six items with ids "0" to "5" in order, each also reachable through ITEM_MAP by
        // its own id.
        assertEquals(6, items.size());
        for (int i = 0; i < items.size(); i++) {
            assertEquals(String.valueOf(i), items.get(i).id);
            assertEquals(items.get(i), content().ITEM_MAP.get(items.get(i).id));
        }
        ContentLoader.ArticleItem heart = items.get(0);
        assertEquals("Your heart never takes a day off", heart.title);
        assertTrue(heart.content.startsWith("An adult heart beats"));
        assertEquals("article_heart", heart.image);
        // Tags missing from an article stay null, not empty.
        assertNull(heart.contentExtra);
        assertNull(heart.imageExtra);
        assertNull(heart.imageDetailed);
        assertNull(heart.imageZoomEnabled);
        assertTrue(items.get(1).contentExtra.startsWith("More than half"));
        assertEquals("article_eye_detail", items.get(2).imageDetailed);
        assertEquals("article_skin_layers", items.get(3).imageExtra);
        // imageZoomEnabled is kept as the string "true", not converted to a boolean.
        assertEquals("true", items.get(3).imageZoomEnabled);
    }

    @Test
    public void randomItemCanBeAnyArticle() {
        List<ContentLoader.ArticleItem> items = content().ITEMS;
        java.util.Set<ContentLoader.ArticleItem> seen = new java.util.HashSet<>();
        // With 500 draws from six items, the chance of never drawing a given item is (5/6)^500,
        // about 10^-40. Every pick must also be an existing item.
        for (int i = 0; i < 500; i++) {
            ContentLoader.ArticleItem item = content().getRandomItem();
            assertTrue(items.contains(item));
            seen.add(item);
        }
        assertEquals(items.size(), seen.size());
    }

    @Test
    public void listShowsEveryArticleWithImageAndTitle() {
        ListView list = listOf(openList().get());
        List<ContentLoader.ArticleItem> items = content().ITEMS;
        // The adapter count includes the single footer, so the footer is subtracted before
        // comparing with the item count.
        assertEquals(items.size(), list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(1, list.getFooterViewsCount());
        for (int i = 0; i < items.size(); i++) {
            View row = row(list, i);
            assertEquals(items.get(i).title, text(row, R.id.rowTextViewMainListItem));
            assertEquals(View.VISIBLE, visibility(row, R.id.imageViewMainListItem));
            // Every row built by the adapter must carry an animation.
            assertTrue(row.getAnimation() != null);
        }
    }

    @Test
    public void tapOnTheFooterOpensNothing() {
        ArticleListActivity activity = openList().get();
        ListView list = listOf(activity);
        // The footer is the adapter's last position. Selecting the position before it scrolls the
        // footer into view, so a real touch can land on it.
        int footer = list.getAdapter().getCount() - 1;
        list.setSelection(footer - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The child index is the adapter position minus the first visible position, and 5 px below
        // the child's top lies inside the footer.
        float y = list.getChildAt(footer - list.getFirstVisiblePosition()).getTop() + 5;
        long now = SystemClock.uptimeMillis();
        // A real down/up pair is used instead of performItemClick, so the list's own touch
        // handling decides whether the footer counts as an item click.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
        // Idling a second lets any click the touch posted with a delay run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void toolbarItemTogglesTheImages() {
        ArticleListActivity activity = openList().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        MenuItem item = menu.getItem(0);
        // The icon shows the layout a tap switches to: the text layout while images are visible,
        // and the image layout once they are hidden.
        assertEquals(R.drawable.text_layout_image, shadowOf(item.getIcon()).getCreatedFromResId());

        // Each toggle flips ApplicationStatePersistor.hideImages. The rebuilt row keeps its title
        // while its image goes GONE.
        menu.performIdentifierAction(item.getItemId(), 0);
        assertTrue(ApplicationStatePersistor.hideImages);
        assertEquals(R.drawable.image_layout_image, shadowOf(item.getIcon()).getCreatedFromResId());
        View row = row(listOf(activity), 0);
        assertEquals(View.GONE, visibility(row, R.id.imageViewMainListItem));
        assertEquals(content().ITEMS.get(0).title, text(row, R.id.rowTextViewMainListItem));

        menu.performIdentifierAction(item.getItemId(), 0);
        assertEquals(View.VISIBLE, visibility(row(listOf(activity), 0), R.id.imageViewMainListItem));
        assertEquals(R.drawable.text_layout_image, shadowOf(item.getIcon()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTwoArticlesARowAndOpensTheTappedHalf() {
        ArticleListActivity activity = openList().get();
        ListView list = listOf(activity);
        List<ContentLoader.ArticleItem> items = content().ITEMS;
        // Six items in pairs give three rows.
        assertEquals(items.size() / 2, list.getAdapter().getCount() - list.getFooterViewsCount());
        for (int k = 0; k < items.size() / 2; k++) {
            View row = row(list, k);
            assertEquals(items.get(2 * k).title, text(row, R.id.rowTextViewMainListItemLeft));
            assertEquals(items.get(2 * k + 1).title, text(row, R.id.rowTextViewMainListItemRight));
        }

        // The list starts at the top, so child 1 is position 1, holding items 2 and 3.
        View second = list.getChildAt(1);
        // A touch-down at three quarters of the width picks the right half, item "3". At one
        // quarter it picks the left half, item "2".
        tap(list, second, 1, second.getWidth() * 3 / 4);
        assertEquals("3", openedArticle(activity));
        tap(list, second, 1, second.getWidth() / 4);
        assertEquals("2", openedArticle(activity));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeListFollowsTheImagesToggle() {
        // Starting hidden, the first toggle shows images two per row, giving 3 rows. The second
        // hides them again, giving one article per row and 6 rows.
        ApplicationStatePersistor.hideImages = true;
        ArticleListActivity activity = openList().get();
        ListView list = listOf(activity);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        List<ContentLoader.ArticleItem> items = content().ITEMS;
        for (int rows : new int[] {items.size() / 2, items.size()}) {
            menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
            // Idles the looper so a rebuild posted by the toggle finishes before the rows are
            // counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(rows, list.getAdapter().getCount() - list.getFooterViewsCount());
        }
        // In the one-per-row layout, the last article sits at position items.size() - 1.
        assertEquals(items.get(items.size() - 1).title, text(row(list, items.size() - 1), R.id.rowTextViewMainListItem));
    }

    /**
     * Sends only ACTION_DOWN to the row before the click, giving the row the x that decides which
     * half the click opens.
     */
    private static void tap(ListView list, View row, int position, float x) {
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void backFromTheStartScreensListOnlyFinishes() {
        // With onStartScreen true, back only finishes the list. With the reset default of false,
        // back also starts MainActivity.
        ApplicationStatePersistor.onStartScreen = true;
        ArticleListActivity activity = openList().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backOpensTheStartScreenWhenTheListWasNotReachedFromIt() {
        ArticleListActivity activity = openList().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turningTheScreenShowsTheLastSelectedArticleInTheNewList() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<ArticleListActivity> portrait = openList();
        ListView list = listOf(portrait.get());
        assertEquals(0, list.getFirstVisiblePosition());
        // Portrait row 5 is item "5". In landscape two articles share a row, so that article sits
        // on row 5 / 2 = 2, which must be visible after rotation.
        tapRow(list, 5);
        assertEquals("5", openedArticle(portrait.get()));
        // The portrait activity is destroyed before the qualifier changes, so only state kept
        // outside the activity can carry the selection into the new list.
        portrait.pause().stop().destroy();

        RuntimeEnvironment.setQualifiers("+land");
        ListView landscape = listOf(openList().get());
        assertTrue(landscape.getFirstVisiblePosition() <= 2 && 2 <= landscape.getLastVisiblePosition());
    }
}
