/*
 * Binds article items to list rows, choosing on every getView call between a one-item row layout
 * and a two-item row layout according to ApplicationStatePersistor.isDoubleView. A recycled row is
 * reused only when its tagged holder type matches the current layout; otherwise a new row is
 * inflated and tagged with a fresh holder. In the two-item layout, row position p shows items 2p
 * and 2p+1. Images are found by drawable name and decoded at reduced size. A touch listener on
 * each new row writes into shared state whether the left or right half was touched.
 */
package com.sellaren.amazingbodyfacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellaren.amazingbodyfacts.AppStateHolder.ApplicationStatePersistor;
import com.sellaren.amazingbodyfacts.articles.ContentLoader;

import java.util.ArrayList;
import java.util.List;

public class MainListAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final ArrayList<ContentLoader.ArticleItem> values;

    /**
     * The raw list is cast to ArrayList of ArticleItem, so callers must pass an ArrayList of that
     * type; the same list also backs the ArrayAdapter.
     */
    public MainListAdapter(Context context, List values) {
        super(context, R.layout.article_card_item, values);
        this.context = context;
        this.values = (ArrayList<ContentLoader.ArticleItem>) values;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        // Stays true for a recycled row and becomes false only when a row is inflated here, which
        // controls whether the touch listener is attached below.
        boolean bViewConverted = true;

        if (!ApplicationStatePersistor.isDoubleView(context)) { // single-column layout
            ViewHolder viewHolder = null;

            // Reuses the recycled row unless it carries a two-item holder, for example from before
            // a rotation.
            if (convertView != null && !(convertView.getTag() instanceof ViewHolderDouble)) {
                rowView = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                rowView = inflateRowView(parent);
                viewHolder = setupViewHolder(rowView);
                bViewConverted = false;
            }

            if (!ApplicationStatePersistor.hideImages) {
                setupImageView(position, viewHolder);
            } else {
                hideImageView(viewHolder);
            }

            setupTextView(position, viewHolder);

        } else {

            ViewHolderDouble viewHolder = null;

            // Inflates when there is no usable recycled row, or when the recycled row belongs to
            // the one-item layout.
            if (IsEmptyConvertView(convertView) || convertView.getTag() instanceof ViewHolder) {
                rowView = InflateRowDoubleView(parent);
                viewHolder = setupViewHolderDouble(rowView);
                bViewConverted = false;
            } else {
                rowView = convertView;
                viewHolder = (ViewHolderDouble) convertView.getTag();
            }


            // When images are hidden, neither images nor titles are bound in this branch.
            if (!ApplicationStatePersistor.hideImages) {
                setupLeftItemImage(position, viewHolder);
                setupRightItemImage(position, viewHolder);

                setupLeftTextView(position, viewHolder);
                setupRightTextView(position, viewHolder);
            }
        }

        setAnimation(rowView);

        // Recycled rows already carry the listener from when they were inflated, so it is attached
        // only once per row.
        if (!bViewConverted) {
            setupLeftOrRightSideTouchListener(rowView);
        }

        return rowView;
    }

    @NonNull
    private ViewHolder setupViewHolder(View rowView) {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.icon = (ImageView) rowView.findViewById(R.id.imageViewMainListItem);
        viewHolder.textView = (TextView) rowView.findViewById(R.id.rowTextViewMainListItem);

        rowView.setTag(viewHolder);
        return viewHolder;
    }

    @NonNull
    private ViewHolderDouble setupViewHolderDouble(View rowView) {
        ViewHolderDouble viewHolder = new ViewHolderDouble();

        viewHolder.iconLeft = (ImageView) rowView.findViewById(R.id.imageViewMainListItemLeft);
        viewHolder.textViewLeft = (TextView) rowView.findViewById(R.id.rowTextViewMainListItemLeft);

        viewHolder.iconRight = (ImageView) rowView.findViewById(R.id.imageViewMainListItemRight);
        viewHolder.textViewRight = (TextView) rowView.findViewById(R.id.rowTextViewMainListItemRight);

        rowView.setTag(viewHolder);
        return viewHolder;
    }

    private View inflateRowView(ViewGroup parent) {
        View rowView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the ListView adds the row itself, while the parent still
        // supplies the layout parameters.
        rowView = inflater.inflate(R.layout.article_card_item, parent, false);
        return rowView;
    }

    private void setupRightTextView(int position, ViewHolderDouble viewHolder) {
        if (rightItemAvailable(position)) {

            if (viewHolder.textViewRight != null) {
                // The right item's list index is 2p+1, so row 1 shows the title of item 3.
                viewHolder.textViewRight.setText(values.get(AdjustPositionToDoubleList(position, false)).title);
            }
        }
    }

    private void setupLeftTextView(int position, ViewHolderDouble viewHolder) {
        if (viewHolder.textViewLeft != null) {
            viewHolder.textViewLeft.setText(values.get(AdjustPositionToDoubleList(position, true)).title);
        }
    }

    private void setupTextView(int position, ViewHolder viewHolder) {
        if (viewHolder.textView != null) {
            viewHolder.textView.setText(values.get(position).title);
        }
    }

    private void hideImageView(ViewHolder viewHolder) {
        if (viewHolder.icon != null) {
            viewHolder.icon.setVisibility(View.GONE);
        }
    }

    /**
     * inSampleSize 2 halves width and height, so the bitmap has a quarter of the pixels, and
     * RGB_565 uses 2 bytes per pixel instead of 4. If an OutOfMemoryError is caught, the view
     * keeps whatever bitmap and visibility it already had.
     */
    private void setupImageView(int position, ViewHolder viewHolder) {
        if (viewHolder.icon != null) {
            try {
                String sIconName = values.get(position).image;
                int iddraw = context.getResources().getIdentifier(sIconName, "drawable", context.getPackageName());

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iddraw, options);

                viewHolder.icon.setImageBitmap(bitmap);
                // Needed because hideImageView may have set GONE on this recycled view earlier.
                viewHolder.icon.setVisibility(View.VISIBLE);
            } catch (OutOfMemoryError ex) {
            }
        }
    }

    private void hideRightImage(ViewHolderDouble viewHolder) {
        if (viewHolder.iconRight != null) {
            viewHolder.iconRight.setVisibility(View.GONE);
        }
    }

    private void hideLeftImage(ViewHolderDouble viewHolder) {
        if (viewHolder.iconLeft != null) {
            viewHolder.iconLeft.setVisibility(View.GONE);
        }
    }

    private View InflateRowDoubleView(ViewGroup parent) {
        View rowView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.article_card_two_items, parent, false);
        return rowView;
    }

    /**
     * Same decoding as setupImageView, using the left item at index 2p.
     */
    private void setupLeftItemImage(int position, ViewHolderDouble viewHolder) {
        if (viewHolder.iconLeft != null) {
            try {
                String sIconNameLeft = values.get(AdjustPositionToDoubleList(position, true)).image;
                int iddrawLeft = context.getResources().getIdentifier(sIconNameLeft, "drawable", context.getPackageName());

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iddrawLeft, options);

                viewHolder.iconLeft.setImageBitmap(bitmap);
                viewHolder.iconLeft.setVisibility(View.VISIBLE);
            } catch (OutOfMemoryError ex) {
            }
        }
    }

    /**
     * Same decoding as setupImageView, using the right item at index 2p+1, and only when
     * rightItemAvailable allows it.
     */
    private void setupRightItemImage(int position, ViewHolderDouble viewHolder) {
        if (rightItemAvailable(position)) {
            if (viewHolder.iconRight != null) {
                try {
                    String sIconNameRight = values.get(AdjustPositionToDoubleList(position, false)).image;
                    int iddrawRight = context.getResources().getIdentifier(sIconNameRight, "drawable", context.getPackageName());

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iddrawRight, options);

                    viewHolder.iconRight.setImageBitmap(bitmap);
                    viewHolder.iconRight.setVisibility(View.VISIBLE);
                } catch (OutOfMemoryError ex) {
                }
            }
        }
    }

    /**
     * Runs on every getView call, including recycled rows, so each row fades in whenever it is
     * shown; the loaded duration is replaced with 600 ms.
     */
    private void setAnimation(View rowView) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fadein);
        animation.setDuration(600);
        rowView.startAnimation(animation);
    }

    private void setupLeftOrRightSideTouchListener(View rowView) {
        rowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX();
                boolean bIsLeft = false;
                // Compares the raw screen x against half the row width. For a 1000-pixel-wide row,
                // x 400 gives 800 < 1000, which counts as the left side.
                if (x * 2 < v.getWidth()) {
                    bIsLeft = true;
                }

                ApplicationStatePersistor.lastEventLeftItem = bIsLeft;
                // Returning false leaves the touch unconsumed, so normal item click handling still
                // runs.
                return false;
            }
        });
    }

    private boolean IsEmptyConvertView(View convertView) {
        // A GONE row is treated the same as no recycled row, so a new row is inflated.
        return convertView == null || convertView.getVisibility() == View.GONE;
    }

    private boolean rightItemAvailable(int position) {
        // Compares the right item's index, 2p+1, with twice the item count. For example, position
        // 2 with 5 items gives 5 < 10.
        return position * 2 + 1 < values.size() * 2;
    }

    private int AdjustPositionToDoubleList(int position, boolean bPositionLeft) {
        if (bPositionLeft) {
            return position * 2;
        } else {
            return position * 2 + 1;
        }
    }

    static class ViewHolderDouble {
        ImageView iconLeft;
        TextView textViewLeft;

        ImageView iconRight;
        TextView textViewRight;

        int position;
    }

    static class ViewHolder {
        ImageView icon;
        TextView textView;
        int position;
    }

}
