/*
 * Holds one result entry as plain mutable properties: text fields (addr, linkman, tel, title,
 * classDesc, mainPic, smallPic), numbers (classId, distance, viewNum, pubTime, latitude,
 * longitude) and two lists of picture strings. Each field has a getter and setter pair with no
 * checks, so nulls and any numbers pass through unchanged. Object fields stay null and numbers
 * stay 0 until their setters run.
 */
package com.zenvavik.app.information.bean;

import com.zenvavik.app.bean.BaseBean;

import java.util.List;

public class CateInformation extends BaseBean {
	private String addr;
	private String classDesc;
	private int classId;
	private int distance;
	private double latitude;
	private String linkman;
	private double longitude;
	private String mainPic;
	private List<String> pics;
	private long pubTime;
	private String smallPic;
	private List<String> smallpics;
	private String tel;
	private String title;
	private int viewNum;

	public String getAddr() {
		return this.addr;
	}

	public String getClassDesc() {
		return this.classDesc;
	}

	public int getClassId() {
		return this.classId;
	}

	public int getDistance() {
		return this.distance;
	}

	public double getLatitude() {
		return this.latitude;
	}

	public String getLinkman() {
		return this.linkman;
	}

	public double getLongitude() {
		return this.longitude;
	}

	public String getMainPic() {
		return this.mainPic;
	}

	/**
	 * Returns the stored list object itself, not a copy, so a caller that changes it also changes
	 * this bean.
	 */
	public List<String> getPics() {
		return this.pics;
	}

	public long getPubTime() {
		return this.pubTime;
	}

	public String getSmallPic() {
		return this.smallPic;
	}

	public List<String> getSmallpics() {
		return this.smallpics;
	}

	public String getTel() {
		return this.tel;
	}

	public String getTitle() {
		return this.title;
	}

	public int getViewNum() {
		return this.viewNum;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setClassDesc(String classDesc) {
		this.classDesc = classDesc;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMainPic(String mainPic) {
		this.mainPic = mainPic;
	}

	/**
	 * Keeps the caller's list by reference; later changes the caller makes to that list show up
	 * here, and the same holds for setSmallpics.
	 */
	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public void setPubTime(long pubTime) {
		this.pubTime = pubTime;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	public void setSmallpics(List<String> smallpics) {
		this.smallpics = smallpics;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}
}
