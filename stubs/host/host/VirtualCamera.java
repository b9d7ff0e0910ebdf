/*
 * Host side of the camera (Robolectric, for the start and tests; not app code): a back camera
 * that, like an emulator's virtual camera, takes as its picture the JPEG file that the system
 * property camera.image names. Register it with @Config(shadows = VirtualCamera.class) and call
 * install() before the camera screen opens.
 */
package host;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class VirtualCamera extends ShadowCamera {
    @RealObject
    private Camera camera;

    /** Adds the back camera and its recording profiles, and the cropper's texture size. */
    public static void install() throws ReflectiveOperationException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        for (int quality : new int[]{CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_480P}) {
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(30, quality,
                    MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30, 640, 480,
                    MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        }
        // The cropper asks EGL for this, which has no native code under Robolectric.
        Field maxTextureSize = Class.forName("com.canhub.cropper.BitmapUtils").getDeclaredField("mMaxTextureSize");
        maxTextureSize.setAccessible(true);
        maxTextureSize.setInt(null, 2048);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) throws Exception {
        byte[] picture = Files.readAllBytes(Paths.get(System.getProperty("camera.image")));
        if (shutter != null)
            shutter.onShutter();
        jpeg.onPictureTaken(picture, camera);
    }
}
