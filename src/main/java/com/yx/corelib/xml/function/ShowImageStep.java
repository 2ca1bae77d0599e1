/*
 * Holds an image path and the step to go to on cancel, which is kept as a string and not as a step
 * number.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 show_image_dialog
 */
public class ShowImageStep extends StepInfo {

	private String imagePath;
	private String cancelStep;

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setCancelStep(String cancelStep) {
		this.cancelStep = cancelStep;
	}
}
