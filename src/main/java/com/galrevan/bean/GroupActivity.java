package com.galrevan.bean;

/**
 * An activity of a group, as activity lists give it.
 */
public class GroupActivity {

    private String id;
    private String title;
    private String type;
    private String activityType;
    private String address;
    private String begintime;
    private String endtime;
    private String datetime;
    private String creater;
    private String creatername;
    private String createravatar;
    private String smallpicture;
    private String largepicture;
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

    public String getActivityType() {
        return activityType;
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

    public String getEndtime() {
        return endtime;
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

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getCreatername() {
        return creatername;
    }

    public void setCreatername(String creatername) {
        this.creatername = creatername;
    }

    public String getCreateravatar() {
        return createravatar;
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

    public String getLargepicture() {
        return largepicture;
    }

    public void setLargepicture(String largepicture) {
        this.largepicture = largepicture;
    }

    public int getJoincount() {
        return joincount;
    }

    public void setJoincount(int joincount) {
        this.joincount = joincount;
    }

    public int getJoining() {
        return joining;
    }

    public void setJoining(int joining) {
        this.joining = joining;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getViewercount() {
        return viewercount;
    }

    public void setViewercount(int viewercount) {
        this.viewercount = viewercount;
    }

    public int getJoinBusCount() {
        return joinBusCount;
    }

    public void setJoinBusCount(int joinBusCount) {
        this.joinBusCount = joinBusCount;
    }
}
