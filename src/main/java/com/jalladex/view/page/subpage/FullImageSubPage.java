/*
 * Shows one image full screen at full quality, with an optional caption below it. The header bar
 * starts hidden, and each call to flashHeader shows it for three seconds: once when the page opens
 * and again after every tap on the photo. lastShownTime acts as a token, so only the delayed task
 * from the latest flash hides the header.
 */
package com.jalladex.view.page.subpage;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebPhotoView;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FullImageSubPage extends SubPage {

    private final String imageUrl;
    private final String caption;

    /**
     * Time of the most recent flashHeader call, or -1 before the first one. The delayed hide task
     * compares against it.
     */
    private long lastShownTime = -1;

    private View headerContainer;

    public FullImageSubPage(MainView pageStack, String imageUrl) {
        this(pageStack, imageUrl, null);
    }

    public FullImageSubPage(MainView pageStack, String imageUrl, String caption) {
        super(pageStack);
        this.imageUrl = imageUrl;
        this.caption = caption;
    }

    @NonNull
    @Override
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.IMAGE_FULL_SCREEN;
    }

    @Override
    public int getInAnimation() {
        return ANIMATION_TOP_PAGE_FADE;
    }

    @Override
    public int getOutAnimation() {
        return ANIMATION_TOP_PAGE_FADE;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_full_image_display;
    }

    @Override
    public void initComponents(View container) {
        headerContainer = container.findViewById(R.id.component_header_container);
        // Hidden first; the flashHeader call at the end of initComponents then shows it for the
        // opening period.
        headerContainer.setVisibility(View.GONE);

        WebPhotoView imageView = (WebPhotoView) container.findViewById(R.id.subpage_full_image_display_imageview);
        imageView.setBitmapUrlFullQuality(imageUrl);


        TextView captionTextView = (TextView) container.findViewById(R.id.subpage_full_image_display_caption_textview);
        // A null caption hides the caption view entirely instead of showing empty text.
        if (caption == null) {
            captionTextView.setVisibility(View.GONE);
        } else {
            captionTextView.setText(caption);
        }

        ((PhotoView) imageView.getImageView()).setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void onPhotoTap(View view, float x, float y) {
                flashHeader();
            }
        });

        flashHeader();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean canBeClosedWithBackButton() {
        return true;
    }

    /**
     * Each call records a new time, and the delayed task hides the header only if no later call
     * has replaced that time. With taps at 0 ms and 2000 ms, the task due at 3000 ms sees a
     * mismatch and does nothing, and the one due at 5000 ms hides the header.
     */
    private void flashHeader() {
        lastShownTime = System.currentTimeMillis();
        final long shownTime = lastShownTime;

        ViewUtils.setVisibility(headerContainer, View.VISIBLE);

        (new Handler()).postDelayed(
                new Runnable() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void run() {
                        // The visibility check also skips hiding when the header is already gone.
                        if (shownTime == lastShownTime && headerContainer.getVisibility() == View.VISIBLE) {
                            //the header has been requested for hiding that last time it's been shown
                            ViewUtils.setVisibility(headerContainer, View.GONE);
                        }
                    }
                },
                3000
        );
    }
}
