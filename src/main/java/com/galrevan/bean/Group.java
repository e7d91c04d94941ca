/*
 * Holds one chat group's details plus a UserBean in harmast and a list of UserBean members.
 * UserBean is Serializable too, so the group and everything it holds can go through Java
 * serialization as one object. The accessors only read and write fields, with no checks or copies.
 */
package com.galrevan.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A chat group. Its id is "gid" in the server's replies, so getGid/setGid name the same id.
 */
public class Group implements Serializable {

    /**
     * Kept at 1L so serialized groups stay readable across compatible field changes; changing it
     * makes earlier serialized forms fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String name;
    private String groupType;
    private String headsmallImageUrl;
    private String headlargerImageUrl;
    /**
     * A plain int with no range check; it is 0 until setState is called.
     */
    private int state;
    private UserBean harmast;
    private boolean myGroup;
    private boolean push;
    private boolean privates;
    private String area;
    private String introduction;
    private String pictureCount;
    private String groupmemberCount;
    /**
     * setMemberList keeps the list passed in and getMemberList returns that same list, so a
     * caller's later edits show in the group; it stays null until set.
     */
    private ArrayList<UserBean> memberList;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getHeadsmallImageUrl() {
        return headsmallImageUrl;
    }

    public void setHeadsmallImageUrl(String headsmallImageUrl) {
        this.headsmallImageUrl = headsmallImageUrl;
    }

    public String getHeadlargerImageUrl() {
        return headlargerImageUrl;
    }

    public void setHeadlargerImageUrl(String headlargerImageUrl) {
        this.headlargerImageUrl = headlargerImageUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public UserBean getHarmast() {
        return harmast;
    }

    public void setHarmast(UserBean harmast) {
        this.harmast = harmast;
    }

    public boolean isMyGroup() {
        return myGroup;
    }

    public void setMyGroup(boolean myGroup) {
        this.myGroup = myGroup;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public boolean isPrivates() {
        return privates;
    }

    public void setPrivates(boolean privates) {
        this.privates = privates;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setPictureCount(String pictureCount) {
        this.pictureCount = pictureCount;
    }

    public void setGroupmemberCount(String groupmemberCount) {
        this.groupmemberCount = groupmemberCount;
    }

    public ArrayList<UserBean> getMemberList() {
        return memberList;
    }

    public void setMemberList(ArrayList<UserBean> memberList) {
        this.memberList = memberList;
    }

    /**
     * Reads groupId, the same field getGroupId reads, so a reply carrying gid and one carrying
     * groupId end up in one place; if both come, whichever setter runs last wins.
     */
    public String getGid() {
        return groupId;
    }

    public void setGid(String gid) {
        this.groupId = gid;
    }
}
