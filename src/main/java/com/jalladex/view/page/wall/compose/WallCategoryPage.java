/*
 * Shows the list of wall categories a user can post in and opens the post page for the one they
 * tap. Only postable categories are listed, each with its icon and labels worked out from the
 * CallToAction entry that matches its id. One separator goes before the first category without a
 * call-to-action title. The list is built at setup and rebuilt whenever the model reports that the
 * categories changed. Tapping a row opens CampusWallPostPage, and this page closes itself once
 * that post is sent.
 */
package com.jalladex.view.page.wall.compose;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.utils.tuple.ErrorResult;
import com.jalladex.view.MainView;
import com.jalladex.view.page.subpage.RecyclerListSubPage;
import com.jalladex.view.page.wall.WallPageBase;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import java.util.ArrayList;
import java.util.List;

public class WallCategoryPage extends RecyclerListSubPage<AbstractUIBParams> {

    /**
     * Maps server category ids to a row title and a composer hint; a null titleResId means the
     * category is listed under its plain name and counts as having no call to action.
     */
    public enum CallToAction {
        DEFAULT_CTA(-1, null, R.string.whats_on_your_mind_question),
        STUDENT_FEED(1, R.string.share_something, R.string.whats_on_your_mind_question),
        BUY_AND_SELL(4, R.string.sell_something, R.string.describe_the_item),
        LOST_AND_FOUND(5, null, R.string.describe_the_item),
        HOUSING(6, null, R.string.whats_on_your_mind_question),
        NEWS(7, null, R.string.whats_new),
        RIDE_SHARING(8, null, R.string.going_somewhere_question);

        final int categoryId;
        @Nullable
        final Integer titleResId;

        public final int hintResId;

        CallToAction(int categoryId, @Nullable Integer titleResId, int hintResId) {
            this.categoryId = categoryId;
            this.titleResId = titleResId;
            this.hintResId = hintResId;
        }

    }

    public WallCategoryPage(@NonNull MainView mainView) {
        super(mainView);
    }

    /**
     * Returns the first entry whose id matches the category's id, or DEFAULT_CTA for a null
     * category or an unknown id: id 4 gives BUY_AND_SELL, id 9 gives DEFAULT_CTA.
     */
    @NonNull
    static CallToAction fromCategory(@Nullable SocialPostCategory category) {
        if (category == null) {
            return CallToAction.DEFAULT_CTA;
        }
        for (CallToAction action : CallToAction.values()) {
            if (action.categoryId == category.id) {
                return action;
            }
        }

        return CallToAction.DEFAULT_CTA;
    }

    @Nullable
    private static Integer getTitleResId(@NonNull SocialPostCategory category) {
        return fromCategory(category).titleResId;
    }

    /**
     * The ErrorResult is used as a plain (title, description) pair. With no call-to-action title
     * the category name is the title and there is no description. Otherwise the call-to-action
     * text is the title and the in_channel_x string, formatted with the category name, is the
     * description. For id 5 (LOST_AND_FOUND) the result is (name, null).
     */
    private ErrorResult<String, String> buildCategoryLabels(@NonNull SocialPostCategory category) {
        Integer titleResId = getTitleResId(category);
        if (titleResId == null) {
            return new ErrorResult<String, String>(category.name, null);
        }

        return new ErrorResult<String, String>(controller.getMainActivity().getString(titleResId), controller.getMainActivity().getString(R.string.in_channel_x, category.name));
    }

    private void loadCategories() {
        final List<SocialPostCategory> allCategories = controller.getModel().getCampusWallModel().getSocialPostCategories();

        final List<SocialPostCategory> categories = new ArrayList<SocialPostCategory>();
        for (SocialPostCategory category : allCategories) {
            if (category.is_postable) {
                categories.add(category);
            }
        }

        //insert a separator before the first category that has no call to action title
        for (int i = 0; i < categories.size(); i++) {
            SocialPostCategory category = categories.get(i);
            Integer titleResId = getTitleResId(category);
            if (titleResId == null) {
                categories.add(i, null);
                break;
            }
        }

        //build the list of items to show in the list
        final ArrayList<AbstractUIBParams> itemsParams = new ArrayList<AbstractUIBParams>();
        for (SocialPostCategory category : categories) {
            AbstractUIBParams params;

            // The null placeholder inserted above becomes the separator row.
            if (category == null) {
                params = new UIBHorizontalSeparator.Params(controller.getMainActivity());
            }
            else {
                final ImageLoader.ImageSource source = WallPageBase.getCategoryIcon(category);
                final ErrorResult<String, String> labels = buildCategoryLabels(category);
                // Unlimited line counts keep long names and descriptions from being cut off. The
                // associated category is how onItemClicked finds which category was tapped.
                params = new UIBImageRowItem.Params(controller.getMainActivity())
                        .setImage(source)
                        .setHasImageOutline(false)
                        .setTitle(labels.getFirst())
                        .setDescription(labels.getSecond())
                        .setTitleMaxLines(Integer.MAX_VALUE)
                        .setDescriptionMaxLines(Integer.MAX_VALUE)
                        .setAssociatedObject(category);
            }

            itemsParams.add(params);
        }

        // Each call replaces the whole list, so reloading after a model change does not duplicate
        // rows.
        setItems(itemsParams);
    }

    // ui

    @Override
    protected void onItemClicked(@Nullable AbstractUIBParams item) {
        // Only rows that yield a category open a post page; the separator row was built without an
        // associated object.
        SocialPostCategory category = AbstractUIBParams.getAssociatedObject(item);
        if (category == null) {
            return;
        }

        // The anonymous subclass ties the post page back to this one, so sending a post also
        // closes the category chooser.
        mainView.openPage(new CampusWallPostPage(mainView, category) {

            //when the post is sent, we close this category selection page
            @Override
            protected void onPostSent() {
                WallCategoryPage.this.closeSubPage();
            }
        });
    }

    @Override
    protected boolean usesSelectionMode() {
        // No selection mode, so a single tap goes straight to onItemClicked.
        return false;
    }

    @Override
    @NonNull
    protected HeaderFooterRecyclerAdapter createAdapter() {
        return createCategoryAdapter();
    }

    @NonNull
    protected UIBRecyclerAdapter createCategoryAdapter() {
        // The adapter is registered for exactly the two row types that loadCategories builds; any
        // new row type would also need to be listed here.
        return new UIBRecyclerAdapter(controller.getMainActivity(), UIBHorizontalSeparator.Params.class, UIBImageRowItem.Params.class);
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.WRITE_POST_CATEGORY_SELECTION;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.new_post;
    }

    @Override
    protected void initComponents(View contentView) {
        super.initComponents(contentView);

        // Keeps the list in step with the model; each change rebuilds every row through
        // loadCategories.
        addModelListener(new ModelListener() {
            @Override
            public void onSocialPostCategoriesChanged() {
                  loadCategories();
            }
        });

        // Initial build from whatever categories the model already holds, since the listener only
        // fires on later changes.
        loadCategories();
    }
}
