package com.zentero.player.presentation.playlist

/**
 * Default display size mapping: every display name maps to 0.
 */
private object DisplaySizeMapLambda : (String) -> Int {
    /**
     * The name is ignored, so every display, even an empty name, gets 0.
     */
    override fun invoke(it: String): Int {
        return 0
    }
}
