/*
 * Read-only description of the newest release on the server: version name, notes, download address
 * and whether the upgrade is forced, exposed only through getters.
 */
package com.meltaro.jobhunting.item;

/**
 * 服务器上最新版本的软件信息
 */
public class UpdateSoftwareItem extends Item {

	private static final long serialVersionUID = 1L;

	private String id;
	private String versionCode;	// 版本名，与本地 versionName 比较
	private String description;
	private String donwUrl;	// 安装包地址
	private String isConstraint;	// "1" 强制升级

	public String getId() {
		return id;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getDescription() {
		return description;
	}

	public String getDonwUrl() {
		return donwUrl;
	}

	public String getIsConstraint() {
		return isConstraint;
	}
}
