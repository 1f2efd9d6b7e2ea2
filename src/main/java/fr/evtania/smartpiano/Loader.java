/*
 * Splash activity that measures the screen width in pixels, then, after a short delay, starts
 * loading note sounds through the application-wide audio holder. LoaderTask and
 * LoaderSoundListener use that width to grow the load bar per loaded sample and open the keyboard
 * once all samples are in.
 */
package fr.evtania.smartpiano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class Loader extends Activity {

    View loadBar;
    /**
     * Starts at 1, not 0, because the sound listener reads it before incrementing, so on the first
     * callback it already counts that sample.
     */
    double progress = 1.0;
    AudioHolder audio;
    double width;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.audio = (AudioHolder) getApplication();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.loader);

        loadBar = findViewById(R.id.loadBar);

        // Display.getSize needs API 13; older devices fall back to the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= 13) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();

            display.getSize(size);
            width = size.x;
        } else {
            //deprecated
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            width = display.getWidth();
        }

        // Loading is posted to run after onCreate returns, with a 100 ms delay.
        new Handler().postDelayed(new LoaderTask(this), 100);
    }

}
