/*
 * Robolectric tests of the path from a home-screen entry to the diagnosis menu lists. writeConfig
 * builds a Menu.xml of seven entries whose paths point at folders V/C0 to V/C6, a string table,
 * and a Main.xml in the first three folders only. MenuManager parses the chosen folder's Main.xml
 * off the main thread and then starts DiagnosisMenuActivity, so the tests idle the looper and poll
 * for that intent. Further tests check that clicks are ignored while loading, that a pending open
 * is dropped on stop, that the previous vehicle's model is released, and that broken Menu.xml
 * yields no root.
 */
package com.yx.uilib.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.FileUtils;
import com.yx.corelib.parser.xml.MenuXmlParser;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.ModelStore;
import com.yx.uilib.R;
import com.yx.uilib.diagnosis.engine.MenuManager;
import com.yx.yds.c81.ATSMainActivity;
import com.yx.yds.c81.ATSMainNewActivity;
import com.yx.yds.c81.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home entry -> Main.xml parsed off the UI thread -> diagnosis menu lists. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void writeConfig() throws Exception {
		AppConst.setRootPath(tmp.getRoot().getPath());
		StringBuilder menu = new StringBuilder("<menu name=\"root\" caption=\"R\">");
		for (int i = 0; i < 7; i++) {
			// Entry i gets caption Mi, colour "#10203" followed by i and path V/Ci. Only M0 has a
			// string-table caption, which is Engine.
			menu.append(String.format("<menu name=\"n%d\" caption=\"M%d\" bg_color=\"#10203%d\" icon=\"i\\%d.png\" path=\"V/C%d\"/>", i, i, i, i, i));
		}
		write("Menu.xml", menu + "</menu>");
		write("StrTable.txt", "M0=Engine\nS1=ECU\nS2=Info\nS3=Read DTC\n");
		// Main menu MM holds A (ECU), whose child is A1 (Read DTC), and the leaf B (Info).
		String main = "<config><main_menu ID=\"MM\" caption=\"X\"><menu ID=\"A\" caption=\"S1\"><menu ID=\"A1\" caption=\"S3\"/></menu>"
				+ "<menu ID=\"B\" caption=\"S2\"/></main_menu></config>";
		for (int i = 0; i < 3; i++) {
			write("V/C" + i + "/Main.xml", main);
		}
		TestSupport.registerServices(app);
	}

	private void write(String name, String text) throws Exception {
		File f = new File(AppConst.getResPath() + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Idles the main looper until a diagnosis menu titled lastCaption opens; returns every one opened. */
	private List<Intent> waitOpened(String lastCaption) throws InterruptedException {
		// Each round idles the main looper and drains every started intent, keeping only diagnosis
		// menus. It returns once the newest one carries lastCaption, and 500 rounds of 10 ms give
		// the background parse about 5 s.
		List<Intent> opened = new ArrayList<>();
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent in;
			while ((in = shadowOf(app).getNextStartedActivity()) != null) {
				if (in.getComponent().getClassName().equals(DiagnosisMenuActivity.class.getName())) {
					opened.add(in);
				}
			}
			if (!opened.isEmpty() && lastCaption.equals(opened.get(opened.size() - 1).getStringExtra(AppConst.EXTRA_CAPTION))) {
				return opened;
			}
			Thread.sleep(10);
		}
		fail("no diagnosis menu " + lastCaption);
		return null;
	}

	private static List<String> captions(Activity a) {
		ListView list = a.findViewById(R.id.menus_list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add((String) list.getAdapter().getItem(i));
		}
		return out;
	}

	private void checkOpensEngineMenu() throws Exception {
		// Entry 0 opens exactly one menu, titled with the resolved caption Engine and listing the
		// top-level children ECU and Info.
		List<Intent> opened = waitOpened("Engine");
		assertEquals(1, opened.size());
		Activity menus = Robolectric.buildActivity(DiagnosisMenuActivity.class, opened.get(0)).setup().get();
		assertEquals("Engine", ((TextView) menus.findViewById(R.id.tv_header_title)).getText().toString());
		assertEquals(Arrays.asList("ECU", "Info"), captions(menus));
		// a sub-menu with sub-menus opens its own list
		ListView list = menus.findViewById(R.id.menus_list);
		list.performItemClick(null, 0, 0);
		Activity sub = Robolectric.buildActivity(DiagnosisMenuActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// The sub-menu title joins the parent title and the item caption with ">".
		assertEquals("Engine>ECU", ((TextView) sub.findViewById(R.id.tv_header_title)).getText().toString());
		assertEquals(Arrays.asList("Read DTC"), captions(sub));
	}

	@Test
	public void gridEntryOpensItsDiagnosisMenu() throws Exception {
		ATSMainActivity home = Robolectric.buildActivity(ATSMainActivity.class).setup().get();
		GridView grid = home.findViewById(R.id.main_gridview);
		// The grid click passes a real item view for position 0.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		checkOpensEngineMenu();
	}

	@Test
	public void tileOpensItsDiagnosisMenu() throws Exception {
		ATSMainNewActivity home = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
		home.findViewById(R.id.ll_ats_item1).performClick();
		checkOpensEngineMenu();
	}

	private MenuManager manager() {
		Activity host = Robolectric.buildActivity(ATSMainActivity.class).setup().get();
		Menu root = new MenuXmlParser(new HashMap<>()).parse(FileUtils.readFile(AppConst.getResPath() + "Menu.xml"));
		// Builds MenuManager directly from a fresh home activity, the parsed root, the resource
		// path and a main-looper handler, so clicks can be driven by position.
		return new MenuManager(host, root, AppConst.getResPath(), new Handler(Looper.getMainLooper()));
	}

	@Test
	public void secondClickWhileLoadingIsIgnored() throws Exception {
		MenuManager mm = manager();
		// Click 1 arrives while entry 0 is still loading and is ignored, so only M0 opens; the
		// later click on entry 2 is accepted, giving two opens in all.
		mm.handleMenuClick(0);
		mm.handleMenuClick(1);
		int opened = waitOpened("M0").size();
		mm.handleMenuClick(2);
		// parses run in click order, so an accepted second click would open M1 before M2
		opened += waitOpened("M2").size();
		assertEquals(2, opened);
	}

	@Test
	public void stopDropsPendingOpen() throws Exception {
		MenuManager mm = manager();
		mm.handleMenuClick(0);
		// onStop discards the open still pending for entry 0, so after resume only M1 appears.
		mm.onStop();
		mm.onResume();
		mm.handleMenuClick(1);
		assertEquals(1, waitOpened("M1").size());
	}

	@Test
	public void nextVehicleReleasesThePreviousOne() throws Exception {
		// Vehicle C1 includes command C_A and function F_A. After switching to C2, resolveCommand
		// gives back the bare ID and the function map is empty.
		write("V/C1/cmds.xml", "<config><commands><command ID=\"C_A\">10 03</command></commands></config>");
		write("V/C1/Main.xml", "<config><include file=\"cmds.xml\"/><main_menu ID=\"MM\" caption=\"X\"/>"
				+ "<function ID=\"F_A\"><close label=\"end\"/></function></config>");
		MenuManager mm = manager();
		mm.handleMenuClick(1);
		waitOpened("M1");
		assertEquals("10 03", ModelStore.resolveCommand("C_A"));
		mm.handleMenuClick(2);
		waitOpened("M2");
		assertEquals("C_A", ModelStore.resolveCommand("C_A"));
		assertTrue(ModelStore.getFunctionUnitMap().isEmpty());
	}

	@Test
	public void badMenuXmlGivesNoRoot() {
		MenuXmlParser parser = new MenuXmlParser(new HashMap<>());
		// An unclosed root and null input both give null.
		assertNull(parser.parse("<menu name=\"a\"><menu name=\"b\"/>"));
		assertNull(parser.parse(null));
	}
}
