/*
 * Reads the current user's mobile number from UserInfoManager for this context.
 */
package com.tordavel.app.utils

import android.content.Context

import com.tordavel.app.data.UserInfoManager

fun Context.userPhone(): String = UserInfoManager.instance(this).userInfo.mobile
