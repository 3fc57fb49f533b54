// Stand-in for the vendor RCSP SDK's volume event bean (not served): the app reads the new volume
// from the device info, not from it.
package com.jieli.bluetooth.bean.device.voice;

public class VolumeInfo {
}
