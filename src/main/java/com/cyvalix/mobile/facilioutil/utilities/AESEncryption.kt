package com.cyvalix.mobile.facilioutil.utilities

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The encoding of the sign-in deep link's token: AES/CBC/PKCS5 with the key shared with the sign-in
 * page; the text is URL-safe Base64 of the 16-byte IV followed by the cipher text.
 */
class AESEncryption(private val key: ByteArray = SHARED_KEY.toByteArray()) {

    fun decrypt(text: String): String {
        val bytes = Base64.decode(text.trim(), Base64.URL_SAFE or Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(bytes, 0, 16))
        return String(cipher.doFinal(bytes, 16, bytes.size - 16), Charsets.UTF_8)
    }

    companion object {
        const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
        const val SHARED_KEY = "vendorportal-key"
    }
}
