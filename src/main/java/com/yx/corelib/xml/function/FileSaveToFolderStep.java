package com.yx.corelib.xml.function;

/**
 * 步骤 file_saveto_folder
 */
public class FileSaveToFolderStep extends StepInfo {
}
