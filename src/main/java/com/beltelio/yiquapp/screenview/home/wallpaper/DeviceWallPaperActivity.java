package com.beltelio.yiquapp.screenview.home.wallpaper;

import androidx.appcompat.app.AppCompatActivity;

/** Picks a wallpaper for the connected device's screen. */
public class DeviceWallPaperActivity extends AppCompatActivity {
}
