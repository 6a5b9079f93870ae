/*
 * Maps a persisted JSON payload through Gson: the authPersist, uiPersist and _persist keys fill
 * user, uiPersist and persist. All three strings take part in equality, hashing and toString.
 */
package com.zentero.player.domain.entity

import com.google.gson.annotations.SerializedName

class TokenPersistResponse(
    @SerializedName("authPersist")
    val user: String,
    @SerializedName("uiPersist")
    private val uiPersist: String,
    @SerializedName("_persist")
    private val persist: String,
) {
    override fun hashCode(): Int =
        31 * (31 * user.hashCode()
            + uiPersist.hashCode()) +
            persist.hashCode()

    /**
     * Prints all three strings in full, private ones included.
     */
    override fun toString(): String =
        "TokenPersistResponse(user=$user, uiPersist=$uiPersist, persist=$persist)"

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is TokenPersistResponse -> false
        user != other.user -> false
        uiPersist != other.uiPersist -> false
        else -> persist == other.persist
    }
}
