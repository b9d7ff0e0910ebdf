/*
 * Callbacks for granted, denied once, or denied with don't-ask-again.
 */
package com.utilities.allinonecalc.permissionhelper;

public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
