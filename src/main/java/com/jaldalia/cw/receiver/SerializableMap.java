package com.jaldalia.cw.receiver;

import java.io.Serializable;
import java.util.Map;

/**
 * Wraps a map so it can go in an Intent extra; the map itself must be serializable.
 */
public class SerializableMap implements Serializable {
	private Map<String, String> map;
	public Map<String, String> getMap() {
		return map;
	}
	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
