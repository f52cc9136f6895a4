/*
 * Enumerates four order categories in a fixed declaration order.
 */
package com.tordavel.app.data

enum class OrderType {

    TYPE_APPLY,
    TYPE_EXECUTING,
    TYPE_END,
    TYPE_COLLECTION

}
