/*
 * Shows the splash layout, stores the device's Android ID, starts both ad SDKs and then asks for
 * the INTERNET permission. Whether that permission is granted or denied, it waits half a second.
 * It then posts the app's details to a backend if the network is up, and otherwise goes straight
 * to MainActivity. A "success" reply is saved through ADHelper before MainActivity opens. An
 * "update" reply shows a dialog whose button opens the returned value as a URI. Any other reply, a
 * parse error or a network failure falls back to onExits, which opens MainActivity without saving.
 */
package com.utilities.allinonecalc.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.preference.PowerPreference;
import com.utilities.allinonecalc.ADHelper;
import com.utilities.allinonecalc.R;
import com.utilities.allinonecalc.permissionhelper.ActivityManagePermission;
import com.utilities.allinonecalc.permissionhelper.PermissionResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends ActivityManagePermission {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // PowerPreference must be initialised before the device id is stored below. Any failure
        // there is swallowed. If nothing is stored, getParams sends "NA" as unique_id.
        PowerPreference.init(this);

        try {
            // The ID is read and overwritten on every launch, and it later becomes the unique_id
            // request parameter.
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            PowerPreference.getDefaultFile().setString(ADHelper.PREF_UNIQUE_ID, android_id);
        } catch (Exception ignore) {
        }

        // Both ad SDKs are initialised before any network check, so they start even when the
        // backend is never contacted.
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);

        // The granted and denied callbacks run the same delayed check, so the flow only changes
        // when the permission is reported as forever denied.
        askCompactPermissions(new String[]{Manifest.permission.INTERNET}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                // The Handler is created on the main thread in onCreate, so getID or onExits
                // starts on the UI thread after 500 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (ADHelper.isNetworkAvailable(SplashActivity.this)) {
                            getID();
                        } else
                            onExits();

                    }
                }, 500);
            }

            @Override
            public void permissionDenied() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (ADHelper.isNetworkAvailable(SplashActivity.this)) {
                            getID();
                        } else
                            onExits();

                    }
                }, 500);
            }

            @Override
            public void permissionForeverDenied() {
                Toast.makeText(SplashActivity.this, "We can not work * Permission!", Toast.LENGTH_SHORT).show();
                // Finishing before opening settings means this splash is not resumed when the user
                // comes back from the settings screen.
                SplashActivity.this.finish();
                openSettingsApp(SplashActivity.this);
            }
        });

    }

    /**
     * Sends a form-encoded POST built by getParams and routes the reply to one of three outcomes:
     * save and continue, show the update dialog, or fall back to onExits.
     */
    private void getID() {

        StringRequest reqID = new StringRequest(Request.Method.POST,
                "https://backend.example/android/api/getTikoID", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Lowercasing makes "SUCCESS" or "Update" match too, and a missing status key
                    // throws JSONException, which leads to onExits.
                    String status = jsonObject.getString("status").toLowerCase();
                    if ("success".equals(status)) {

                        // The whole raw reply is passed to saveData before getData runs, and that
                        // is the same getData call onExits makes without saving first.
                        ADHelper.saveData(SplashActivity.this, response);
                        ADHelper.getData(SplashActivity.this);

                        Intent i = new Intent();
                        i.setClass(SplashActivity.this, MainActivity.class);
                        i.putExtra("isStart", true);
                        startActivity(i);
                        finish();
                    } else if ("update".equals(status)) {
                        String package_name = jsonObject.getString("package_name");
                        // On this path MainActivity is never started and the splash stays open
                        // behind the dialog.
                        showDialog(SplashActivity.this, package_name);
                    } else
                        onExits();
                } catch (JSONException e) {
                    onExits();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onExits();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_name", getString(R.string.app_name));
                params.put("package_name", getPackageName());
                // The version code is a fixed "2" and is not read from the installed package.
                params.put("version_code", "2");
                params.put("unique_id", PowerPreference.getDefaultFile().getString(ADHelper.PREF_UNIQUE_ID, "NA"));
                return params;
            }
        };
        // Volley's default timeout (2500 ms; 0 would wait forever), one retry, and a backoff
        // multiplier of 1.0. Any final failure goes to onErrorResponse.
        reqID.setRetryPolicy(
                new DefaultRetryPolicy(
                        DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                        1,
                        1.0f));
        // A new request queue is built on each call, and getID runs at most once per launch here.
        Volley.newRequestQueue(this).add(reqID);
    }

    /**
     * Shared fallback for offline, non-success status, unparseable reply and request failure; it
     * matches the success path except that nothing is saved.
     */
    private void onExits() {
        ADHelper.getData(SplashActivity.this);
        Intent i = new Intent();
        i.setClass(SplashActivity.this, MainActivity.class);
        i.putExtra("isStart", true);
        startActivity(i);
        finish();
    }

    /**
     * The dialog is cancelable, so pressing back dismisses it and leaves the splash on screen with
     * nothing further scheduled.
     */
    private void showDialog(final Context context, String package_name) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        ((TextView) dialog.findViewById(R.id.txtTitle)).setText("Please update the app");

        AppCompatButton btn = dialog.findViewById(R.id.btnExit);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // The server's package_name is parsed directly as a URI; if no activity can
                    // handle it, the exception is only printed and the dialog is already gone.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(package_name)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }

}
