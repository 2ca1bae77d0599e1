/*
 * Plain record of one diagnosis resource as stored in res_version. Product and type together form
 * its key, so two beans with the same pair describe the same row.
 */
package com.yx.corelib.model;

/**
 * 诊断资源记录: 产品号, 类型 (0 = 应用本身), 当前版本, 已下载的新版本, 下载的文件.
 * 车型包的当前版本是已装入资源目录的版本; 应用的当前版本是已交给系统安装器的版本.
 */
public class DiagnosisBean {

	private String product;
	/**
	 * 0 marks the app itself, and getUnzipCmpData's ordering puts type 0 last.
	 */
	private int type;
	private String currentVersion;
	private String newVersion;
	private String file;

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
