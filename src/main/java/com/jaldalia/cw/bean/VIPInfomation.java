package com.jaldalia.cw.bean;

/**
 * One VIP car, as VIPCarNumbersParser reads it.
 */
public class VIPInfomation {
	public String id;
	public String driverliscense;
	public String carnumber;
	public String cartype;
	public String bizmobile;
	public String status;
	public String vehicleIdentificationNumber;
	public String archiveNumber;
	public String flag;
	public String desc;
}
