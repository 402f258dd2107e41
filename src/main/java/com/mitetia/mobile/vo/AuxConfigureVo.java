/*
 * Carries a set of application configuration values as strings. Each of the eleven private fields
 * has one getter and one setter with no checks or conversion, so a value, including null, is
 * returned exactly as it was set.
 */
package com.mitetia.mobile.vo;

/**
 * No constructor is declared, so a new instance starts with every field null until its setter is
 * called.
 */
public class AuxConfigureVo {
	private String appName;// 应用名称
	private String siteEncode;//站点编码
	private String swggCatId;//税务公告CatId
	private String bsznCatCode;//办税指南CatCode
	private String ssfgCatCode;
	private String bsdtCatCode;
	private String hmdTip;//黑名单提示
	/**
	 * Kept as a String rather than a boolean, so readers must compare its text.
	 */
	private String needBindNSR;
	private String yyServicAddr;
	private String gxhtxUrl;
	private String zxrdCatCode;
	
	public String getZxrdCatCode() {
		return zxrdCatCode;
	}

	public void setZxrdCatCode(String zxrdCatCode) {
		this.zxrdCatCode = zxrdCatCode;
	}

	public String getGxhtxUrl() {
		return gxhtxUrl;
	}

	public void setGxhtxUrl(String gxhtxUrl) {
		this.gxhtxUrl = gxhtxUrl;
	}

	public String getYyServicAddr() {
		return yyServicAddr;
	}


	public void setYyServicAddr(String yyServicAddr) {
		this.yyServicAddr = yyServicAddr;
	}


	public String getAppName() {
		return appName;
	}


	public void setAppName(String appName) {
		this.appName = appName;
	}


	public String getSiteEncode() {
		return siteEncode;
	}


	public void setSiteEncode(String siteEncode) {
		this.siteEncode = siteEncode;
	}


	public String getSwggCatId() {
		return swggCatId;
	}


	public void setSwggCatId(String swggCatId) {
		this.swggCatId = swggCatId;
	}

	public String getBsznCatCode() {
		return bsznCatCode;
	}


	public void setBsznCatCode(String bsznCatCode) {
		this.bsznCatCode = bsznCatCode;
	}


	public String getSsfgCatCode() {
		return ssfgCatCode;
	}


	public void setSsfgCatCode(String ssfgCatCode) {
		this.ssfgCatCode = ssfgCatCode;
	}
	
	public String getBsdtCatCode() {
		return bsdtCatCode;
	}

	public void setBsdtCatCode(String bsdtCatCode) {
		this.bsdtCatCode = bsdtCatCode;
	}


	public String getHmdTip() {
		return hmdTip;
	}


	public void setHmdTip(String hmdTip) {
		this.hmdTip = hmdTip;
	}


	public String getNeedBindNSR() {
		return needBindNSR;
	}


	public void setNeedBindNSR(String needBindNSR) {
		this.needBindNSR = needBindNSR;
	}
	
}
