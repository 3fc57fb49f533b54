package com.beltelio.yiquapp.screenview.home.scan;

import androidx.appcompat.app.AppCompatActivity;

/** Scans for nearby devices and connects the one picked. */
public class AddDeviceActivity extends AppCompatActivity {
}
