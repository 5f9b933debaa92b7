/*
 * Holds the fields of a login account, with a getter and setter for each and no other logic.
 * Nothing here checks the values, so checking falls to whoever fills it. The work-order screen
 * reads serial from it and sends that as the staff value.
 */
package com.dorbero.ynzs.app.trace.pojo;

public class LoginAccount {
	private String account;
	private String staffName;
	private String accountPic;
	private String phone;
	private String elecCode ;
	/**
	 * Sent as the staff element when a work order is submitted.
	 */
	private String serial;
	private String gender;
	private String birth;
	/**
	 * A primitive int, so an account that never had it set reads as 0.
	 */
	private int avaiable ;
	private String appPermission ;
	/**
	 * A primitive boolean, so it reads false until it is set.
	 */
	private boolean appManger ;
	
	public int getAvaiable() {
		return avaiable;
	}
	public void setAvaiable(int avaiable) {
		this.avaiable = avaiable;
	}
	public String getStaffName() {
		return staffName;
	}
	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getAccountPic() {
		return accountPic;
	}
	public void setAccountPic(String accountPic) {
		this.accountPic = accountPic;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getElecCode() {
		return elecCode;
	}
	public void setElecCode(String elecCode) {
		this.elecCode = elecCode;
	}
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getBirth() {
		return birth;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public String getAppPermission() {
		return appPermission;
	}
	public void setAppPermission(String appPermission) {
		this.appPermission = appPermission;
	}
	public boolean isAppManger() {
		return appManger;
	}
	public void setAppManger(boolean appManger) {
		this.appManger = appManger;
	} 
	
	
}
