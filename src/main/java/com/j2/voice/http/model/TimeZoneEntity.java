/*
 * Plain pair of strings for one time zone: the text to display and its name. Both are set at
 * construction and can be changed through setters. The class has no Gson or FieldName annotations
 * and does nothing beyond get and set.
 */
package com.j2.voice.http.model;

/**
 * @Title: TimeZoneEntity.java
 * @Package com.j2.voice.http.model
 */
public class TimeZoneEntity {

    private String mStrTimeZoneDisplay;

    private String mStrTimeZoneName;

    public TimeZoneEntity(String mStrTimeZoneDisplay, String mStrTimeZoneName) {
        this.mStrTimeZoneDisplay = mStrTimeZoneDisplay;
        this.mStrTimeZoneName = mStrTimeZoneName;
    }

    public String getmStrTimeZoneDisplay() {
        return mStrTimeZoneDisplay;
    }

    public void setmStrTimeZoneDisplay(String mStrTimeZoneDisplay) {
        this.mStrTimeZoneDisplay = mStrTimeZoneDisplay;
    }

    public String getmStrTimeZoneName() {
        return mStrTimeZoneName;
    }

    public void setmStrTimeZoneName(String mStrTimeZoneName) {
        this.mStrTimeZoneName = mStrTimeZoneName;
    }

}
