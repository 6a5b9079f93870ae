/*
 * Static wrappers that turn light status-bar and navigation-bar appearance on or off through a
 * WindowInsetsController, and set insets on a WindowInsets builder.
 */
package app.compat3;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public abstract class WindowInsetsHelper {
    /**
     * The first argument is the appearance value and the second is the mask. Setters pass the same
     * bit for both, while clearers pass 0 with that mask, so only that bit changes and other
     * appearance flags stay as they are.
     */
    public static void setLightNavigationBars(WindowInsetsController w) { w.setSystemBarsAppearance(16, 16); }

    public static void clearLightNavigationBars(WindowInsetsController w) { w.setSystemBarsAppearance(0, 16); }

    public static void setLightStatusBars(WindowInsetsController w) { w.setSystemBarsAppearance(8, 8); }

    public static void clearLightStatusBars(WindowInsetsController w) { w.setSystemBarsAppearance(0, 8); }

    public static void applyInsets(WindowInsets.Builder b, int i, Insets insets) { b.setInsets(i, insets); }
}
