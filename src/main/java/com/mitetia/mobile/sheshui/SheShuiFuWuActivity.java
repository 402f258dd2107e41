/*
 * Tax service screen that gives the base activity its layout name and, in init, builds the bottom
 * menu and the sheshui top menu.
 */
package com.mitetia.mobile.sheshui;

import android.content.Context;

import com.mitetia.mobile.application.BaseActivity;

/**
 * 涉税服务
 *
 */
public class SheShuiFuWuActivity extends BaseActivity{
	@Override
	protected Context getThisActivityContext() {
		return this;
	}
	@Override
	protected String getThisActivityLayoutName() {
		return "sheshuifuwu_activity";
	}
	@Override
	protected void init() {
		//底部菜单
		this.initBottom();
		//顶部菜单
		this.initMenu("sheshui");
	}
}
