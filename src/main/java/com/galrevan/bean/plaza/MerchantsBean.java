/*
 * Holds one plaza post: its text fields, praise and comment counts, the sender, a video, and the
 * lists of pictures, praisers and comments. Accessors read and write fields without checks or
 * copies, so lists handed in or out stay shared with the caller. Several fields, such as project,
 * policy, scan and count, have getters only and are filled just by Gson's field access.
 */
package com.galrevan.bean.plaza;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One merchants' plaza post (招商). Gson fills it by field name from plazalist/plazadetail; praised is 1
 * when the current user praised it.
 */
public class MerchantsBean extends BaseBean {

	/**
	 * Fixes the serialization version id, so stored posts stay loadable across compatible field
	 * changes; changing it breaks earlier forms.
	 */
	private static final long serialVersionUID = 4417503936011625201L;
	private String id;
	private String content;
	private String project;
	private String policy;
	private String mediatype;
	/**
	 * praised and praisecount are set independently, so a caller toggling praised has to change
	 * praisecount itself to keep the two in step; an unset praised reads 0.
	 */
	private int praised;
	private int praisecount;
	private int commentcount;
	/**
	 * A long, 0 when never set.
	 */
	private long datetime;
	private String business;
	private String city;
	private String type;
	private String money;
	private String product;
	private String brand;
	/**
	 * scan and count are strings, not numbers, so display or arithmetic needs parsing by the
	 * caller.
	 */
	private String scan;
	private String count;
	/** The picture list, sent and cached under the name "picture". */
	@SerializedName("picture")
	private ArrayList<Pictrue> pictrue;
	private Person sender;
	private Video video;
	/**
	 * Both lists are null until set or filled; code that loops over them has to check for null
	 * first.
	 */
	private ArrayList<Praise> praisers;
	private ArrayList<Comment> comments;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProject() {
		return project;
	}

	public String getPolicy() {
		return policy;
	}

	public String getMediatype() {
		return mediatype;
	}

	public void setMediatype(String mediatype) {
		this.mediatype = mediatype;
	}

	public int getPraised() {
		return praised;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	public int getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(int praisecount) {
		this.praisecount = praisecount;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getScan() {
		return scan;
	}

	public String getCount() {
		return count;
	}

	public ArrayList<Pictrue> getPictrue() {
		return pictrue;
	}

	public void setPictrue(ArrayList<Pictrue> pictrue) {
		this.pictrue = pictrue;
	}

	public Person getSender() {
		return sender;
	}

	public void setSender(Person sender) {
		this.sender = sender;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public ArrayList<Praise> getPraisers() {
		return praisers;
	}

	public void setPraisers(ArrayList<Praise> praisers) {
		this.praisers = praisers;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}
}
