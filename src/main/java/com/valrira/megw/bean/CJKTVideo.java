package com.valrira.megw.bean;

/**
 * One row of the bitrate choice list: the bitrate's name.
 */
public class CJKTVideo {
    public String title;
}
