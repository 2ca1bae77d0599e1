package com.yx.corelib.xml.control;

/**
 * 数据流波形控件
 */
public class DataStreamWaveCtrl extends DataStreamCtrl {
}
