/*
 * Plain holder for one call-log row: name, dates, type and source type, all Strings. It has no
 * Gson or form annotations, so it is filled by its constructor or setters.
 */
package com.j2.voice.http.model;

/**
 * Every field is mutable through a setter, so a row can be reused after it is built.
 */
public class CallLog {
    private String callogName;
    private String callogDates;
    private String callogType;
    private String callogFromType;

    /**
     * Argument order is name, dates, type, from-type; swapping two Strings would compile silently.
     */
    public CallLog(String callogName, String callogDates, String callogType, String callogFromType){
        this.callogName = callogName;
        this.callogDates = callogDates;
        this.callogType = callogType;
        this.callogFromType = callogFromType;
    }

    public String getCallogName() {
        return callogName;
    }

    public void setCallogName(String callogName) {
        this.callogName = callogName;
    }

    public String getCallogDates() {
        return callogDates;
    }

    public void setCallogDates(String callogDates) {
        this.callogDates = callogDates;
    }

    public String getCallogType() {
        return callogType;
    }

    public void setCallogType(String callogType) {
        this.callogType = callogType;
    }

    public String getCallogFromType() {
        return callogFromType;
    }

    public void setCallogFromType(String callogFromType) {
        this.callogFromType = callogFromType;
    }
}
