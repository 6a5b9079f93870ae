/*
 * Receive-content behaviour that gives each incoming ContentInfoCompat to a ViewCompat helper and
 * returns whatever that helper returns.
 */
package app.compat3;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;
import androidx.core.view.ViewCompat;

public final class ContentReceiveBehavior implements OnReceiveContentViewBehavior {
    @Override
    public final ContentInfoCompat onReceiveContent(ContentInfoCompat compat) { return ViewCompat.a(compat); }
}
