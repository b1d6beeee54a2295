/*
 * Builds an about screen entirely in code: a centered table of logo, site link, slogan, contact
 * text, a purchase row, usage tips and an optional advertisement image, with spacing scaled to the
 * screen height. Device and session values come from the shared application object, which must be
 * an appcell. A local PNG is shown only when one of the first twenty ad slots has a chart value of
 * 0 or -4. Tapping that image, or choosing one of three menu items, builds a query string from
 * encoded device details and hands it to an ACTION_VIEW intent.
 */
package com.android.mmreader360;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;

public class mmabout extends Activity implements View.OnClickListener {
	/**
	 * Only the three menu ids below are read here; each is both the menu item id and the switch
	 * label in onOptionsItemSelected.
	 */
	static final int RG_REQUEST = 0;
	public static final int SITE_ID = 31;
	public static final int TELL_ID = 32;
	public static final int MORE_ID = 33;
	ImageView sitelogo;
	TextView  sitename;
	TextView  mail;
	TextView  buy;
	TextView  sitemsg;
	TextView  help;
	/**
	 * Set once in the constructor to WRAP_CONTENT and reused for the width and height of every row
	 * that wraps its content.
	 */
	final private int WC;

	/**
	 * Filled at the start of onCreate; onClick and onOptionsItemSelected read it later, so they
	 * rely on onCreate having run first.
	 */
	private appcell appCell; 
	/**
	 * Assigned from appCell partway through onCreate, then used in the ad file path and in the
	 * click and menu query strings.
	 */
	private int myid;

    public mmabout() {
    	WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    }
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		// The cast succeeds only if the manifest's application class is appcell; any other class
		// throws ClassCastException here.
		appCell=(appcell)getApplication(); // 获得appCell对象    	
		
		// 新建一个相对布局作为这个活动的主要布局
		RelativeLayout mainlayout = new RelativeLayout(this);
		setContentView(mainlayout);
		mainlayout.setGravity(Gravity.CENTER_HORIZONTAL);//居中
		int displayHeight=appCell.getdisplayHeight();
		/* ----------------------------------------------------
		 * 设置参数，注意不同机器的分辨率不同，美观的布局不能采用绝对值
		 * ----------------------------------------------------*/
		int topmargin=80;
		int eachmargin = 20;
		int buyMargin = 250;
		if(displayHeight<=800 && displayHeight>480) {
			topmargin = 60;
			eachmargin = 15;
			buyMargin = 200;
		}
		else if(displayHeight<=480 && displayHeight>320) {
			topmargin = 50;
			eachmargin = 10;
			buyMargin = 50;
		}
		else if(displayHeight<=320 && displayHeight>240) {
			topmargin = 35;
			eachmargin = 5;
			buyMargin = 30;
		}
		else if(displayHeight<=240) {
			topmargin = 25;
			eachmargin = 2;
			buyMargin = 10;
		}
		// The top padding, not a row margin, sets the gap above the first row.
		mainlayout.setPadding(0, topmargin, 0, 0);
		
		// 新建一个表格布局
		TableLayout tablelayout = new TableLayout(this);
		mainlayout.addView(tablelayout,new RelativeLayout.LayoutParams(WC,WC));
		tablelayout.setId(1);

		// 添加一行，包括sitelogo
		TableRow sitelogorow = new TableRow(this);
		tablelayout.addView(sitelogorow,new TableLayout.LayoutParams(WC, WC));
	
		// 添加一个sitelogo组件
		sitelogo=new ImageView(this);
		sitelogorow.addView(sitelogo);
		sitelogo.setImageResource(R.drawable.weblogo);
		sitelogo.setScaleType(ImageView.ScaleType.CENTER);
		
		// 添加一行，包括一个网站名称的链接
		TableLayout.LayoutParams sitenameparam = new TableLayout.LayoutParams(WC,WC);
		sitenameparam.topMargin = eachmargin;
		TableRow sitenamerow = new TableRow(this);
		tablelayout.addView(sitenamerow,sitenameparam);
		
		String htmlLinkText = "<a href=http://www.shulin.example>书林读书站</a>";	
		sitename=new TextView(this);
		sitename.setTextColor(Color.BLUE);
		sitename.setTextSize(18);
		sitename.setText(Html.fromHtml(htmlLinkText));
		// Without LinkMovementMethod the anchor would be styled but taps on it would do nothing.
		sitename.setMovementMethod(LinkMovementMethod.getInstance());
		sitename.setGravity(Gravity.CENTER_HORIZONTAL);//居中
		sitenamerow.addView(sitename);
		
		// 添加一行，包括一个网站标语
		TableLayout.LayoutParams sitemsgparam = new TableLayout.LayoutParams(WC,WC);
		// Integer division halves the gap, so 15 becomes 7 and 5 becomes 2.
		sitemsgparam.topMargin = eachmargin/2;
		TableRow sitemsgrow = new TableRow(this);
		tablelayout.addView(sitemsgrow,sitemsgparam);
		
		sitemsg=new TextView(this);
		sitemsg.setTextColor(Color.BLUE);
		sitemsg.setTextSize(15);
		sitemsg.setText("打开书林读书站，被窝里也可以读书");
		sitemsg.setGravity(Gravity.CENTER_HORIZONTAL);//居中
		sitemsgrow.addView(sitemsg);
		
		// 添加一行，包括联系方式
		TableLayout.LayoutParams mailparam = new TableLayout.LayoutParams(WC,WC);
		mailparam.topMargin = eachmargin;
		TableRow mailrow = new TableRow(this);
		tablelayout.addView(mailrow,mailparam);
		
		mail=new TextView(this);
		mail.setTextColor(Color.BLACK);
		mail.setTextSize(14);
		mail.setText("联系方式：contact@shulin.example\n书林QQ群：100000001,100000002\n书林工作室制作");
		mail.setGravity(Gravity.CENTER_HORIZONTAL);//居中
		mailrow.addView(mail);
		
		// 添加一行，包括购买链接
		TableLayout.LayoutParams buyparam = new TableLayout.LayoutParams(WC,WC);
		buyparam.topMargin = eachmargin;
		
		TableRow buyrow = new TableRow(this);
		tablelayout.addView(buyrow,buyparam);
		
		buy=new TextView(this);
		buy.setTextSize(15);
		
		// 获取相关信息
		String imsi = Uri.encode(appCell.getimsi());   
		String imei = Uri.encode(appCell.getimei());  
		String tel = Uri.encode(appCell.getitel());   
		int width = appCell.getdisplayWidth();  
		int height = appCell.getdisplayHeight();
		String session = Uri.encode(appCell.getsession());
		
		String url = "http://www.shulin.example/wostore3.php?os=1&vs=33&"+
						"xmlid=" + myid + "&" +
						"type=4" + "&" +
			            "tel=" + tel +"&"+
			            "imei=" + imei +"&"+
						"imsi=" + imsi +"&"+
			            "width=" + String.valueOf(width) +"&"+
						"height=" + String.valueOf(height) +"&"+
						"session=" + session;
		htmlLinkText = appCell.getbuyname();
		htmlLinkText = "";
		
		buy.setText(Html.fromHtml(htmlLinkText));
		buy.setMovementMethod(LinkMovementMethod.getInstance());
		buy.setGravity(Gravity.CENTER_HORIZONTAL);//居中
		buyrow.addView(buy);
		
		TableLayout.LayoutParams helpparam = new TableLayout.LayoutParams(WC,WC);
		// The tips row gets twice the normal gap, for example 30 when eachmargin is 15.
		helpparam.topMargin = eachmargin*2;
		TableRow helprow = new TableRow(this);
		tablelayout.addView(helprow,helpparam);
		
		help=new TextView(this);
		help.setTextColor(Color.BLACK);
		help.setTextSize(14);
		help.setText("小技巧(当前版本v1.67.09)：\n"
				+"单击屏幕上下方可以上下滚屏\n"
				+"长按屏幕中间可切换夜晚模式\n"
				+"夜晚模式晚上十点后自动开启");
		help.setGravity(Gravity.CENTER_HORIZONTAL);//居中
		helprow.addView(help);
		
		// 添加一行广告图片内容
		TableRow coverimgrow = new TableRow(this);
		// The ad row fills the parent and uses buyMargin as its top gap, so short screens push the
		// image less far down.
		TableLayout.LayoutParams adsparam = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.MATCH_PARENT);
		adsparam.topMargin = buyMargin;
		tablelayout.addView(coverimgrow,adsparam);
		
		// A horizontal LinearLayout inside the row centers the image that may be added below.
		LinearLayout adsrow = new LinearLayout(this);
		adsrow.setGravity(Gravity.CENTER_HORIZONTAL);
		coverimgrow.addView(adsrow);
		
		// 设置背景
		mainlayout.setBackgroundResource(R.drawable.bg);

		// 获得myid
		myid = appCell.getmyid();  
		int adsid;
		boolean isselfads=false;
		String adsids = "";
		// Scans slots 1 to 20 and stops at the first one whose chart parses to 0 or -4. Empty
		// chart strings are skipped, and text that does not parse keeps -5, which never matches.
		// Because of the break, adsids still holds the id of the matched slot.
		for(int i=1;i<=20;i++) {
			adsids = String.valueOf(appCell.getid(i));
			String charts = String.valueOf(appCell.getchart(i));
			if(charts.length()<=0) {
				continue;
			}
			int chart = -5;
			try {
				chart = Integer.parseInt(charts);
			}catch(NumberFormatException e) {
			}
			if(chart==0 || chart==-4) {
				isselfads = true;
				break;
			}
		}
		if(isselfads==true) {
			String adsimgfile = "adsimg"+adsids+".png";
			// The existence check uses an absolute path that includes myid, while the read below
			// uses openFileInput, which resolves the bare file name inside this app's own files
			// directory.
			String adsimgpath = "/data/data/com.android.mmreader"+myid+"/files/adsimg"+adsids+".png";
			if(appCell.fileIsExists(adsimgpath)) {
				try {
					// If the id text does not parse, 0 is used; the value becomes the view id that
					// onClick sends as adsid.
					adsid = Integer.parseInt(adsids);
				}catch(NumberFormatException e) {
					adsid = 0;
				}
				int bmpwidth = 0, bmpheight = 0;
				
				ImageView adsimg = new ImageView(this);
				adsrow.addView(adsimg);

				// If decodeStream returns null, the view stays empty and both dimensions remain 0.
				// IOException is swallowed, so the screen still opens.
				try {
					FileInputStream in = openFileInput(adsimgfile);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if(bitmap!=null) {
						bmpwidth = bitmap.getWidth();	
						bmpheight = bitmap.getHeight();
						adsimg.setImageBitmap(bitmap);
					}
				}catch(IOException e) {
				}
				adsimg.setOnClickListener(this);
				// onClick later recovers this value through getId.
				adsimg.setId(adsid);
				// Keeps the bitmap's aspect ratio at a width of the display minus 10 pixels. For
				// example, a 400×200 image on a 490-pixel-wide display gives a scale of 0.5, a
				// width of 480 and a height of 240.
				float imgscale = (float)bmpheight/bmpwidth;
				
				int adsWidth = appCell.getdisplayWidth()-10;
				int adsHeight = (int)(adsWidth*imgscale);
				// getLayoutParams returns the params that adsrow attached when the view was added
				// above; editing them before that add would fail.
				ViewGroup.LayoutParams para = adsimg.getLayoutParams();
				para.width = adsWidth;
				para.height=adsHeight;
				adsimg.setLayoutParams(para);
				adsimg.setAdjustViewBounds(false);
				// CENTER_CROP fills the computed box and trims any overflow instead of
				// letterboxing.
				adsimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
		
	}
	@Override
	public void onClick(View v){
		// The view id is the ad id assigned in onCreate, or 0 when that id did not parse.
		int adsid = v.getId();
		
		// 获取相关信息
		String imsi = Uri.encode(appCell.getimsi());   
		String imei = Uri.encode(appCell.getimei());  
		String tel = Uri.encode(appCell.getitel());   
		int width = appCell.getdisplayWidth();  
		int height = appCell.getdisplayHeight();
		String session = Uri.encode(appCell.getsession());

		// 打开广告点击统计地址
		String url = "http://www.shulin.example/phoneadsclick3.php?os=1&vs=33&xmlid="+myid+"&"+"adsid="+adsid+"&"
		+"tel="+tel+"&"
		+"imei="+imei+"&"
		+"imsi="+imsi+"&"
		+"width="+String.valueOf(width)+"&"
		+"height="+String.valueOf(height)+"&"
		+"session="+session;
		Intent intent1 = new Intent(Intent.ACTION_VIEW);
		intent1.setData(Uri.parse(url));
		startActivity(intent1);	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The fourth argument sets display order, so the items appear in the sequence 0, 1, 2.
		menu.add(Menu.NONE, SITE_ID, 0, "书林");
		menu.add(Menu.NONE, TELL_ID, 1, "牢骚");
		menu.add(Menu.NONE, MORE_ID, 2, "更多 >>");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 

		// 获取相关信息
		String imsi = Uri.encode(appCell.getimsi());   
		String imei = Uri.encode(appCell.getimei());  
		String tel = Uri.encode(appCell.getitel());   
		int width = appCell.getdisplayWidth();  
		int height = appCell.getdisplayHeight();
		String session = Uri.encode(appCell.getsession());
		
		// The three cases build the same query and differ only in the type value (5, 6 or 7). Any
		// other item id falls through to the superclass.
		switch (item.getItemId()) { 
		case SITE_ID:
			String url = "http://www.shulin.example/wostore3.php?os=1&vs=33&"+
							"xmlid=" + myid + "&" +
							"type=5" + "&" +
				            "tel=" + tel +"&"+
				            "imei=" + imei +"&"+
							"imsi=" + imsi +"&"+
				            "width=" + String.valueOf(width) +"&"+
							"height=" + String.valueOf(height) +"&"+
							"session=" + session;
			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.setData(Uri.parse(url));
			startActivity(intent1);	
			break;
		case TELL_ID:
			url = "http://www.shulin.example/wostore3.php?os=1&vs=33&"+
							"xmlid=" + myid + "&" +
							"type=6" + "&" +
				            "tel=" + tel +"&"+
				            "imei=" + imei +"&"+
							"imsi=" + imsi +"&"+
				            "width=" + String.valueOf(width) +"&"+
							"height=" + String.valueOf(height) +"&"+
							"session=" + session;
			intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.setData(Uri.parse(url));
			startActivity(intent1);
			break;	
		case MORE_ID:
			url = "http://www.shulin.example/wostore3.php?os=1&vs=33&"+
							"xmlid=" + myid + "&" +
							"type=7" + "&" +
				            "tel=" + tel +"&"+
				            "imei=" + imei +"&"+
							"imsi=" + imsi +"&"+
				            "width=" + String.valueOf(width) +"&"+
							"height=" + String.valueOf(height) +"&"+
							"session=" + session;
			intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.setData(Uri.parse(url));
			startActivity(intent1);
			break;	
		}
        // The superclass result is returned even after one of these items has launched its intent.
        return super.onOptionsItemSelected(item);
    }

}
