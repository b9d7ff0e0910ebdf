/*
 * Robolectric tests of start-up and the main screen. The launcher activity is started through
 * host.Start, which follows the app by itself until a condition holds, while a Backend built from
 * a short answer text is open around the launch. The tests check what ADHelper keeps from that
 * answer, the update dialog and its store link, and the fall-back to saved config when no answer
 * comes. Further tests cover where the main screen's buttons lead, the three outcomes of the
 * camera permission request, and how ADHelper.getData reads full, partial and unreadable saved
 * data.
 */
package com.utilities.allinonecalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.preference.PowerPreference;
import com.utilities.allinonecalc.activity.CameraActivity;
import com.utilities.allinonecalc.activity.HistoryActivity;
import com.utilities.allinonecalc.activity.MainActivity;
import com.utilities.allinonecalc.activity.UnitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import host.Start;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Uses the package manager's launch intent, so the test enters through the activity the
     * manifest marks as launcher, as a device would.
     */
    private Activity launchApp() throws Exception {
        return Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void successAnswerIsKeptAndMainActivityOpens() throws Exception {
        // A first launch: the preferences were never initialised.
        Field context = PowerPreference.class.getDeclaredField("context");
        // With the static context set to null, PowerPreference.getDefaultFile throws until init
        // runs again, so the read after the launch only succeeds if start-up called init itself.
        context.setAccessible(true);
        context.set(null, null);
        // The stored unique id is expected to be this ANDROID_ID; the "NA" default in the read
        // below would show if nothing had been stored.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        // The backend is closed as soon as MainActivity is reached, so the assertions read only
        // what ADHelper kept.
        try (Backend backend = new Backend("AMInterstitial=am-first")) {
            Start.follow(launchApp(), activity -> activity instanceof MainActivity);
        }
        assertEquals("device-42", PowerPreference.getDefaultFile().getString(ADHelper.PREF_UNIQUE_ID, "NA"));
        assertEquals("am-first", ADHelper.AMInterstitial);
        assertEquals("am-int-9", ADHelper.strAMInterstitial.get(9));
        assertEquals("am-banner-7", ADHelper.strAMBanner.get(7));
    }

    @Test
    public void updateAnswerShowsDialogWhoseButtonOpensTheStore() throws Exception {
        Activity splash;
        // Here the answer makes the splash show a dialog instead of going on, so the launch is
        // followed until any dialog exists, and the activity it stopped on is returned.
        try (Backend backend = new Backend("latest_version_code=3")) {
            splash = Start.follow(launchApp(), activity -> ShadowDialog.getLatestDialog() != null);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please update the app", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        // The dialog's btnExit button opens the store: an ACTION_VIEW intent with a market URI for
        // this package.
        dialog.findViewById(R.id.btnExit).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.utilities.allinonecalc", store.getDataString());
    }

    @Test
    public void withoutAnswerMainActivityOpensWithSavedConfig() throws Exception {
        // Config saved beforehand holds FBInterstitial only; it is what remains when no answer
        // arrives.
        ADHelper.saveData(app, "{\"status\":\"success\",\"FBInterstitial\":\"fb-saved\"}");
        // A server that takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(443, 50, InetAddress.getByName("127.0.0.1"))) {
            Start.follow(launchApp(), activity -> activity instanceof MainActivity);
        }
        assertEquals("fb-saved", ADHelper.FBInterstitial);
        // The saved JSON has no AMInterstitial, so it reads as "NA".
        assertEquals("NA", ADHelper.AMInterstitial);
    }

    @Test
    public void mainScreenButtonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // Setting up MainActivity fills in CalcUtils' screen size with positive values.
        assertTrue(CalcUtils.width > 0 && CalcUtils.height > 0);
        main.findViewById(R.id.btnUnit).performClick();
        assertEquals(UnitActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnHistory).performClick();
        Intent history = shadow.getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("Camera Calculator", history.getStringExtra("calcName"));
        // With both permissions already granted, the camera button opens CameraActivity straight
        // away, with no request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.btnCamera).performClick();
        assertEquals(CameraActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks the camera button without permissions and checks that the system screen was opened
     * and that CAMERA and WRITE_EXTERNAL_STORAGE were asked for, in that order. It then sets the
     * rationale flag on each permission and answers every one with the same result. Returns the
     * next started intent, or null if none was started.
     */
    private Intent answerCameraRequest(int result, boolean rationale) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The system's permission screen, opened by the request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        for (String permission : request.requestedPermissions)
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // Robolectric does not deliver an answer to the request by itself, so the callback is
        // called directly with the request's own code.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void permissionOutcomes() {
        // Granted: CameraActivity opens.
        assertEquals(CameraActivity.class.getName(),
                answerCameraRequest(PackageManager.PERMISSION_GRANTED, false).getComponent().getClassName());

        // Denied while a rationale should be shown: nothing opens, and a toast explains why the
        // permissions are needed.
        assertNull(answerCameraRequest(PackageManager.PERMISSION_DENIED, true));
        assertEquals("Camera and storage permissions are needed", ShadowToast.getTextOfLatestToast());

        // Denied with no rationale: the app's system settings page for this package opens instead.
        Intent settings = answerCameraRequest(PackageManager.PERMISSION_DENIED, false);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.utilities.allinonecalc", settings.getDataString());
    }

    @Test
    public void getDataReadsFullPartialAndNoAnswer() {
        // Full answer: three strings and three lists of ten entries each.
        ADHelper.saveData(app, "{\"status\":\"success\",\"AMInterstitial\":\"am\",\"FBInterstitial\":\"fb\","
                + "\"ANInterstitial\":\"an\",\"strAMInterstitial\":[\"a0\",\"a1\",\"a2\",\"a3\",\"a4\",\"a5\",\"a6\",\"a7\",\"a8\",\"a9\"],"
                + "\"strFBInterstitial\":[\"f0\",\"f1\",\"f2\",\"f3\",\"f4\",\"f5\",\"f6\",\"f7\",\"f8\",\"f9\"],"
                + "\"strAMBanner\":[\"b0\",\"b1\",\"b2\",\"b3\",\"b4\",\"b5\",\"b6\",\"b7\",\"b8\",\"b9\"]}");
        ADHelper.getData(app);
        // Each list is indexed by position: strAMInterstitial.get(9) is "a9",
        // strFBInterstitial.get(8) is "f8" and strAMBanner.get(7) is "b7".
        assertEquals(Arrays.asList("am", "fb", "an", "a9", "f8", "b7"), Arrays.asList(ADHelper.AMInterstitial,
                ADHelper.FBInterstitial, ADHelper.ANInterstitial, ADHelper.strAMInterstitial.get(9),
                ADHelper.strFBInterstitial.get(8), ADHelper.strAMBanner.get(7)));

        // Partial answer: keys left out become "NA" rather than keeping the earlier "am" or "fb",
        // and list positions it lacks also read "NA" (strAMInterstitial has "a1" at 1 but "NA" at
        // 7).
        ADHelper.saveData(app, "{\"status\":\"success\",\"ANInterstitial\":\"an\",\"strAMInterstitial\":[\"a0\",\"a1\"]}");
        ADHelper.getData(app);
        assertEquals(Arrays.asList("NA", "NA", "an", "a1", "NA", "NA", "NA"), Arrays.asList(ADHelper.AMInterstitial,
                ADHelper.FBInterstitial, ADHelper.ANInterstitial, ADHelper.strAMInterstitial.get(1),
                ADHelper.strAMInterstitial.get(7), ADHelper.strFBInterstitial.get(0), ADHelper.strAMBanner.get(7)));

        // Text that is not JSON throws nothing; every field and list entry becomes "NA", and index
        // 9 still exists.
        ADHelper.saveData(app, "not an answer");
        ADHelper.getData(app);
        assertEquals(Arrays.asList("NA", "NA", "NA", "NA", "NA"), Arrays.asList(ADHelper.AMInterstitial,
                ADHelper.FBInterstitial, ADHelper.ANInterstitial, ADHelper.strAMInterstitial.get(9),
                ADHelper.strAMBanner.get(2)));
    }
}
