/*
 * Hosts the app's main screen: a bottom bar of five tab buttons that swap fragments inside
 * main_frame, and a side drawer menu with login and logout controls. onCreate injects the views,
 * reads the device id, builds the drawer, may open the download manager for APKs that are not
 * installed, and sends the upgrade, frequency and daily home-popup requests. Every server reply
 * comes back through MyHandler, keyed by msg.what: 1 is the upgrade check, which also decides
 * which tabs are shown, 2 is the message count and 3 is the home popup. Calls to initFragments(i)
 * are paired with setImageAndTextColor(i) so that the visible fragment and the highlighted tab
 * stay in step.
 */
package com.example.lqbs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.lqbs.addfunction.HomeBean;
import com.example.lqbs.addfunction.WebViewActivity2;
import com.example.lqbs.main.cfd.fragment.WealthFragment;
import com.example.lqbs.main.information.fragment.InformationFragment;
import com.example.lqbs.main.lettertreasure.fragment.LetterTreasureFragment;
import com.example.lqbs.main.loan.fragment.LoanFragment;
import com.example.lqbs.main.my.activity.AboutActivity;
import com.example.lqbs.main.my.activity.AppDownloadManagerActivity;
import com.example.lqbs.main.my.activity.CommonProblemActivity;
import com.example.lqbs.main.my.activity.CooperationActivity;
import com.example.lqbs.main.my.activity.FeedbackActivity;
import com.example.lqbs.main.my.activity.LoginActivity;
import com.example.lqbs.main.my.activity.MessageActivity;
import com.example.lqbs.main.my.adapter.DrawLayoutAdapter;
import com.example.lqbs.main.my.fragment.CompleteDownloadFragment;
import com.example.lqbs.main.my.fragment.MyFragment;
import com.example.lqbs.main.registered.bean.CheckIfApplyBean;
import com.example.lqbs.main.registered.bean.UpdataAPKBean;
import com.example.lqbs.net.CallUrls;
import com.example.lqbs.net.Http;
import com.example.lqbs.util.BadgeUtil;
import com.example.lqbs.util.config.SystemParams;
import com.example.lqbs.util.download.DownLoadUtils;
import com.example.lqbs.util.download.DownloadApk;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends AppCompatActivity{
	/**
	 * Minimum gap in milliseconds between two drawer clicks that isNotFastClick will accept.
	 */
	public static final int DELAY=1000;
   /**
    * Static, so it is shared by every instance; it starts at 0, which means the first click always
    * passes the time check.
    */
   private static long lastClickTime=0;
	/**
	 * Each fragment field is null until initFragments first adds that fragment or onCreate finds
	 * it by tag after a restore; non-null means it is already in the fragment manager.
	 */
	private LoanFragment loanFragment=null;
	private MyFragment myFragment=null;
	private WealthFragment wealthFragment=null;
	private LetterTreasureFragment letterTreasureFragment=null;
	private InformationFragment informationFragment=null;
	/**
	 * Receives the replies of every Http.post made here; the last argument of each post call is
	 * the msg.what the reply arrives with.
	 */
	private Handler handler=new MyHandler(this);
	/**
	 * Refreshed from the "fkey" preference at the start of every initFragments call;
	 * onActivityResult writes 1 into that preference.
	 */
	private int fragmentCode=0;
	/**
	 * Tab buttons layout1 to layout5 correspond to tab indexes 0 to 4 in initFragments and
	 * setImageAndTextColor.
	 */
	@ViewInject(R.id.layout1)
	private LinearLayout layout1;
	@ViewInject(R.id.layout2)
	private LinearLayout layout2;
	@ViewInject(R.id.layout3)
	private LinearLayout layout3;
	@ViewInject(R.id.layout4)
	private LinearLayout layout4;
	@ViewInject(R.id.layout5)
	private LinearLayout layout5;
	@ViewInject(R.id.layout1_image)
	private ImageView layout1_image;
	@ViewInject(R.id.layout1_text)
	private TextView layout1_text;
	@ViewInject(R.id.layout2_image)
	private ImageView layout2_image;
	@ViewInject(R.id.layout2_text)
	private TextView layout2_text;
	@ViewInject(R.id.layout3_image)
	private ImageView layout3_image;
	@ViewInject(R.id.layout3_text)
	private TextView layout3_text;
	@ViewInject(R.id.layout4_image)
	private ImageView layout4_image;
	@ViewInject(R.id.layout4_text)
	private TextView layout4_text;
	@ViewInject(R.id.layout5_image)
	private ImageView layout5_image;
	@ViewInject(R.id.layout5_text)
	private TextView layout5_text;
	/**
	 * Assigned in initView before initFragments runs, because initFragments reads "fkey" through
	 * it; it also holds "timedata" for the daily popup.
	 */
	private SharedPreferences sharedPreferences=null;
	private SharedPreferences.Editor edit=null;
	/**
	 * Unread-message badge; updateMsgState shows it only for a logged-in user with a nonzero
	 * count.
	 */
	@ViewInject(R.id.msg_num)
	private TextView msg_mum;

	/**
	 * Injected and then looked up again by the same id in initView; initTab collapses it to zero
	 * height.
	 */
	@ViewInject(R.id.tab_layout)
	private LinearLayout tab_layout;
	
	/**
	 * Count as the server's string; "0" means no badge, and any other value is parsed with
	 * Integer.valueOf, so it must be numeric.
	 */
	private String msgCount="0";


	/**
	 * Drawer menu whose item positions 0 to 6 follow the order that initList fills iconList and
	 * textList.
	 */
	private ListView draw_recyclerView;
	
	private DrawLayoutAdapter drawLayoutAdapter;
	
	/**
	 * Icon resource ids, parallel by index to textList.
	 */
	private List<Integer> iconList;
	
	private List<String> textList;
	
	/**
	 * Content panel that onDrawerSlide moves so it stays beside the left panel.
	 */
	private RelativeLayout right;
	
	private LinearLayout left;
	/**
	 * Listener installed by drawLayout during initView.
	 */
	private DrawLayoutTwo draw_layout;
	/**
	 * Opens LoginActivity only while no user is logged in.
	 */
	private LinearLayout login;
	/**
	 * Logout button; onResume and initLoginOut keep it visible only while a user is logged in.
	 */
	private  RelativeLayout finishs;
	private TextView login_text;
	/**
	 * is_update value from the last upgrade reply: 1 gives an optional update dialog, 2 a forced
	 * one.
	 */
	private int updata=0;

	
	
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at that same instance, so a
	 * newer instance is not wiped by an older one being destroyed.
	 */
	private  static MainActivity mian;
	
	/**
	 * Shows a centered, screen-wide dialog with a server image loaded by Glide; tapping the image
	 * dismisses it and opens WebViewActivity2 with the title, logo, link, id and state "home",
	 * while the close button only dismisses. It is called from the handler's what 3 branch.
	 */
	private void initDialog(final String imageUrl, final String url, final int id, final String title, final String img_url)
	{
		final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		//填充对话框的布局
		View inflate = LayoutInflater.from(this).inflate(R.layout.inflater_dialog, null);
		ImageView view= inflate.findViewById(R.id.image);
		Glide.with(this).load(imageUrl).into(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent it=new Intent(MainActivity.this,WebViewActivity2.class);
				it.putExtra("title",title);
				it.putExtra("img_url",img_url);
				it.putExtra("url",url);
				it.putExtra("state","home");
				it.putExtra("id",id);
				startActivity(it);
			}
		});
		inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		//将布局设置给Dialog
		dialog.setCancelable(true);
		// The window width is set to MATCH_PARENT after the content is set, so the dialog spans
		// the screen width instead of wrapping the image.
		dialog.setContentView(inflate);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();//显示对话框
	}

	/**
	 * Hides the whole tab bar by setting its height to 0 rather than changing its visibility; it
	 * is called only from upgrade-reply branch 8.
	 */
	private void initTab() {
		ViewGroup.LayoutParams lp = tab_layout.getLayoutParams();
		lp.height = 0;
		tab_layout.setLayoutParams(lp);

	}

	/**
	 * Code 112 matches the READ_PHONE_STATE request made in initView; the device id is stored only
	 * when the first result is granted, and a denial stores nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 112:
				if (grantResults.length > 0&&grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					MyApplication.setDeviceTokens(tm.getDeviceId());
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Refreshes login state on every return, since the user may have logged in or out in another
	 * screen, then re-requests the apply state so the message badge is refreshed too.
	 */
	@Override
    protected void onResume() {
        super.onResume();
	if(SystemParams.getInstance().isLoginiIn()){
		String phoneNum = SystemParams.getInstance().getString("phoneNum");
		login_text.setText(phoneNum);
		finishs.setVisibility(View.VISIBLE);
	}else{
		login_text.setText("登录");
		finishs.setVisibility(View.GONE);
	}
	// Derives the logout button's visibility from the label text set just above, so both always
	// agree.
	if ("登录".equals(login_text.getText().toString().trim())){
		finishs.setVisibility(View.GONE);
	}else{
		finishs.setVisibility(View.VISIBLE);
	}
	// Starts the Umeng analytics page session; onPause ends it.
	MobclickAgent.onResume(this);
   	updateMsgState();
	requestApplyState();
    }

	/**
	 * Sends the frequency report again every time the activity comes back from the stopped state;
	 * onCreate sends the first one.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		chageStatus();
	}

	/**
	 * Posts to GETHOME2; the reply arrives at MyHandler as what 3 and may show the image popup.
	 */
	private  void requestHomeDialog(){
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("sign","asd");
		Http.post(this, CallUrls.GETHOME2, map, handler,HomeBean.class,3);
	}

	/**
	 * Scans Download/okhttp/download for APK archives and returns true at the first one whose
	 * package checkApkExist does not find installed, also setting "isPosition" so the next launch
	 * opens the download manager directly. Files that do not parse as APKs give null and are
	 * skipped; a missing or unreadable folder (listFiles returns null), any exception, or all APKs
	 * installed return false.
	 */
	private boolean getFileList(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/okhttp/download/";
			File file = new File(filePath);
			File[] files = file.listFiles();

			if (files == null) {
				return false;
			}

			for (File file2 : files) {
				PackageInfo pkgInfo = pm.getPackageArchiveInfo(file2.getAbsolutePath(), PackageManager.GET_ACTIVITIES);

				if (pkgInfo != null) {
					String packageName = pkgInfo.applicationInfo.packageName;

					if (CompleteDownloadFragment.checkApkExist(context, packageName)) {
						continue;
					} else {
						//未安装,或者已更新但未安装
						SystemParams.getInstance().setBoolean("isPosition", true);
						return true;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * isStop is true between onStart and onStop and false after onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
        MyApplication.setIsStop(true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		MyApplication.setIsStop(false);
	}

	/**
	 * Assigned in onCreate before initView, because initFragments, which initView calls, begins
	 * its transaction on it.
	 */
	FragmentManager manager=null;

	/**
	 * Returns the live instance, or null before the first onCreate and after that instance's
	 * onDestroy.
	 */
	public static MainActivity InitMainActivity() {
		return mian;
	}

	/**
	 * Signs with md5 of "member_id" + user id + the service string; the id falls back to "0" when
	 * none is stored, so for id 42 the signed text starts "member_id42". The reply comes back as
	 * what 2.
	 */
	private void requestApplyState() {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
		String s="member_id"+SystemParams.getInstance().getString("userID", "0")+Http.getServce("Apply.checkifapply");
		map.put("sign", Http.md5_encrypt(s));
		Http.post(this, CallUrls.CHECK_IF_APPLY,  map, handler, CheckIfApplyBean.class, 2);
	}
	/**
	 * Order matters: manager and the restored fragments must be set before initView calls
	 * initFragments, or a restored fragment would get a second copy added under the same tag;
	 * inject must run before initView, which uses the injected views.
	 */
	@Override
   	protected void onCreate(@Nullable Bundle savedInstanceState) {
   		super.onCreate(savedInstanceState);
   		mian=this;
   		manager=getSupportFragmentManager();
   		if(savedInstanceState!=null){
   			loanFragment=(LoanFragment) manager.findFragmentByTag("loan");
   			myFragment=(MyFragment)manager.findFragmentByTag("my");
   			wealthFragment=(WealthFragment)manager.findFragmentByTag("wealth");
   			letterTreasureFragment=(LetterTreasureFragment) manager.findFragmentByTag("letter");
   			informationFragment=(InformationFragment)manager.findFragmentByTag("information");
   		}
   		// setTheme runs before inject, which is where the layout gets inflated.
   		setTheme(R.style.AppTheme_NoActionBar);
		// Translucent status bar on API 19 and above.
		if (Build.VERSION.SDK_INT >= 19)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		x.view().inject(this);
		initView();
		initListener();
		requestUpgrade();
		chageStatus();
	}

	/**
	 * Sign text is "channel", "device", "device_id" and "product" each followed by its value, in
	 * that order, then the service string and the key. MyHandler has no case for what 55, so the
	 * reply gets no handling in this class.
	 */
	private void chageStatus() {
		Map<String,Object> maps=new HashMap<String,Object>();
		maps.put("product",  MyApplication.getAppPackageID());
		maps.put("channel",  MyApplication.getChannelID());
		maps.put("device",  MyApplication.getDeviceTokens());
		maps.put("device_id", MyApplication.getDeviceToken());
		StringBuilder sb=new StringBuilder();
		sb.append("channel"+MyApplication.getChannelID());
		sb.append("device"+MyApplication.getDeviceTokens());
		sb.append("device_id"+MyApplication.getDeviceToken());
		sb.append("product" + MyApplication.getAppPackageID()+Http.getServce2("Start.frequency")+Http.getKey());
		maps.put("sign", Http.md5_encrypt(sb.toString()));
		Http.post(this, CallUrls.FREQUENCY, maps, handler, BaseData2.class, 55);
	}

   	/**
   	 * Update dialog that cannot be cancelled by back or outside taps; with isUpdate true
   	 * (is_update 2) "cancel" finishes the activity, otherwise it only dismisses. "OK" downloads
   	 * through DownloadApk when DownLoadUtils reports it can download, else calls
   	 * skipToDownloadManager.
   	 */
   	private void initDialog(String updateMsg, final String updateUrl, boolean isUpdate){
   		AlertDialog.Builder builder = new AlertDialog.Builder(this);
   		builder.setTitle("版本更新");
   		builder.setMessage(updateMsg);
   		builder.setCancelable(false);
   		if(isUpdate) {
   			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
   				@Override
   				public void onClick(DialogInterface dialogInterface, int i) {
   					finish();
   				}
   			});
   		}
   		else {
   			builder.setNegativeButton("取消",null);
   		}
   		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
   			@Override
   			public void onClick(DialogInterface dialogInterface, int i) {
   				if(DownLoadUtils.getInstance(getApplicationContext()).canDownload()){
   					DownloadApk.downloadApk(getApplicationContext(), updateUrl, "信用卡卡贷更新","信用卡卡贷");
   				
   				}else{
   					DownLoadUtils.getInstance(getApplicationContext()).skipToDownloadManager();
   				}
   				
   			}
   		});
   		builder.show();
   	}
	/**
	 * 请求数据
	 */
   	private  void requestUpgrade(){
   		// The signed text joins channel_id, product_id, the service string, version and the key in
   		// that order; version_name and app_name are sent but not signed. The reply arrives as what
   		// 1.
   		Map<String,Object> map=new HashMap<String,Object>();
   		map.put("channel_id", MyApplication.getChannelID());
   		StringBuilder sb=new StringBuilder();
   		sb.append("channel_id"+MyApplication.getChannelID());
   		sb.append("product_id"+ MyApplication.getAppPackageID());
   		sb.append(Http.getServce2("Product.upgrade"));
   		sb.append("version"+ MyApplication.getVersionCode());
   		sb.append(Http.getKey());
   		map.put("product_id",MyApplication.getAppPackageID());
   		map.put("version",  MyApplication.getVersionCode());
   		map.put("version_name",   MyApplication.getVersionName(this));
   		map.put("app_name",   MyApplication.getApplicationName(this));
   		map.put("sign",Http.md5_encrypt(sb.toString()));
   		Http.post(this, CallUrls.UPGRADE, map, handler, UpdataAPKBean.class, 1);
	}

	/**
	 * Stores the device id at once below API 23 or when READ_PHONE_STATE is already granted;
	 * otherwise it asks with code 112 and onRequestPermissionsResult stores it.
	 */
	protected void initView() {
		if (Build.VERSION.SDK_INT >= 23) {
			int permissionCheck = ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_PHONE_STATE);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 112);
			} else {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				MyApplication.setDeviceTokens(tm.getDeviceId());
			}
		} else {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			MyApplication.setDeviceTokens(tm.getDeviceId());
		}
		// The first two tabs stay hidden until the upgrade reply decides which tabs to show.
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.GONE);
		sharedPreferences=getSharedPreferences("ruyiqb", MODE_PRIVATE);
		edit=sharedPreferences.edit();
		// The loan fragment at index 1 is shown and highlighted by default.
		initFragments(1);
		setImageAndTextColor(1);
		initList();
		
		// These views carry no @ViewInject, so they are looked up here; initListener, which runs
		// after initView, depends on draw_recyclerView, login and finishs being set.
		draw_recyclerView = findViewById(R.id.draw_recyclerView);
		
		drawLayoutAdapter = new DrawLayoutAdapter(this, iconList, textList);
		
		draw_recyclerView.setAdapter(drawLayoutAdapter);
		
		left = findViewById(R.id.left);
		right = findViewById(R.id.right);
		
		draw_layout = findViewById(R.id.draw_layout);
			drawLayout();
		finishs = findViewById(R.id.finish);
		login = findViewById(R.id.login);
		login_text = findViewById(R.id.login_text);
		tab_layout = findViewById(R.id.tab_layout);
   		// With "isPosition" set, the download manager opens at once and the "isTab" flag becomes
   		// its "position" extra; the file scan and the daily popup check run only in the else
   		// branch.
   		if(SystemParams.getInstance().getBoolean("isPosition")){
			Intent it = new Intent(this, AppDownloadManagerActivity.class);
			if(SystemParams.getInstance().getBoolean("isTab")){
				it.putExtra("position",true);
			}else{
				it.putExtra("position",false);
			}
			startActivity(it);
		}else{
			if(getFileList(this)){
				Intent it = new Intent(this, AppDownloadManagerActivity.class);
				it.putExtra("position",false);
				startActivity(it);
			}
		 // A stored time of 0 means the popup was never requested, so it is requested and the time
		 // saved; otherwise it is requested again only after more than 86,400,000 ms. Example:
		 // saved at 10:00 and reopened at 09:59 the next day gives 86,340,000 ms, so no request.
		 if (sharedPreferences.getLong("timedata",0)==0){
					requestHomeDialog();
					edit.putLong("timedata", System.currentTimeMillis() );
					edit.commit();
			}else if (sharedPreferences.getLong("timedata",0)!=0){
			long oldtime = sharedPreferences.getLong("timedata", 0);
			long newtime = System.currentTimeMillis();
			// 距上次请求首页弹窗超过一天时再次请求
			if (newtime - oldtime>1000*60*60*24){
				requestHomeDialog();
				edit.putLong("timedata", System.currentTimeMillis() );
				edit.commit();
			}
		}
		}
	}

	
	/**
	 * Each tab button passes the same index, 0 to 4 for layout1 to layout5, to both initFragments
	 * and setImageAndTextColor.
	 */
	protected void initListener() {
		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initFragments(0);
				setImageAndTextColor(0);
				
			}
		});
		layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initFragments(1);
				setImageAndTextColor(1);
			}
		});
		layout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initFragments(2);
				setImageAndTextColor(2);
				
			}
		});
		layout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initFragments(3);
				setImageAndTextColor(3);
				
			}
		});
		layout5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initFragments(4);
				setImageAndTextColor(4);
			}
		});
		
		// Positions 0 to 5 open their screens only if isNotFastClick allows it, which stops a
		// double tap from starting a screen twice; position 6 only shows a toast.
		draw_recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					// Messages need a logged-in user; otherwise the login screen opens.
					if (isNotFastClick()) {
					if (SystemParams.getInstance().isLoginiIn()) {
						Intent it = new Intent(MainActivity.this, MessageActivity.class);
						it.putExtra("activity", "activity");
						startActivity(it);
					} else {
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}
					}
					break;
				case 1:
					if (isNotFastClick()) {
					startActivity(new Intent(MainActivity.this, AppDownloadManagerActivity.class));
					}
					break;
				case 2:
					if (isNotFastClick()) {
					startActivity(new Intent(MainActivity.this, CommonProblemActivity.class));
					}
					break;
				case 3:
					if (isNotFastClick()) {
					startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
					}
					break;
				case 4:
					if (isNotFastClick()) {
					startActivity(new Intent(MainActivity.this, AboutActivity.class));
					}
					break;
				case 5:
					if (isNotFastClick()) {
					startActivity(new Intent(MainActivity.this, CooperationActivity.class));
					}
					break;
				case 6:
					Toast.makeText(MainActivity.this, "暂无更新", Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
			}
		});
		
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!SystemParams.getInstance().isLoginiIn()){
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
				}
			}
		});
		
		// Logout asks for confirmation first, in initLoginOut.
		finishs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initLoginOut();
			}
		});
	}

	
	/**
	 * Public entry points that switch tabs by index from outside this class: loan is 1, cash is 0,
	 * my is 2.
	 */
	public void showLoanTab() {
		initFragments(1);
		setImageAndTextColor(1);
	}
	
	public void showCashTab() {
		initFragments(0);
		setImageAndTextColor(0);
	}
	
	public void showMyTab() {
		initFragments(2);
		setImageAndTextColor(2);
	}
	/**
	 * Gives the tab at index p its selected icon and the "button" color and resets the other four
	 * to their plain icons and "buntton_text" color; a p outside 0 to 4 changes nothing.
	 */
	public void setImageAndTextColor(int p) {
		switch (p) {
			case 0:
				setLayout1Select();
				setlayou2();
				setlayou3();
				setlayou4();
				setlayou5();
				break;
			case 1:
				layout2_image.setBackgroundResource(R.mipmap.moreselect1);
				layout2_text.setTextColor(getResources().getColor(R.color.button));
				setlayou1();
				setlayou3();
				setlayou4();
				setlayou5();
				break;
			case 2:
				layout3_image.setBackgroundResource(R.mipmap.my1);
				layout3_text.setTextColor(getResources().getColor(R.color.button));
				setlayou1();
				setlayou2();
				setlayou4();
				setlayou5();
				break;
			case 3:
				layout4_image.setBackgroundResource(R.mipmap.raiders);
				layout4_text.setTextColor(getResources().getColor(R.color.button));
				setlayou1();
				setlayou3();
				setlayou2();
				setlayou5();
				break;
			case 4:
				layout5_image.setBackgroundResource(R.mipmap.info);
				layout5_text.setTextColor(getResources().getColor(R.color.button));
				setlayou1();
				setlayou3();
				setlayou2();
				setlayou4();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Selected look of tab 0, the counterpart of setlayou1.
	 */
	private void setLayout1Select() {
		layout1_image.setBackgroundResource(R.mipmap.loan1);
		layout1_text.setTextColor(getResources().getColor(R.color.button));
	}
	
	private void setlayou1() {
		layout1_image.setBackgroundResource(R.mipmap.loan2);
		layout1_text.setTextColor(getResources().getColor(R.color.buntton_text));
	}
	
	private void setlayou2() {
		layout2_image.setBackgroundResource(R.mipmap.moreselect2);
		layout2_text.setTextColor(getResources().getColor(R.color.buntton_text));
	}
	
	private void setlayou3() {
		layout3_image.setBackgroundResource(R.mipmap.my2);
		layout3_text.setTextColor(getResources().getColor(R.color.buntton_text));
	}
	
	private void setlayou4() {
		layout4_image.setBackgroundResource(R.mipmap.raiders2);
		layout4_text.setTextColor(getResources().getColor(R.color.buntton_text));
	}
	
	private void setlayou5() {
		layout5_image.setBackgroundResource(R.mipmap.info2);
		layout5_text.setTextColor(getResources().getColor(R.color.buntton_text));
	}
	
   	/**
   	 * Hides every fragment already created, then shows the one at position or creates and adds it
   	 * with its tag, which is the tag onCreate uses to find it after a restore.
   	 * commitAllowingStateLoss lets a handler reply switch tabs after the state has been saved,
   	 * without an exception. A position outside 0 to 4 leaves all fragments hidden.
   	 */
   	public void initFragments(int position){
   		fragmentCode=sharedPreferences.getInt("fkey", 0);
   		FragmentTransaction transaction=manager.beginTransaction();
   		if(wealthFragment!=null){
   			transaction.hide(wealthFragment);
   		}
   		if(loanFragment!=null){
   			transaction.hide(loanFragment);
   		}
   		if(myFragment!=null){
   			transaction.hide(myFragment);
   		}
   		if(letterTreasureFragment!=null){
   			transaction.hide(letterTreasureFragment);
   		}
   		if(informationFragment!=null){
   			transaction.hide(informationFragment);
   		}
   		
   		switch (position) {
   	
   		case 0 :
   			if(wealthFragment==null){
   				wealthFragment =new WealthFragment();
   				transaction.add(R.id.main_frame, wealthFragment, "wealth");
   			}else {
   				transaction.show(wealthFragment);
   			}
   			break;
   			
   		case 1:
   			if(loanFragment==null){
   				loanFragment=new LoanFragment();
   				transaction.add(R.id.main_frame, loanFragment, "loan");
   			}else {
   				transaction.show(loanFragment);
   			}
			break;
			
		case 2:
			if (myFragment==null){
				myFragment=new MyFragment();
				transaction.add(R.id.main_frame, myFragment, "my");
			}else {
				transaction.show(myFragment);
			}
			break;
		case 3:
			if (letterTreasureFragment==null){
				letterTreasureFragment=new LetterTreasureFragment();
				transaction.add(R.id.main_frame, letterTreasureFragment, "letter");
			}else {
				transaction.show(letterTreasureFragment);
			}
			break;
		case 4:
			if (informationFragment==null){
				informationFragment=new InformationFragment();
				transaction.add(R.id.main_frame, informationFragment, "information");
			}else {
				transaction.show(informationFragment);
			}
			break;
		default:
			break;
		}
   		transaction.commitAllowingStateLoss();
	}
   	
   	/**
   	 * Ends the Umeng session started in onResume.
   	 */
   	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }	
	/**
	 * Unregisters the download broadcast through DownloadApk before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (mian == this) {
			mian = null;
		}
		DownloadApk.unregisterBroadcast(this);
		super.onDestroy();
	}
	/**
	 * A result code of 1 stores "fkey" as 1 and switches to the fragment at index 0.
	 */
	@Override
   	protected void onActivityResult(int requestCode, int resultCode,
   			Intent data) {
   		super.onActivityResult(requestCode, resultCode, data);
   		if(resultCode==1){
   			edit.putInt("fkey", 1).commit();
   			initFragments(0);
   		}
   	}

	/**
	 * True for three seconds after the first back press; a second press in that window exits.
	 */
	private boolean flag=false;
	@Override
	public void onBackPressed(){
		if(flag){
			super.onBackPressed();
		}
		else{
			Toast.makeText(getApplicationContext(),"再按一次退出了哦",Toast.LENGTH_LONG).show();
			flag=true;
			// Total 3000 ms with a 1000 ms tick; only onFinish does work, resetting the flag.
			new CountDownTimer(3000, 1000) {

				@Override
				public void onTick(long arg0) {
				}

				@Override
				public void onFinish() {
					flag=false;
				}
			}.start();
		}
	}

	/**
	 * Seven entries in the order the drawer's click switch expects; the last label has the current
	 * version name appended.
	 */
	private void initList() {
		iconList = new ArrayList<Integer>();
		textList = new ArrayList<String>();
		iconList.add(R.mipmap.message);
		iconList.add(R.mipmap.xzgl);
		iconList.add(R.mipmap.commonproblem);
		iconList.add(R.mipmap.feedback);
		iconList.add(R.mipmap.gywm);
		iconList.add(R.mipmap.swhz);
		iconList.add(R.mipmap.bbgx);
		
		textList.add("我的消息");
		textList.add("下载管理");
		textList.add("常见问题");
		textList.add("意见反馈");
		textList.add("关于我们");
		textList.add("商务合作");
		textList.add("版本更新                     V"+ MyApplication.getVersionName(this));
	}
	
	/**
	 * On each slide step the right panel is laid out from the left panel's right edge, across a
	 * full display width and height, so the content moves along with the drawer.
	 */
	private void drawLayout() {
		draw_layout.setDrawerListener(new DrawLayoutTwo.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
				
			}
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

				Display display = windowManager.getDefaultDisplay();
				
				right.layout(left.getRight(), 0, left.getRight() + display.getWidth(), display.getHeight());
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				
			}
		});
	}
	
	/**
	 * On confirm it clears the stored user info and the "isID" and "isMsg" values, resets the
	 * label and hides the logout button; updateMsgState then hides the badge because the user is
	 * no longer logged in.
	 */
	public void initLoginOut() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定退出吗？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				//清除数据
				SystemParams.getInstance().setUserInfo("", "");
				SystemParams.getInstance().setString("isID", "");
				SystemParams.getInstance().setString("isMsg", "");
				login_text.setText("登录");
				finishs.setVisibility(View.GONE);
				updateMsgState();
			}
		});
		builder.show();
	}
	/**
	 * The badge is shown only when logged in and the count is not "0", with counts above 99
	 * capped: "150" shows "99+" and "7" shows "7". MyFragment, if it has been created, gets the
	 * same count, or "0" whenever the badge is hidden.
	 */
	public void updateMsgState(){
		if(SystemParams.getInstance().isLoginiIn()){
			if (!msgCount.equals("0")) {
				msg_mum.setVisibility(View.VISIBLE);
				msg_mum.setText((Integer.valueOf(msgCount) > 99 ) ? "99+" : msgCount);
				if(null != myFragment){
					myFragment.updateMsg(msgCount);
				}
			}else {
				msg_mum.setVisibility(View.GONE);
				if(null != myFragment){
					myFragment.updateMsg("0");
				}
			}
		}else {
			msg_mum.setVisibility(View.GONE);
			if(null != myFragment){
				myFragment.updateMsg("0");
			}
		}
	}

	/**
	 * Returns true and records the time only when more than DELAY ms have passed since the last
	 * accepted click; rejected clicks do not move the timestamp. Example: accepted at 5000, then
	 * 5800 is rejected (800 ms) and 6001 is accepted.
	 */
	public static boolean isNotFastClick(){   
		boolean flag=false;
		long current=System.currentTimeMillis();   
		long time = current - lastClickTime;   
		if (time > DELAY) { 
		flag=true;
		lastClickTime = current; 
		}   
		return flag; 
	}

	/**
	 * Holds the activity weakly and drops any reply that arrives once the activity is collected or
	 * finishing.
	 */
	private class MyHandler extends Handler{
		private WeakReference<Activity> weakReference=null;
		public MyHandler(Activity activity) {
			weakReference = new WeakReference<Activity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainActivity mainActivity = (MainActivity) weakReference.get();
			if (mainActivity == null || mainActivity.isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 1:
					if (msg!=null&&msg.obj != null) {
						UpdataAPKBean bean = (UpdataAPKBean) msg.obj;
						if (bean!=null) {
							// The four flags control tabs layout1, layout2, layout4 and layout5;
							// layout3 is never hidden. The sixteen branches cover every 0 or 1
							// combination, each showing the first visible tab among indexes 0, 1,
							// 3, 4 and falling back to 2, so a flag outside 0 and 1 leaves the
							// tabs unchanged. Example: 0, 1, 1, 0 is branch 14, which shows the
							// loan tab.
							int xianjin = bean.getData().getIs_display_xianjin();
							int more = bean.getData().getIs_display_more();
							int gl = bean.getData().getIs_display_gl();
							int zixun = bean.getData().getIs_display_zixun();
							mainActivity.updata=bean.getData().getIs_update();

							if(xianjin==1&&more==1&&gl==0&&zixun==0){
								Log.e("---------","1");
								mainActivity.initFragments(0);
								mainActivity.setImageAndTextColor(0);
								mainActivity.layout1.setVisibility(View.VISIBLE);
								mainActivity.layout2.setVisibility(View.VISIBLE);
								mainActivity.layout4.setVisibility(View.GONE);
								mainActivity.layout5.setVisibility(View.GONE);
							}else if(xianjin==1&&more==1&&gl==1&&zixun==1){
								Log.e("---------","2");
								mainActivity.initFragments(0);
								mainActivity.setImageAndTextColor(0);
								mainActivity.layout1.setVisibility(View.VISIBLE);
								mainActivity.layout2.setVisibility(View.VISIBLE);
								mainActivity.layout4.setVisibility(View.VISIBLE);
								mainActivity.layout5.setVisibility(View.VISIBLE);
							}else if(xianjin==0&&more==0&&gl==0&&zixun==0){
								Log.e("---------","3");
								mainActivity.initFragments(2);
								mainActivity.setImageAndTextColor(2);
								mainActivity.layout1.setVisibility(View.GONE);
								mainActivity.layout2.setVisibility(View.GONE);
								mainActivity.layout4.setVisibility(View.GONE);
								mainActivity.layout5.setVisibility(View.GONE);
							}else if(xianjin==0&&more==0&&gl==1&&zixun==1){
								Log.e("---------","4");
								mainActivity.initFragments(3);
								mainActivity.setImageAndTextColor(3);
								mainActivity.layout1.setVisibility(View.GONE);
								mainActivity.layout2.setVisibility(View.GONE);
								mainActivity.layout4.setVisibility(View.VISIBLE);
								mainActivity.layout5.setVisibility(View.VISIBLE);
							}else if(xianjin==0&&more==1&&gl==1&&zixun==1){
								Log.e("---------","5");
								mainActivity.initFragments(1);
								mainActivity.setImageAndTextColor(1);
								mainActivity.layout1.setVisibility(View.GONE);
								mainActivity.layout2.setVisibility(View.VISIBLE);
								mainActivity.layout4.setVisibility(View.VISIBLE);
								mainActivity.layout5.setVisibility(View.VISIBLE);
							}else if(xianjin==0&&more==0&&gl==0&&zixun==1){
								Log.e("---------","6");
								mainActivity.initFragments(4);
								mainActivity.setImageAndTextColor(4);
								mainActivity.layout1.setVisibility(View.GONE);
								mainActivity.layout2.setVisibility(View.GONE);
								mainActivity.layout4.setVisibility(View.GONE);
								mainActivity.layout5.setVisibility(View.VISIBLE);
							}else if(xianjin==0&&more==0&&gl==1&&zixun==0){
								Log.e("---------","7");
								mainActivity.initFragments(3);
								mainActivity.setImageAndTextColor(3);
								mainActivity.layout1.setVisibility(View.GONE);
								mainActivity.layout2.setVisibility(View.GONE);
								mainActivity.layout4.setVisibility(View.VISIBLE);
								mainActivity.layout5.setVisibility(View.GONE);
							}else if(xianjin==0&&more==1&&gl==0&&zixun==0){
								Log.e("---------","8");
								mainActivity.initFragments(1);
								mainActivity.setImageAndTextColor(1);
								mainActivity.layout1.setVisibility(View.GONE);
								mainActivity.layout2.setVisibility(View.VISIBLE);
								mainActivity.layout4.setVisibility(View.GONE);
								mainActivity.layout5.setVisibility(View.GONE);
								// Only this combination, with just the loan tab and layout3 left,
								// also collapses the whole tab bar.
								initTab();
							}else if(xianjin==1&&more==0&&gl==0&&zixun==0){
								Log.e("---------","9");
								mainActivity.initFragments(0);
								mainActivity.setImageAndTextColor(0);
								mainActivity.layout1.setVisibility(View.VISIBLE);
								mainActivity.layout2.setVisibility(View.GONE);
								mainActivity.layout4.setVisibility(View.GONE);
								mainActivity.layout5.setVisibility(View.GONE);
							}else if(xianjin==1&&more==1&&gl==1&&zixun==0){
								Log.e("---------","10");
								mainActivity.initFragments(0);
								mainActivity.setImageAndTextColor(0);
								mainActivity.layout1.setVisibility(View.VISIBLE);
								mainActivity.layout2.setVisibility(View.VISIBLE);
								mainActivity.layout4.setVisibility(View.VISIBLE);
								mainActivity.layout5.setVisibility(View.GONE);
							}else if(xianjin==1&&more==1&&gl==0&&zixun==1){
								Log.e("---------","11");
								mainActivity.initFragments(0);
								mainActivity.setImageAndTextColor(0);
								mainActivity.layout1.setVisibility(View.VISIBLE);
								mainActivity.layout2.setVisibility(View.VISIBLE);
								mainActivity.layout4.setVisibility(View.GONE);
								mainActivity.layout5.setVisibility(View.VISIBLE);
							}else if(xianjin==1&&more==0&&gl==1&&zixun==1){
								Log.e("---------","12");
								mainActivity.initFragments(0);
								mainActivity.setImageAndTextColor(0);
								mainActivity.layout1.setVisibility(View.VISIBLE);
								mainActivity.layout2.setVisibility(View.GONE);
								mainActivity.layout4.setVisibility(View.VISIBLE);
								mainActivity.layout5.setVisibility(View.VISIBLE);
							}else if(xianjin==1&&more==0&&gl==1&&zixun==0){
								Log.e("---------","13");
								mainActivity.initFragments(0);
								mainActivity.setImageAndTextColor(0);
								mainActivity.layout1.setVisibility(View.VISIBLE);
								mainActivity.layout2.setVisibility(View.GONE);
								mainActivity.layout4.setVisibility(View.VISIBLE);
								mainActivity.layout5.setVisibility(View.GONE);
							}else if(xianjin==0&&more==1&&gl==1&&zixun==0){
								Log.e("---------","14");
								mainActivity.initFragments(1);
								mainActivity.setImageAndTextColor(1);
								mainActivity.layout1.setVisibility(View.GONE);
								mainActivity.layout2.setVisibility(View.VISIBLE);
								mainActivity.layout4.setVisibility(View.VISIBLE);
								mainActivity.layout5.setVisibility(View.GONE);
							}else if(xianjin==1&&more==0&&gl==0&&zixun==1){
								Log.e("---------","15");
								mainActivity.initFragments(0);
								mainActivity.setImageAndTextColor(0);
								mainActivity.layout1.setVisibility(View.VISIBLE);
								mainActivity.layout2.setVisibility(View.GONE);
								mainActivity.layout4.setVisibility(View.GONE);
								mainActivity.layout5.setVisibility(View.VISIBLE);
							}else if(xianjin==0&&more==1&&gl==0&&zixun==1){
								Log.e("---------","16");
								mainActivity.initFragments(1);
								mainActivity.setImageAndTextColor(1);
								mainActivity.layout1.setVisibility(View.GONE);
								mainActivity.layout2.setVisibility(View.VISIBLE);
								mainActivity.layout4.setVisibility(View.GONE);
								mainActivity.layout5.setVisibility(View.VISIBLE);
							}
							// Prompt lines are joined with newlines; is_update 1 gives an optional
							// dialog, with its text trimmed through a TextView, and 2 a forced one
							// whose cancel closes the activity.
							if (bean.getData().getIs_update() == 1) {
								TextView textView = new TextView(mainActivity);
								for (int i = 0; i < bean.getData().getPrompt().size(); i++) {
									textView.append(bean.getData().getPrompt().get(i)+"\n");
								}
								mainActivity.initDialog(textView.getText().toString().trim(), bean.getData().getUpdate_url(), false);
							}else if (bean.getData().getIs_update()==2) {
								StringBuffer stringBuffer = new StringBuffer();
								for (int i = 0; i < bean.getData().getPrompt().size(); i++) {
									stringBuffer.append(bean.getData().getPrompt().get(i)+"\n");
								}
								mainActivity.initDialog(stringBuffer.toString(), bean.getData().getUpdate_url(), true);
							}
						}
					}
					break;
				// Stores the server's count, updates the badge and the launcher badge;
				// Integer.valueOf throws if the count is not numeric.
				case 2:
					if (msg!=null&&msg.obj != null) {
						CheckIfApplyBean baseData = (CheckIfApplyBean) msg.obj;
						if (baseData.getData() != null) {
							mainActivity.msgCount = baseData.getData().getMsg_count();
							mainActivity.updateMsgState();
							BadgeUtil.setBadgeCount(mainActivity, Integer.valueOf(mainActivity.msgCount),R.mipmap.ic_launcher);
						} 
					}
					break;

				// The popup shows only when ret is 200, runStatus is 1 and linkStatus is nonzero.
				case 3:
					if (msg != null&&msg.obj != null) {
						HomeBean bean = (HomeBean) msg.obj;
						if(bean.getRet()==200&&bean.getData().getRunStatus()==1){
							if(bean.getData().getLinkStatus()!=0){
								mainActivity.initDialog(bean.getData().getImgUrl(), bean.getData().getLinkUrl(), bean.getData().getId(), bean.getData().getProd_name(), bean.getData().getLogo());
							}
						}
					}
					break;
			}
		}
	}
}
