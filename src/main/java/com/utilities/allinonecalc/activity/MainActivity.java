/*
 * The start screen records the display size for the other screens and shows banner slot 3. It then
 * wires three buttons. One opens the unit converter. One asks for the camera and storage
 * permissions before it opens the camera screen. One opens the history screen for the current
 * camera-calculator name. The permission answer comes back through a PermissionResult, with one
 * branch for each outcome.
 */
package com.utilities.allinonecalc.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.utilities.allinonecalc.ADHelper;
import com.utilities.allinonecalc.CalcUtils;
import com.utilities.allinonecalc.R;
import com.utilities.allinonecalc.permissionhelper.ActivityManagePermission;
import com.utilities.allinonecalc.permissionhelper.PermissionResult;

/** The main screen, from which every other screen is reached. */
public class MainActivity extends ActivityManagePermission {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Every screen scales its views from these through CalcUtils.w() and h().
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // These are written before any other screen opens, since the scaling relies on them.
        CalcUtils.width = metrics.widthPixels;
        CalcUtils.height = metrics.heightPixels;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Slot 3 of the banner ids; if that slot is "NA", nothing is added to the layout.
        ADHelper.showAdMobBanner(3, this, (LinearLayout) findViewById(R.id.adView));

        findViewById(R.id.btnUnit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, UnitActivity.class));
            }
        });
        findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When both permissions are already held, askCompactPermissions calls
                // permissionGranted at once and no dialog is shown.
                askCompactPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionResult() {
                            @Override
                            public void permissionGranted() {
                                startActivity(new Intent(MainActivity.this, CameraActivity.class));
                            }

                            @Override
                            public void permissionDenied() {
                                Toast.makeText(MainActivity.this, "Camera and storage permissions are needed", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void permissionForeverDenied() {
                                // After "don't ask again" the system dialog is no longer shown, so
                                // the only way left is the app's settings page.
                                openSettingsApp(MainActivity.this);
                            }
                        });
            }
        });
        findViewById(R.id.btnHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                // The history screen is given the static calcName as it stands at click time, so
                // it lists that calculator's records.
                intent.putExtra("calcName", CamCalActivity.calcName);
                startActivity(intent);
            }
        });
    }
}
