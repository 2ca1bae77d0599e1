/*
 * Reuses every field of the download step and adds a single write-only filter string.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 query_yqjf_file_info: 与 download_yqjf_file 相同的控件, 另有文件过滤
 */
public class QueryYQJFFileInfoStep extends DownLoadYQJFFileStep {

	private String filter;

	public void setFilter(String filter) {
		this.filter = filter;
	}
}
