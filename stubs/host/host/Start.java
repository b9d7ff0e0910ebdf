/*
 * The app's start on its host, Robolectric (not app code): launches the manifest's launcher
 * activity and follows the app as it goes on by itself, granting the permissions it asks for as a
 * user would, until MainActivity shows, printing each activity it reaches. Run by start.sh, which
 * starts and stops the backend stand-in around it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.utilities.allinonecalc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VirtualCamera.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        follow(launch(launcher), activity -> activity instanceof MainActivity);
    }

    /** Builds and shows the activity that the intent names, and prints that it was reached. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("reached " + type.getSimpleName());
        return activity;
    }

    /**
     * Lets the app run, grants what it asks for and opens each activity it starts, until the
     * activity it is on meets the condition; returns that activity.
     */
    public static Activity follow(Activity activity, Predicate<Activity> until) throws Exception {
        ShadowActivity.PermissionsRequest answered = null;
        long deadline = System.currentTimeMillis() + 60000;
        while (!until.test(activity)) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("condition not met; stayed on " + activity.getClass().getSimpleName());
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            Intent next = shadow.getNextStartedActivity();
            if (next != null && next.getComponent() != null)
                activity = launch(next);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return activity;
    }
}
