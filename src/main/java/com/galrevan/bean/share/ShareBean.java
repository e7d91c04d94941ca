/*
 * Holds one success share as Gson builds it from the server's JSON: its text and media type,
 * praise state and counts, time, pictures or video, the sending Person, and the lists of praisers
 * and comments. Only the id, the praise state, the two counts and the two lists have setters, so
 * those are the values code can change after parsing; the rest stay as parsed.
 */
package com.galrevan.bean.share;

import com.google.gson.annotations.SerializedName;
import com.galrevan.bean.plaza.BaseBean;
import com.galrevan.bean.plaza.Comment;
import com.galrevan.bean.plaza.Person;
import com.galrevan.bean.plaza.Pictrue;
import com.galrevan.bean.plaza.Praise;
import com.galrevan.bean.plaza.Video;

import java.util.ArrayList;

/**
 * One success share (成功分享): a post without the merchant fields.
 */
public class ShareBean extends BaseBean {

	private static final long serialVersionUID = -5196436627446012180L;
	private String id;
	private String content;
	private String mediatype;
	private int praised;
	private int praisecount;
	private int commentcount;
	private long datetime;
	/** The picture list, sent and cached under the name "picture". */
	@SerializedName("picture")
	private ArrayList<Pictrue> pictrue;
	/**
	 * A plaza Person, not the bean package's sender class, despite the field's name.
	 */
	private Person sender;
	private Video video;
	/**
	 * Null when the JSON has no such array, since Gson leaves missing fields at their defaults.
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

	public String getMediatype() {
		return mediatype;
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

	public ArrayList<Pictrue> getPictrue() {
		return pictrue;
	}

	public Person getSender() {
		return sender;
	}

	public Video getVideo() {
		return video;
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
