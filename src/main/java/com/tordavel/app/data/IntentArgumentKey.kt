/*
 * Extra names for passing arguments between screens through Intents. Each value equals its
 * constant's name, so every key is distinct.
 */
package com.tordavel.app.data

object IntentArgumentKey {
    val KEY_INTENT_STRING_URL = "KEY_INTENT_STRING_URL"

    val KEY_INTENT_LONG_PRODUCT_ID = "KEY_INTENT_LONG_PRODUCT_ID"
    val KEY_INTENT_LONG_PRODUCT = "KEY_INTENT_LONG_PRODUCT"

    val KEY_INTENT_ENUM_ORDER_TYPE = "KEY_INTENT_ENUM_ORDER_TYPE"

    val KEY_INTENT_OBJ_SIGN_UP = "KEY_INTENT_OBJ_SIGN_UP"

    val KEY_INTENT_STRING_TITLE = "KEY_INTENT_STRING_TITLE"

    val KEY_INTENT_BOOLEAN_FROM_APP = "KEY_INTENT_BOOLEAN_FROM_APP"
    val KEY_INTENT_PHONE = "KEY_INTENT_PHONE"
}
