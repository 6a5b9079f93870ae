/*
 * Bundles five untyped values and a kind into a Runnable. When run, it casts the values to the
 * parameter types of one of three callbacks and passes them on in order. Kind 0 feeds
 * WorkerUpdater.a, kind 1 feeds DownloadState.finishProgressOf, and any other kind feeds
 * ViewHierarchyEventProcessor.a. The five values must be stored in the order the chosen callback
 * expects, because run never reorders them.
 */
package dispatch;

import android.view.View;

import androidx.work.WorkRequest;
import androidx.work.impl.OperationImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerUpdater;

import com.zentero.player.common.Toastie;
import com.zentero.player.presentation.playlist.PlaylistViewModel;
import com.zentero.player.presentation.playlist.adapter.FoldersAdapter;
import com.zentero.player.presentation.playlist.state.DownloadState;

import io.sentry.ILogger;
import io.sentry.android.core.ViewHierarchyEventProcessor;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function0;

public final class DispatchTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    // Selects which callback this task runs.
    public final int kind;

    public DispatchTask(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object fifth = this.fifth;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        // Casts happen only inside the selected case, so values intended for another case are
        // never checked. A value of the wrong type for the chosen case throws ClassCastException
        // when run executes.
        switch (kind) {
            case 0:
                WorkerUpdater.a((WorkManagerImpl) first, (String) second, (OperationImpl) third, (Function0) fourth, (WorkRequest) fifth);
                return;
            case 1:
                // Both the third and the fourth values are cast to FoldersAdapter, so this case
                // takes two adapters in sequence.
                DownloadState.finishProgressOf((DownloadState) first, (Toastie) second, (FoldersAdapter) third, (FoldersAdapter) fourth, (PlaylistViewModel) fifth);
                return;
            default:
                ViewHierarchyEventProcessor.a((AtomicReference) first, (View) second, (List) third, (CountDownLatch) fourth, (ILogger) fifth);
                return;
        }
    }
}
