/*
 * A single object that serves as two kinds of window-insets listener and a touch-exploration
 * listener, all over one container view. Each callback casts the container to the type it needs,
 * so a given instance must only be registered for the callbacks that match the container's real
 * class.
 */
package app.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityManagerCompat;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;

public final class SearchInsetsListener implements OnApplyWindowInsetsListener, ViewUtils.OnApplyWindowInsetsListener, AccessibilityManagerCompat.TouchExplorationStateChangeListener {
    public final ViewGroup container;

    public SearchInsetsListener(ViewGroup container) {
        this.container = container;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        return SearchView.e((SearchView) this.container, v, insets);
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        SearchBar.a((SearchBar) this.container, enabled);
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets, ViewUtils.RelativePadding padding) {
        return SearchView.a((SearchView) this.container, v, insets, padding);
    }
}
