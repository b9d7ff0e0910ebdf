/*
 * Holds the ad ids for the screens in static fields. saveData stores the backend's config answer
 * as one string in private preferences, and getData later parses that string and fills the fields,
 * putting "NA" wherever the answer gives no id. A screen then calls showAdMobBanner with a slot
 * index, and a banner is added and loaded only when that slot holds a real id. The fields are
 * static and start as "NA", so reads made before getData has run show no ads. isNetworkAvailable
 * stands apart and reports whether an active network is connected.
 */
package com.utilities.allinonecalc;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps the config answer of the backend and the ad ids read from it. Every id that the answer
 * does not give is "NA", which the screens take as "this network is off".
 */
public class ADHelper {
    public static final String PREF_UNIQUE_ID = "unique_id";
    private static final String PREF_FILE = "ad_config";
    private static final String PREF_RESPONSE = "response";
    // Screens read interstitial ids up to index 9 and banner ids up to index 7.
    private static final int ID_COUNT = 10;

    public static String AMInterstitial = "NA";
    public static String FBInterstitial = "NA";
    public static String ANInterstitial = "NA";
    /**
     * Each list starts with ID_COUNT "NA" entries, so get(index) works even before getData has
     * run.
     */
    public static ArrayList<String> strAMInterstitial = new ArrayList<>(Collections.nCopies(ID_COUNT, "NA"));
    public static ArrayList<String> strFBInterstitial = new ArrayList<>(Collections.nCopies(ID_COUNT, "NA"));
    public static ArrayList<String> strAMBanner = new ArrayList<>(Collections.nCopies(ID_COUNT, "NA"));

    /**
     * Returns false when the connectivity service is missing, when there is no active network, or
     * when that network is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void saveData(Context context, String response) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a getData
        // call right after this one already sees the new answer.
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit()
                .putString(PREF_RESPONSE, response).apply();
    }

    public static void getData(Context context) {
        JSONObject config;
        try {
            // When nothing has been saved the default is "", which, like any text that is not a
            // JSON object, makes the constructor throw.
            config = new JSONObject(context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                    .getString(PREF_RESPONSE, ""));
        } catch (JSONException e) {
            // An empty object makes every optString and optJSONArray below fall back, so all the
            // ids become "NA".
            config = new JSONObject();
        }
        AMInterstitial = config.optString("AMInterstitial", "NA");
        FBInterstitial = config.optString("FBInterstitial", "NA");
        ANInterstitial = config.optString("ANInterstitial", "NA");
        readIds(strAMInterstitial, config.optJSONArray("strAMInterstitial"));
        readIds(strFBInterstitial, config.optJSONArray("strFBInterstitial"));
        readIds(strAMBanner, config.optJSONArray("strAMBanner"));
    }

    private static void readIds(ArrayList<String> ids, JSONArray array) {
        // Each list is rebuilt to exactly ID_COUNT entries. A shorter array is padded with "NA"
        // (three ids leave indices 3 to 9 at "NA"), and entries beyond index 9 are dropped.
        ids.clear();
        for (int i = 0; i < ID_COUNT; i++)
            ids.add(array == null ? "NA" : array.optString(i, "NA"));
    }

    public static void showAdMobBanner(int index, Activity activity, LinearLayout layout) {
        // index must be below ID_COUNT, or get throws.
        String id = strAMBanner.get(index);
        if (id.equals("NA"))
            return;
        AdView adView = new AdView(activity);
        adView.setAdUnitId(id);
        // The view is attached to the layout before the ad request is sent.
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
