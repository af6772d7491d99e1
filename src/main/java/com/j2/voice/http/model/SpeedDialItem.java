package com.j2.voice.http.model;

/**
 * One speed dial row for the list adapter, built from GetSpeedDialResponse.SpeedDial. Neither
 * value is checked, and both may be null.
 */
public class SpeedDialItem {

    public String number;

    public String description;

    public SpeedDialItem(String number, String description) {
        this.number = number;
        this.description = description;
    }

    public String getNumber() {
        return number;
    }
}
