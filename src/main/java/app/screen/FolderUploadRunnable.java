/*
 * Runnable that carries the arguments for one of three static calls and makes that call when run.
 * Kinds 0 and 1 take a view-holder, folder entity and Handler and call the folder handling or skip
 * method on ScreenPartitionVH. Kind 2 is set only by the second constructor and forwards an
 * Uploader, TransportContext, int and Runnable to Uploader.
 */
package app.screen;

import android.os.Handler;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.zentero.player.domain.entity.FolderEntity;
import com.zentero.player.presentation.playlist.adapter.ScreenPartitionVH;

public final class FolderUploadRunnable implements Runnable {
    public final int kind;
    public final int index;
    /**
     * The object fields are typed as Object so the same slots can hold either argument set; run()
     * casts them back according to the kind.
     */
    public final Object holder;
    public final Object folder;
    public final Object handler;

    /**
     * The kind given here must be 0 or 1, because any other value reaches the default branch,
     * which casts the holder to Uploader.
     */
    public FolderUploadRunnable(int index, ScreenPartitionVH holder, FolderEntity folder, Handler handler, int kind) {
        this.kind = kind;
        this.index = index;
        this.holder = holder;
        this.folder = folder;
        this.handler = handler;
    }

    /**
     * The int argument is stored in the index field and passed on unchanged as the third argument
     * to Uploader.
     */
    public FolderUploadRunnable(Uploader uploader, TransportContext context, int attempt, Runnable handler) {
        this.kind = 2;
        this.holder = uploader;
        this.folder = context;
        this.index = attempt;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> ScreenPartitionVH.handleFolderItem(this.index, (ScreenPartitionVH) this.holder, (FolderEntity) this.folder, (Handler) this.handler);
            case 1 -> ScreenPartitionVH.skipFailedItem2(this.index, (ScreenPartitionVH) this.holder, (FolderEntity) this.folder, (Handler) this.handler);
            default -> Uploader.a((Uploader) this.holder, (TransportContext) this.folder, this.index, (Runnable) this.handler);
        }
    }
}
