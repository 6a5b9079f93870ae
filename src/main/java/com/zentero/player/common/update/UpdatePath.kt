package com.zentero.player.common.update

/**
 * Identifies which install mechanism attempted an update, so a "no result"
 * outcome can name the installer that stayed silent.
 */
enum class UpdatePath(val label: String, val noResultHint: String) {
    MDM("MDM", "MDM sent no result"),
    PHILIPS("Philips", "installer gave no result"),
    SDK("SDK", "installer gave no result"),
    PELROTRO("PelroTro", "installer gave no result"),
    VESTEL("Vestel", "installer gave no result"),
    LED("LED", "installer gave no result"),
    ;

    companion object {
        /**
         * Matches the enum constant name (e.g. "PHILIPS"), not the label ("Philips"); null or
         * unrecognised keys yield null.
         */
        fun fromKey(value: String?): UpdatePath? =
            value?.let { key -> entries.firstOrNull { it.name == key } }
    }
}
