/*
 * Checks that a string is non-null and long enough once trimmed.
 */
package com.pelmefen.abiviewersdk.utils.string

object StringUtils {
    fun isValidString(string: String?, minLength: Int): Boolean = string != null && string.trim().length >= minLength
}
