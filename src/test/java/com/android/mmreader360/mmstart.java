/*
 * launch() is shared with mmaboutTest: it asks the package manager for the launcher intent, loads
 * the named class as an Activity and runs it through setup(), which creates, starts and resumes
 * it. start() then walks the decor view with print() and draws the laid-out window into a bitmap
 * of the same size.
 */
package com.android.mmreader360;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/* 启动：Robolectric 代替手机，像桌面一样按清单的启动意图打开应用，
 * 打印屏幕上的文字、链接和菜单，并把屏幕存为 target/mmabout.png */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class mmstart {

	// 按清单的启动意图打开应用
	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the manifest's launcher is not an Activity
		// subclass.
		Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(start, intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		View screen = activity.getWindow().getDecorView();
		print(screen);
		Menu menu = shadowOf(activity).getOptionsMenu();
		for(int i=0;i<menu.size();i++) {
			System.out.println("菜单: " + menu.getItem(i).getTitle());
		}
		// The decor view has a size only after setup() has laid it out; NATIVE graphics mode makes
		// draw() paint real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist; FileOutputStream does not create it.
		try(FileOutputStream out = new FileOutputStream("target/mmabout.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("屏幕截图: target/mmabout.png");
	}

	/**
	 * Depth-first: a view's own text and URL spans print before its children's, which follow in
	 * child order.
	 */
	private static void print(View view) {
		if(view instanceof TextView) {
			CharSequence text = ((TextView)view).getText();
			System.out.println(text);
			if(text instanceof Spanned) {
				for(URLSpan link : ((Spanned)text).getSpans(0, text.length(), URLSpan.class)) {
					System.out.println("  链接: " + link.getURL());
				}
			}
		}
		if(view instanceof ViewGroup) {
			for(int i=0;i<((ViewGroup)view).getChildCount();i++) {
				print(((ViewGroup)view).getChildAt(i));
			}
		}
	}
}
