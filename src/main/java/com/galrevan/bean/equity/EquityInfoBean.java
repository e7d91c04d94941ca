/*
 * Holds the full detail of one equity financing entry: the company, its team, the amounts, the
 * shares offered, the term and the status. It is a plain mutable bean, and every setter stores its
 * value as given, with no checks on ranges or on how the fields relate. The STATUS_ constants
 * repeat the values used by the summary bean beside it, and the two classes stay in step only
 * while both keep 0, 1 and 2. Serializable is declared, so the team list and each of its elements
 * travel with the bean when it is serialized.
 */
package com.galrevan.bean.equity;

import java.io.Serializable;
import java.util.ArrayList;

public class EquityInfoBean implements Serializable {

    /**
     * Fixed at 1, so stream compatibility rests on this value alone.
     */
    private static final long serialVersionUID = 1L;
    public static final int STATUS_NOTSTART = 0;
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_OUTDATE = 2;
    private String id;//股权融资id

    private String prodata;  //项目id
    private String comname;//公司名称/品牌/项目名称
    private String comid;//公司id
    private String comprof;//公司简介
    private String comwburl;//公司网址
    private String mshare;//市场分享
    private String advan;//股权融资优势
    /**
     * A primitive int, so 0 means either no applications or that it was never set.
     */
    private int tnum;//股权权益申请数量
    private long starttime;//股筹启动时间

    private String logourl; //logo图片地址
    private String lplan;//后期融资计划

    /**
     * Declared as ArrayList rather than List, so callers must pass that exact class or a subclass;
     * it is null until set, and serializing a non-null list needs each Team element to be
     * serializable.
     */
    private ArrayList<Team> fteam;//融资企业团队

    private String comdesc;//项目描述
    private double tamount; //总额
    private double camount; //已融资金额
    /**
     * Nothing ties this to tamount or camount, so a lower limit above the total is stored as
     * given.
     */
    private double minamount; //最低融资限额
    private String sshares;//融资股份
    private String business;//行业
    /**
     * An int with no unit given here, and it defaults to 0.
     */
    private int rdate;//融资期限
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProdata() {
        return prodata;
    }

    public void setProdata(String prodata) {
        this.prodata = prodata;
    }

    public String getComname() {
        return comname;
    }

    public void setComname(String comname) {
        this.comname = comname;
    }

    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    public String getComprof() {
        return comprof;
    }

    public void setComprof(String comprof) {
        this.comprof = comprof;
    }

    public String getComwburl() {
        return comwburl;
    }

    public void setComwburl(String comwburl) {
        this.comwburl = comwburl;
    }

    public String getMshare() {
        return mshare;
    }

    public void setMshare(String mshare) {
        this.mshare = mshare;
    }

    public String getAdvan() {
        return advan;
    }

    public void setAdvan(String advan) {
        this.advan = advan;
    }

    public int getTnum() {
        return tnum;
    }

    public void setTnum(int tnum) {
        this.tnum = tnum;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public String getLplan() {
        return lplan;
    }

    public void setLplan(String lplan) {
        this.lplan = lplan;
    }

    /**
     * Returns the stored list itself, so adding or removing members through it changes this bean.
     */
    public ArrayList<Team> getFteam() {
        return fteam;
    }

    /**
     * Keeps the caller's list object, so later changes the caller makes to that list show up here.
     */
    public void setFteam(ArrayList<Team> fteam) {
        this.fteam = fteam;
    }

    public String getComdesc() {
        return comdesc;
    }

    public void setComdesc(String comdesc) {
        this.comdesc = comdesc;
    }

    public double getTamount() {
        return tamount;
    }

    public void setTamount(double tamount) {
        this.tamount = tamount;
    }

    public double getCamount() {
        return camount;
    }

    public void setCamount(double camount) {
        this.camount = camount;
    }

    public double getMinamount() {
        return minamount;
    }

    public void setMinamount(double minamount) {
        this.minamount = minamount;
    }

    public String getSshares() {
        return sshares;
    }

    public void setSshares(String sshares) {
        this.sshares = sshares;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public int getRdate() {
        return rdate;
    }

    public void setRdate(int rdate) {
        this.rdate = rdate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Prints every instance field, and fteam is rendered through ArrayList.toString, which calls
     * toString on each Team; doubles keep their decimal form, so a total of 100000 prints as
     * tamount=100000.0.
     */
    @Override
    public String toString() {
        return "EquityInfoBean{" +
                "id='" + id + '\'' +
                ", prodata='" + prodata + '\'' +
                ", comname='" + comname + '\'' +
                ", comid='" + comid + '\'' +
                ", comprof='" + comprof + '\'' +
                ", comwburl='" + comwburl + '\'' +
                ", mshare='" + mshare + '\'' +
                ", advan='" + advan + '\'' +
                ", tnum=" + tnum +
                ", starttime=" + starttime +
                ", logourl='" + logourl + '\'' +
                ", lplan='" + lplan + '\'' +
                ", fteam=" + fteam +
                ", comdesc='" + comdesc + '\'' +
                ", tamount=" + tamount +
                ", camount=" + camount +
                ", minamount=" + minamount +
                ", sshares='" + sshares + '\'' +
                ", business='" + business + '\'' +
                ", rdate=" + rdate +
                ", status=" + status +
                '}';
    }
}
