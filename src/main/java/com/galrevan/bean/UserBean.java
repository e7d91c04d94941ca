/*
 * Holds one user's profile, contact and company details, mostly as strings, with plain accessors
 * except getJid, which derives an address from uid when no jid has been set. The class is
 * Serializable and is the type Group keeps for its members, so it travels inside a serialized
 * group.
 */
package com.galrevan.bean;

import java.io.Serializable;

/**
 * A user: the logged-in one, a friend, a group member or a search result. Gson and fastjson fill it
 * by these property names.
 */
public class UserBean implements Serializable {

    /**
     * Kept at 1L so serialized users, alone or inside a Group, stay readable across compatible
     * field changes; changing it breaks loading of earlier forms with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    private String name;
    private String account;
    /**
     * The stored value may be null; getJid hides that by deriving one, and setJid(null) brings the
     * derived value back.
     */
    private String jid;
    /**
     * avatar, smallAvatar and largeAvatar are three independent fields; none is derived from the
     * others, so each must be set on its own.
     */
    private String avatar;
    private String smallAvatar;
    private String largeAvatar;
    private String position;
    private String medal;
    /**
     * An int here, unlike MinePerson's string isfriend; it reads 0 when never set.
     */
    private int isfriend;
    private String vip;
    private String sex;
    private String phone;
    private String email;
    private String city;
    /**
     * desc and selfIntroduce are separate fields; setting one leaves the other unchanged.
     */
    private String desc;
    private String selfIntroduce;
    /**
     * atBusiness, business and focusBusiness are three separate strings with no link between them.
     */
    private String atBusiness;
    private String business;
    private String focusBusiness;
    private String companyName;
    private String companyAddress;
    private String companyDesc;
    private String companyUrl;
    private String companytel;
    private String education;
    private String profession;
    private String interests;
    private String goodat;

    /**
     * The no-argument constructor lets reflective JSON libraries and bean tools create an empty
     * instance and fill it afterwards.
     */
    public UserBean() {
    }

    public UserBean(String uid) {
        this.uid = uid;
    }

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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getJid() {
        return jid != null || uid == null ? jid : uid + "@ai";
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSmallAvatar() {
        return smallAvatar;
    }

    public void setSmallAvatar(String smallAvatar) {
        this.smallAvatar = smallAvatar;
    }

    public String getLargeAvatar() {
        return largeAvatar;
    }

    public void setLargeAvatar(String largeAvatar) {
        this.largeAvatar = largeAvatar;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public int getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(int isfriend) {
        this.isfriend = isfriend;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSelfIntroduce(String selfIntroduce) {
        this.selfIntroduce = selfIntroduce;
    }

    public String getAtBusiness() {
        return atBusiness;
    }

    public void setAtBusiness(String atBusiness) {
        this.atBusiness = atBusiness;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setFocusBusiness(String focusBusiness) {
        this.focusBusiness = focusBusiness;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setCompanyDesc(String companyDesc) {
        this.companyDesc = companyDesc;
    }

    public void setCompanyUrl(String companyUrl) {
        this.companyUrl = companyUrl;
    }

    public String getCompanytel() {
        return companytel;
    }

    public void setCompanytel(String companytel) {
        this.companytel = companytel;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public String getGoodat() {
        return goodat;
    }

    public void setGoodat(String goodat) {
        this.goodat = goodat;
    }
}
