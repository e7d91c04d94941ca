/*
 * Serializable product record, so it can travel in an Intent or Bundle. The product fields have
 * getters only; buyCount is the one field with a setter.
 */
package com.galrevan.bean;

import java.io.Serializable;

/**
 * A product for sale (productinfolist); buyCount is the quantity chosen on this device.
 */
public class BuyProduct implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String productid;
    private String productname;
    private double price;
    private String smallavatar;
    private String desc;
    /**
     * buyCount starts at 0 on a new object.
     */
    private int buyCount;

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public double getPrice() {
        return price;
    }

    public String getSmallavatar() {
        return smallavatar;
    }

    public String getDesc() {
        return desc;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }
}
