/*
 * Holds a target, a payload, a delay value and a kind. run() passes all three values to the static
 * helper that kind selects, casting target and payload to that branch's types.
 */
package app.net.video

import android.content.res.Configuration
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.zentero.player.data.service.RestartService
import io.sentry.android.core.AppComponentsBreadcrumbsIntegration
import io.sentry.android.replay.capture.BufferCaptureStrategy
import kotlin.jvm.internal.Ref

class DelayedCall(val target: Any, val payload: Any, val delay: Long, val kind: Int) : Runnable {
    /**
     * Takes delay before configuration and fixes kind to 2, the branch that passes delay ahead of
     * the payload.
     */
    constructor(integration: AppComponentsBreadcrumbsIntegration, delay: Long, configuration: Configuration) : this(integration, configuration, delay, 2)

    override fun run() {
        when (kind) {
            // The payload is passed on uncast as Any, so this branch accepts a payload of any
            // type.
            0 -> VideoRendererEventListener.EventDispatcher.e(target as VideoRendererEventListener.EventDispatcher, payload, delay)
            1 -> RestartService.restartIfNeeded(target as RestartService, payload as Ref.ObjectRef<*>, delay)
            2 -> AppComponentsBreadcrumbsIntegration.a(target as AppComponentsBreadcrumbsIntegration, delay, payload as Configuration)
            else -> BufferCaptureStrategy.a(target as BufferCaptureStrategy, payload as Function2<*, *, *>, delay)
        }
    }
}
