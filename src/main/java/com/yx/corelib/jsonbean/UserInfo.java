/*
 * Plain holder for a logged-in user. Its five fields line up one-to-one with the columns
 * UserInfoImpl copies them to and from, and the current user is held in AppConst.loginUser.
 */
package com.yx.corelib.jsonbean;

/**
 * 登录用户信息 (服务器 /login 返回的 JSON 字段同名)
 */
public class UserInfo {

	private String USERID;
	private String NICKNAME;
	private String TELPHONE;
	// 在线交流 (环信) 帐号与密码
	private String CHATID;
	private String CHATPASSWORD;

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String USERID) {
		this.USERID = USERID;
	}

	public String getNICKNAME() {
		return NICKNAME;
	}

	public void setNICKNAME(String NICKNAME) {
		this.NICKNAME = NICKNAME;
	}

	public String getTELPHONE() {
		return TELPHONE;
	}

	public void setTELPHONE(String TELPHONE) {
		this.TELPHONE = TELPHONE;
	}

	public String getCHATID() {
		return CHATID;
	}

	public void setCHATID(String CHATID) {
		this.CHATID = CHATID;
	}

	public String getCHATPASSWORD() {
		return CHATPASSWORD;
	}

	public void setCHATPASSWORD(String CHATPASSWORD) {
		this.CHATPASSWORD = CHATPASSWORD;
	}
}
