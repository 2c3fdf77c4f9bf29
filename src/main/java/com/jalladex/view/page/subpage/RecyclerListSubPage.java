/*
 * Base page that lists items of type T in an RERecyclerView inside the list-and-close layout.
 * initComponents builds the adapter supplied by the subclass, optionally removes its drawable
 * provider, and forwards item clicks to onItemClicked. setItems replaces the adapter's contents on
 * the UI thread.
 */
package com.jalladex.view.page.subpage;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;

import java.util.List;

public abstract class RecyclerListSubPage<T> extends SubPage {

    /**
     * Null until initComponents runs, so setItems depends on the page having been initialised
     * first.
     */
    protected HeaderFooterRecyclerAdapter<T> adapter;

    protected RecyclerListSubPage(@NonNull MainView mainView) {
        super(mainView);
    }

    @NonNull
    protected abstract HeaderFooterRecyclerAdapter<T> createAdapter();

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_list_and_close;
    }


    @Override
    protected void initComponents(View contentView) {
        RERecyclerView recyclerView = (RERecyclerView) contentView.findViewById(R.id.subpage_list_and_close_listview);
        adapter = createAdapter();
        // Pages that override usesSelectionMode to return false get a null drawable provider on
        // their adapter.
        if (!usesSelectionMode()) {
            adapter.setDrawableProvider(null);
        }
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new HeaderFooterRecyclerAdapter.ItemClickListener<T>() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void onItemClick(@Nullable T item, @NonNull ClickEvent clickEvent) {
                onItemClicked(item);
                // The click event is completed after onItemClicked returns, including the default
                // empty handler.
                clickEvent.complete();
            }
        });
    }

    protected boolean usesSelectionMode() {
        return true;
    }

    protected void onItemClicked(@Nullable T item) {
        // to be overriden when needed!
    }

    /**
     * Replaces every item rather than appending, and a null list leaves the adapter empty. The
     * work is posted to the UI thread, so the caller may be on any thread.
     */
    protected void setItems(@Nullable List<T> items) {
        controller.getMainActivity().runOnUiThread(new Runnable() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                adapter.clearItems();
                if (items != null) {
                    for (T item : items) {
                        adapter.addItem(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
