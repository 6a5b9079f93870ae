/*
 * Pairs a timestamp string and a decoder with a private numeric serial timestamp. Equality and
 * hashing use all three, so two entries match only when every field matches.
 */
package com.zentero.player.domain.entity

class SerialLiftAndLearnEntity(
    val timestamp: String,
    val decoder: Decoder,

    private val serialTimestamp: Long,
) {
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is SerialLiftAndLearnEntity -> false
        timestamp != other.timestamp -> false
        decoder != other.decoder -> false
        else -> serialTimestamp == other.serialTimestamp
    }

    /**
     * Adds serialTimestamp last. Long.hashCode mixes its high and low 32 bits, so large values
     * still spread.
     */
    override fun hashCode(): Int = 31 * (
            31 * timestamp.hashCode()
                + decoder.hashCode()
            ) +
        serialTimestamp.hashCode()

    override fun toString(): String =
        "SerialLiftAndLearnEntity(timestamp=$timestamp, decoder=$decoder, " +
            "serialTimestamp=$serialTimestamp)"
}
