/*
 * Robolectric tests of XmlConfigParser against small XML files written under a temporary root,
 * checking what lands in the static ModelStore. setUp points AppConst at that root, writes a
 * string table, then clears and reinitialises ModelStore before building the parser from its
 * string tables. As a result every test starts with empty maps, and captions resolve through the
 * table. The shared cmds.xml supplies commands, project-filtered menus and a function with
 * parameters; each test then parses one file and reads back menus, steps, libraries or show-list
 * controls.
 */
package com.yx.corelib.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.xml.control.ColumnInfo;
import com.yx.corelib.xml.control.CustomCtrl;
import com.yx.corelib.xml.control.ListCtrl;
import com.yx.corelib.xml.control.RowInfo;
import com.yx.corelib.xml.control.TextCtrl;
import com.yx.corelib.xml.function.CallProtocolStep;
import com.yx.corelib.xml.function.FunctionStep;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.function.ShowListStep;
import com.yx.corelib.xml.model.DataStreamGroup;
import com.yx.corelib.xml.model.MDSMenu;
import com.yx.corelib.xml.model.ModelStore;
import com.yx.corelib.xml.model.ParamInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlConfigParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String dir;
	private XmlConfigParser parser;

	/**
	 * The parser trims the padded ID " C2 ". X2 is shown only for project X9, so it is filtered
	 * out, and F2's param text "a, b" is split on the comma into a and b.
	 */
	private static final String CMDS = "<config>\n<commands>\n<command ID=\"C1\">22 F1 90</command>\n"
			+ "<command ID=\" C2 \">22 F1 87</command>\n<command ID=\"C0\">10 03</command>\n</commands>\n"
			+ "<menu ID=\"X1\" caption=\"K_ENGINE\" project_show=\"C81\"><menu ID=\"X11\" caption=\"a\"/></menu>\n"
			+ "<menu ID=\"X2\" caption=\"b\" project_show=\"X9\"/>\n"
			+ "<function ID=\"F2\" param=\"a, b\">\n<return label=\"r\"/>\n</function>\n</config>";

	@Before
	public void setUp() throws Exception {
		// The root must be set and StrTable.txt written before init, which loads the tables from
		// it. clear runs first so maps filled by an earlier test are gone, which the exact key-set
		// assertions rely on.
		AppConst.setRootPath(tmp.getRoot().getPath());
		write("Res/StrTable.txt", "K_MAIN=诊断\nK_ENGINE=Engine\nK_DTC1=Fuel\nK_RPM=Engine speed\nK_OFF=Off");
		ModelStore.clear();
		ModelStore.init();
		parser = new XmlConfigParser(ModelStore.getStrTables());
		dir = tmp.newFolder("car").getPath();
		write("car/cmds.xml", CMDS);
	}

	/**
	 * Writes UTF-8 text under the temp root, creating any parent folders. It returns the full path
	 * that parseIncludeXml takes.
	 */
	private String write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	private static List<String> ids(List<MDSMenu> menus) {
		List<String> ret = new ArrayList<>();
		for (MDSMenu m : menus) {
			ret.add(m.getId());
		}
		return ret;
	}

	@Test
	public void parseMainXml_menusFunctionsAndIncludes() throws Exception {
		// Filtering keeps menus for project C81: M12 needs X9 and M3 is hidden for C81, so only
		// M1, M2 and M4 survive. M2 matches because its comma list "A1, C81" is split and trimmed.
		// The missing include and the unknown <foo/> are passed over without failing the parse.
		write("car/Main.xml", "<root>\n<include file=\"cmds.xml\"/>\n"
				+ "<main_menu ID=\"M0\" caption=\"K_MAIN\" permission=\"2\">\n"
				+ "<menu ID=\"M1\" caption=\"K_ENGINE\">\n<menu ID=\"M11\" caption=\"Read\" function=\"F1\" permission=\"3\"/>\n"
				+ "<menu ID=\"M12\" caption=\"Other\" project_show=\"X9\"/>\n</menu>\n"
				+ "<menu ID=\"M2\" caption=\"Shown\" project_show=\"A1, C81\"/>\n"
				+ "<menu ID=\"M3\" caption=\"Hidden\" project_hide=\"C81\"/>\n"
				+ "<menu ID=\"M4\" caption=\"Kept\" project_hide=\"X9\"/>\n</main_menu>\n"
				+ "<function ID=\" F1 \">\n<dlg label=\"start\"/>\n<foo/>\n<call_protocol label=\"send\">\n"
				+ "<param type=\"command\" value=\"C2\"/>\n<param type=\"constant\" value=\"5\"/>\n"
				+ "<param type=\"command\" value=\"NOPE\"/>\n</call_protocol>\n<close label=\"end\"/>\n</function>\n"
				+ "<include file=\"missing.xml\"/>\n</root>");
		MDSMenu main = parser.parseMainXml(dir).getMainMenu();
		// parseMainXml returns the very config object ModelStore now holds, not a separate one.
		assertSame(main, ModelStore.getMainMenuConfig().getMainMenu());
		// The caption resolves through the string table, while the raw key stays available and
		// permission is read as an int.
		assertEquals("诊断", main.getCaption());
		assertEquals("K_MAIN", main.getCaptionKey());
		assertEquals(2, main.getPermission());
		assertEquals(Arrays.asList("M1", "M2", "M4"), ids(main.getSubMenus()));
		MDSMenu engine = main.getSubMenus().get(0);
		assertEquals("Engine", engine.getCaption());
		assertEquals(Arrays.asList("M11"), ids(engine.getSubMenus()));
		assertEquals(3, engine.getSubMenus().get(0).getPermission());
		assertEquals("F1", engine.getSubMenus().get(0).getFunction());
		// A leaf menu keeps a null sub-menu list, not an empty one.
		assertNull(main.getSubMenus().get(1).getSubMenus());
		// menus of an include go to the shared menu map, filtered the same way
		assertEquals(Arrays.asList("X1"), new ArrayList<>(ModelStore.getMenuMap().keySet()));
		assertEquals(Arrays.asList("X11"), ids(ModelStore.getMenuMap().get("X1").getSubMenus()));
		assertEquals(Arrays.asList("a", "b"), ModelStore.getFunctionUnitMap().get("F2").getParams());

		// steps in document order; the unknown <foo/> leaves a gap that getNextStep skips
		FunctionUnit fu = ModelStore.getFunctionUnitMap().get("F1");
		// Position -1 sits before the first step. Step types come out as dlg 0, call_protocol 1
		// and close 2.
		fu.setCurrentStep(-1);
		List<String> labels = new ArrayList<>();
		FunctionStep step;
		while ((step = fu.getNextStep()) != null) {
			labels.add(step.getStepLabel() + ":" + step.getStepType());
		}
		assertEquals(Arrays.asList("start:0", "send:1", "end:2"), labels);
		// From step 0 the next call skips the gap left by <foo/> and lands on the call_protocol
		// step.
		fu.setCurrentStep(0);
		List<ParamInfo> params = ((CallProtocolStep) fu.getNextStep()).getParamInfo();
		// A command param takes the command text of C2 and type 6. A constant keeps its value in
		// constantValue with type 7, and the unknown ID NOPE is left as written.
		assertEquals("22 F1 87", params.get(0).getValue());
		assertEquals(6, params.get(0).getType());
		assertEquals(7, params.get(1).getType());
		assertEquals("5", params.get(1).getConstantValue());
		assertEquals("NOPE", params.get(2).getValue());
	}

	@Test
	public void parseIncludeXml_sectionsLandInModelStore() throws Exception {
		String lib = write("car/lib.xml", "<lib>\n<DTC_lib repair_guide_path=\"guide\">\n"
				+ "<DTC ID=\"P0001\" caption=\"K_DTC1\">Fuel line</DTC>\n<DTC ID=\"P0002\" caption=\"Two\">\n  many lines\n</DTC>\n"
				+ "<DTC ID=\"P0001\" caption=\"dup\">Second</DTC> <DTC ID=\"P0003\" caption=\"Three\">Third</DTC>\n</DTC_lib>\n"
				+ "<data_stream_lib>\n<group ID=\"G1\" caption=\"K_ENGINE\">\n"
				+ "<data_stream ID=\" 10 \" caption=\"K_RPM\" min=\"0\" max=\"8000\">\n<command_id>C1</command_id>\n"
				+ "<formula>x*4</formula>\n</data_stream>\n<data_stream ID=\"11\" caption=\"Hidden\" visible=\"false\"/>\n"
				+ "<data_stream ID=\"14\" visible=\"false\">\n<formula>x</formula>\n</data_stream>\n"
				+ "<data_stream caption=\"NoId\"/>\n<group ID=\"G11\">\n<data_stream ID=\"12\" caption=\"Speed\"/>\n"
				+ "<data_stream_reference ID=\"13\" reference_ID=\" 10 \"/>\n</group>\n"
				+ "<ds_group>7,8</ds_group>\n</group>\n</data_stream_lib>\n"
				+ "<freeze_frame_data_stream_lib>\n<group ID=\"FG\">\n<data_stream ID=\"20\" caption=\"Load\"/>\n"
				+ "<data_stream ID=\"22\" visible=\"false\">\n<formula>x</formula>\n</data_stream>\n"
				+ "<data_stream_reference ID=\"21\" caption=\"K_RPM\" reference_ID=\"10\"/>\n</group>\n</freeze_frame_data_stream_lib>\n"
				+ "<ECU_informations>\n<group ID=\"E1\" caption=\"ECU\">\n<ECU_information ID=\"1\" caption=\"VIN\">\n"
				+ "<command_id>C2</command_id>\n</ECU_information>\n<ECU_information caption=\"no id\"/>\n</group>\n</ECU_informations>\n"
				+ "<DTC_configs>\n<DTC_config ID=\"D1\" template_number=\"2\">\n<enter command_flag=\"TRUE\">C1</enter>\n"
				+ "<read>raw text</read>\n<skip command_flag=\"no\">C2</skip>\n<empty command_flag=\"true\"></empty>\n"
				+ "</DTC_config>\n</DTC_configs>\n"
				+ "<freeze_DTC_configs><freeze_DTC_config ID=\"FD\"><a command_flag=\"true\">C0</a></freeze_DTC_config></freeze_DTC_configs>\n"
				+ "<special_function_configs><special_function_config ID=\"SF\"><a>x</a></special_function_config></special_function_configs>\n"
				+ "<switchs>\n<switch ID=\"S1\"><case value=\"0\">Off</case><case value=\"1\">On</case><default>?</default></switch>\n</switchs>\n"
				+ "<fonts>\n<font ID=\"f1\" size=\"12\" bold=\"true\"/>\n<font ID=\"f2\" size=\"10\" bold=\"no\" italic=\"TRUE\"/>\n</fonts>\n"
				+ "<data_stream_config><Enter_Function>FE</Enter_Function><quit_function>FQ</quit_function></data_stream_config>\n"
				+ "<scan_battery_data>\n<group ID=\"B1\" type=\"volt\" caption=\"Bat\">\n<ds_group>10,12</ds_group>\n</group>\n</scan_battery_data>\n</lib>");
		// cmds.xml is parsed first so that command IDs are known when lib.xml's data streams and
		// configs resolve them.
		parser.parseIncludeXml(dir + "/cmds.xml");
		parser.parseIncludeXml(lib);

		// Command IDs keep file order, and C2's padded ID is stored trimmed.
		assertEquals(Arrays.asList("C1", "C2", "C0"), ModelStore.getCommandIdList());
		assertEquals("22 F1 87", ModelStore.getCommandMap().get("C2").getCommand());
		// The duplicate P0001 does not replace the first entry, whose caption resolves to Fuel.
		// P0002, whose text spans lines, has no description, while P0003 on the same line after a
		// space still parses.
		assertEquals("Fuel", ModelStore.getDtcMap().get("P0001").getCaption());
		assertEquals("Fuel line", ModelStore.getDtcMap().get("P0001").getDescription());
		assertNull(ModelStore.getDtcMap().get("P0002").getDescription());
		assertEquals("Third", ModelStore.getDtcMap().get("P0003").getDescription());

		DataStreamGroup g1 = ModelStore.getDataStreamGroupMap().get("G1");
		// Only stream 10 stays in G1: 11 and 14 are invisible, and the stream without an ID is
		// dropped. The padded ID " 10 " becomes the integer key 10.
		assertEquals(Arrays.asList(10), new ArrayList<>(g1.getDataStreamMap().keySet()));
		DataStreamInfo rpm = g1.getDataStreamMap().get(10);
		assertEquals("Engine speed", rpm.getStrCaption());
		assertTrue(rpm.isStandard());
		// command_id C1 is replaced by its command text.
		assertEquals("22 F1 90", rpm.getObjDataStreamParam().getCommandId());
		DataStreamGroup g11 = g1.getSubGroupMap().get("G11");
		assertEquals(Arrays.asList(12, 13), new ArrayList<>(g11.getDataStreamMap().keySet()));
		// Reference 13 takes stream 10's caption and stores the trimmed reference ID "10".
		assertEquals("Engine speed", g11.getDataStreamMap().get(13).getStrCaption());
		assertEquals("10", g11.getDataStreamMap().get(13).getStrReferenceID());
		// The flat map collects the kept streams of the group and its subgroup in document order.
		assertEquals(Arrays.asList(10, 12, 13), new ArrayList<>(ModelStore.getDataStreamInfoMap().keySet()));
		// The ds_group text "7,8" splits into groups with IDs 7 and 8.
		assertEquals("8", g1.getDsGroups().get(1).getId());
		// Invisible stream 22 is dropped from the freeze-frame map, and reference 21 ends up with
		// the caption Engine speed.
		assertEquals(Arrays.asList(20, 21), new ArrayList<>(ModelStore.getFreezeFrameDataStreamInfoMap().keySet()));
		assertEquals("Engine speed", ModelStore.getFreezeFrameGroupMap().get("FG").getDataStreamMap().get(21).getStrCaption());

		assertEquals("VIN", ModelStore.getEcuInfoGroupMap().get("E1").getCaptions().get(1));
		// The ECU entry's command_id C2 resolves to its command text.
		assertEquals("22 F1 87", ModelStore.getEcuInfoGroupMap().get("E1").getParams().get(1).getCommandId());
		// A command_flag of TRUE, in either case, swaps C1 for its command, and read has no flag,
		// so its raw text is kept. The flag "no" and the empty flagged element add nothing, which
		// leaves exactly two commands.
		assertEquals(Arrays.asList("22 F1 90", "raw text"), ModelStore.getDtcConfigMap().get("D1").getCommands());
		// C0 resolves to 10 03 in the freeze config, while the unflagged special-function text x
		// is kept as is.
		assertEquals(Arrays.asList("10 03"), ModelStore.getFreezeDtcConfigMap().get("FD").getCommands());
		assertEquals(Arrays.asList("x"), ModelStore.getSpecialFunctionConfigMap().get("SF").getCommands());
		assertEquals("On", ModelStore.getSwitchMap().get("S1").getCases().get("1"));
		assertEquals("?", ModelStore.getSwitchMap().get("S1").getDefaultValue());
		// bold "true" is set and "no" is not; size is read as an int.
		assertTrue(ModelStore.getFontMap().get("f1").isBold());
		assertFalse(ModelStore.getFontMap().get("f2").isBold());
		assertEquals(10, ModelStore.getFontMap().get("f2").getSize());
		assertEquals("FE", ModelStore.getDataStreamConfig().getEnterFunction());
		assertEquals("FQ", ModelStore.getDataStreamConfig().getQuitFunction());
		// Scan-battery groups are keyed by their type attribute, here "volt", and "10,12" splits
		// into groups 10 and 12.
		assertEquals("12", ModelStore.getScanBatteryDataMap().get("volt").getDsGroups().get(1).getId());
	}

	@Test
	public void showList_rowsColumnsAndControls() throws Exception {
		// One show_list with two rows. The first row's two columns hold one control of each type 0
		// to 9 in order, plus a list control after them.
		String file = write("car/ui.xml", "<x>\n<function ID=\"F3\">\n<show_list label=\"L\">\n"
				+ "<row height=\"40\">\n<column width=\"50\">\n<label ID=\"c0\" caption=\"K_ENGINE\"/>\n"
				+ "<text ID=\"c1\" max_length=\" 8 \"/>\n<button ID=\"c2\" function=\"F1\"/>\n"
				+ "<combo_box ID=\"c3\">\n<item value=\"1\" caption=\"A\" selected=\"true\"/>\n<item value=\"2\"/>\n</combo_box>\n"
				+ "</column>\n<column>\n<data_stream_ctrl ID=\"c4\" period=\"500\"/>\n<image ID=\"c5\" path=\"a.png\"/>\n"
				+ "<radio_button ID=\"c6\" group=\"g\"/>\n<check_box ID=\"c7\"/>\n<data_stream_wave_ctrl ID=\"c8\"/>\n"
				+ "<data_stream_group_wave_ctrl ID=\"c9\"/>\n"
				+ "<list ID=\"c10\">\n<ListHeaderItem caption=\"K_ENGINE\"/>\n<ListHeaderItem caption=\"Value\"/>\n</list>\n"
				+ "</column>\n</row>\n<row><column><label ID=\"r2\"/></column></row>\n</show_list>\n<close/>\n</function>\n</x>");
		parser.parseIncludeXml(file);
		FunctionUnit fu = ModelStore.getFunctionUnitMap().get("F3");
		fu.setCurrentStep(-1);
		List<RowInfo> rows = ((ShowListStep) fu.getNextStep()).getRowList();
		// The close step after show_list has type 2.
		assertEquals(2, fu.getNextStep().getStepType());
		assertEquals(2, rows.size());
		List<ColumnInfo> cols = rows.get(0).getColumnInfoList();
		assertEquals(2, cols.size());
		List<String> ctrls = new ArrayList<>();
		for (ColumnInfo col : cols) {
			for (CustomCtrl c : col.getCustomCtrl()) {
				ctrls.add(c.getID() + "=" + c.getCtrlType());
			}
		}
		// subList stops at 10 because the list control c10 comes eleventh.
		assertEquals(Arrays.asList("c0=0", "c1=1", "c2=2", "c3=3", "c4=4", "c5=5", "c6=6", "c7=7", "c8=8", "c9=9"),
				ctrls.subList(0, 10));
		// max_length " 8 " is trimmed and read as 8.
		assertEquals(8, ((TextCtrl) cols.get(0).getCustomCtrl().get(1)).getMaxLength());
		// The list is the seventh control of the second column. Its header captions resolve
		// through the table: K_ENGINE becomes Engine, and Value stays as written.
		assertEquals(Arrays.asList("Engine", "Value"), ((ListCtrl) cols.get(1).getCustomCtrl().get(6)).getHead());
		assertEquals("r2", rows.get(1).getColumnInfoList().get(0).getCustomCtrl().get(0).getID());
	}
}
