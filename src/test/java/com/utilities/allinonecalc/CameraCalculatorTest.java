/*
 * Robolectric tests for the camera calculator, with the camera replaced by the VirtualCamera
 * shadow and real native graphics. The main test walks the whole path: start screen, permissions,
 * camera screen, flash modes, pause and resume, two failed captures, a successful capture, then
 * crop, rotate and recognition through a Backend process, ending with the displayed result and
 * edits to it. The other tests drive CamCalActivity.print, balancedString and MathTask on their
 * own. Results are read back from the HTML last loaded into the formula WebViews.
 */
package com.utilities.allinonecalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;
import com.utilities.allinonecalc.activity.CamCalActivity;
import com.utilities.allinonecalc.activity.CameraActivity;
import com.utilities.allinonecalc.activity.MainActivity;
import com.utilities.allinonecalc.activity.MathActivity;
import com.utilities.allinonecalc.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import host.Start;
import host.VirtualCamera;

/**
 * NATIVE graphics mode lets bitmaps really be drawn, compressed and decoded, which the printed
 * picture and the cropper rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VirtualCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCalculatorTest {

    /** Lets the app run on the activity until the condition holds. */
    private static void waitFor(Activity activity, BooleanSupplier condition) throws Exception {
        // The condition is rechecked while the app runs; the activity passed to the predicate is
        // ignored.
        Start.follow(activity, shown -> condition.getAsBoolean());
    }

    /**
     * Depth-first search of the view tree; returns null if no TextureView is found.
     */
    private static TextureView findTexture(View view) {
        if (view instanceof TextureView)
            return (TextureView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureView found = findTexture(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private static String shown(Activity activity, int mathView) {
        String html = shadowOf((android.webkit.WebView) activity.findViewById(mathView)).getLastLoadDataWithBaseURL().data;
        // Keeps only the text between <body> and </body>; the 6 skips the length of "<body>".
        return html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>"));
    }

    private static File printedSum() throws Exception {
        // Black "12+30" at text size 120 on a white 640 by 480 picture, saved as a JPEG at quality
        // 95 to a temp file.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(120);
        canvas.drawText("12+30", 120, 280, paint);
        File file = File.createTempFile("sum", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Takes a picture that can't be saved: the camera screen stays, with a toast. */
    private static void captureFails(CameraActivity camera) throws Exception {
        // The toast count is taken before the click, so an earlier toast cannot end the wait.
        int toasts = ShadowToast.shownToastCount();
        camera.findViewById(R.id.capture).performClick();
        waitFor(camera, () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("The picture could not be saved", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the camera screen stays.
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void captureCropRecogniseAndEvaluate() throws Exception {
        // The printed sum becomes the image the virtual camera will deliver.
        System.setProperty("camera.image", printedSum().getPath());
        VirtualCamera.install();
        // Since both permissions are granted up front, the camera button's callback takes the
        // permissionGranted branch without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Banner ids as the backend stand-in's default answer gives them.
        ADHelper.saveData(RuntimeEnvironment.getApplication(), "{\"status\":\"success\",\"strAMBanner\":[\"am-banner-0\",\"am-banner-1\","
                + "\"am-banner-2\",\"am-banner-3\",\"am-banner-4\",\"am-banner-5\",\"am-banner-6\",\"am-banner-7\",\"am-banner-8\",\"am-banner-9\"]}");
        // getData loads the saved answer, so banner slot 3 on the main screen is "am-banner-3" and
        // a banner is added.
        ADHelper.getData(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnCamera).performClick();
        // The intent launched here is the one that permissionGranted asked MainActivity to start.
        CameraActivity camera = (CameraActivity) Start.launch(shadowOf(main).getNextStartedActivity());

        CameraView cameraView = camera.findViewById(R.id.camera_view);
        // Each mode is left once, through the row icon that shows the mode wanted: OFF to ON, ON to AUTO, AUTO to OFF.
        int[] icons = {R.id.flash_2, R.id.flash_1, R.id.flash_1};
        Flash[] modes = {Flash.ON, Flash.AUTO, Flash.OFF};
        // On each pass the flash button opens the icon row, the chosen icon sets the mode, and the
        // row must close again.
        for (int i = 0; i < icons.length; i++) {
            camera.findViewById(R.id.flash).performClick();
            assertEquals(View.VISIBLE, camera.findViewById(R.id.lay_flash).getVisibility());
            camera.findViewById(icons[i]).performClick();
            assertEquals(modes[i], cameraView.getFlash());
            assertEquals(View.GONE, camera.findViewById(R.id.lay_flash).getVisibility());
        }

        TextureView preview = findTexture(cameraView);
        // The preview's surface listener is called by hand with a 640 by 480 size, so that the
        // camera view can open.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        waitFor(camera, cameraView::isOpened);
        // Leaving the screen closes the camera; coming back opens it again.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(camera);
        waitFor(camera, () -> !cameraView.isOpened());
        instrumentation.callActivityOnResume(camera);
        waitFor(camera, cameraView::isOpened);

        // A folder that can't be written, then a picture that can't be decoded.
        File folder = new File(Environment.getExternalStorageDirectory(), "All In One Calculator");
        // A plain file is created where the picture folder should be, so the folder cannot be made
        // and saving fails. It is deleted after that capture.
        assertTrue(folder.createNewFile());
        captureFails(camera);
        folder.delete();
        // The readable picture's path is kept so it can be restored after the broken one.
        String picture = System.getProperty("camera.image");
        File broken = File.createTempFile("broken", ".jpg");
        // The file has a .jpg name but text content, so decoding the capture fails.
        Files.writeString(broken.toPath(), "not a picture");
        System.setProperty("camera.image", broken.getPath());
        captureFails(camera);
        System.setProperty("camera.image", picture);
        camera.findViewById(R.id.capture).performClick();
        CamCalActivity cal = (CamCalActivity) Start.follow(camera, activity -> activity instanceof CamCalActivity);
        // The regex keeps the last two path parts, so any storage root ending in "All In One
        // Calculator/img.jpg" passes.
        assertEquals("All In One Calculator/img.jpg", cal.getIntent().getStringExtra("path").replaceAll(".*/(.*/.*)$", "$1"));

        CropImageView cropper = cal.findViewById(R.id.cropimageview);
        // The cropper loads its image asynchronously; until then getCroppedImage returns null.
        waitFor(cal, () -> cropper.getCroppedImage() != null);
        cal.findViewById(R.id.rotate).performClick();
        // With ocr_command overridden, the recognised text is 12+30, as the asserts below show.
        // The server runs only for the recognition and is closed once the result layout appears.
        try (Backend backend = new Backend("ocr_command=echo 12+30")) {
            cal.findViewById(R.id.done).performClick();
            waitFor(cal, () -> cal.findViewById(R.id.result_lay).getVisibility() == View.VISIBLE);
        }
        assertEquals("$$12+30$$", shown(cal, R.id.mathview));
        // 12 + 30 evaluates to 42.0.
        assertEquals("$$42.0$$", shown(cal, R.id.mathview_result));

        EditText equation = cal.findViewById(R.id.edit_equation);
        equation.setText("2*(3+4)");
        cal.findViewById(R.id.edit_done).performClick();
        // 2 × 7 gives 14.0. The trailing "+" in the next input cannot be parsed and shows "Invalid
        // Expression".
        assertEquals("$$14.0$$", shown(cal, R.id.mathview_result));
        equation.setText("2+");
        cal.findViewById(R.id.edit_done).performClick();
        assertEquals("$$Invalid Expression$$", shown(cal, R.id.mathview_result));

        cal.onBackPressed();
        // Back first hides the result layout and leaves the activity in place.
        waitFor(cal, () -> cal.findViewById(R.id.result_lay).getVisibility() == View.GONE);
    }

    private static CamCalActivity calculator() {
        // Builds the calculator screen straight from an intent with a path extra, without going
        // through the camera screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CamCalActivity.class).putExtra("path", "/none.jpg");
        return Robolectric.buildActivity(CamCalActivity.class, intent).setup().get();
    }

    @Test
    public void printTurnsLatexIntoAnExpression() {
        CamCalActivity cal = calculator();
        EditText equation = cal.findViewById(R.id.edit_equation);
        // \times becomes "*" and \div becomes "/", so 12 * 3 / 4 gives 9.0.
        CamCalActivity.print(cal, "12 \\times 3 \\div 4");
        assertEquals("12*3/4", equation.getText().toString());
        assertEquals("$$9.0$$", shown(cal, R.id.mathview_result));
        CamCalActivity.print(cal, "2 \\times \\pi");
        // The expected text is Java's own double text for 2π.
        assertEquals("$$" + 2 * Math.PI + "$$", shown(cal, R.id.mathview_result));
        CamCalActivity.print(cal, "\\operatorname{sin} 30");
        assertEquals("sin(30)", equation.getText().toString());
        // sin(30) giving 0.5 shows that angles are in degrees.
        assertEquals("$$0.5$$", shown(cal, R.id.mathview_result));
        CamCalActivity.print(cal, "\\sin 30+\\cos 60");
        assertEquals("sin(30)+cos(60)", equation.getText().toString());
        CamCalActivity.print(cal, "\\operatorname{asin} 1+\\sinh 0+\\operatorname{log10}(100)");
        assertEquals("asin(1)+sinh(0)+log10(100)", equation.getText().toString());
        // asin(1) is 90 in degrees and sinh(0) is 0, so the sum is 90 + 0 + 2 = 92.
        assertEquals("$$92$$", shown(cal, R.id.mathview_result));
        CamCalActivity.print(cal, "2\\frac{1+2}{3}+\\sin 30 \\times \\left(1+3\\right)");
        // The mixed number 2\frac{1+2}{3} becomes "2+" plus a division, and \left( and \right)
        // become plain brackets, so the value is 2 + 1 + 0.5 × 4 = 5.
        assertEquals("2+(1+2)/(3)+sin(30)*(1+3)", equation.getText().toString());
        assertEquals("$$5$$", shown(cal, R.id.mathview_result));
        CamCalActivity.print(cal, "\\begin{array}{r} 7-2 \\\\ \\hline \\end{array}");
        // \hline is removed from the displayed LaTeX, and the array's row 7-2 becomes the
        // equation.
        assertEquals("$$\\begin{array}{r} 7-2 \\\\  \\end{array}$$", shown(cal, R.id.mathview));
        assertEquals("7-2", equation.getText().toString());
        assertEquals("$$5.0$$", shown(cal, R.id.mathview_result));
        CamCalActivity.print(cal, "Connection Problem");
        assertEquals("Connection Problem", ShadowToast.getTextOfLatestToast());
        // "Connection Problem" shows a toast and leaves the previous equation unchanged.
        assertEquals("7-2", equation.getText().toString());
    }

    @Test
    public void balancedStringDropsOnlyUnmatchedClosings() {
        // An extra closing bracket is dropped. Unmatched openings are kept, and ")(" comes back
        // unchanged.
        assertEquals("(1)+2", CamCalActivity.balancedString("(1))+2"));
        assertEquals("1+2", CamCalActivity.balancedString("))1+2"));
        assertEquals("((1)", CamCalActivity.balancedString("((1)"));
        assertEquals(")(", CamCalActivity.balancedString(")("));
    }

    @Test
    public void recognitionWithoutServerShowsConnectionProblem() throws Exception {
        CamCalActivity cal = calculator();
        // No Backend is started here, so the request fails and the task answers "Connection
        // Problem".
        new MathActivity.MathTask(cal, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)).execute();
        waitFor(cal, () -> "Connection Problem".equals(ShadowToast.getTextOfLatestToast()));
        // After an error the result layout stays hidden.
        assertEquals(View.GONE, cal.findViewById(R.id.result_lay).getVisibility());
    }
}
