/*
 * Shows a product's images full screen in a swipeable pager, starting at a given image. The intent
 * supplies the URL list under "imageUrls" and the start index under "position". Close, arrow and
 * page-change handling live in listener classes given this activity. Any exception while building
 * the screen goes to ErrorReportTask instead of crashing.
 */
package com.normevo.store675.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.normevo.store675.R;

import java.util.ArrayList;

import plobalapps.android.baselib.utils.ErrorReportTask;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

public class ProductFullScreenActivity extends Activity {

    /**
     * Defaults to 0 when the intent has no position extra.
     */
    private int initialPosition;
    ImageView rightArrow, leftArrow;
    ArrayList<String> imageUrls;
    GalleryViewPager galleryPager;
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_full_screen);

        try {

            imageUrls = new ArrayList<String>();

            galleryPager = (GalleryViewPager) findViewById(R.id.product_fullscreen_pager);
            leftArrow = (ImageView) findViewById(R.id.product_fullscreen_pager_left_arrow);
            rightArrow = (ImageView) findViewById(R.id.product_fullscreen_pager_right_arrow);
            closeButton = (ImageView) findViewById(R.id.product_fullscreen_pager_close);
            closeButton.setColorFilter(Color.BLACK);
            closeButton.bringToFront();
            closeButton.setOnClickListener(new FullScreenCloseListener(this));

            // Both arrows are tinted white at about half opacity.
            leftArrow.setColorFilter(Color.parseColor("#80FFFFFF"));
            rightArrow.setColorFilter(Color.parseColor("#80FFFFFF"));

            rightArrow.setOnClickListener(new FirstPageClickListener(this));

            galleryPager.setOnPageChangeListener(new PageChangeIndicatorListener(this));

            Intent intent = getIntent();
            initialPosition = intent.getIntExtra("position", 0);
            // Replaces the empty list made above; if the extra is missing the result is null, the
            // size() call below throws, and the catch reports it.
            imageUrls = intent.getStringArrayListExtra("imageUrls");
            // True only for exactly one image, which hides the right arrow; the left arrow is left
            // as the layout sets it.
            if (imageUrls.size() - 1 == 0) {
                rightArrow.setVisibility(View.GONE);
            }
            loadGallery();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.BLACK);
            }

        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }


    }

    /**
     * Does nothing for a null or empty list, so the pager then has no adapter.
     */
    private void loadGallery() {
        if (imageUrls != null && imageUrls.size() > 0) {
            ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter adapter = new ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter(this, imageUrls);
            galleryPager.setAdapter(adapter);
            // Keeps three pages on each side of the current one, so nearby images stay loaded
            // while swiping.
            galleryPager.setOffscreenPageLimit(3);
            // Runs after setAdapter, so the pager has pages to move to.
            galleryPager.setCurrentItem(initialPosition);
        }
    }

}
