/*
 * Shows the app icon full screen, built in code with no layout file. It finishes itself two
 * seconds later through a Handler on the main thread, so whoever starts it only waits it out.
 */
package com.zentalor.vigiaas;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Full-screen splash with the app's icon; it closes itself after a short time.
 */
public class StartFullscreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView icono = new ImageView(this);
        icono.setImageResource(R.drawable.sivigilaicon);
        setContentView(icono);
        // Handler() binds to the looper of the current thread, which is the main one inside
        // onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }
}
