/*
 * Supplies an optional category id; implementations may return null.
 */
package com.jalladex.view.page.wall;

import androidx.annotation.Nullable;

public interface CategoryIdProvider {
    @Nullable
    Integer getCategoryId();
}
