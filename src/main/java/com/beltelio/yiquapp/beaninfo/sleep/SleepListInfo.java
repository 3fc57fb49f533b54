/*
 * Mutable holder with four fields. Each getter returns exactly what its setter stored; id is 0 and
 * the strings are null until they are set.
 */
package com.beltelio.yiquapp.beaninfo.sleep;

/**
 * One track of a sleep-music tab. Setters let fastjson read the cached list back.
 */
public class SleepListInfo {
    private int id;
    private String name;
    private String musicUrl;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
