/*
 * Mutable holder with no logic. Each getter returns what its setter stored; before that, id is 0
 * and the strings are null.
 */
package com.beltelio.yiquapp.beaninfo;

/**
 * A streamed sleep track or a favourite.
 */
public class MusicBeanInfo {
    private int id;
    private String name;
    private String downloadUrl;
    private String imgUrl;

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

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
