package com.jaldalia.cw.eventbus;

/**
 * Carries one OBD position message from the TCP link.
 */
public class OBD_PositionEventBus {
	public String data;
	public OBD_PositionEventBus(String data) {
		this.data = data;
	}
}
