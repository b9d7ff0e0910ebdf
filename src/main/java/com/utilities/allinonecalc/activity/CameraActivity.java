/*
 * Lets the user take a photo with the back camera, save it as a JPEG and pass its path to
 * CamCalActivity. onCreate calls camera_init to set up the camera view, then wires the capture and
 * flash buttons and sizes the controls; onResume opens the camera and onPause closes it. A tap on
 * capture asks for a picture, the listener set in camera_init turns the result into a bitmap, and
 * SaveBitmap writes it on a background thread while the shared progress dialog is shown. The flash
 * menu keeps the camera mode and every flash icon in step through flash(pos).
 */
package com.utilities.allinonecalc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.utilities.allinonecalc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.utilities.allinonecalc.CalcUtils.h;
import static com.utilities.allinonecalc.CalcUtils.w;

//clicking photo from camera
public class CameraActivity extends AppCompatActivity {
    /**
     * Assigned in camera_init, which onCreate calls before any listener or lifecycle method can
     * read it.
     */
    CameraView camera_view;
    /**
     * flash is the main flash button and flash_1 and flash_2 are the two choices in the lay_flash
     * menu; iv_flash_open always shows the current mode.
     */
    ImageView capture, flash, iv_flash_open, flash_1, flash_2;
    RelativeLayout lay_flash, lay_btm,lay_flash_open;
    /**
     * Shared with SaveBitmap, which shows it before the save starts and cancels it once the save
     * ends.
     */
    ProgressDialog progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Hides the status bar while the camera is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progress = new ProgressDialog(this);
        progress.setMessage("Capturing...");
        // The dialog can't be dismissed, so it stays up until the picture is saved and the next
        // screen opens, or the save fails.
        progress.setCancelable(false);
        // Runs before the buttons are wired, so camera_view is found and configured before any
        // listener reads it.
        camera_init();  //initializing camera
        capture = findViewById(R.id.capture);
        flash = findViewById(R.id.flash);
        iv_flash_open = findViewById(R.id.iv_flash_open);
        flash_1 = findViewById(R.id.flash_1);
        flash_2 = findViewById(R.id.flash_2);
        lay_flash = findViewById(R.id.lay_flash);
        lay_btm = findViewById(R.id.lay_btm);
        lay_flash_open = findViewById(R.id.lay_flash_open);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture arrives later in the onPictureTaken listener added in camera_init,
                // and that listener starts the save.
                camera_view.takePicture();
            }
        });
        flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the main flash button for the choice menu; choosing a mode calls
                // flash(pos), which hides the menu and shows the button again.
                lay_flash.setVisibility(View.VISIBLE);
                flash.setVisibility(View.GONE);
            }
        });
        flash_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From OFF and from ON this button picks AUTO, and from AUTO it goes back to OFF.
                if(camera_view.getFlash()!=Flash.AUTO)
                {
                    flash(0); //selecting flash auto
                }
                else
                {
                    flash(2); //selecting flash off
                }
            }
        });
        flash_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From OFF and from AUTO this button picks ON, and from ON it goes back to OFF.
                if(camera_view.getFlash()!=Flash.ON)
                {
                    flash(1); //selecting flash on
                }
                else
                {
                    flash(2); //selecting flash off
                }
            }
        });
        setLayout();
    }

    /**
     * Applies a flash mode and redraws the icons: 0 is AUTO, 1 is ON, and any other value is OFF.
     * The main button and iv_flash_open show the chosen mode, while flash_1 and flash_2 show the
     * other two modes. For example, pos 1 puts ON on the main button, AUTO on flash_1 and OFF on
     * flash_2. Every branch also closes the menu.
     */
    public void flash(int pos) {
        if (pos == 0) {
            camera_view.setFlash(Flash.AUTO);
            flash.setVisibility(View.VISIBLE);
            flash.setImageResource(R.drawable.flash_auto_press_unpress);
            flash_1.setImageResource(R.drawable.flash_off_press_unpress);
            flash_2.setImageResource(R.drawable.flash_on_press_unpress);
            iv_flash_open.setImageResource(R.drawable.flash_auto_press_unpress);
            lay_flash.setVisibility(View.GONE);
        } else if (pos == 1) {
            camera_view.setFlash(Flash.ON);
            flash.setVisibility(View.VISIBLE);
            flash.setImageResource(R.drawable.flash_on_press_unpress);
            flash_1.setImageResource(R.drawable.flash_auto_press_unpress);
            flash_2.setImageResource(R.drawable.flash_off_press_unpress);
            iv_flash_open.setImageResource(R.drawable.flash_on_press_unpress);
            lay_flash.setVisibility(View.GONE);
        } else {
            camera_view.setFlash(Flash.OFF);
            flash.setVisibility(View.VISIBLE);
            flash.setImageResource(R.drawable.flash_off_press_unpress);
            flash_1.setImageResource(R.drawable.flash_auto_press_unpress);
            flash_2.setImageResource(R.drawable.flash_on_press_unpress);
            iv_flash_open.setImageResource(R.drawable.flash_off_press_unpress);
            lay_flash.setVisibility(View.GONE);
        }
    }
    //resize all images
    void setLayout(){
        // Gives each control a size and position from w and h values. The capture button is
        // centred with a bottom margin of w(100), the flash button and its menu sit at the right
        // edge, the two choices get left margins of w(40) and w(130), and lay_btm is pinned to the
        // bottom.
        RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(w(160), w(160));
        para1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        para1.addRule(RelativeLayout.CENTER_VERTICAL);
        para1.setMargins(0,0,0,w(100));
        capture.setLayoutParams(para1);

        RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams(w(60), w(60));
        para2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        para2.addRule(RelativeLayout.CENTER_VERTICAL);
        para2.setMargins(0,0,w(100),w(80));
        flash.setLayoutParams(para2);

        RelativeLayout.LayoutParams para3 = new RelativeLayout.LayoutParams(w(300), h(97));
        para3.setMargins(0,0,w(80),h(80));
        para3.addRule(RelativeLayout.CENTER_VERTICAL);
        para3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lay_flash.setLayoutParams(para3);

        RelativeLayout.LayoutParams para4 = new RelativeLayout.LayoutParams(w(95), h(95));
        para4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lay_flash_open.setLayoutParams(para4);

        RelativeLayout.LayoutParams para5 = new RelativeLayout.LayoutParams(w(60), h(60));
        para5.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_flash_open.setLayoutParams(para5);

        RelativeLayout.LayoutParams para6 = new RelativeLayout.LayoutParams(w(60), h(60));
        para6.addRule(RelativeLayout.CENTER_VERTICAL);
        para6.setMargins(w(40),0,0,0);
        flash_1.setLayoutParams(para6);

        RelativeLayout.LayoutParams para7 = new RelativeLayout.LayoutParams(w(60), h(60));
        para7.addRule(RelativeLayout.CENTER_VERTICAL);
        para7.setMargins(w(130),0,0,0);
        flash_2.setLayoutParams(para7);


        RelativeLayout.LayoutParams para10 = new RelativeLayout.LayoutParams(w(1080), h(260));
        para10.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lay_btm.setLayoutParams(para10);
    }

    //camera initializing
    void camera_init() {
        camera_view = findViewById(R.id.camera_view);
        // The camera starts with flash OFF, the back camera, no audio and picture mode.
        camera_view.setFlash(Flash.OFF);  //deafult flash is off
        camera_view.setFacing(Facing.BACK);
        camera_view.setAudio(Audio.OFF);
        // Consumes every touch on the preview. When the finger lifts, the camera focuses at that
        // point, and an exception from the focus request is caught so the preview keeps running.
        camera_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked()== MotionEvent.ACTION_UP) {
                    try {
                        camera_view.startAutoFocus(event.getX(), event.getY());
                    } catch (Exception e) {
                        e.toString();
                    }
                }
                return true;
            }
        });
        camera_view.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                // The decoded bitmap may be null. SaveBitmap receives it either way, and a null
                // bitmap ends on the failure path in doInBackground.
                result.toBitmap(new BitmapCallback() {
                    @Override
                    public void onBitmapReady(@Nullable final Bitmap bitmap) {
                        new SaveBitmap(bitmap).execute(); //saving bitmap to storage
                    }
                });
            }
        });
        camera_view.setMode(Mode.PICTURE);
    }
    /**
     * Writes the bitmap to img.jpg in a folder named after the app, then opens CamCalActivity with
     * the file's absolute path under "path" and closes the camera. The String parameters are
     * unused; the result is null once the picture is saved, else the failure, which is shown
     * while the camera stays open for another try.
     */
    class SaveBitmap extends AsyncTask<String, String, String> {
        Bitmap bit;
        /**
         * Set in doInBackground and read in onPostExecute to build the path extra, but only when
         * result is null.
         */
        File file;

        SaveBitmap(Bitmap bit) {
            this.bit = bit;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground starts.
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground. The dialog is closed and the bitmap is
            // released for both outcomes before the result is checked.
            progress.cancel();
            if (bit != null)
                bit.recycle();
            System.gc();
            // Returns before the intent is built, so file is read only after a successful write.
            if (result != null) {
                Toast.makeText(CameraActivity.this, result, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent(getApplicationContext(), CamCalActivity.class);
            i.putExtra("path", file.getAbsolutePath());
            startActivity(i);
            // finish takes the camera off the back stack, so Back from CamCalActivity does not
            // return here.
            finish();
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... args) {
            Bitmap bitmap = bit;
            FileOutputStream out = null;
            // The folder is the external storage root plus "/" plus the app_name string. mkdirs
            // creates any missing parent folders and does nothing if the folder already exists.
            String folder_path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
            File folder = new File(folder_path);
            folder.mkdirs();
            // Every save uses the same name, so any older img.jpg is deleted first and each
            // capture replaces the one before it.
            this.file = new File(folder, "img.jpg");
            if (this.file.exists())
                this.file.delete();
            try {
                out = new FileOutputStream(this.file);
                // compress returns false instead of throwing when it can't encode, so that case is
                // turned into an exception to reach the one failure path. A null bitmap throws
                // here and also ends there. Quality 100 is the highest JPEG quality.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                    throw new IOException("JPEG not written");
                out.flush();
                out.close();
                bitmap.recycle();
            } catch (Exception e) {
                Log.e("Save : ", "Failed" + e.toString());
                return "The picture could not be saved";
            } finally {
                // Also closes the stream when the write fails. After a successful close in the
                // try, a second close on a FileOutputStream has no effect.
                try {
                    if (out != null)
                        out.close();
                } catch (Exception ignore) {
                }
            }

            return null;
        }
    }
    @Override
    protected void onPause() {
        // The camera is released whenever the screen leaves the foreground and reopened in
        // onResume, so it is held only while visible.
        camera_view.stopVideo();
        camera_view.close();
        super.onPause();
    }

    @Override
    protected void onResume() {
        camera_view.open();
        super.onResume();
    }
}
