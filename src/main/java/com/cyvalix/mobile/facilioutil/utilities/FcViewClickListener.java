package com.cyvalix.mobile.facilioutil.utilities;

import android.view.View;

/**
 * The click listener that the app's views take: a tap is handed to {@link #onViewClick} (the name its
 * widgets override), or to {@link #onViewClicked}, or the listener overrides {@link #onClick} itself.
 */
public interface FcViewClickListener extends View.OnClickListener {

    default void onViewClick(View view) {
    }

    default void onViewClicked(View view) {
    }

    @Override
    default void onClick(View view) {
        onViewClick(view);
        onViewClicked(view);
    }
}
