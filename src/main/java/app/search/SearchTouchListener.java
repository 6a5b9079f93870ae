package app.search;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.search.SearchView;

/**
 * Touch listener that delegates each event to a static SearchView method and returns its result,
 * which tells the view system whether the touch was consumed.
 */
public final class SearchTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return SearchView.i(v, event);
    }
}
