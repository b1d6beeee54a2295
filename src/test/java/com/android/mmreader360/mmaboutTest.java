/*
 * Drives the about screen under Robolectric through the launcher intent and checks its texts, its
 * site link, its height-dependent margins, the rules for showing own adverts, and the URLs that
 * tapping an advert or a menu item opens. Helpers seed the shared appcell preferences with advert
 * slots, a session and phone identifiers, and write advert images where the screen looks for them.
 * Each test launches a fresh activity after seeding, so preferences and files must be in place
 * before launch().
 */
package com.android.mmreader360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class mmaboutTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Query tail every outgoing URL must end with; it mirrors the values phone() sets, with the
	 * plus of the line number percent-encoded as %2B.
	 */
	private static final String device = "tel=%2B8613800000000&imei=860000000000001&imsi=460000000000002&width=320&height=470&session=s1";

	private mmabout launch() throws Exception {
		// The manifest's launcher activity must be mmabout, or this cast fails.
		return (mmabout)mmstart.launch();
	}

	private String opened(mmabout a) {
		// Removes one started intent and reads its data, so a later call does not see the same
		// intent again.
		return shadowOf(a).getNextStartedActivity().getDataString();
	}

	// 设置广告位 i 的编号和类型
	private void slot(int i, String id, String chart) {
		app.getSharedPreferences("appcell", Context.MODE_PRIVATE).edit()
			.putString("id"+i, id).putString("chart"+i, chart).commit();
	}

	// 在应用的 files 目录写一张 100x50 的广告图, 并让手机上的路径 /data/data/com.android.mmreader360 指向应用的数据目录
	private void adsimg(String id) throws Exception {
		try(OutputStream out = app.openFileOutput("adsimg"+id+".png", Context.MODE_PRIVATE)) {
			ImageIO.write(new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB), "png", out);
		}
		// The screen reads images under the phone's data path, so that path is made a symbolic
		// link to this app's data directory; the old link is deleted first because creating a link
		// over an existing one fails.
		File link = new File("/data/data/com.android.mmreader360");
		link.getParentFile().mkdirs();
		Files.deleteIfExists(link.toPath());
		Files.createSymbolicLink(link.toPath(), app.getFilesDir().getParentFile().toPath());
	}

	private void phone() {
		app.getSharedPreferences("appcell", Context.MODE_PRIVATE).edit().putString("session", "s1").commit();
		org.robolectric.shadows.ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
		tm.setDeviceId("860000000000001");
		tm.setSubscriberId("460000000000002");
		tm.setLine1Number("+8613800000000");
	}

	@Test
	public void aboutscreen() throws Exception {
		mmabout a = launch();
		assertEquals("打开书林读书站，被窝里也可以读书", a.sitemsg.getText().toString());
		assertEquals("联系方式：contact@shulin.example\n书林QQ群：100000001,100000002\n书林工作室制作", a.mail.getText().toString());
		assertTrue(a.help.getText().toString().startsWith("小技巧(当前版本v1.67.09)：\n单击屏幕上下方可以上下滚屏"));
		Spanned name = (Spanned)a.sitename.getText();
		assertEquals("书林读书站", name.toString());
		name.getSpans(0, name.length(), URLSpan.class)[0].onClick(a.sitename);
		assertEquals("http://www.shulin.example", opened(a));
	}

	// 顶部留白、每行间距和广告行间距随屏幕高度分五档
	@Test
	public void marginsbyheight() throws Exception {
		String[] heights = {"h801dp", "h800dp", "h480dp", "h320dp", "h240dp"};
		// Row i expects the top padding of the table's parent, then the top margins of rows 1 and
		// 6; for h800dp these are 60, 15 and 200.
		int[][] margins = {{80, 20, 250}, {60, 15, 200}, {50, 10, 50}, {35, 5, 30}, {25, 2, 10}};
		for(int i=0;i<heights.length;i++) {
			RuntimeEnvironment.setQualifiers("w320dp-" + heights[i]);
			mmabout a = launch();
			TableLayout table = a.findViewById(1);
			int[] got = {((View)table.getParent()).getPaddingTop(),
				((ViewGroup.MarginLayoutParams)table.getChildAt(1).getLayoutParams()).topMargin,
				((ViewGroup.MarginLayoutParams)table.getChildAt(6).getLayoutParams()).topMargin};
			assertEquals(heights[i], java.util.Arrays.toString(margins[i]), java.util.Arrays.toString(got));
		}
	}

	// 自有广告：类型为0的广告位有图片时显示在小技巧下方, 宽为屏幕宽减10, 高按比例
	@Test
	public void ownadvert() throws Exception {
		slot(1, "7", "0");
		adsimg("7");
		ImageView ads = launch().findViewById(7);
		assertEquals(100, ads.getDrawable().getIntrinsicWidth());
		// w320dp gives a 320 pixel screen here, so the width is 320-10=310 and the height is
		// 310*50/100=155 from the 100x50 image.
		assertEquals(310, ads.getLayoutParams().width);
		assertEquals(155, ads.getLayoutParams().height);
	}

	// 空类型跳过, 非数字不算; 类型为-4也是自有广告; 其他类型或没有图片时不显示, 图片坏了不显示图片
	@Test
	public void ownadvertrules() throws Exception {
		slot(1, "3", "");
		slot(2, "4", "x");
		slot(3, "7", "-4");
		adsimg("3");
		adsimg("4");
		adsimg("7");
		mmabout a = launch();
		assertNull(a.findViewById(3));
		assertNull(a.findViewById(4));
		assertTrue(a.findViewById(7) instanceof ImageView);

		// Same id and image as before, with only the type changed to 2, so the type alone hides
		// it.
		slot(3, "7", "2");
		assertNull(launch().findViewById(7));

		// Type 0, but no adsimg8.png was written, so nothing shows.
		slot(3, "8", "0");
		assertNull(launch().findViewById(8));

		// 图片坏了: 不显示图片, 页面照常打开
		try(OutputStream out = app.openFileOutput("adsimg7.png", Context.MODE_PRIVATE)) {
			out.write("not a png".getBytes());
		}
		slot(3, "7", "0");
		assertNull(((ImageView)launch().findViewById(7)).getDrawable());
	}

	@Test
	public void tapadvert() throws Exception {
		phone();
		slot(1, "7", "0");
		adsimg("7");
		mmabout a = launch();
		a.findViewById(7).performClick();
		// The tap carries the slot's id as adsid=7, ahead of the device tail.
		assertEquals("http://www.shulin.example/phoneadsclick3.php?os=1&vs=33&xmlid=360&adsid=7&" + device, opened(a));
	}

	@Test
	public void optionsmenu() throws Exception {
		phone();
		mmabout a = launch();
		Menu menu = shadowOf(a).getOptionsMenu();
		String[] titles = {"书林", "牢骚", "更多 >>"};
		assertEquals(3, menu.size());
		for(int i=0;i<3;i++) {
			assertEquals(titles[i], menu.getItem(i).getTitle());
			shadowOf(a).clickMenuItem(menu.getItem(i).getItemId());
			// Menu item i opens type 5+i, giving 5, 6 and 7 for the three titles.
			assertEquals("http://www.shulin.example/wostore3.php?os=1&vs=33&xmlid=360&type=" + (5+i) + "&" + device, opened(a));
		}
	}
}
