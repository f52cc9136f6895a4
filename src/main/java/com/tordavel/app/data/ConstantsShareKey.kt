/*
 * Declares top-level string constants that other code uses as keys.
 */
package com.tordavel.app.data

val FLAG_FILE = "filddqa1"

// 最后一次发送验证码的时间 提现添加账户
val KEY_LAST_SEND_CODE_ADD_WITHDRAWAL = "skkdodPDs"
