/*
 * Named string constants used as keys by other code. RESET_PASSWORD and ADD_ACCOUNT hold equal
 * strings.
 */
package com.tordavel.app.data

object AESKey {
    val USER_INFO_KEY = "YOUR_USER_INFO_KEY"
    val SIGN_UP_MD5 = "YOUR_SIGN_UP_MD5"
    val SIGN_UP_KEY = "YOUR_SIGN_UP_KEY"
    val RESET_PASSWORD = "YOUR_ACCOUNT_KEY"
    val ADD_ACCOUNT = "YOUR_ACCOUNT_KEY"
    val USER_LOGIN = "YOUR_USER_LOGIN_KEY"
    val TB_INFO = "YOUR_TB_INFO_KEY"

}
