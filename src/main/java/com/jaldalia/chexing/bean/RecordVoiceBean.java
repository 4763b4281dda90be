package com.jaldalia.chexing.bean;

/**
 * A finished voice recording: its length in seconds (-1 if unknown) and file path.
 */
public class RecordVoiceBean {
	private int length;
	private String path;
	public RecordVoiceBean(int length, String path) {
		this.length = length;
		this.path = path;
	}
	public int getLength() {
		return length;
	}
	public String getPath() {
		return path;
	}
}
