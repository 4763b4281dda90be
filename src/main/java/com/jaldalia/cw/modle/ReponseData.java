package com.jaldalia.cw.modle;

import java.util.List;
import java.util.Map;

/**
 * A parsed reply: its code, message and one map per record.
 */
public class ReponseData {
	private String code;
	private String msg;
	private List<Map<String, String>> list;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public List<Map<String, String>> getList() {
		return list;
	}
	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}
}
