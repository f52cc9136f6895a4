/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hex, and returns an empty string
 * if MD5 or UTF-8 is unavailable.
 */
package com.tordavel.app.utils

import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * MD5加密
 */
fun md5(info: String): String {
    try {
        val md5 = MessageDigest.getInstance("MD5")
        md5.update(info.toByteArray(charset("UTF-8")))
        val encryption = md5.digest()

        val strBuf = StringBuffer()
        for (i in encryption.indices) {
            // Masking with 0xff turns a signed byte into 0..255, so -1 becomes "ff". A byte below
            // 0x10, such as 0x0a, gives "a" and gets a leading zero, so each byte adds two
            // characters.
            if (Integer.toHexString(0xff and encryption[i].toInt()).length == 1) {
                strBuf.append("0").append(Integer.toHexString(0xff and encryption[i].toInt()))
            } else {
                strBuf.append(Integer.toHexString(0xff and encryption[i].toInt()))
            }
        }

        return strBuf.toString()
    } catch (e: NoSuchAlgorithmException) {
        return ""
    } catch (e: UnsupportedEncodingException) {
        return ""
    }

}
