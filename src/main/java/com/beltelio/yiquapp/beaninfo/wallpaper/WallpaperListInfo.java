package com.beltelio.yiquapp.beaninfo.wallpaper;

/**
 * One server wallpaper: its screen id (binCode), preview image and the device file. upload marks
 * the ones already on the screen device.
 */
public class WallpaperListInfo {
    private String binCode;
    private String imageUrl;
    private String binUrl;
    private boolean upload;

    public String getBinCode() {
        return binCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBinUrl() {
        return binUrl;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
