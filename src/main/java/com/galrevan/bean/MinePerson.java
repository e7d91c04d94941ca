/*
 * Holds one user card as twenty-three string fields covering personal details, company details and
 * two avatar strings, each with a paired getter and setter and no logic, so values read back
 * exactly as set and as null when never set. The class is Serializable, so a card can be passed
 * whole through Java serialization. Even values that look numeric or yes/no, such as amount and
 * isfriend, are kept as text.
 */
package com.galrevan.bean;

import java.io.Serializable;

/**
 * A user's card (vcard), as searchvcard gives it.
 */
public class MinePerson implements Serializable {

    /**
     * Kept at 1L so serialized cards stay readable across compatible field changes; changing it
     * makes earlier serialized forms fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    private String name;
    private String phone;
    /**
     * Free text; nothing here limits it to a set of codes.
     */
    private String sex;
    private String position;
    private String atbusiness;
    private String interests;
    private String profession;
    private String education;
    private String goodat;
    private String email;
    private String sign;
    private String city;
    /**
     * A String, not a number, so any sum or comparison needs parsing by the caller, which must
     * cope with null or non-numeric text.
     */
    private String amount;
    private String medal;
    /**
     * A String here while UserBean keeps isfriend as an int, so moving the value between the two
     * types needs an explicit conversion.
     */
    private String isfriend;
    /**
     * Names here are all lowercase, such as companyname and smallavatar, while UserBean uses
     * companyName and smallAvatar, so code copying one bean into the other by property name would
     * miss these pairs and has to map them by hand.
     */
    private String companyname;
    private String companyaddress;
    private String companyurl;
    private String companytel;
    private String companydesc;
    /**
     * smallavatar and largeavatar are independent; neither falls back to the other when null.
     */
    private String smallavatar;
    private String largeavatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAtbusiness() {
        return atbusiness;
    }

    public void setAtbusiness(String atbusiness) {
        this.atbusiness = atbusiness;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getGoodat() {
        return goodat;
    }

    public void setGoodat(String goodat) {
        this.goodat = goodat;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public String getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(String isfriend) {
        this.isfriend = isfriend;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getCompanyaddress() {
        return companyaddress;
    }

    public void setCompanyaddress(String companyaddress) {
        this.companyaddress = companyaddress;
    }

    public String getCompanyurl() {
        return companyurl;
    }

    public void setCompanyurl(String companyurl) {
        this.companyurl = companyurl;
    }

    public String getCompanytel() {
        return companytel;
    }

    public void setCompanytel(String companytel) {
        this.companytel = companytel;
    }

    public String getCompanydesc() {
        return companydesc;
    }

    public void setCompanydesc(String companydesc) {
        this.companydesc = companydesc;
    }

    public String getSmallavatar() {
        return smallavatar;
    }

    public void setSmallavatar(String smallavatar) {
        this.smallavatar = smallavatar;
    }

    public String getLargeavatar() {
        return largeavatar;
    }

    public void setLargeavatar(String largeavatar) {
        this.largeavatar = largeavatar;
    }
}
