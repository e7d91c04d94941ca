/*
 * Holds one purchase as plain fields with paired getters and setters and no logic.
 */
package com.galrevan.bean;

/**
 * A purchase record (orderformlist).
 */
public class Order {

    private String productname;
    private long createdtime; // ms
    private String parts;
    /**
     * The fee stays a String, so sums or formatting need parsing by the caller, which must handle
     * null or non-numeric text.
     */
    private String totalFee;
    /**
     * Any other int is stored too; there is no check.
     */
    private int payType; // 1 WeChat, 0 Alipay

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public long getCreatedtime() {
        return createdtime;
    }

    public void setCreatedtime(long createdtime) {
        this.createdtime = createdtime;
    }

    public String getParts() {
        return parts;
    }

    public void setParts(String parts) {
        this.parts = parts;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
