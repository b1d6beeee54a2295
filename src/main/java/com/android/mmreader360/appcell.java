/*
 * Gathers device facts for the app's screens: screen size in pixels, phone identifiers from the
 * telephony service, values saved in the private preferences file appcell, the number ending the
 * package name, and whether a path exists. Each call reads afresh; nothing is cached.
 */
package com.android.mmreader360;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;

public class appcell extends Application {

	// 屏幕的宽和高(像素)
	public int getdisplayWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	public int getdisplayHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	// 手机信息：IMEI、IMSI、本机号码
	private TelephonyManager gettm() {
		return (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	}
	public String getimei() {
		return gettm().getDeviceId();
	}
	public String getimsi() {
		return gettm().getSubscriberId();
	}
	public String getitel() {
		return gettm().getLine1Number();
	}

	// 保存在设置文件appcell中的值，没有时为""
	private String getsetting(String key) {
		return getSharedPreferences("appcell", MODE_PRIVATE).getString(key, "");
	}
	public String getsession() {
		return getsetting("session");
	}
	public String getbuyname() {
		return getsetting("buyname");
	}
	// 第i个广告位(1..20)的编号和类型
	public String getid(int i) {
		return getsetting("id"+i);
	}
	public String getchart(int i) {
		return getsetting("chart"+i);
	}

	// 本应用在书林网站的编号，即包名末尾的数字
	public int getmyid() {
		// Takes the package name past the fixed prefix and parses the rest:
		// com.android.mmreader360 gives 360, and a non-numeric suffix throws
		// NumberFormatException.
		return Integer.parseInt(getPackageName().substring("com.android.mmreader".length()));
	}

	public boolean fileIsExists(String path) {
		return new File(path).exists();
	}
}
