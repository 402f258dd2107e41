/*
 * Mutable static state shared by the whole app. init() resets the user-related parts between
 * users.
 */
package com.mitetia.mobile.constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全局常量及运行时状态
 */
public class Constant {
	/**
	 * 本次运行是否已检查过软件更新
	 */
	public static boolean hasCheckApkUpdateCount = false;
	/**
	 * 扫码结果
	 */
	public static String scaneValue = "";
	/**
	 * 资料大类编码（按钮顺序）：商户业务类、网购平台类、实体店服务类、身份证明类、其他
	 */
	public static List<String> ZL_list_DaLeiID = Arrays.asList("01", "02", "03", "04", "99");
	/**
	 * 资料小类编码、名称
	 */
	public static List<String> ZL_list_CLBM_XiaoLeiID = new ArrayList<String>();
	public static List<String> ZL_list_CLMC_XiaoLeiName = new ArrayList<String>();
	/**
	 * 当前资料编码、资料夹名称、文件名、文件数
	 */
	public static String ZL_fileID;
	public static String ZL_WenJianJiaName;
	public static String ZL_fileName;
	public static int ZL_WenJianLength = 0;
	/**
	 * 资料下载地址
	 */
	public static List<String> list_url = new ArrayList<String>();

	/**
	 * 重置与用户相关的值
	 */
	public static void init() {
		// The lists are replaced with new objects rather than cleared, so any code still holding
		// an old list reference keeps the old contents.
		scaneValue = "";
		ZL_list_CLBM_XiaoLeiID = new ArrayList<String>();
		ZL_list_CLMC_XiaoLeiName = new ArrayList<String>();
		ZL_fileID = null;
		ZL_WenJianJiaName = null;
		ZL_fileName = null;
		ZL_WenJianLength = 0;
		list_url = new ArrayList<String>();
	}
}
