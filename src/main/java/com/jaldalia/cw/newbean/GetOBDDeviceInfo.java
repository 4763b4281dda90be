/*
 * Holds one device's alarm settings as strings, each with a getter and setter pair. Most settings
 * come as two fields, a set_ field beside a plain one: voltage, rotating, temperature, speedup,
 * speeddown and longdrive. set_pull has no partner field. The speed setting uses three fields:
 * top_speed_status, top_speed and set_speed. The class only stores values and checks or converts
 * none of them, so every switch and number stays text for the caller to read.
 */
package com.jaldalia.cw.newbean;

import java.io.Serializable;

/**
 * One bound OBD device and its alarm settings; passed to the settings screen in an Intent.
 */
public class GetOBDDeviceInfo implements Serializable {
	/**
	 * Fixed at 1, so Java serialization treats each serialized form as matching this class. If the
	 * fields change without changing this value, older data is read into the new shape field by
	 * field. If the value changes, older data fails to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String device_id;
	private String hphm;
	private String top_speed_status;
	private String top_speed;
	private String set_speed;
	private String is_warning;
	private String is_pushroad;
	private String set_voltage;
	private String voltage;
	private String set_rotating;
	private String rotating;
	private String set_temperature;
	private String temperature;
	private String set_speedup;
	private String speedup;
	private String set_speeddown;
	private String speeddown;
	private String set_longdrive;
	private String longdrive;
	private String set_pull;
	public String getDevice_id() {
		return device_id;
	}
	public String getHphm() {
		return hphm;
	}
	public String getTop_speed_status() {
		return top_speed_status;
	}
	public String getTop_speed() {
		return top_speed;
	}
	public String getSet_speed() {
		return set_speed;
	}
	public String getIs_warning() {
		return is_warning;
	}
	public String getIs_pushroad() {
		return is_pushroad;
	}
	public String getSet_voltage() {
		return set_voltage;
	}
	public String getVoltage() {
		return voltage;
	}
	public String getSet_rotating() {
		return set_rotating;
	}
	public String getRotating() {
		return rotating;
	}
	public String getSet_temperature() {
		return set_temperature;
	}
	public String getTemperature() {
		return temperature;
	}
	public String getSet_speedup() {
		return set_speedup;
	}
	public String getSpeedup() {
		return speedup;
	}
	public String getSet_speeddown() {
		return set_speeddown;
	}
	public String getSpeeddown() {
		return speeddown;
	}
	public String getSet_longdrive() {
		return set_longdrive;
	}
	public String getLongdrive() {
		return longdrive;
	}
	public String getSet_pull() {
		return set_pull;
	}
	/**
	 * Each setter stores the value exactly as given, null included, with no trimming or checks.
	 */
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	public void setHphm(String hphm) {
		this.hphm = hphm;
	}
	public void setTop_speed_status(String top_speed_status) {
		this.top_speed_status = top_speed_status;
	}
	public void setTop_speed(String top_speed) {
		this.top_speed = top_speed;
	}
	public void setSet_speed(String set_speed) {
		this.set_speed = set_speed;
	}
	public void setIs_warning(String is_warning) {
		this.is_warning = is_warning;
	}
	public void setIs_pushroad(String is_pushroad) {
		this.is_pushroad = is_pushroad;
	}
	public void setSet_voltage(String set_voltage) {
		this.set_voltage = set_voltage;
	}
	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}
	public void setSet_rotating(String set_rotating) {
		this.set_rotating = set_rotating;
	}
	public void setRotating(String rotating) {
		this.rotating = rotating;
	}
	public void setSet_temperature(String set_temperature) {
		this.set_temperature = set_temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	public void setSet_speedup(String set_speedup) {
		this.set_speedup = set_speedup;
	}
	public void setSpeedup(String speedup) {
		this.speedup = speedup;
	}
	public void setSet_speeddown(String set_speeddown) {
		this.set_speeddown = set_speeddown;
	}
	public void setSpeeddown(String speeddown) {
		this.speeddown = speeddown;
	}
	public void setSet_longdrive(String set_longdrive) {
		this.set_longdrive = set_longdrive;
	}
	public void setLongdrive(String longdrive) {
		this.longdrive = longdrive;
	}
	public void setSet_pull(String set_pull) {
		this.set_pull = set_pull;
	}
}
