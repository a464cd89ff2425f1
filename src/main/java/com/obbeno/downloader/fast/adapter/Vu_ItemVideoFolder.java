package com.obbeno.downloader.fast.adapter;

import android.graphics.Bitmap;

/**
 * One saved video of the video folder: its MediaStore name, path (data), duration, artist and
 * tags, its thumbnail, and whether it is marked (check 1) or not (0).
 */
public class Vu_ItemVideoFolder {
    private String name, data, duration, artist, tags;
    private int check;
    private Bitmap bitmap;

    public Vu_ItemVideoFolder(String name, String data, String duration, String artist, String tags, int check,
                              Bitmap bitmap) {
        this.name = name;
        this.data = data;
        this.duration = duration;
        this.artist = artist;
        this.tags = tags;
        this.check = check;
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }
}
