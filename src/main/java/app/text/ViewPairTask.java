/*
 * Packs two views and a kind into a Runnable so that a Toastie rotation can be posted and applied
 * later; every branch passes both views in the same order.
 */
package app.text;

import android.view.View;

import com.zentero.player.common.Toastie;

// Applies the rotation selected by kind to the pair of views.
public final class ViewPairTask implements Runnable {
    public final View view;
    public final View textView;

    public ViewPairTask (View view, View textView, int sel) {
        this.kind = sel;
        this.view = view;
        this.textView = textView;
    }

    @Override
    public final void run() {
        // Kinds 0 to 4 map to distinct rotations; 5 and any value outside 0 to 4 fall to the
        // default 180 rotation, so a mistyped kind silently selects that one.
        switch (this.kind) {
            case 0:
                Toastie.rotateViewWithTranslation270(this.view, this.textView);
                return;
            case 1:
                Toastie.rotateView270(this.view, this.textView);
                return;
            case 2:
                Toastie.rotateViewAbout180(this.view, this.textView);
                return;
            case 3:
                Toastie.rotateViewAt90(this.view, this.textView);
                return;
            case 4:
                Toastie.rotateView90(this.view, this.textView);
                return;
            default:
                Toastie.rotateView180(this.view, this.textView);
                return;
        }
    }

    public final int kind;
}
