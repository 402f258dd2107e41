/*
 * Plain bean for three taxpayer strings, with getters and setters and no checks.
 */
package com.mitetia.mobile.vo;

/**
 * 纳税人
 */
public class NsrVo {
	private String nsrsbh;// 纳税人识别号
	private String nsrmc;// 纳税人名称
	private String nsrType;// 纳税人类型

	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

	public String getNsrmc() {
		return nsrmc;
	}

	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}

	public String getNsrType() {
		return nsrType;
	}

	public void setNsrType(String nsrType) {
		this.nsrType = nsrType;
	}
}
