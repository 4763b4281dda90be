/*
 * A plain holder for one update entry. Each field is set through its setter and kept unchanged,
 * with no parsing or checks. version and ismust therefore stay text, and any comparison of
 * versions or yes/no reading of ismust is left to the caller. versionname and updatetime can be
 * set but have no getter here.
 */
package com.jaldalia.cw.bean;

/**
 * The update file's entry: version, whether the update is required, download address and notes.
 */
public class ModelUpdateInfo {
	private String version;
	private String versionname;
	private String ismust;
	private String address;
	private String content;
	private String updatetime;
	public String getVersion() {
		return version;
	}
	public String getIsmust() {
		return ismust;
	}
	public String getAddress() {
		return address;
	}
	public String getContent() {
		return content;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}
	public void setIsmust(String ismust) {
		this.ismust = ismust;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
