/*
 * Holds one card as four string properties with paired getters and setters and no other logic, so
 * each value reads back exactly as set, and as null when never set; nothing trims or checks the
 * text.
 */
package com.galrevan.bean;

/**
 * A business card found by companysearch: the person, the position and the company.
 */
public class CompanyCardBean {

    private String name;
    private String avatar;
    private String position;
    private String companyName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
