/*
 * Negative bytes print as two digits and are not sign-extended: the byte -1 gives "ff".
 */
package com.zentero.player.common.extensions

/**
 * Formats a single byte as two lowercase hexadecimal digits
 * for building the MD5 string.
 */
private object Md5ByteFormatter : (Byte) -> CharSequence {
    override fun invoke(b: Byte): CharSequence = "%02x".format(b)
}
