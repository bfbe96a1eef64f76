/*
 * Shows one article. onCreate looks the article up in the ContentLoader's ITEM_MAP by the id
 * passed under ARG_ITEM_ID and keeps it in mItem. onCreateView then fills the inflated layout with
 * the article's content, title, main and extra images, extra text and a zoom button. Images are
 * found at run time from drawable names held on the item, through getIdentifier. When the item
 * allows zoom, the floating button gets an animated background that onResume starts and onPause
 * stops, and a tap opens ZoomImageActivity with the image resource to zoom. The host's action bar
 * is tinted once the activity exists.
 */
package com.sellaren.amazingbodyfacts;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellaren.amazingbodyfacts.AppStateHolder.AppContantsHolder;
import com.sellaren.amazingbodyfacts.AppStateHolder.ApplicationStatePersistor;
import com.sellaren.amazingbodyfacts.articles.ContentLoader;

import java.lang.ref.WeakReference;

public class ArticleDetailFragment extends Fragment {

    /**
     * Key under which the host passes the article id; ArticleListActivity uses the same key as an
     * Intent extra for the single-pane detail screen.
     */
    public static final String ARG_ITEM_ID = "item_id";
    /**
     * Set in onCreate; stays null when the arguments have no id, and then onCreateView returns the
     * layout without filling it.
     */
    private ContentLoader.ArticleItem mItem;
    /**
     * Computed from the item while the button is built; gates starting and stopping the zoom
     * animation in onResume and onPause.
     */
    private boolean mZoomEnabled;
    /**
     * The floating button's background cast to AnimationDrawable, so the zoom_button drawable must
     * be an animation; cleared in onDestroyView and set again when the view is rebuilt.
     */
    private AnimationDrawable mZoomAnimation;
    private WeakReference<CollapsingToolbarLayout> mCollapsingToolbarLayout;

    public ArticleDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must always be given an
        // arguments Bundle.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            mItem = ContentLoader.getInstance(getContext()).ITEM_MAP.get(getArguments().getString(ARG_ITEM_ID));

            Activity activity = this.getActivity();

            // This runs before the fragment has its own view, so it sets the big image in the host
            // activity's layout if that layout has an ivBigImage view. getIdentifier returns 0
            // when no drawable has that name.
            int imageRes = getContext().getResources().getIdentifier(getSelectedImage(mItem), "drawable", getContext().getPackageName());
            ImageView bigImage = (ImageView) activity.findViewById(R.id.ivBigImage);
            if (bigImage != null)
                bigImage.setImageResource(imageRes);
        }

    }

    private void SetupFloatingButton(View rootView, final ContentLoader.ArticleItem item) {
        final ImageButton floatingButton = (ImageButton) rootView.findViewById(R.id.floating_action_button);

        if (floatingButton != null) {
            floatingButton.setBackgroundColor(this.getResources().getColor(R.color.colorBackgroundDarkBlue));
        }

        if (floatingButton != null) {
            // Zoom is on only when imageZoomEnabled is the text "true" in any letter case; null or
            // any other text leaves it off and hides the button.
            mZoomEnabled = false;
            //if is enable we need to show it.
            if (item.imageZoomEnabled != null && item.imageZoomEnabled.equalsIgnoreCase("true"))
                mZoomEnabled = true;

            if (mZoomEnabled) {
                floatingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intentZoom = new Intent(getActivity(), ZoomImageActivity.class);
                        // Sends an int drawable resource id rather than a name, computed from
                        // mItem at the moment of the tap.
                        intentZoom.putExtra(AppContantsHolder.CONST_PARAMETER_IMAGE_ZOOM_KEY, getImageResToZoom(mItem));
                        startActivity(intentZoom);
                    }
                });
                floatingButton.setBackgroundResource(R.drawable.zoom_button);
                // Must follow setBackgroundResource, because the animation is read from the
                // button's current background.
                mZoomAnimation = (AnimationDrawable) floatingButton.getBackground();
                floatingButton.setVisibility(View.VISIBLE);
            } else
                floatingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Uses imageExtra when it is non-null and non-empty, otherwise the main image; for example an
     * imageExtra of "" falls back to image. The name is then turned into a drawable id, which is 0
     * if no such drawable exists.
     */
    private int getImageResToZoom(ContentLoader.ArticleItem item) {
        String imgToZoom = "";
        if (item.imageExtra != null)
            imgToZoom = item.imageExtra;
        if (imgToZoom.length() == 0)
            imgToZoom = item.image;

        return getContext().getResources().getIdentifier(imgToZoom, "drawable", getContext().getPackageName());
    }

    /**
     * Returns imageDetailed when it is non-null, otherwise image, both read from mItem.
     */
    private String getSelectedImage(ContentLoader.ArticleItem item) {
        String image = mItem.image;
        if (mItem.imageDetailed != null)
            image = mItem.imageDetailed;
        return image;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the host activity and its support action bar must already exist; the
        // cast requires an AppCompatActivity host.
        SetupActionBarColor();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the detail screen as left in the shared static state before the animation is
        // stopped.
        ApplicationStatePersistor.onReturning = true;
        if (mZoomEnabled) {
            if (mZoomAnimation != null) {
                mZoomAnimation.stop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mZoomEnabled) {
            if (mZoomAnimation != null) {
                mZoomAnimation.start();
            }
        }
    }

    /**
     * Leaves the bar unchanged when the activity has no support action bar.
     */
    private void SetupActionBarColor() {
        ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.colorBackgroundDarkBlue)));
        }
    }

    /**
     * Shows imageExtra in ivBigImageExtra when it is non-null; otherwise the view is set to GONE
     * so it takes no space.
     */
    private void SetExtraImage(View rootView, ContentLoader.ArticleItem item) {
        ImageView bigImageExtra = (ImageView) rootView.findViewById(R.id.ivBigImageExtra);
        boolean hideImageView = true;
        if (item.imageExtra != null) {
            int imageExtraRes = getContext().getResources().getIdentifier(mItem.imageExtra, "drawable", getContext().getPackageName());
            if (bigImageExtra != null)
                bigImageExtra.setImageResource(imageExtraRes);
            hideImageView = false;
        }

        if (hideImageView) {
            if (bigImageExtra != null) {
                bigImageExtra.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The view is hidden only when contentExtra is null; an empty non-null string keeps it visible
     * with whatever text the layout gives it.
     */
    private void SetExtraText(View rootView, ContentLoader.ArticleItem item) {
        TextView extraTextView = (TextView) rootView.findViewById(R.id.article_detail_extra_text);
        boolean hideTextView = true;
        if (item.contentExtra != null) {
            if (item.contentExtra.length() > 0) {
                if (extraTextView != null)
                    extraTextView.setText(item.contentExtra);
            }
            hideTextView = false;
        }
        if (hideTextView) {
            if (extraTextView != null) {
                extraTextView.setVisibility(View.GONE);
                rootView.refreshDrawableState();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mZoomAnimation = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_article_detail, container, false);

        if (mItem != null) {
            ((TextView) rootView.findViewById(R.id.article_detail)).setText(mItem.content);

            SetupFloatingButton(rootView, mItem);

            TextView articleTitleTextView = (TextView) rootView.findViewById(R.id.article_title);
            // article_title is used without a null check, unlike the image views, so the layout
            // must contain it.
            articleTitleTextView.setText(mItem.title);

            // Sets the main image again, this time in the fragment's own view rather than the
            // activity's.
            SetTitleImage(rootView, mItem);
            SetExtraImage(rootView, mItem);
            SetExtraText(rootView, mItem);

            //Handle Landscape mode padding
            if (this.getActivity().getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                // setPadding takes pixels, so this 180-pixel side padding is not scaled for screen
                // density.
                int paddingTop = 5;
                int paddingSide = 180;
                rootView.setPadding(paddingSide, paddingTop, paddingSide, paddingTop);
            }
        }

        return rootView;
    }

    private void SetTitleImage(View rootView, ContentLoader.ArticleItem item) {
        int imageRes = this.getContext().getResources().getIdentifier(getSelectedImage(mItem), "drawable", getContext().getPackageName());
        ImageView bigImage = (ImageView) rootView.findViewById(R.id.ivBigImage);
        if (bigImage != null)
            bigImage.setImageResource(imageRes);
    }
}
