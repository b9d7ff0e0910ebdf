/*
 * Activities extend this class to ask for runtime permissions. askCompactPermissions keeps the
 * callback and asks the system only for the permissions that are not held yet.
 * onRequestPermissionsResult then reduces the answer to one of three outcomes: granted, denied, or
 * denied for good. openSettingsApp opens the app's details page for the last case.
 */
package com.utilities.allinonecalc.permissionhelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/** Asks for runtime permissions and answers through one PermissionResult per request. */
public class ActivityManagePermission extends AppCompatActivity {
    /**
     * Results that carry any other request code are ignored here.
     */
    private static final int PERMISSION_REQUEST = 7;
    /**
     * Only one request is tracked at a time; a new call replaces the pending callback.
     */
    private PermissionResult permissionResult;

    public void askCompactPermissions(String[] permissions, PermissionResult result) {
        permissionResult = result;
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        // If everything is already granted, the callback runs at once and synchronously.
        if (missing.isEmpty())
            result.permissionGranted();
        else
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The superclass call is made first, so fragments still receive the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionResult == null)
            return;
        // An empty result, as when the request is interrupted, counts as denied.
        boolean denied = grantResults.length == 0;
        boolean foreverDenied = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                // Once the user has ticked "don't ask again" the system no longer shows the rationale.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                    foreverDenied = true;
            }
        }
        // Granted means every item was granted. Otherwise, one permission that cannot be asked
        // again is enough to choose permissionForeverDenied over permissionDenied.
        if (!denied)
            permissionResult.permissionGranted();
        else if (foreverDenied)
            permissionResult.permissionForeverDenied();
        else
            permissionResult.permissionDenied();
    }

    public void openSettingsApp(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
