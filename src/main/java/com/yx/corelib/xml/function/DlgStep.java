/*
 * Holds everything a dlg step's dialog needs: its type, texts, image, note alignment, button
 * captions, the yes and no jump targets, and the OK and wait-dialog button settings. Only the
 * caption can be read back. Every value except the type is a string, so flags such as isShowOkBtn
 * are not parsed here.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 dlg: 对话框
 */
public class DlgStep extends StepInfo {

	/**
	 * Defaults to 0 when it is not set.
	 */
	private int dlgType;
	private String caption;
	private String note;
	private String strImagePath;
	private String strNoteAlign;
	/**
	 * Jump targets are kept as strings and are not checked against the function's step numbers
	 * here.
	 */
	private String yesJump;
	private String noJump;
	private String strYesBtnCaption;
	private String strNoBtnCaption;
	/** 进度时间; 没有 time 属性时为 "0" */
	private String times = "0";
	private String isShowOkBtn;
	private String clickOkBtnGoStep;
	private String isShowWaitdlgBtn;
	private String strWaitdlgBtnCaption;

	public void setDlgType(int dlgType) {
		this.dlgType = dlgType;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setStrImagePath(String strImagePath) {
		this.strImagePath = strImagePath;
	}

	public void setStrNoteAlign(String strNoteAlign) {
		this.strNoteAlign = strNoteAlign;
	}

	public void setYesJump(String yesJump) {
		this.yesJump = yesJump;
	}

	public void setNoJump(String noJump) {
		this.noJump = noJump;
	}

	public void setStrYesBtnCaption(String strYesBtnCaption) {
		this.strYesBtnCaption = strYesBtnCaption;
	}

	public void setStrNoBtnCaption(String strNoBtnCaption) {
		this.strNoBtnCaption = strNoBtnCaption;
	}

	/**
	 * Passing null replaces the "0" default with null, so the default holds only while this setter
	 * is never called.
	 */
	public void setTimes(String times) {
		this.times = times;
	}

	public void setIsShowOkBtn(String isShowOkBtn) {
		this.isShowOkBtn = isShowOkBtn;
	}

	public void setClickOkBtnGoStep(String clickOkBtnGoStep) {
		this.clickOkBtnGoStep = clickOkBtnGoStep;
	}

	public void setIsShowWaitdlgBtn(String isShowWaitdlgBtn) {
		this.isShowWaitdlgBtn = isShowWaitdlgBtn;
	}

	public void setStrWaitdlgBtnCaption(String strWaitdlgBtnCaption) {
		this.strWaitdlgBtnCaption = strWaitdlgBtnCaption;
	}
}
