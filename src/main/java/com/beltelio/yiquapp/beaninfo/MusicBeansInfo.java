package com.beltelio.yiquapp.beaninfo;

/** One sleep sound stored on the earbuds: its name, cover and the command that plays it. */
public class MusicBeansInfo {
    private final String musicName;
    private final int musicImg;
    private final String musicCmd;

    public MusicBeansInfo(String musicName, int musicImg, String musicCmd) {
        this.musicName = musicName;
        this.musicImg = musicImg;
        this.musicCmd = musicCmd;
    }

    public String getMusicName() {
        return musicName;
    }

    public int getMusicImg() {
        return musicImg;
    }

    public String getMusicCmd() {
        return musicCmd;
    }
}
