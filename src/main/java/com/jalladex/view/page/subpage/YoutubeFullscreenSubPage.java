/*
 * Full-screen, immersive landscape page that hosts a UIBVYoutubePlayer for the given video
 * metadata. The system back button is passed to the player instead of closing the page. The page
 * closes when the player reports that full screen was exited. Every close then runs the
 * onYoutubeFullScreenPlayerPageClosed hook.
 */
package com.jalladex.view.page.subpage;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBVYoutubePlayer;
import com.jalladex.view.uicomponents.uiblock.UIBYoutubePlayer;

public class YoutubeFullscreenSubPage extends SubPage {

    @NonNull
    private final MetadataInformation metadataInformation;
    /**
     * Found in initComponents; interceptBackButtonAction uses it, so the page must be initialised
     * before back is handled.
     */
    private UIBVYoutubePlayer uibvYouTubePlayer;
    
    public YoutubeFullscreenSubPage(@NonNull MainView pageStack, @NonNull MetadataInformation metadataInformation) {
        super(pageStack);

        this.metadataInformation = metadataInformation;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_youtube_fullscreen_player;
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
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Always reports back as handled, so the page closes only if the player calls the
     * full-screen-exit callback.
     */
    @Override
    public boolean interceptBackButtonAction() {
        uibvYouTubePlayer.onSystemBackButtonClicked();
        return true;
    }


    @Override
    protected boolean isImmersiveLandscapeFullScreen() {
        return true;
    }


    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.YOUTUBE_FULLSCREEN_PLAYER;
    }


    @Override
    protected void initComponents(View container) {
        uibvYouTubePlayer = (UIBVYoutubePlayer) container.findViewById(R.id.subpage_youtube_fullscreen_player_uib);
        // Below API 17 the player view is found but given no parameters.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return; // the player is only set up from API 17 on
        }

        uibvYouTubePlayer.setParams(new UIBYoutubePlayer.Params(controller.getMainActivity())
                .setFullScreenView(true)
                .setMetadataInformation(metadataInformation)
                .setOnFullScreenExited(new Runnable() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void run() {
                        closeSubPage();
                    }
                })
        );
    }


    /**
     * The hook runs after the parent close, whether the close came from the player callback or
     * from elsewhere.
     */
    @Override
    public void closeSubPage() {
        super.closeSubPage();

        onYoutubeFullScreenPlayerPageClosed();
    }

    /**
     * Empty by default; subclasses override it to react once the page has closed.
     */
    protected void onYoutubeFullScreenPlayerPageClosed() {
        // to be overridden when needed
    }
}
