/*
 * Defers a single int-argument call as a Runnable, so a caller can hand it to an executor or
 * handler and the forwarding runs later on whichever thread executes it; kind is fixed at
 * construction and chooses the static method.
 */
package app.callbacks;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;

// Passes the int value to the callback target selected by kind.
public final class CallbackTask implements Runnable {
    public final Object target;
    public final int value;

    public CallbackTask(Object obj, int i, int sel) {
        this.kind = sel;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final void run() {
        // Only 0 picks the font callback path; every other kind, negatives included, goes to the
        // side sheet call, and a target of the wrong type throws ClassCastException here.
        switch (this.kind) {
            case 0:  ResourcesCompat.FontCallback.a((ResourcesCompat.FontCallback) this.target, this.value); return;
            default: SideSheetBehavior.a((SideSheetBehavior) this.target, this.value); return;
        }
    }

    public final int kind;
}
