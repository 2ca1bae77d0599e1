/*
 * The app's home screen. It parses Menu.xml, using the string tables, into a root menu whose
 * direct children fill a grid. A grid tap goes to MenuManager, or during remote control is sent to
 * the peer as command 52 and opened when the 58 echo arrives in onSubEvent. The side menu and
 * title buttons open other screens through the application's activity starter, gated by network
 * and login state. onCreate registers one receiver for user, unzip and upgrade broadcasts and
 * sends start logs; onResume binds the analysis and data services, and onDestroy unregisters and
 * unbinds them.
 */
package com.yx.yds.c81;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.umeng.analytics.MobclickAgent;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.core.ProgressUpdateListener;
import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.common.LogUtils;
import com.yx.corelib.common.NetworkUtils;
import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.ClickUtils;
import com.yx.corelib.common.ContextUtils;
import com.yx.corelib.common.FileUtils;
import com.yx.corelib.parser.xml.MenuXmlParser;
import com.yx.corelib.xml.parser.StringTranslator;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.StrTable;
import com.yx.corelib.xml.model.ModelStore;
import com.yx.uilib.R;
import com.yx.uilib.adapter.ATSmainFunAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.callback.OnLoginResultCallBack;
import com.yx.uilib.chat.applib.controller.HXSDKHelper;
import com.yx.uilib.chat.chatui.activity.MainActivity;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.diagnosis.engine.MenuManager;
import com.yx.uilib.engine.LoginEngine;
import com.yx.uilib.log.UploadLogService;
import com.yx.uilib.upgrade.engine.UnzipDiagnosisResUtils;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.LocationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ATSMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private GridView gridView;
	private List<Menu> menuList;
	private Menu rootMenu;
	/**
	 * Grid column count: 3 in landscape and 2 otherwise, set in both initView and
	 * onConfigurationChanged.
	 */
	private int columnCount = 2;
	private MenuManager menuManager;
	/**
	 * Main-thread handler created with the activity; it runs the delayed unzip check and is handed
	 * to MenuManager.
	 */
	private Handler handler = new Handler();
	private TextView dialTextView;
	private String resourcePath;
	private ImageView userInfoImage;
	private ATSmainFunAdapter funAdapter;
	// 左侧菜单布局
	private LinearLayout systemLayout, historyDataLayout, queryLayout, chatLayout, upgradeLayout,
			setLayout, userLayout, helpLayout;
	/**
	 * Assigned in onCreate before showConfigDialog runs, because that method and popupExitWindow
	 * both read it.
	 */
	private YxApplication yxApplication;
	// 为true时显示不允许取消的解压对话框
	private boolean isMustUnzip = false;
	/**
	 * Assigned in checkUnzipState, not before.
	 */
	private VersionManagerHelper versionHelper;
	/**
	 * First row of the local user table, kept by refreshUserName.
	 */
	private UserInfo userInfo;
	// 显示当前用户名
	private TextView userNameView;

	// 更新状态,true:有更新，可提示更新，默认false：无更新,不提示
	private boolean isAppUpdate;// 是否提示诊断升级
	private boolean isVdiUpdate;// 是否提示VDI版本升级
	private boolean isVehicleUpdate;// 是否升级车型

	private Button dialButton;
	/**
	 * Stays null until analyseConnection connects; the data service listeners fetch their handler
	 * from it.
	 */
	private AnalyseService analyseService;
	/**
	 * Built once in onCreate and reused by every bindService call in onResume.
	 */
	private Intent analyseIntent, dataIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 注册解压接收广播
		registerUnzipReceiver();
		setContentView(R.layout.yx_main_activity);

		// 初始化标题栏
		initTitleBar();

		// Needs the layout set on the line above, since it looks up the grid view.
		initView();

		// 标题栏的菜单图标
		LinearLayout menuLl = findViewById(R.id.ll_header_menu);
		LinearLayout backLl = findViewById(R.id.ll_header_back);
		backLl.setVisibility(View.GONE);
		menuLl.setVisibility(View.VISIBLE);
		menuLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 显示/隐藏左侧菜单
				View leftMenu = findViewById(R.id.ll_left_menu);
				// Each tap on the header menu icon flips the left menu between shown and gone.
				leftMenu.setVisibility(leftMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});

		// The cast requires the application class to be YxApplication.
		yxApplication = (YxApplication) getApplicationContext();
		systemLayout = findViewById(R.id.leftmenu_system);
		historyDataLayout = findViewById(R.id.leftmenu_historydata);
		queryLayout = findViewById(R.id.leftmenu_query);
		chatLayout = findViewById(R.id.leftmenu_long);
		upgradeLayout = findViewById(R.id.online_upgrade);
		setLayout = findViewById(R.id.leftmenu_set);
		userLayout = findViewById(R.id.leftmenu_user);
		helpLayout = findViewById(R.id.leftmenu_help);
		systemLayout.setOnClickListener(this);
		historyDataLayout.setOnClickListener(this);
		queryLayout.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		upgradeLayout.setOnClickListener(this);
		setLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		
		userInfoImage = findViewById(R.id.user_info);
		userInfoImage.setOnClickListener(this);
		// 标题栏联网图标
		ImageView vdiImage = findViewById(2131232642);
		// 标题栏右边 联系我们
		dialTextView = findViewById(R.id.main_dial_text);
		dialTextView.setOnClickListener(this);
		dialTextView.getPaint().setUnderlineText(true);
		dialButton = findViewById(R.id.main_dial_btn);
		dialButton.setOnClickListener(this);
		userNameView = findViewById(R.id.test_user);
		// Must follow the userNameView lookup just above, because refreshUserName writes into that
		// view.
		refreshUserName();

		// The configuration prompt is only offered to a logged-in user, and showConfigDialog adds
		// its own connection-status and remote-control checks.
		if (AppConst.loginUser != null) {
			// 显示配置对话框
			showConfigDialog();
		}

		// ModelStore is initialised here; the data service's tip listener later translates through
		// ModelStore.getStrTables().
		ModelStore.init();
		analyseIntent = new Intent(this, AnalyseService.class);
		dataIntent = new Intent(this, DataService.class);
		// The unzip check waits 2000 ms on the main handler instead of running inside onCreate.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				checkUnzipState();
			}
		}, 2000);
		
		// Both location outcomes send the same two logs: an event 1000 start record, carrying the
		// location text and address when a location object arrived and nulls on failure, and a
		// "1003" action log with the communication title.
		LocationUtils.getInstance().getLocation(new LocationUtils.MyLocationListener() {
			
			@Override
			public void updateLocation(Object result, String log) {
				AMapLocation aLoc = null;
				// Only an AMapLocation result yields an address; any other result, or null, leaves
				// aLoc null and logs a null address.
				if (result != null && (result instanceof AMapLocation)) {
					aLoc = (AMapLocation) result;
				}
				DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(
						50, buildLogJson(1000, log, aLoc != null?aLoc.getAddress():null)));
				DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(
						50, CreateActLogUtils.createActLog(
								"1003", getResources().getString(R.string.atscommunication))));
			}
			
			@Override
			public void onFail() {
				DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(
						50, buildLogJson(1000, null, null)));
				DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(
						50, CreateActLogUtils.createActLog(
								"1003", getResources().getString(R.string.atscommunication))));
			}
		});
		// The log upload service is started on every onCreate.
		startService(new Intent(this, UploadLogService.class));
	}

	private void initTitleBar() {
		// The right-hand header text is the communication title, and the main title is cleared;
		// initView may later replace it with the launch caption.
		initTitleBarRightButton();
		TextView headView = findViewById(R.id.tv_header_right);
		headView.setText(getResources().getString(R.string.atscommunication));
		initTitle("");
	}

	private void initView() {

		// The string tables load first because the parser uses them to translate menu names.
		Map<String, StrTable> strTables = StringTranslator.loadStrTables(AppConst.getResPath() + "StrTable.txt");
		MenuXmlParser menuXmlParser = new MenuXmlParser(strTables);

		// 保存菜单文件在SD卡
		String xmlStr = FileUtils.readFile(AppConst.getResPath() + "Menu.xml");
		// A null result leaves menuManager, menuList and funAdapter unset and the grid empty.
		rootMenu = menuXmlParser.parse(xmlStr);
		FileUtils.writeFile(xmlStr, AppConst.getResPath() + "Menu.xml");

		// 设列数
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape gives 3 columns and every other orientation 2.
			columnCount = 3;
		} else {
			columnCount = 2;
		}

		gridView = findViewById(R.id.main_gridview);
		gridView.setNumColumns(columnCount);
		// A transparent selector suppresses the default press highlight on grid cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// Caption and caption ID come from the launching intent and are passed on to MenuManager;
		// an empty caption keeps the cleared title.
		String caption = getIntent().getStringExtra(AppConst.EXTRA_CAPTION);
		String captionID = getIntent().getStringExtra(AppConst.EXTRA_CAPTION_ID);

		if (!TextUtils.isEmpty(caption)) {
			this.initTitle(caption);
		}

		resourcePath = AppConst.getResPath();

		if (rootMenu != null) {
			// 根目录
			menuManager = new MenuManager(this, rootMenu, resourcePath, handler);
			menuManager.setmCaption(caption);
			menuManager.setmCaptionID(captionID);

			// 加载功能菜单根下的一级目录的所有子节点
			menuList = rootMenu.getChildren();
			
			funAdapter = new ATSmainFunAdapter(this, menuList, resourcePath);
			gridView.setAdapter(funAdapter);

			gridView.setOnItemClickListener(this);
		}
	}
	
	/**
	 * Shows the first stored user's nickname, or the phone number when the nickname is null, and
	 * the test_user string when the table is empty. A non-empty list whose first entry is null
	 * leaves the text unchanged.
	 */
	private void refreshUserName() {
		List<UserInfo> userInfos = new UserInfoImpl(this).findAll();
		if (userInfos != null && userInfos.size() > 0) {
			userInfo = userInfos.get(0);
			if (userInfo != null) {
				String name = userInfo.getNICKNAME();
				if (name == null) {
					userNameView.setText(userInfo.getTELPHONE());
				} else {
					userNameView.setText(name);
				}
			}
		} else {
			userNameView.setText(getResources().getString(R.string.test_user));
		}
	}

	/**
	 * Builds one log record. localtime is stored under "position", and callers pass the location
	 * text there. versionName stays null if the package lookup throws. user is 0 without a
	 * logged-in user or user ID. time is local "yyyy-MM-dd HH:mm:ss". Example: type 1000 with user
	 * ID "42" gives {"event":1000,"user":42,...}. org.json drops keys whose value is null, so a
	 * failed location omits position and addrStr. The method returns null on JSONException.
	 */
	private String buildLogJson(int type, String localtime, String areaAddress) {
    	String versionName = null;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(new Date());
        
        int user = 0;
        if (AppConst.loginUser != null) {
        	if (AppConst.loginUser.getUSERID() != null) {
                user = Integer.parseInt(AppConst.loginUser.getUSERID());
        	}
		}
        JSONObject json = new JSONObject();
        try {
            json.put("event", type);
            json.put("user", user);
            json.put("soft_version", versionName);
            json.put("position", localtime);
            json.put("addrStr", areaAddress);
            json.put("time", time);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
	
	/***
	 *获取是否提示诊断升级，VDI升级和更新车型的状态 
	 */
	private void loadUpdateState() {
		// Reads the "updatestate" preferences, with every flag false by default; onStart calls it,
		// so the flags are refreshed each time the screen becomes visible.
		SharedPreferences sp = getSharedPreferences("updatestate",
				Context.MODE_PRIVATE);
		isAppUpdate = sp.getBoolean("app", false);
		isVdiUpdate = sp.getBoolean("vdi", false);
		isVehicleUpdate = sp.getBoolean("vehicle", false);
		LogUtils
				.debug("ATSMainActivity",
						"mIsAppUpdate:" + isAppUpdate + " mIsVdiUpdate:"
								+ isVdiUpdate + " mIsVehicleUpdate:"
								+ isVehicleUpdate);
	}
	
	/**
	 * First cleans up after an already installed version. For each bean of type 0 whose new
	 * version equals the installed version name, it deletes the unzip record for "10001" and the
	 * downloaded package, e.g. version "2.1.0" gives rootPath + "/DownLoad/2.1.0_0_ATS.apk". Then,
	 * if isCompletedOver reports true, it shows the install dialog, choosing the non-cancellable
	 * form when isMustUnzip is set.
	 */
	private void checkUnzipState() {
		// 删除与当前版本相同的解压记录和安装包，再检查解压状态
		versionHelper = VersionManagerHelper.getVersionManagerHelper(this);
		// Returns "" rather than null when the package lookup throws, so the equals call below
		// gets a non-null receiver.
		String localVersionName = getAppVersionName(this);
		List<DiagnosisBean> diagnosisBeans = versionHelper
				.getAllResData();// 获取所有的产品列表

		for (int i = 0; i < diagnosisBeans.size(); i++) {
			DiagnosisBean diagnosisBean = diagnosisBeans.get(i);
			if (diagnosisBean.getType() == 0) {
				String versionName = diagnosisBean.getNewVersion();
				if (localVersionName.equals(versionName)) {
					versionHelper.delUnzipCmpInfo("10001", 0); // 删除解压完毕数据
					
					String path = AppConst.rootPath + "/DownLoad/"
							+ diagnosisBean.getNewVersion() + "_0_ATS.apk";
					FileUtils.deleteFile(path);
				}
			}
		}
		// 检查所有诊断软件的解压缩的完成量
		if (versionHelper.isCompletedOver()) {
			if (isMustUnzip) {
				// 强制解压，不允许取消
				new UnzipDiagnosisResUtils(this).showMustInstallDialog();
			} else {
				new UnzipDiagnosisResUtils(this).showInstallDialog();
			}
		}
	}
	
	/**
	 * 注册解压广播接收器
	 */
	private void registerUnzipReceiver() {
		// Four actions feed the same receiver, which onDestroy unregisters; priority only affects
		// ordered broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jpt.changeUserInfo");
		filter.addAction("android.intent.action.UNZIP_DIAGNOSIS_SHOWINSTALL");
		filter.addAction("android.intent.action.MUST_UNZIP_DIAGNOSIS_SHOWINSTALL");
		filter.addAction("com.jpt.oneupgradesuccess");
		filter.setPriority(0);
		registerReceiver(unzipReceiver, filter);
	}
	
	/**
	 * On connect it takes the service from the binder, gives it this activity, initialises it and
	 * listens for UI updates. Only labels equal to "DeviceInfo", ignoring case, refresh the device
	 * state; any other label is dropped.
	 */
	ServiceConnection analyseConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			AnalyseService.AnalyseBinder binder = (AnalyseService.AnalyseBinder)service;
			analyseService = binder.getService();
			analyseService.setActivity(ATSMainActivity.this);
			analyseService.init();
			analyseService.setUIUpdateListener(new UIUpdateListener() {

				@Override
				public void onUpdateUI(UIShowData uiShowData) {
					if(uiShowData != null && uiShowData.getLabel() != null) {
						if(uiShowData.getLabel().equalsIgnoreCase("DeviceInfo")) {
							LogUtils.debug("ATSMainActivity", "onUpdateUI");
							updateVDIInfo(uiShowData);
						}
					}
				}
				
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
	};
	
	/**
	 * Ignores the data passed in and only refreshes the device state through updateVDIState.
	 */
	private void updateVDIInfo(UIShowData uiShowData) {
		updateVDIState();
	}
	
	/**
	 * Relays data-service progress to the analysis service's handler. Progress is sent as message
	 * 12 with the value in arg1. A tip is first translated through the string tables, wrapped as a
	 * UIShowData label and sent as message 13 in obj.
	 */
	private ServiceConnection dataConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			DataService.LocalBinder binder = (DataService.LocalBinder)service;
			binder.getService().setProgressUpdateListener(new ProgressUpdateListener() {
				
				@Override
				public void onUpdateProgress(int progress) {
					Handler handler = analyseService.getHandler();
					Message msg = Message.obtain();
					msg.what = 12;
					msg.arg1 = progress;
					handler.sendMessage(msg);
				}
				
				@Override
				public void onUpdateTip(String tip) {
					String message = StringTranslator.translate(ModelStore.getStrTables(), tip);
					UIShowData uiDatas = new UIShowData();
					uiDatas.setLabel(message);
					Handler handler = analyseService.getHandler();
					Message msg = Message.obtain();
					msg.what = 13;
					msg.obj = uiDatas;
					handler.sendMessage(msg);
				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
	};

	/**
	 * Returns the installed version name, or "" when the package lookup throws.
	 */
	public String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// 从包管理器获取信息
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 选择界面被点击时进入下级界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Repeated fast taps, keyed by the view ID, are dropped.
		if (ClickUtils.isFastClick(view.getId())) {
			return;
		}
		// Under remote control, nothing opens locally. The entry whose name equals the fixed
		// string is refused with a toast; any other position is sent as command 52 with a wait
		// dialog, and it opens locally only when the peer's 58 echo reaches onSubEvent.
		if (RemoteMessage.isControl()) {
			if (rootMenu != null) {
				List<Menu> menus = rootMenu.getChildren();
				if ("技师手册".equals(menus.get(position).getName())) {
					Toast.makeText(this, R.string.esc_cannot_use_ts, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			RemoteMessage rm = new RemoteMessage(52);
			rm.setArg0(position);
			rm.sendMsg();
			DlgUtils.showWaitDlg(this);
			return;
		}
		
		// Local path: MenuManager opens the root child at this position.
		menuManager.handleMenuClick(position);
	}

	@Override
	public void onClick(View view) {
		// Under remote control every side-menu and title click is refused.
		if (RemoteMessage.isControl()) {
			notSupportRemoteDiagnostic();
			return;
		}

		int id = view.getId();
		Intent intent;
		if (id == R.id.main_dial_text) {
			// ACTION_CALL places the call directly to the number in the connect_number resource,
			// with no dialer step.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(R.string.connect_number)));
			startActivity(intent);
		} else if (id == R.id.leftmenu_system) {
			intent = new Intent();
			YxApplication.getACInstance().startRecentDiaSystemActivity(this, intent);
		} else if (id == R.id.leftmenu_historydata) {
			intent = new Intent();
			YxApplication.getACInstance().startDataManager(this, intent);
		} else if (id == R.id.leftmenu_query) {
			// 在线查询
			if (NetworkUtils.isNetworkAvailable(this)) {
				intent = new Intent();
				YxApplication.getACInstance().startWebClientActivity(this, intent);
			} else {
				Toast.makeText(this, getResources().getString(R.string.not_connected_net_work), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (id == R.id.leftmenu_long) {
			// Chat needs a network and then a logged-in user. If the chat SDK is already logged
			// in, local groups and conversations load before the chat screen opens. Otherwise a
			// non-cancellable wait dialog covers the login with the stored chat credentials.
			// Success closes it and opens chat; an SDK exception closes it and shows a toast.
			if (NetworkUtils.isNetworkAvailable(this)) {
				if (AppConst.loginUser != null) {
					if(HXSDKHelper.getInstance().isLogined()) {
						// 已登录的情况 加载所有本地群和会话
			            EMGroupManager.getInstance().loadAllGroups();
			            EMChatManager.getInstance().loadAllConversations();
						startActivity(new Intent(this, MainActivity.class));
					} else {
						WaitDlg.Builder builder = new WaitDlg.Builder(this);
						builder.setTitle(R.string.server_title).setMessage(R.string.remote_control_loading);
						waitDialog = builder.create();
						waitDialog.setOwnerActivity(this);
						waitDialog.setCancelable(false);
						waitDialog.show();
						LoginEngine loginEngine = new LoginEngine();
						loginEngine.loginEasemob(AppConst.loginUser.getCHATID(), AppConst.loginUser.getCHATPASSWORD(),
								new OnLoginResultCallBack() {
									
									@Override
									public void OnLoginSuccess() {
										if(waitDialog != null) {
											waitDialog.dismiss();
											waitDialog = null;
										}
										Intent intent = new Intent(ATSMainActivity.this, MainActivity.class);
										startActivity(intent);
									}
									
									@Override
									public void onLoginHuanxinException() {
										if(waitDialog != null) {
											waitDialog.dismiss();
											waitDialog = null;
										}
										Toast.makeText(ContextUtils.getContext(), ContextUtils.getContext()
												.getResources()
												.getString(R.string.huanxin_init_error), Toast.LENGTH_LONG)
												.show();
									}
									
									@Override
									public void onLoginFailure(String reason) {
										
									}
								});
					}

				} else {
					intent = new Intent();
					// Without a logged-in user the login screen opens with type 1 here, while the
					// user icon below uses type 3.
					intent.putExtra("type", 1);
					YxApplication.getACInstance().startLoginActivity(this, intent);
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.not_connected_net_work), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (id == R.id.online_upgrade) {
			intent = new Intent();
			YxApplication.getACInstance().startUpgradeSoftwareActivity(this, intent);
		} else if (id == R.id.leftmenu_set) {
			intent = new Intent();
			YxApplication.getACInstance().startMainSetActivity(this, intent);
		} else if (id == R.id.leftmenu_user) {
			intent = new Intent();
			YxApplication.getACInstance().startUserInformationActivity(this, intent);
		} else if (id == R.id.leftmenu_help) {
			intent = new Intent();
			YxApplication.getACInstance().startHelpActivity(this, intent);
		} else if (id == R.id.user_info) {
			if (AppConst.loginUser != null) {
				intent = new Intent();
				YxApplication.getACInstance().startUserInformationActivity(this, intent);
			} else {
				intent = new Intent();
				intent.putExtra("type", 3);
				YxApplication.getACInstance().startLoginActivity(this, intent);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Repeats the orientation rule from initView so the grid matches the new orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			columnCount = 3;
		} else {
			columnCount = 2;
		}
		gridView.setNumColumns(columnCount);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The receiver is nulled after unregistering, so a later call skips it.
		if (unzipReceiver != null) {
			this.unregisterReceiver(unzipReceiver);
			unzipReceiver = null;
		}
		
		if(analyseConnection != null) {
			this.unbindService(analyseConnection);
		}
		
		if(dataConnection != null) {
			this.unbindService(dataConnection);
			dataConnection = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back-key press is always consumed: under remote control it asks to leave control,
		// otherwise it asks to exit the app.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (RemoteMessage.isControl()) {
					showExitControlDialog();
					return true;
				} else {
					popupExitWindow();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	 @Override
	    protected void onResume() {
	        super.onResume();
	        // Both services are bound on every resume, using the intents built in onCreate.
	        this.bindService(analyseIntent, analyseConnection, Context.BIND_AUTO_CREATE);
	        this.bindService(dataIntent, dataConnection, Context.BIND_AUTO_CREATE);
	        
	        if (menuManager != null) {
	        	menuManager.onResume();
			}

	    }
	    
	 @Override
	protected void onStart() {
		super.onStart();
		// Refreshes the update flags each time the screen starts.
		loadUpdateState();
	}

	    @Override
	    protected void onStop() {
	        super.onStop();
	        // Stop is forwarded to MenuManager when the menu was parsed.
	        if (menuManager != null) {
				menuManager.onStop();
			}

	    }

	    /**
	     * 处理远程菜单选择事件
	     */
		@Override
		protected void onSubEvent(RemoteBean remoteBean) {
			// Remote menu handshake. On 52 this side opens the entry at arg0 and echoes 58 with
			// the same position. On 58 the side that asked opens it and drops its wait dialog.
			// Positions index rootMenu's children, so both sides need the same menu order. Without
			// a parsed root menu there is no menuManager: 52 opens nothing and is not answered.
			int command = remoteBean.getCommand();
			int arg0 = remoteBean.getArg0();
			switch (command) {
			case 52:
				if (menuManager == null) {
					break;
				}
				menuManager.handleMenuClick(arg0);
				RemoteMessage rm = new RemoteMessage(58);
				rm.setArg0(arg0);
				rm.sendMsg();
				break;

			case 58:
				if (menuManager != null) {
					menuManager.handleMenuClick(arg0);
				}
				// The wait dialog is dismissed even when menuManager is null, so the requesting
				// side is not left blocked.
				DlgUtils.dismissDlg();
				break;
			}
		}


	/**
	 * Exit confirmation. Yes sends an event 1001 exit log, asking for a location only when the
	 * data service's log handler exists. It then closes the dialog, drops any Bluetooth link,
	 * finishes, notifies analytics and ends the process with System.exit(0). No only closes the
	 * dialog. The dialog is non-cancellable, so only these two buttons close it.
	 */
	protected void popupExitWindow() {
		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(getResources().getString(R.string.server_title));
		builder.setMessage(getResources().getString(R.string.remote_logout)).setYesButton(
				getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (yxApplication.getDataService().diagnosisLogHandler != null) {
							LocationUtils.getInstance().getLocation(new LocationUtils.MyLocationListener() {
								
								@Override
								public void updateLocation(Object result, String log) {
									AMapLocation aLoc = null;
									if (result != null && (result instanceof AMapLocation)) {
										aLoc = (AMapLocation) result;
									}
									 
									yxApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(
											50, buildLogJson(1001, log, aLoc != null?aLoc.getAddress():null)));
								}
								
								@Override
								public void onFail() {
									yxApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(
											50, buildLogJson(1001, null, null)));
								}
							});
						}
						questionDialog.dismiss();
						questionDialog = null;
						if (BaseApplication.getDataService() != null) {
							BaseApplication.getDataService().disconnBlueConnection();
						}
						ATSMainActivity.this.finish();
						MobclickAgent.onKillProcess(ATSMainActivity.this);
						System.exit(0);
					}
				});
		
		builder.setNoButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				questionDialog.dismiss();
				questionDialog = null;
			}
		});
		questionDialog = builder.create();
		questionDialog.setOwnerActivity(this);
		questionDialog.setCancelable(false);
		questionDialog.show();
	}

	/**
	 * Set by popupExitWindow; both of its buttons dismiss it and null it again.
	 */
	public Dialog questionDialog = null;
    /**
     * Covers the chat login in onClick; both login callbacks that react dismiss it and null it.
     */
    private Dialog waitDialog = null;
    /**
     * The configuration prompt from showConfigDialog; updateTitleVdiImage closes it once USB is
     * connected.
     */
    private Dialog configDialog = null;

	private BroadcastReceiver unzipReceiver = new BroadcastReceiver() {
		// One helper instance serves every broadcast this receiver gets.
		UnzipDiagnosisResUtils unzipUtils = new UnzipDiagnosisResUtils(ATSMainActivity.this);

		@Override
		public void onReceive(Context context, Intent intent) {
			// The actions are tested with separate ifs, not else-if, so each matching branch runs.
			String action = intent.getAction();

			if ("com.jpt.changeUserInfo".equals(action)) {
				refreshUserName();
			}

			if ("android.intent.action.UNZIP_DIAGNOSIS_SHOWINSTALL".equals(action)) {
				unzipUtils.showInstallDialog();
			}
			if ("android.intent.action.MUST_UNZIP_DIAGNOSIS_SHOWINSTALL".equals(action)) {
				// 强制安装
				unzipUtils.showMustInstallDialog();
			}

			// After an upgrade, initView re-reads the string tables and Menu.xml and rebuilds the
			// grid, and only then is the install dialog closed.
			if ("com.jpt.oneupgradesuccess".equals(action)) {
				initView();
                unzipUtils.closeInstallDialog();
			}
		}
	};
	
	protected void showConfigDialog() {
        // The prompt appears only when getmConnectStatus() returns 0 and no remote control is
        // active.
        if (yxApplication.getmConnectStatus() != 0) return;
        if (RemoteMessage.isControl()) return;
        QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
        builder.setTitle(getResources().getString(R.string.server_title));
        builder.setMessage(getResources().getString(R.string.service_config)).setYesButton(
                getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // Yes opens the Bluetooth setup screen with main_type 10003; No just
                        // closes the prompt.
                        intent.putExtra("main_type", 10003);
                        YxApplication.getACInstance().startMainSetBluetoothActivity(ATSMainActivity.this, intent);
                    }
                });

         builder.setNoButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
            	 dialog.dismiss();
             }
         });
        configDialog = builder.create();
        configDialog.setOwnerActivity(this);
        configDialog.setCancelable(false);
        configDialog.show();
        
    }
	
	@Override
    protected void updateTitleVdiImage() {
    	super.updateTitleVdiImage();
    	if (yxApplication.isUsbConn()) {
    		if (configDialog != null) {
    			configDialog.dismiss();
    			configDialog = null;
			}
		}
    }

	@Override
	public  void updateVDIState() {
		super.updateVDIState();
	}
}
