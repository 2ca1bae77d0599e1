package com.yx.corelib.xml.control;

/**
 * 单选按钮 (同一 group 中只选一个)
 */
public class RadioCtrl extends CheckBoxCtrl {
}
