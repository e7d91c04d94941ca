package com.galrevan.bean.equity;

/**
 * One of the user's equity subscriptions (investorlist).
 */
public class MineEquityBean {

    private String crowid; // the project id (sic), opened in EquityInfoActivity
    private String logourl;
    private String comname;
    private long createdtime; // ms
    private String amount; // in 万
    private String ramount; // confirmed amount, in 万
    private int status; // 1 confirmed, 2 unconfirmed, 0 cancelled

    public String getCrowid() {
        return crowid;
    }

    public String getLogourl() {
        return logourl;
    }

    public String getComname() {
        return comname;
    }

    public long getCreatedtime() {
        return createdtime;
    }

    public String getAmount() {
        return amount;
    }

    public String getRamount() {
        return ramount;
    }

    public int getStatus() {
        return status;
    }
}
