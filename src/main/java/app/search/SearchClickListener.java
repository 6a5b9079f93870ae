/*
 * Click listener that sends each click to one of three static SearchView handlers, passing the
 * search view and the clicked view. Modes 0 and 1 each have their own handler, and every other
 * mode shares the last one.
 */
package app.search;

import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchClickListener implements View.OnClickListener {
    public final int mode;
    public final SearchView searchView;

    public SearchClickListener(SearchView searchView, int mode) {
        this.mode = mode;
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0 -> SearchView.g(this.searchView, v);
            case 1 -> SearchView.c(this.searchView, v);
            default -> SearchView.b(this.searchView, v);
        }
    }
}
