/*
 * Opens the app: sets night mode from the THEME_DARK preference, starts MainActivity, then
 * finishes.
 */
package com.beltelio.yiquapp.screenview.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.beltelio.yiquapp.screenview.main.MainActivity;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;

/** Launcher: applies the stored theme, then opens the main screen. */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SPBelteLioUtils.init() must have run before this, or getInstance() returns null; a
        // missing key falls back to light mode.
        boolean dark = SPBelteLioUtils.getInstance().getBoolean("THEME_DARK", false);
        AppCompatDelegate.setDefaultNightMode(dark ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        startActivity(new Intent(this, MainActivity.class));
        // finish() keeps Back on the main screen from returning here.
        finish();
    }
}
