/*
 * A static store for the parsed diagnosis configuration and the string tables, shared by the whole
 * process. init loads the string tables, then the parser adds to the four final maps through their
 * getters and installs the other tables through setters. clear ends a session: it empties the
 * final maps in place, gives the command map and list new instances, and sets every other table
 * back to null, while the string tables survive. No access is synchronized, so parsing and reading
 * must be ordered by the callers.
 */
package com.yx.corelib.xml.model;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.IdUtils;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.DtcLib;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.parser.StringTranslator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析出的诊断配置 (XmlConfigParser 填写) 与字符串表. 菜单、功能和两个数据流表只创建一次,
 * 由解析器往里加; 其余各表由解析器整体设置.
 */
public class ModelStore {

	/**
	 * Starts as an empty map, so lookups before init find nothing instead of failing; init
	 * replaces the whole map.
	 */
	private static Map<String, StrTable> strTables = new HashMap<>();

	/**
	 * These four maps are final and created once, and clear empties them in place, so a reference
	 * held elsewhere stays valid across sessions. LinkedHashMap keeps menus and streams in
	 * insertion order.
	 */
	private static final Map<String, MDSMenu> menuMap = new LinkedHashMap<>();
	/**
	 * A plain HashMap, so iterating over the functions follows no defined order.
	 */
	private static final Map<String, FunctionUnit> functionUnitMap = new HashMap<>();
	private static final Map<Integer, DataStreamInfo> dataStreamInfoMap = new LinkedHashMap<>();
	private static final Map<Integer, DataStreamInfo> freezeFrameDataStreamInfoMap = new LinkedHashMap<>();

	/**
	 * These tables start as null and return to null on clear, so readers must handle null until
	 * the parser sets them.
	 */
	private static MainMenuConfig mainMenuConfig;
	private static DtcLib dtcLib;
	private static Map<String, DTC> dtcMap;
	private static Map<String, DataStreamGroup> dataStreamGroupMap;
	private static Map<String, DataStreamGroup> freezeFrameGroupMap;
	private static Map<String, EcuInfoGroup> ecuInfoGroupMap;
	/**
	 * Unlike the other settable tables, the command map and ID list start non-null, and clear
	 * gives them new empty instances. They become null only if a setter is passed null.
	 */
	private static Map<String, CommandInfo> commandMap = new HashMap<>();
	private static List<String> commandIdList = new ArrayList<>();
	private static Map<String, DtcConfig> dtcConfigMap;
	private static Map<String, DtcConfig> freezeDtcConfigMap;
	private static Map<String, DtcConfig> freezeDsConfigMap;
	private static Map<String, DtcConfig> specialFunctionConfigMap;
	private static Map<String, SwitchInfo> switchMap;
	private static Map<String, FontInfo> fontMap;
	private static FunctionHooks dataStreamConfig;
	private static Map<String, DataStreamGroup> scanBatteryDataMap;

	/** 读入资源目录下的 StrTable.txt */
	public static void init() {
		// Builds the path as the resource directory followed by the file name, adding no
		// separator. Calling init again reloads and replaces all the tables.
		strTables = StringTranslator.loadStrTables(AppConst.getResPath() + "StrTable.txt");
	}

	public static Map<String, StrTable> getStrTables() {
		return strTables;
	}

	/** 命令 ID 对应的命令文本; 未知的 ID 原样返回 */
	public static String resolveCommand(String id) {
		// Normalizes the ID with the same call CommandInfo.getKey uses, so lookups match keys
		// built from command entries.
		CommandInfo cmd = commandMap.get(IdUtils.normalizeId(id));
		// When there is no entry, the input is returned unchanged; for example, text that is not a
		// known ID passes through as is.
		return cmd != null ? cmd.getCommand() : id;
	}

	/** 结束诊断会话: 丢弃解析出的配置 (字符串表保留) */
	public static void clear() {
		// The final maps are emptied in place, so anyone holding them sees them empty after this
		// call.
		menuMap.clear();
		functionUnitMap.clear();
		dataStreamInfoMap.clear();
		freezeFrameDataStreamInfoMap.clear();
		// New instances are assigned instead of calling clear(), so a map or list passed in
		// earlier through a setter keeps its contents.
		commandMap = new HashMap<>();
		commandIdList = new ArrayList<>();
		// The remaining tables drop to null and are rebuilt by the next parse through their
		// setters.
		mainMenuConfig = null;
		dtcLib = null;
		dtcMap = null;
		dataStreamGroupMap = null;
		freezeFrameGroupMap = null;
		ecuInfoGroupMap = null;
		dtcConfigMap = null;
		freezeDtcConfigMap = null;
		freezeDsConfigMap = null;
		specialFunctionConfigMap = null;
		switchMap = null;
		fontMap = null;
		dataStreamConfig = null;
		scanBatteryDataMap = null;
	}

	/**
	 * Returns the live map: the parser adds menus through it, and clear empties it.
	 */
	public static Map<String, MDSMenu> getMenuMap() {
		return menuMap;
	}

	public static Map<String, FunctionUnit> getFunctionUnitMap() {
		return functionUnitMap;
	}

	public static Map<Integer, DataStreamInfo> getDataStreamInfoMap() {
		return dataStreamInfoMap;
	}

	public static Map<Integer, DataStreamInfo> getFreezeFrameDataStreamInfoMap() {
		return freezeFrameDataStreamInfoMap;
	}

	public static MainMenuConfig getMainMenuConfig() {
		return mainMenuConfig;
	}

	public static void setMainMenuConfig(MainMenuConfig mainMenuConfig) {
		ModelStore.mainMenuConfig = mainMenuConfig;
	}

	public static DtcLib getDtcLib() {
		return dtcLib;
	}

	public static void setDtcLib(DtcLib dtcLib) {
		ModelStore.dtcLib = dtcLib;
	}

	public static Map<String, DTC> getDtcMap() {
		return dtcMap;
	}

	public static void setDtcMap(Map<String, DTC> dtcMap) {
		ModelStore.dtcMap = dtcMap;
	}

	public static Map<String, DataStreamGroup> getDataStreamGroupMap() {
		return dataStreamGroupMap;
	}

	public static void setDataStreamGroupMap(Map<String, DataStreamGroup> dataStreamGroupMap) {
		ModelStore.dataStreamGroupMap = dataStreamGroupMap;
	}

	public static Map<String, DataStreamGroup> getFreezeFrameGroupMap() {
		return freezeFrameGroupMap;
	}

	public static void setFreezeFrameGroupMap(Map<String, DataStreamGroup> freezeFrameGroupMap) {
		ModelStore.freezeFrameGroupMap = freezeFrameGroupMap;
	}

	public static Map<String, EcuInfoGroup> getEcuInfoGroupMap() {
		return ecuInfoGroupMap;
	}

	public static void setEcuInfoGroupMap(Map<String, EcuInfoGroup> ecuInfoGroupMap) {
		ModelStore.ecuInfoGroupMap = ecuInfoGroupMap;
	}

	public static Map<String, CommandInfo> getCommandMap() {
		return commandMap;
	}

	/**
	 * Keys should come from CommandInfo.getKey, so that the normalized lookup in resolveCommand
	 * finds them.
	 */
	public static void setCommandMap(Map<String, CommandInfo> commandMap) {
		ModelStore.commandMap = commandMap;
	}

	public static List<String> getCommandIdList() {
		return commandIdList;
	}

	/**
	 * Stored by reference; a later clear assigns a new list and leaves this one untouched.
	 */
	public static void setCommandIdList(List<String> commandIdList) {
		ModelStore.commandIdList = commandIdList;
	}

	public static Map<String, DtcConfig> getDtcConfigMap() {
		return dtcConfigMap;
	}

	public static void setDtcConfigMap(Map<String, DtcConfig> dtcConfigMap) {
		ModelStore.dtcConfigMap = dtcConfigMap;
	}

	public static Map<String, DtcConfig> getFreezeDtcConfigMap() {
		return freezeDtcConfigMap;
	}

	public static void setFreezeDtcConfigMap(Map<String, DtcConfig> freezeDtcConfigMap) {
		ModelStore.freezeDtcConfigMap = freezeDtcConfigMap;
	}

	public static Map<String, DtcConfig> getFreezeDsConfigMap() {
		return freezeDsConfigMap;
	}

	public static void setFreezeDsConfigMap(Map<String, DtcConfig> freezeDsConfigMap) {
		ModelStore.freezeDsConfigMap = freezeDsConfigMap;
	}

	public static Map<String, DtcConfig> getSpecialFunctionConfigMap() {
		return specialFunctionConfigMap;
	}

	public static void setSpecialFunctionConfigMap(Map<String, DtcConfig> specialFunctionConfigMap) {
		ModelStore.specialFunctionConfigMap = specialFunctionConfigMap;
	}

	public static Map<String, SwitchInfo> getSwitchMap() {
		return switchMap;
	}

	public static void setSwitchMap(Map<String, SwitchInfo> switchMap) {
		ModelStore.switchMap = switchMap;
	}

	public static Map<String, FontInfo> getFontMap() {
		return fontMap;
	}

	public static void setFontMap(Map<String, FontInfo> fontMap) {
		ModelStore.fontMap = fontMap;
	}

	public static FunctionHooks getDataStreamConfig() {
		return dataStreamConfig;
	}

	public static void setDataStreamConfig(FunctionHooks dataStreamConfig) {
		ModelStore.dataStreamConfig = dataStreamConfig;
	}

	public static Map<String, DataStreamGroup> getScanBatteryDataMap() {
		return scanBatteryDataMap;
	}

	public static void setScanBatteryDataMap(Map<String, DataStreamGroup> scanBatteryDataMap) {
		ModelStore.scanBatteryDataMap = scanBatteryDataMap;
	}
}
