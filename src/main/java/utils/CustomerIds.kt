/*
 * Derives a stable id by hashing "key:phone" with SHA-256 and writing each of its 32 bytes as two
 * lowercase hex digits, which gives a 64-character string.
 */
package utils

import java.security.MessageDigest

/**
 * Builds the id a customer is sent to Mindbox under: the hex SHA-256 of the backend key and the
 * session phone, so the same phone and key always give the same id.
 */
object CustomerIds {
    fun create(phone: String, key: String): String =
        MessageDigest.getInstance("SHA-256").digest("$key:$phone".toByteArray())
            .joinToString("") { "%02x".format(it) }
}
