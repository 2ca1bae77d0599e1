/*
 * Writes a small Menu.xml and StrTable.txt into the resource path before each test. It then checks
 * how the grid home screen and the tile home screen turn them into cells, tiles, banner pages and
 * title bars. The menu has eight children whose captions K0 to K7 are keys into the string table,
 * so an entry shows as "Entry n", and only m0 gets an icon file. Tests rotate through an
 * ActivityController, and clean restores portrait and the static banner flag afterwards.
 */
package com.yx.yds.c81;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.yx.corelib.common.AppConst;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Both home screens start as launchers and show the entries of Menu.xml. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void writeMenu() throws Exception {
		File res = new File(AppConst.getResPath());
		new File(res, "icons").mkdirs();
		StringBuilder menu = new StringBuilder("<menu name=\"root\" caption=\"ROOT\">");
		StringBuilder table = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			// For i = 6 this gives caption K6, colour #100006 and icon icons\m6.png. m0's
			// backslash path still loads as a bitmap, as the tile test checks.
			menu.append(String.format("<menu name=\"m%d\" caption=\"K%d\" bg_color=\"#10000%d\" icon=\"icons\\m%d.png\" path=\"V/m%d\"/>", i, i, i, i, i));
			table.append("K").append(i).append("=Entry ").append(i).append('\n');
		}
		Files.write(new File(res, "Menu.xml").toPath(), (menu + "</menu>").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(res, "StrTable.txt").toPath(), table.toString().getBytes(StandardCharsets.UTF_8));
		// Only m0 gets an icon file, so m1 onward fall back to the default tile drawable.
		Files.copy(new File("stubs/data/icons/engine.png").toPath(), new File(res, "icons/m0.png").toPath());
		TestSupport.registerServices(app);
	}

	@After
	public void clean() {
		AppConst.isAdBannerHidden = false;
		// rotate switches the qualifiers to landscape; setting port here keeps later tests in
		// portrait.
		RuntimeEnvironment.setQualifiers("port");
	}

	@Test
	public void gridShowsOneCellPerEntryAndFollowsOrientation() {
		ActivityController<ATSMainActivity> c = Robolectric.buildActivity(ATSMainActivity.class).setup();
		GridView grid = c.get().findViewById(R.id.main_gridview);
		// There is one cell per child entry, 8 in all; the root menu gets no cell.
		assertEquals(8, grid.getAdapter().getCount());
		assertTrue(texts(grid.getAdapter().getView(7, null, grid)).contains("Entry 7"));
		// The grid has 2 columns in portrait and 3 after rotating.
		assertEquals(2, grid.getNumColumns());
		rotate(c);
		assertEquals(3, grid.getNumColumns());
	}

	@Test
	public void missingMenuLeavesEmptyGrid() {
		new File(AppConst.getResPath(), "Menu.xml").delete();
		ATSMainActivity activity = Robolectric.buildActivity(ATSMainActivity.class).setup().get();
		// Without Menu.xml the grid gets no adapter at all rather than an empty one, so getAdapter
		// is null.
		assertNull(((GridView) activity.findViewById(R.id.main_gridview)).getAdapter());
	}

	@Test
	public void tilesShowFirstSevenEntriesAndBannerPages() {
		ActivityController<ATSMainNewActivity> c = Robolectric.buildActivity(ATSMainNewActivity.class).setup();
		ATSMainNewActivity a = c.get();
		// Labels follow entry order: the six tile labels take entries 0 to 5 and
		// update_diagnose_tv takes entry 6, so the first seven entries are shown here.
		int[] labels = {R.id.tv_ats_item1, R.id.tv_ats_item2, R.id.tv_ats_item3, R.id.tv_ats_item4,
				R.id.tv_ats_item5, R.id.tv_ats_item6, R.id.update_diagnose_tv};
		for (int i = 0; i < labels.length; i++) {
			assertEquals("Entry " + i, ((TextView) a.findViewById(labels[i])).getText().toString());
		}
		assertTrue(((ImageView) a.findViewById(R.id.iv_ats_item1)).getDrawable() instanceof BitmapDrawable);
		// m1's icon file does not exist, so item 2 shows ic_tile_default.
		assertEquals(R.drawable.ic_tile_default, shadowOf(((ImageView) a.findViewById(R.id.iv_ats_item2)).getDrawable()).getCreatedFromResId());
		// rl_ats_item10 carries entry m6's bg_color #100006 as a GradientDrawable, and the
		// six-digit colour comes back opaque as 0xFF100006.
		GradientDrawable bg = (GradientDrawable) a.findViewById(R.id.rl_ats_item10).getBackground();
		assertEquals(0xFF100006, bg.getColor().getDefaultColor());

		GridView grid = a.findViewById(R.id.menu_grid);
		// The menu grid uses 3 columns in portrait and 4 in landscape.
		assertEquals(3, grid.getNumColumns());
		rotate(c);
		assertEquals(4, grid.getNumColumns());

		ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.view_pager_content)).getChildAt(0);
		ViewGroup dots = a.findViewById(R.id.viewGroup);
		// There are four banner pages and one indicator dot per page. After selecting page 2, only
		// dot 2 uses the focused drawable.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		pager.setCurrentItem(2);
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 2 ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_viewpager).getVisibility());
		// isAdBannerHidden is read when the screen is built, so a new activity is needed to see
		// the banner area gone.
		AppConst.isAdBannerHidden = true;
		ATSMainNewActivity hidden = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
		assertEquals(View.GONE, hidden.findViewById(R.id.rl_viewpager).getVisibility());
	}

	@Test
	public void titleBarShowsTitlesAndHeaderMenuTogglesLeftMenu() {
		ATSMainActivity grid = Robolectric.buildActivity(ATSMainActivity.class).setup().get();
		assertEquals(grid.getString(R.string.atscommunication), ((TextView) grid.findViewById(R.id.tv_header_right)).getText().toString());
		View leftMenu = grid.findViewById(R.id.ll_left_menu);
		// The header menu toggles the left menu: the first click hides it and the second shows it
		// again.
		grid.findViewById(R.id.ll_header_menu).performClick();
		assertEquals(View.GONE, leftMenu.getVisibility());
		grid.findViewById(R.id.ll_header_menu).performClick();
		assertEquals(View.VISIBLE, leftMenu.getVisibility());
		ATSMainNewActivity tiles = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
		assertEquals(tiles.getString(R.string.yx_main_title), ((TextView) tiles.findViewById(R.id.tv_header_title)).getText().toString());
	}

	/**
	 * setQualifiers changes the configuration, configurationChange hands it to the running
	 * activity, and idle runs what that posts. The views found before rotating can then be checked
	 * again.
	 */
	private void rotate(ActivityController<?> c) {
		RuntimeEnvironment.setQualifiers("land");
		c.configurationChange(app.getResources().getConfiguration());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a depth-first list of every TextView's text under v, used to find an entry's caption
	 * inside a grid cell.
	 */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
