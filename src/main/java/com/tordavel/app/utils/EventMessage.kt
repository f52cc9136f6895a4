/*
 * Pairs an event code with an optional typed payload that defaults to null.
 */
package com.tordavel.app.utils

class EventMessage<T> @JvmOverloads constructor(var code: Int,
                      var data: T? = null)
