package com.jaldalia.cw.bean;

/**
 * A picture folder: name, number of pictures and the first picture's path.
 */
public class PhotoDir {
	private String dirName;
	private int picCount;
	private String facePicPath;
	public String getDirName() {
		return dirName;
	}
	public int getPicCount() {
		return picCount;
	}
	public String getFacePicPath() {
		return facePicPath;
	}
	public void setDirName(String dirName) {
		this.dirName = dirName;
	}
	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}
	public void setFacePicPath(String facePicPath) {
		this.facePicPath = facePicPath;
	}
}
