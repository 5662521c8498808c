package com.example.gzj.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts the fields the backend sends encrypted (a video's annex_path and annex_secret):
 * Base64 text of AES/CBC/PKCS5Padding, the key's bytes serving as the IV too.
 */
object AESUtils {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    /** The plain text of data, or null when data is empty or not valid for this key. */
    @JvmStatic
    fun decrypt(key: String, data: String?): String? {
        if (data.isNullOrEmpty()) return null
        return try {
            val keyBytes = key.toByteArray(Charsets.UTF_8)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(keyBytes, "AES"), IvParameterSpec(keyBytes))
            String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    /** As decrypt, but "" instead of null. */
    @JvmStatic
    fun decryptString(key: String, data: String?): String = decrypt(key, data) ?: ""
}
