/*
 * Static helpers that each wrap a single platform call: building a MediaCodec encryption pattern,
 * failing a CompletableFuture with an HTTP exception, and building and configuring JobScheduler
 * content-URI triggers.
 */
package retrofit2;

import android.app.job.JobInfo;
import android.media.MediaCodec;
import android.net.Uri;

import java.util.concurrent.CompletableFuture;

public abstract class a_2 {
    /**
     * Counts are in 16-byte blocks, so (1, 9) encrypts one block and then skips nine, repeating.
     */
    public static MediaCodec.CryptoInfo.Pattern c(int blocksToEncrypt, int blocksToSkip) {
        return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
    }

    public static void i(CompletableFuture future, HttpException throwable) {
        future.completeExceptionally(throwable);
    }

    public static JobInfo.TriggerContentUri a(Uri uri, int triggerFlags) {
        return new JobInfo.TriggerContentUri(uri, triggerFlags);
    }

    /**
     * Caps the total wait from the first observed content change before the job runs.
     */
    public static void n(JobInfo.Builder builder, long durationMs) {
        builder.setTriggerContentMaxDelay(durationMs);
    }

    /**
     * Sets how long to wait after the most recent content change before the job runs.
     */
    public static void g(JobInfo.Builder builder, long durationMs) {
        builder.setTriggerContentUpdateDelay(durationMs);
    }

    public static void h(JobInfo.Builder builder, JobInfo.TriggerContentUri uri) {
        builder.addTriggerContentUri(uri);
    }

    /**
     * Empty body, so calls have no effect.
     */
    public static void f() {
    }

    public static void m() {
    }
}
