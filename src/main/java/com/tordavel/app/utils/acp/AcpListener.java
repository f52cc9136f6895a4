/*
 * Two-method callback: onGranted takes nothing, onDenied receives a list of strings.
 */
package com.tordavel.app.utils.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
