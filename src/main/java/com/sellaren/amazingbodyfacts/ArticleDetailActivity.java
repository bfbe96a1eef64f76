/*
 * Hosts one article's detail screen. It inflates the container layout and, only on first creation,
 * adds an ArticleDetailFragment whose arguments carry the item id from the launching intent.
 */
package com.sellaren.amazingbodyfacts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ArticleDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        // Skipped on recreation, such as after rotation, because the fragment manager restores the
        // earlier fragment from saved state. Adding it again would stack a second fragment in the
        // same container.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString(ArticleDetailFragment.ARG_ITEM_ID,
                    getIntent().getStringExtra(ArticleDetailFragment.ARG_ITEM_ID));
            ArticleDetailFragment fragment = new ArticleDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.article_detail_container, fragment)
                    .commit();
        }
    }
}
