package app.screen;

import com.zentero.player.presentation.playlist.adapter.ScreenPartitionVH;

import java.util.List;

/**
 * Runnable that applies a start and end pair over a list to a screen-partition view-holder. Kind 0
 * calls handleItemUpdate, and every other kind calls processItemRange.
 */
public final class ScreenPartitionListRunnable implements Runnable {
    public final int kind;
    public final ScreenPartitionVH holder;
    public final int start;
    public final int end;
    public final List items;

    /**
     * Constructor arguments arrive as holder, start, items, end, but run() passes them on as
     * holder, items, start, end, so callers must keep this order straight.
     */
    public ScreenPartitionListRunnable(ScreenPartitionVH holder, int start, List items, int end, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.items = items;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> ScreenPartitionVH.handleItemUpdate(this.holder, this.items, this.start, this.end);
            default -> ScreenPartitionVH.processItemRange(this.holder, this.items, this.start, this.end);
        }
    }
}
