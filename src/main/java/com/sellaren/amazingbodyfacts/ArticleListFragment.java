/*
 * Shows the article list through MainListAdapter and reports taps to the host, which must
 * implement Callbacks. In landscape the list is wrapped in HalfSizeArraylist, so while images are
 * shown each row stands for two articles. A tapped row is then mapped back to an article index by
 * doubling it and picking the left or right article from
 * ApplicationStatePersistor.lastEventLeftItem. When the view is created, it restores the activated
 * position, scrolls to the last selected article and adds a footer that cannot be selected.
 */
package com.sellaren.amazingbodyfacts;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.sellaren.amazingbodyfacts.AppStateHolder.ApplicationStatePersistor;
import com.sellaren.amazingbodyfacts.articles.ContentLoader;

import java.util.ArrayList;
import java.util.List;

public class ArticleListFragment extends ListFragment implements fragmentControlInterface {
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    /**
     * A no-op callback is used while the fragment is detached, so a click never meets a null
     * reference.
     */
    private Callbacks mCallbacks = sArticleSelectedCallbacks;
    private int mActivatedPosition = ListView.INVALID_POSITION;

    public interface Callbacks {
        void onItemSelected(String id);
    }

    private static Callbacks sArticleSelectedCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(String id) {
        }
    };
    public ArticleListFragment() {
    }

    @Override
    public void hideImages(boolean mode) {
        getListView().getChildAt(0).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loader's shared ITEMS list goes to the adapter directly; the landscape wrapper reads
        // through to it, and the cast requires ITEMS to be an ArrayList.
        List<ContentLoader.ArticleItem> articleItems = ContentLoader.getInstance(this.getContext()).ITEMS;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            articleItems = new HalfSizeArraylist((ArrayList<ContentLoader.ArticleItem>) articleItems);
        }

        setListAdapter(new MainListAdapter(getActivity().getApplicationContext(), articleItems));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);//super first

        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            // Re-checks the row that was activated before recreation.
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }

        //set backgorund listview
        getListView().setBackgroundColor(Color.parseColor("#22FF3333"));

        //put the last selected item.
        if (ApplicationStatePersistor.sLastItemSelected.length() > 0) {
            // sLastItemSelected must be a numeric string here. In the two-column view, article n
            // sits in row n / 2; for example id 7 gives row 3.
            int selectedPosition = Integer.valueOf(ApplicationStatePersistor.sLastItemSelected);

            if (ApplicationStatePersistor.isDoubleView(getContext()))
                selectedPosition = selectedPosition / 2;

            getListView().setSelection(selectedPosition);
        }

        //ADD F O O T E R
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Added with isSelectable false, so tapping the footer does not reach onListItemClick.
        View footerView = inflater.inflate(R.layout.listfooterview, null, false);
        getListView().addFooterView(footerView, null, false);

        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Fast scroll is turned on only in landscape.
            getListView().setFastScrollEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time when the host does not implement Callbacks, rather than later on
        // the first click.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Swaps back to the no-op callback so the detached fragment keeps no reference to the old
        // activity.
        mCallbacks = sArticleSelectedCallbacks;
    }

    @Override
    /**
     * It receive the event when an Item is clicked in the list of items.
     * After doing some logic to determine to what Item of the list is selected.
     */
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // In the single-column view the row position is the index in ITEMS.
        if (!ApplicationStatePersistor.isDoubleView(this.getActivity()))
            mCallbacks.onItemSelected(ContentLoader.getInstance(this.getContext()).ITEMS.get(position).id);
        else
            //weird case of half size kind of behaves as 2 columns.
            mCallbacks.onItemSelected(ContentLoader.getInstance(this.getContext()).ITEMS.get(
                    GetPositionFromAdjustedPosition(
                            position,
                            ApplicationStatePersistor.lastEventLeftItem)).id);
    }

    /**
     * Maps a two-column row to an article index. Row 4 gives 8 for the left article and 9 for the
     * right. Any result of 62 or more is clamped to 61.
     */
    private int GetPositionFromAdjustedPosition(int position, boolean bLeft) {
        int returnPosition;
        if (bLeft) {
            returnPosition = position * 2;
        } else {
            returnPosition = position * 2 + 1;
        }
        if (returnPosition >= 62)
            returnPosition = 61;

        return returnPosition;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when a row was activated, which is why onViewCreated checks
        // containsKey.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // Single choice keeps the tapped row checked; ArticleListActivity enables it in the
        // two-pane layout.
        getListView().setChoiceMode(activateOnItemClick
                ? ListView.CHOICE_MODE_SINGLE
                : ListView.CHOICE_MODE_NONE);
    }

    /**
     * INVALID_POSITION unchecks the row that was activated before; any other value checks the
     * given row.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        mActivatedPosition = position;
    }
}
