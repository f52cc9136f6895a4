/*
 * Chooses how BaseActivity styles the status bar; BYPASSED leaves it unstyled.
 */
package com.tordavel.app.data

enum class StatusBarStyle {

    PRIMARY_COLOR_WHITE,
    PRIMARY_COLOR_BLACK,
    TRANSPARENT_WHITE,
    TRANSPARENT_BLACK,
    BYPASSED

}
