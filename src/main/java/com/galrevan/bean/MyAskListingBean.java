package com.galrevan.bean;

/**
 * One of the user's listing applications (gpapplylist).
 */
public class MyAskListingBean {

    private int status; // 0 unconfirmed, 1 confirmed, else cancelled
    private String comname;
    private long time; // ms
    private String turnover; // in 万

    public int getStatus() {
        return status;
    }

    public String getComname() {
        return comname;
    }

    public long getTime() {
        return time;
    }

    public String getTurnover() {
        return turnover;
    }
}
