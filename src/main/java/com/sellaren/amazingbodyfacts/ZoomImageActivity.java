/*
 * Shows one drawable enlarged. Its resource id arrives as an int extra of the starting intent.
 */
package com.sellaren.amazingbodyfacts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.sellaren.amazingbodyfacts.AppStateHolder.AppContantsHolder;

public class ZoomImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);

        ImageView zoomImage = (ImageView) findViewById(R.id.ivZoomImage);
        // A missing extra yields 0, which sets no image, so the view stays empty rather than
        // failing.
        zoomImage.setImageResource(getIntent().getIntExtra(AppContantsHolder.CONST_PARAMETER_IMAGE_ZOOM_KEY, 0));
    }
}
