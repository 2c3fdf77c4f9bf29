/*
 * Full-screen, transparent subpage that centres content from a subclass over a background view.
 * The outer layout is fixed, and the subclass content is inflated from getSubLayoutID. It is then
 * either stretched to full height or centred vertically between two weighted spacers. A tap on the
 * background closes the page unless canClickOutSideToClose returns false. Clicks on the content
 * itself are consumed, so they never reach the background.
 */
package com.jalladex.view.page.subpage;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;

public abstract class TransparentBackgroundSubPage extends SubPage {

    protected TransparentBackgroundSubPage(@NonNull MainView mainView) {
        super(mainView);
    }

    @Override
    public boolean canBeClosedWithBackButton() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    protected boolean canClickOutSideToClose() {
        return true;
    }

    protected boolean isFullHeightContent() {
        return false;
    }

    @Override
    public int getInAnimation() {
        return ANIMATION_TOP_PAGE_FADE;
    }

    @Override
    public int getOutAnimation() {
        return ANIMATION_TOP_PAGE_FADE;
    }


    /**
     * Final so subclasses provide their content only through getSubLayoutID and initSubComponents.
     */
    @Override
    protected final int getLayoutID() {
        return R.layout.subpage_transparent_background;
    }

    @Override
    protected final void initComponents(View container) {
        View bgView = container.findViewById(R.id.subpage_transparent_background_bgview);
        // When outside taps may not close the page, the background still consumes clicks, so they
        // do not reach whatever is under this transparent page.
        if (canClickOutSideToClose()) {
            bgView.setOnClickListener(new ActionClickListener(AnalyticsAction.CLICK_OUTSIDE_TO_CLOSE) {
                @SuppressWarnings("synthetic-access")
                @Override
                public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
                    closeSubPage();
                    clickEvent.complete();
                }
            });
        } else {
            ViewUtils.consumeClicks(bgView);
        }

        // The subview is inflated without a parent and added to a container below
        View subView = controller.getMainActivity().getLayoutInflater().inflate(getSubLayoutID(), null);

        // Full-height content uses the width from its own layout, fills the height and is centred
        // horizontally.
        if (isFullHeightContent()) {
            //Layout_width is the width defined by the sublayout id
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            ((ViewGroup) view).addView(subView, lp);
        } else {
            // Wrap the subview in a linearlayout, so that the subview won't take up the full height of the screen
            LinearLayout subviewParent = new LinearLayout(view.getContext());
            subviewParent.setOrientation(LinearLayout.VERTICAL);

            // This spacer and the one after the content both have height 0 and weight 1, so they
            // share the leftover height equally. On a 1000 px screen with 400 px of content, each
            // spacer gets 300 px and the content sits in the middle.
            subviewParent.addView(new View(view.getContext()), create0HeightWithWeight());

            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            subviewParent.addView(subView, lp);

            subviewParent.addView(new View(view.getContext()), create0HeightWithWeight());

            ((ViewGroup) view).addView(subviewParent, new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // Consumes clicks on the content so they do not fall through to the background listener
        // set above.
        ViewUtils.consumeClicks(subView); //To exclude the view from the background clicks above

        // The common components are set up on the page view first, then the subclass initialises
        // its own inflated view.
        initCommonComponents(this.view);
        initSubComponents(subView);
    }

    @NonNull
    private android.widget.LinearLayout.LayoutParams create0HeightWithWeight() {
        // Width fills the parent and height is 0, so the weight of 1 alone decides the spacer's
        // height.
        android.widget.LinearLayout.LayoutParams result = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        result.weight = 1;
        return result;
    }

    /*
     * Methods meant to be implemented by sub-classes ================================================
     */

    protected abstract int getSubLayoutID();

    /**
     * Receives the root view inflated from getSubLayoutID after it has been added to the page.
     */
    protected abstract void initSubComponents(@NonNull View container);

}
