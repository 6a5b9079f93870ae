package app.screen;

import com.zentero.player.presentation.playlist.adapter.ScreenPartitionVH;

/**
 * Runnable that runs one of four static view-holder actions on a screen partition, chosen by its
 * kind. Kinds 0 to 2 each pick a distinct handler, while kind 3 and any larger or negative value
 * fall to the console-error handler.
 */
public final class ScreenPartitionRunnable implements Runnable {
    public final int kind;
    public final ScreenPartitionVH holder;

    public ScreenPartitionRunnable(ScreenPartitionVH holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> ScreenPartitionVH.hidePartnerTransitionCover2(this.holder);
            case 1 -> ScreenPartitionVH.onFirstFrameReveal(this.holder);
            case 2 -> ScreenPartitionVH.handleWebViewError2(this.holder);
            default -> ScreenPartitionVH.handleWebConsoleError2(this.holder);
        }
    }
}
