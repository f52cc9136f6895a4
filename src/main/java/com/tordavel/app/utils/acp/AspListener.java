/*
 * Single-method callback whose onto method takes no arguments and returns nothing.
 */
package com.tordavel.app.utils.acp;

public interface AspListener {
    void onto();
}
