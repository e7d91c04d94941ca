/*
 * Holds the summary of one equity financing entry, with plain fields, accessors and a toString for
 * logging. Its status uses the three STATUS_ constants, but the class neither computes a status
 * from starttime or the amounts nor checks that a value set later is one of them. Nothing here
 * checks that camount stays at or below tamount, or any other relation between fields.
 */
package com.galrevan.bean.equity;

import java.io.Serializable;

public class EquityBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The field status is a primitive int that starts at 0, so a bean that never had setStatus
     * called reads as STATUS_NOTSTART.
     */
    public static final int STATUS_NOTSTART=0;
    public static final int STATUS_STARTED=1;
    public static final int STATUS_OUTDATE=2;
    private String id;//股权融资id

    private String prodata;  //项目id
    private String comname;//公司名称/品牌
    /**
     * Stored as a raw long and never converted here.
     */
    private long starttime;//股筹启动时间

    private String logourl; //logo图片地址
    private String lplan;//后期融资计划

    private String fteam;//融资企业团队

    private String comdesc;//项目描述
    private String avatar; //创始人图片地址
    /**
     * A double, so these amounts carry binary floating point rounding; for example, 0.1 + 0.2
     * gives 0.30000000000000004 rather than exactly 0.3.
     */
    private double tamount; //总额
    private double camount;//已融资金额
    private String founder; //创始人id
    private String comid;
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

    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    public String getComname() {
        return comname;
    }

    public void setComname(String comname) {
        this.comname = comname;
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

    public String getFteam() {
        return fteam;
    }

    public void setFteam(String fteam) {
        this.fteam = fteam;
    }

    public String getComdesc() {
        return comdesc;
    }

    public void setComdesc(String comdesc) {
        this.comdesc = comdesc;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getFounder() {
        return founder;
    }

    public void setFounder(String founder) {
        this.founder = founder;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int, so values outside 0 to 2 are stored as given.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Lists every field except comid and serialVersionUID; strings appear in single quotes, so a
     * null string prints as 'null' and an unset amount prints as 0.0.
     */
    @Override
    public String toString() {
        return "EquityBean{" +
                "id='" + id + '\'' +
                ", prodata='" + prodata + '\'' +
                ", comname='" + comname + '\'' +
                ", starttime=" + starttime +
                ", logourl='" + logourl + '\'' +
                ", lplan='" + lplan + '\'' +
                ", fteam='" + fteam + '\'' +
                ", comdesc='" + comdesc + '\'' +
                ", avatar='" + avatar + '\'' +
                ", tamount=" + tamount +
                ", camount=" + camount +
                ", founder='" + founder + '\'' +
                ", status=" + status +
                '}';
    }
}
