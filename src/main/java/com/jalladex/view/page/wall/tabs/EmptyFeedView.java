/*
 * Builds a placeholder view for an empty wall feed tab from an inflated layout, holding its image
 * and text children. The caller places the view returned by getView in its container and then
 * calls updateEmptyState to show or collapse it.
 */
package com.jalladex.view.page.wall.tabs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.ViewUtils;

public class EmptyFeedView {
    private final View rootView;
    private final ImageView emptyImage;
    private final TextView emptyText;

    public EmptyFeedView(Context context, ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false gives the root layout params from that parent
        // without adding it, so getLayoutParams in updateEmptyState is not null.
        this.rootView = ViewUtils.getLayoutInflater(context).inflate(R.layout.component_empty_feed, viewGroup, false);
        this.emptyImage = rootView.findViewById(R.id.page_wall_tab_empty_feed_image);
        this.emptyText = rootView.findViewById(R.id.page_wall_tab_empty_feed_text);
    }

    public View getView() {
        return rootView;
    }

    public void updateEmptyState(Context context, boolean isEmpty, int imageRes, int textRes) {
        int layoutHeight;

        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (isEmpty) {
            rootView.setVisibility(View.VISIBLE);
            ImageLoader.loadResource(context, emptyImage, imageRes);
            emptyText.setText(textRes);
            layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            rootView.setVisibility(View.GONE);
            // Clearing the bitmap drops the image reference while the view is hidden.
            emptyImage.setImageBitmap(null);
            layoutHeight = 1;
        }

        // The hidden state uses a height of 1 pixel, while the shown state wraps its content.
        layoutParams.height = layoutHeight;
        rootView.setLayoutParams(layoutParams);
    }
}
