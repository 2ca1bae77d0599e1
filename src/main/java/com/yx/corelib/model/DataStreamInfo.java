/*
 * Mutable holder for one data stream item as read from configuration: id, caption, unit, range and
 * parameter, or a reference to another stream by ID. The chart series is set up separately by
 * setSeriesAndDataset once the caption is known.
 */
package com.yx.corelib.model;

import com.yx.corelib.xml.model.DataStreamParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条数据流 (或对另一条数据流的引用)
 */
public class DataStreamInfo {

	private String strID;
	private String strCaption;
	private String strUnit;
	private String strMinValue;
	private String strMaxValue;
	private boolean bNumericTypes;
	/** min 与 max 都有时为标准数据流 */
	private boolean standard;
	private DataStreamParam objDataStreamParam;
	private boolean bReferenceType;
	private String strReferenceID;
	/** 波形控件填充的数值序列, 以标题命名 */
	private String seriesName;
	private List<Double> series;

	public void setStrID(String strID) {
		this.strID = strID;
	}

	public String getStrID() {
		return strID;
	}

	public void setStrCaption(String strCaption) {
		this.strCaption = strCaption;
	}

	public String getStrCaption() {
		return strCaption;
	}

	public void setStrUnit(String strUnit) {
		this.strUnit = strUnit;
	}

	public void setStrMinValue(String strMinValue) {
		this.strMinValue = strMinValue;
	}

	public String getStrMinValue() {
		return strMinValue;
	}

	public void setStrMaxValue(String strMaxValue) {
		this.strMaxValue = strMaxValue;
	}

	public String getStrMaxValue() {
		return strMaxValue;
	}

	public void setBNumericTypes(boolean bNumericTypes) {
		this.bNumericTypes = bNumericTypes;
	}

	public void setStandard(boolean standard) {
		this.standard = standard;
	}

	public boolean isStandard() {
		return standard;
	}

	public void setObjDataStreamParam(DataStreamParam objDataStreamParam) {
		this.objDataStreamParam = objDataStreamParam;
	}

	public DataStreamParam getObjDataStreamParam() {
		return objDataStreamParam;
	}

	public void setbReferenceType(boolean bReferenceType) {
		this.bReferenceType = bReferenceType;
	}

	public void setStrReferenceID(String strReferenceID) {
		this.strReferenceID = strReferenceID;
	}

	public String getStrReferenceID() {
		return strReferenceID;
	}

	/** 给数据流一个空的数值序列, 以当前标题命名 */
	public void setSeriesAndDataset() {
		// The name is copied from the caption at call time, so set the caption first; a later
		// caption change does not rename the series. Each call also starts a new empty list, which
		// drops any values already collected.
		seriesName = strCaption;
		series = new ArrayList<>();
	}

	public String getSeriesName() {
		return seriesName;
	}

	public List<Double> getSeries() {
		// Null until setSeriesAndDataset has run.
		return series;
	}
}
