package com.yx.corelib.xml.control;

/**
 * 数据流分组波形控件
 */
public class DataStreamGroupWaveCtrl extends DataStreamCtrl {
}
