/*
 * MathTask runs in the background. It compresses the bitmap to JPEG, wraps its Base64 text in a
 * JSON request body, POSTs the body to the recognition endpoint and reads the "latex" field from
 * the JSON reply. onPostExecute then hands that string, or "Connection Problem" on any failure, to
 * CamCalActivity.print on the UI thread.
 */
package com.utilities.allinonecalc.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MathActivity {

    /**
     * Sends the cropped picture to the backend's recognition endpoint and hands the LaTeX it
     * answers to CamCalActivity.print; any failure prints "Connection Problem".
     */
    public static class MathTask extends AsyncTask<Void, Void, String> {
        private static final String RECOGNITION_URL = "https://backend.example/android/api/getLatex";
        /**
         * The activity is kept so that print can update its views once the result arrives.
         */
        private final Activity activity;
        private final Bitmap bitmap;

        public MathTask(Activity activity, Bitmap bitmap) {
            this.activity = activity;
            this.bitmap = bitmap;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // JPEG quality 90.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the JSON
                // string.
                String body = new Gson().toJson(new createRequest(Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)));
                HttpURLConnection connection = (HttpURLConnection) new URL(RECOGNITION_URL).openConnection();
                connection.setRequestMethod("POST");
                // This allows a request body to be written.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // The output stream is closed before getInputStream, so the whole body is sent
                // before the reply is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    // If the reply is not a JSON object or has no "latex" field, the call throws
                    // and the catch below answers "Connection Problem".
                    return JsonParser.parseReader(in).getAsJsonObject().get("latex").getAsString();
                }
            } catch (Exception e) {
                // Any failure, whether network, HTTP error, parsing or compression, ends here as
                // one fixed string, which print treats as an error.
                return "Connection Problem";
            }
        }

        @Override
        protected void onPostExecute(String latex) {
            // This runs on the UI thread, so print may change views directly.
            CamCalActivity.print(activity, latex);
        }
    }
}
