package app.search;

import com.google.android.material.search.SearchView;

/**
 * Runnable that performs one of three actions on a SearchView, chosen by the mode set at
 * construction. Modes 0 and 1 call static SearchView methods, and any other mode requests focus
 * and shows the keyboard if needed.
 */
public final class SearchFocusRunnable implements Runnable {
    public final int mode;
    public final SearchView searchView;

    public SearchFocusRunnable(SearchView searchView, int mode) {
        this.mode = mode;
        this.searchView = searchView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0 -> SearchView.d(this.searchView);
            case 1 -> SearchView.h(this.searchView);
            default -> this.searchView.requestFocusAndShowKeyboardIfNeeded();
        }
    }
}
