package com.zentero.player.common.update

/**
 * Pure reconciliation of an update attempt's outcome.
 */
object UpdateResultResolver {

    /**
     * Empty when no path is set; with LED it appends " (LED: installer gave no result)".
     */
    private fun UpdateCheckInput.pathHint(): String =
        path?.let { " (${it.label}: ${it.noResultHint})" }.orEmpty()

    /**
     * MDM success is judged by comparing the MDM versions before and after. Fail otherwise.
     */
    private fun resolveMdm(input: UpdateCheckInput): UpdateResult = when {
        // Success needs both versions known and a strictly higher current one; it outranks any
        // reported failure reason.
        input.previousMdmVersion != null
                && input.currentMdmVersion != null
                && input.currentMdmVersion > input.previousMdmVersion ->
            UpdateResult.MdmUpdated

        // A specific installer-reported reason beats a generic version comparison.
        input.failureReason != null -> UpdateResult.Failed(input.failureReason)

        // Give the specific cause; a missing current version is checked first.
        input.currentMdmVersion == null ->
            UpdateResult.Failed("MDM update failed: MDM not found on device${input.pathHint()}")

        // Reached only once the current version is known.
        input.previousMdmVersion == null ->
            UpdateResult.Failed("MDM update failed: previous MDM version unknown (now: ${input.currentMdmVersion})${input.pathHint()}")

        else ->
            UpdateResult.Failed("MDM update failed! Versions matched or lower. (before: ${input.previousMdmVersion}, now: ${input.currentMdmVersion})${input.pathHint()}")
    }

    private fun resolvePlayer(input: UpdateCheckInput): UpdateResult {
        // Without a previous version no comparison is possible; this message carries no path hint.
        val prev = input.previousPlayerVersion
            ?: return UpdateResult.Failed(input.failureReason ?: "Failed: Invalid prevVerCode")
        // Strict comparison: before 41 and now 41 fails.
        return if (input.currentPlayerVersion > prev) {
            UpdateResult.PlayerUpdated
        } else if (input.failureReason != null) {
            // Specific installer-reported reason.
            UpdateResult.Failed(input.failureReason)
        } else {
            UpdateResult.Failed(
                "Update failed! Versions matched or lower. (before: $prev, now: ${input.currentPlayerVersion})${input.pathHint()}"
            )
        }
    }

    /** Reconcile an update attempt into a result for the outcome UI. */
    fun resolve(input: UpdateCheckInput): UpdateResult =
        if (input.isMdmUpdate) resolveMdm(input) else resolvePlayer(input)
}
