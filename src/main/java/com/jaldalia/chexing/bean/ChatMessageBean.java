/*
 * Holds one chat message. The constructor fixes the sender, receiver, text, kind, server id, time,
 * state and direction. The setters fill in the rest as the message is stored, sent or shown: local
 * row id, media path and length, avatar and nickname, ad fields, playback flag, retry count and
 * conversation kind. SID, RID, date and isSend have no setters, so they can't change after
 * construction.
 */
package com.jaldalia.chexing.bean;

/**
 * One chat message as stored in chatmsgInfo. type: 1 text, 2 picture, 3 voice, 4 video, 5 file,
 * 6 ad. status: -1 failed, 0 sending, 1 sent. mid is the server message id, dbid the local row id.
 * isGroup: "1" person, "2" group, "3" bbs. isPlay is "1" once a voice message was played.
 */
public class ChatMessageBean {
	private String SID;
	private String RID;
	private String msg;
	private int type;
	private int mid;
	private String date;
	private int status;
	private boolean isSend;
	private int dbid;
	private String imgPath;
	private String timelong;
	private String headUrl;
	private String nichen;
	private String ad_photo;
	private String ad_title;
	private String ad_url;
	/**
	 * Starts as "0", so a voice message counts as unplayed until setIsPlay("1") is called.
	 */
	private String isPlay = "0";
	/**
	 * Starts at 0 and changes only through setSendFailNum; the bean does no counting of its own.
	 */
	private int sendFailNum;
	private String isGroup;
	/**
	 * Leaves dbid and sendFailNum at 0 and every String field except isPlay null until its setter
	 * runs.
	 */
	public ChatMessageBean(String SID, String RID, String msg, int type, int mid, String date,
			int status, boolean isSend) {
		this.SID = SID;
		this.RID = RID;
		this.msg = msg;
		this.type = type;
		this.mid = mid;
		this.date = date;
		this.status = status;
		this.isSend = isSend;
	}
	public String getSID() {
		return SID;
	}
	public String getRID() {
		return RID;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getMid() {
		return mid;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public String getDate() {
		return date;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public boolean isSend() {
		return isSend;
	}
	public int getDbid() {
		return dbid;
	}
	public void setDbid(int dbid) {
		this.dbid = dbid;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public String getTimelong() {
		return timelong;
	}
	public void setTimelong(String timelong) {
		this.timelong = timelong;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getNichen() {
		return nichen;
	}
	public void setNichen(String nichen) {
		this.nichen = nichen;
	}
	public String getAd_photo() {
		return ad_photo;
	}
	public void setAd_photo(String ad_photo) {
		this.ad_photo = ad_photo;
	}
	public String getAd_title() {
		return ad_title;
	}
	public void setAd_title(String ad_title) {
		this.ad_title = ad_title;
	}
	public String getAd_url() {
		return ad_url;
	}
	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}
	public String getIsPlay() {
		return isPlay;
	}
	public void setIsPlay(String isPlay) {
		this.isPlay = isPlay;
	}
	public int getSendFailNum() {
		return sendFailNum;
	}
	public void setSendFailNum(int sendFailNum) {
		this.sendFailNum = sendFailNum;
	}
	public String getIsGroup() {
		return isGroup;
	}
	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}
}
