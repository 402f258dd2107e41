/*
 * Activity whose init builds the bottom bar and the menu keyed "zonghechaxun", and which reports
 * itself and the "zonghechaxun_activity" layout name.
 */
package com.mitetia.mobile.zonghechaxun;

import android.content.Context;

import com.mitetia.mobile.application.BaseActivity;

public class ZonghechaxunActivity extends BaseActivity {

	@Override
	protected Context getThisActivityContext() {
		return this;
	}

	@Override
	protected String getThisActivityLayoutName() {		
		return "zonghechaxun_activity";
	}

	@Override
	protected void init() {		
		super.initBottom();
		super.initMenu("zonghechaxun");
	}

}
