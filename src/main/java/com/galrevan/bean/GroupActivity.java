/*
 * Holds one activity as string fields for its titles, place, times, creator and pictures, and int
 * fields for its counts, reached through plain accessors with no logic. Times stay as the strings
 * they were given, so nothing here parses, orders or checks them.
 */
package com.galrevan.bean;

/**
 * An activity of a group, as activity lists give it.
 */
public class GroupActivity {

    private String id;
    private String title;
    /**
     * type and activityType are two separate fields; setActivityType writes only activityType, so
     * getType does not reflect it.
     */
    private String type;
    private String activityType;
    private String address;
    private String begintime;
    private String endtime;
    /**
     * datetime is kept apart from begintime and endtime; setting one of them changes neither of
     * the others.
     */
    private String datetime;
    private String creater;
    private String creatername;
    private String createravatar;
    /**
     * smallpicture and largepicture are independent; nothing falls back from one to the other when
     * one is null.
     */
    private String smallpicture;
    private String largepicture;
    /**
     * The five counts are ints holding 0 until their setters run, so an absent value cannot be
     * told from a real zero.
     */
    private int joincount;
    private int joining;
    private int recommend;
    private int viewercount;
    private int joinBusCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public void setCreatername(String creatername) {
        this.creatername = creatername;
    }

    public void setCreateravatar(String createravatar) {
        this.createravatar = createravatar;
    }

    public String getSmallpicture() {
        return smallpicture;
    }

    public void setSmallpicture(String smallpicture) {
        this.smallpicture = smallpicture;
    }

    public void setLargepicture(String largepicture) {
        this.largepicture = largepicture;
    }

    public void setJoincount(int joincount) {
        this.joincount = joincount;
    }

    public void setJoining(int joining) {
        this.joining = joining;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setViewercount(int viewercount) {
        this.viewercount = viewercount;
    }

    public void setJoinBusCount(int joinBusCount) {
        this.joinBusCount = joinBusCount;
    }
}
