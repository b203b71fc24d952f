package com.meltaro.jobhunting;

import com.google.gson.Gson;

/**
 * 全局共享的运行时信息
 */
public class BaseInfo {

	/** 解析服务器 JSON 的 Gson */
	public static Gson gson = new Gson();

	/** 登录后服务器下发的令牌 */
	public static String accessToken = "";

	/** 当前登录用户的 id */
	public static String userId = "";

	/** 服务器上最新版本的 id，下载的安装包以它命名 */
	public static String newVersionID = "";

	/** 是否有网络 */
	public static boolean hasNet = false;
}
