/*
 * Receives UIShowData from AnalyseService on the main thread through its handler.
 */
package com.yx.corelib.core;

import com.yx.corelib.model.UIShowData;

/**
 * 界面更新
 */
public interface UIUpdateListener {

	void onUpdateUI(UIShowData uiShowData);
}
