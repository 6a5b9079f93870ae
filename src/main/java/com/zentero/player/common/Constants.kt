package com.zentero.player.common

/**
 * Shared values. The partner addresses follow [PARTNER_BASE_URL], which is only a default until
 * OctopusApp or PlaylistViewModel replaces it with a base URL that isValidPartnerBaseUrl accepts
 * (DataStore key partner_base_url_key). The lift-and-learn values are defaults that
 * UpdateSettingsState overwrites from the settings payload.
 */
object Constants {

    var PARTNER_BASE_URL = "https://signage.partner.example"

    // Each _2 address is the one before it without the trailing slash, so a contains check with
    // it also matches a page opened without the slash. Channel pages end in '/', because callers
    // append "kanal/<id>".
    val PARTNER_SELECTION_URL get() = "$PARTNER_BASE_URL/secim/"
    val PARTNER_SELECTION_URL_2 get() = PARTNER_SELECTION_URL.trimEnd('/')
    val PARTNER_FIRST_CHANNEL_URL get() = "${PARTNER_SELECTION_URL}e-futbol/"
    val PARTNER_SECOND_CHANNEL_URL get() = "${PARTNER_SELECTION_URL}e-basketbol/"
    val PARTNER_SECOND_CHANNEL_URL_2 get() = PARTNER_SECOND_CHANNEL_URL.trimEnd('/')

    // The same channel pages directly under the base URL, as the extension tiles link them.
    val PARTNER_FIRST_CHANNEL_URL_BASE get() = "$PARTNER_BASE_URL/e-futbol/"
    val PARTNER_FIRST_CHANNEL_URL_2_BASE get() = PARTNER_FIRST_CHANNEL_URL_BASE.trimEnd('/')
    val PARTNER_SECOND_CHANNEL_URL_BASE get() = "$PARTNER_BASE_URL/e-basketbol/"
    val PARTNER_SECOND_CHANNEL_URL_2_BASE get() = PARTNER_SECOND_CHANNEL_URL_BASE.trimEnd('/')

    val PARTNER_LOGIN_PAGE_URL get() = "$PARTNER_BASE_URL/login"

    /** LED terminal password used while no LED_PASSWORD is stored. */
    const val DEFAULT_LED_PASSWORD = "123456"

    /** Axis change, in sensor degrees, that counts as a lift. */
    var LIFT_AND_LEARN_THRESHOLD = 12f

    /** Milliseconds without a hub report before lift-and-learn times out. */
    var LIFT_AND_LEARN_IDLE_TIMEOUT = 3000L

    // Compared exactly with the text after the last dot of a file name, so lower case only.
    val IMAGE_EXTENSIONS = listOf("jpg", "jpeg", "png", "gif", "webp", "bmp")
    val VIDEO_EXTENSIONS = listOf("mp4", "mkv", "webm", "mov", "3gp")
    val PDF_EXTENSIONS = listOf("pdf")

    // Philips SICP frames for monitor 1, no group: MsgSize, Control, Group, Data[0..N] and the
    // XOR of all bytes before it. 0x18 is Power State Set (0x02 on, 0x01 off) and 0xD2 Power Save
    // Set (0x04 mode 1, 0x05 mode 2). Which save mode keeps wake-on-LAN, and the reboot opcode,
    // differ between SICP versions: check them against the display's version.
    val PHILIPS_TURN_ON_COMMAND = byteArrayOf(0x06, 0x01, 0x00, 0x18, 0x02, 0x1D)
    val PHILIPS_TURN_OFF_COMMAND = byteArrayOf(0x06, 0x01, 0x00, 0x18, 0x01, 0x1E)
    val PHILIPS_DEEP_TURN_OFF_COMMAND = byteArrayOf(0x06, 0x01, 0x00, 0xD2.toByte(), 0x04, 0xD1.toByte())
    val PHILIPS_WOL_ON_COMMAND = byteArrayOf(0x06, 0x01, 0x00, 0xD2.toByte(), 0x05, 0xD0.toByte())
    val PHILIPS_REBOOT_COMMAND = byteArrayOf(0x06, 0x01, 0x00, 0x57, 0x01, 0x51)
}
