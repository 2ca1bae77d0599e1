/*
 * Runs the home screen of the diagnostic app. It builds the main tiles from Menu.xml and
 * StrTable.txt under the resource path, routes each tile and header link to an activity launch or
 * to a MenuManager index, and shows an advertisement pager with indicator dots. onCreate starts
 * and binds the upgrade service, whose connection checks installed diagnosis resources. Each
 * onResume binds the analyse and data services, and the data service's progress and tips are
 * forwarded to the analyse service's handler. A receiver registered in onCreate and removed in
 * onDestroy reacts to install prompts, to a finished upgrade and to a changed update time, while
 * Back leads through confirmation dialogs to releasing services and ending the process.
 */
package com.yx.yds.c81;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.AppActivityManager;
import com.yx.corelib.core.ProgressUpdateListener;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.common.LogUtils;
import com.yx.corelib.common.NetworkUtils;
import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.SessionUtils;
import com.yx.corelib.common.SpUtils;
import com.yx.corelib.common.FileUtils;
import com.yx.corelib.xml.parser.StringTranslator;
import com.yx.corelib.common.ContextUtils;
import com.yx.corelib.parser.xml.MenuXmlParser;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.model.ModelStore;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.StrTable;
import com.yx.uilib.adapter.TopViewPagerAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.HorizontalViewPager;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.diagnosis.engine.MenuManager;
import com.yx.uilib.engine.LoginEngine;
import com.yx.uilib.log.UploadLogService;
import com.yx.uilib.remotedia.util.RemoteDiaUtils;
import com.yx.uilib.systemsetting.register.RegisterNewAct;
import com.yx.uilib.upgrade.UpgradeVehicleActivity;
import com.yx.uilib.upgrade.UpgradeVehicleService;
import com.yx.uilib.upgrade.engine.UnzipDiagnosisResUtils;
import com.yx.uilib.utils.CheckTimeUtil;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.LocationUtils;
import com.yx.uilib.utils.SoundPlayUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

/**
 * 首页界面
 */
public class ATSMainNewActivity extends BaseActivity implements View.OnClickListener
	{
    /**
     * Created by popupExitWindow and set back to null by either of its buttons; both button
     * handlers dismiss through this field, so it must still hold the dialog that is showing.
     */
    public Dialog exitDialog = null;
    /**
     * Rebuilt on every call to showStopRecorderDialog; the dialog is not cancelable, so only its
     * two buttons close it.
     */
    public Dialog stopRecorderDialog = null;
    
    
	/**
	 * The intent is used for both startService and bindService in onCreate, so the upgrade service
	 * keeps running after the binding is released.
	 */
	private Intent upgradeServiceIntent;
	@SuppressWarnings("unused")
	private Handler pageHandler = new Handler()
	{
	    public void handleMessage(Message msg)
	        {
	            pager.setCurrentItem(msg.what);
	        }
	   
	};
	private ImageView menuItem1Icon;
	private ImageView menuItem2Icon;
	private ImageView menuItem3Icon;
	private ImageView menuItem4Icon;
	private ImageView menuItem5Icon;
	private ImageView menuItem6Icon;
	
	private TextView menuItem1Label;
	private TextView menuItem2Label;
	private TextView menuItem3Label;
	private TextView menuItem4Label;
	private TextView menuItem5Label;
	private TextView menuItem6Label;

    private TextView menuItem10Label;
    private ImageView menuItem10Icon;
	
	public TextView updateTimeText;
	public TextView updateTimeNoticeText;
	private GridView menuGrid;
	private HorizontalViewPager pager;
	/**
	 * Chooses between the must-install and the optional install dialog in checkDiagnosisResources;
	 * it starts as false.
	 */
	private boolean mustUnzip = false;
	private Button dialButton;
	private ImageView[] pageIndicators;
	/**
	 * These three flags are read from the "updatestate" preferences by loadUpdateState, which
	 * onStart calls each time the page returns.
	 */
	private boolean vehicleUpdating;
	private boolean vdiUpdating;
	private boolean appUpdating;
	private List<View> pageViews;
	private ImageView pageIndicator;
	private TopViewPagerAdapter pagerAdapter;
	private UpgradeVehicleService upgradeService;
	private VersionManagerHelper versionManager;
	/**
	 * Created with the field, on the main thread, and handed to MenuManager so that its posts run
	 * on the UI thread.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * Holds the last page chosen in the pager, as written by PageChangeListener.
	 */
	private AtomicInteger currentPage = new AtomicInteger(0);
	private TextView legalAreaTip;
	private Intent analyseServiceIntent;
	/**
	 * Created lazily by requestLoginState and then reused for every later query.
	 */
	private LoginEngine loginEngine;
    //主页地盘
	
    private LinearLayout menuItem1Layout ,dataManagerLayout;
    private RelativeLayout menuItem2Layout;
    private RelativeLayout menuItem3Layout;
    private RelativeLayout menuItem4Layout;
    private RelativeLayout menuItem5Layout;
    private RelativeLayout menuItem6Layout;
    private RelativeLayout menuItem7Layout;
  	private RelativeLayout menuItem8Layout;
  	private RelativeLayout menuItem9Layout;
  	private RelativeLayout menuItem10Layout;
  	
	/**
	 * Stays null until analyseConnection connects; the data-service progress callbacks read it.
	 */
	private AnalyseService analyseService;
	private Intent dataServiceIntent;
	
	/**
	 * Replies from LoginEngine arrive here. For MSG_USER_STATE, arg1 == 1 sends the disable
	 * broadcast; any other arg1 requests the user state again. MSG_VDI_LOCATION always requests the VDI
	 * location again, so each reply queues another query until onDestroy clears this handler.
	 */
	public Handler stateHandler = new Handler() {		
		public void handleMessage (Message msg) 
		{
			int result = msg.arg1;
			switch (msg.what)
			{
			case LoginEngine.MSG_USER_STATE:
				LogUtils.e("tracer00", "收到handler消息" + result);
				if(result == 1){
					sendDisableAppBroadcast();
				}else{
					requestLoginState(1);
				}
				break;
			case LoginEngine.MSG_VDI_LOCATION:
				requestLoginState(2);
				LogUtils.e("tracer00", "收到handler消息 ++ startGetVDILocation");
				break;
		default:
				
			}
		}		
	};
	@Override
	public void onClick(View v)
		{
		    // Under remote control every click is refused here, before any view id is checked.
		    if(RemoteMessage.isControl()){
                notSupportRemoteDiagnostic();
                return;
            }
			int id = v.getId();
			// The positions 0 to 6 passed to handleMenuClick index rootMenu's children in the same
			// order refreshMenuItems uses. menuManager exists only when Menu.xml produced a root
			// menu; without it these tiles open nothing.
			if (id == R.id.ll_ats_item1)
			{
				// In remote diagnosis mode the first tile shows the remote system instead of
				// opening menu index 0.
				if (AppConst.isRemoteDiagnosis){
				    RemoteDiaUtils.showRemoteSystem(this);
				}else if (menuManager != null) {
					menuManager.handleMenuClick(0);
				}
			}
			if (id == R.id.rl_ats_item2 && menuManager != null)
			{
				menuManager.handleMenuClick(1);
			}
			if (id == R.id.rl_ats_item3 && menuManager != null)
			{
				menuManager.handleMenuClick(2);
			}
			if (id == R.id.rl_ats_item4 && menuManager != null)
			{
				menuManager.handleMenuClick(3);
			}
			if (id == R.id.rl_ats_item5 && menuManager != null)
			{
				menuManager.handleMenuClick(4);
			}
			if (id == R.id.rl_ats_item6 && menuManager != null)
			{
				menuManager.handleMenuClick(5);
			}
			if (id == R.id.rl_ats_item10 && menuManager != null)
			{
				menuManager.handleMenuClick(6);
			}
			
			if (id == R.id.rl_ats_item7)
			{
			    //一键在线升级
			    if(!NetworkUtils.isNetworkAvailable(this)){
			        Toast.makeText(this,getResources().getString(com.yx.corelib.R.string.network_fail), Toast.LENGTH_SHORT).show();
			        return;
			    }
			    if(AppConst.loginUser == null){
			    // 先登录
			    Intent intent = new Intent();
			    // Extra type 2 is passed to the login screen when no user is logged in yet.
			    intent.putExtra("type", 2);
			    YxApplication.getACInstance().startLoginActivity(this, intent);
			    }else{
			    	Intent i = new Intent();
			        // This extra marks the upgrade screen as opened from the one-tap tile.
			        i.putExtra("clickupgrade", "fromUpgradeOnline");
			        YxApplication.getACInstance().startUpgradeVehicleActivity(this, i);
			    }
			    
			}
            
			
			if (id ==R.id.rl_ats_item8 )
			{
				// 最近诊断系统
				new Thread(new Runnable()
				{
					
					public void run()
					{
						Intent intent = new Intent();
						YxApplication.getACInstance().startRecentDiaSystemActivity(ATSMainNewActivity.this, intent);
					}
				}).start();
			}
			
			if(id == R.id.rl_ats_item9){
				// A bound VDI is required before the network is checked; without one only the
				// information dialog is shown.
				if (!AppConst.isVdiBound) {
				    //bindvdi first
                    DlgUtils.showInformationDlg(this,ContextUtils.getString(R.string.bindvdi_first));
				    return;
                }
				if(NetworkUtils.isNetworkAvailable(this)){
				    Intent intent = new Intent();
                    YxApplication.getACInstance().startCJOnlineActivity(this, intent);
				}else{
				    Toast.makeText(this,getResources().getString(com.yx.corelib.R.string.network_fail), Toast.LENGTH_SHORT).show();
				}
			}
			
			 if (id == R.id.main_dial_text || id == R.id.main_dial_btn)
                {
                    //主页 在线客服
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(R.string.online_tel)));  
                    startActivity(intent);  
                }
			 if (id == R.id.ll_datamanager) {
				// 主界面数据管理
			    Intent intent = new Intent();
                YxApplication.getACInstance().startDataManager(this, intent);
			}
             if (id == R.id.ll_rescue) {
                 //非法区域救援
                 Intent intent = new Intent();
                 YxApplication.getACInstance().startIllegalAreaRescueActivity(this, intent);
             }
             if (id == R.id.ll_remotediagn) {
                 //远程诊断
                 if (AppConst.isRemoteDiagnosis){
                     DlgUtils.showInformationDlg(this,getString(R.string.this_option_is_not_support));
                     return;
                 }
                 handleRemoteDiaClick();
             }
             if (id == R.id.ll_settings) {
                 //系统设置页面
                 Intent intent = new Intent();
                 YxApplication.getACInstance().startMainSetActivity(this, intent);
             }
             if (id == R.id.ll_userinfo) {
                 //用户信息页面
                 Intent intent = new Intent();
                 YxApplication.getACInstance().startUserInformationActivity(this, intent);
             }
             if (id == R.id.ll_help) {
                 //帮助页面
                 Intent intent = new Intent();
                 YxApplication.getACInstance().startHelpActivity(this, intent);
             }
		}
	
	
	private RelativeLayout viewPagerLayout;
	private LinearLayout viewPagerContent;
	private Dialog configDialog = null;
	private List<Menu> menus;
	private Menu rootMenu;
	
	/**
	 * 3 columns in portrait and 4 in landscape, set by loadMenu and by onConfigurationChanged.
	 */
	private int screenColumns = 3;
	private String resourceDir;
	/**
	 * Only the first id is given to a pager page, so QrCodeClickListener can recognise that page.
	 */
	private int[] pageIds = new int[]{R.id.iv_nav_item1,R.id.iv_nav_item2,R.id.iv_nav_item3,R.id.iv_nav_item4};
	
	
	private YxApplication yxApplication;
	private TextView dialTextView;
	private MenuManager menuManager;
    private LinearLayout remoteLayout,rescueLayout;
    private LinearLayout settingsLayout;
    private LinearLayout userInfoLayout;
    private LinearLayout helpLayout;

	/**
	 * On connect, the service is stored, told about this activity and then initialised; onResume
	 * binds it again each time the page resumes.
	 */
	ServiceConnection analyseConnection = new ServiceConnection() {

	    public void onServiceDisconnected(ComponentName name) {
	    }

	    public void onServiceConnected(ComponentName name, IBinder service) {
	        analyseService = ((AnalyseService.AnalyseBinder) service).getService();
	        analyseService.setActivity(ATSMainNewActivity.this);
	        analyseService.init();
	    }
	};
	
	
	
	
	/**
	 * checkDiagnosisResources reads upgradeService in its else branch, so it is called here only
	 * after the field has been assigned.
	 */
	private ServiceConnection upgradeConnection = new ServiceConnection() {

	    public void onServiceDisconnected(ComponentName name) {
	    }

	    public void onServiceConnected(ComponentName name, IBinder service) {
	      upgradeService = ((UpgradeVehicleService.VehicleBinder) service).getService();
            // onServiceConnected runs on the main thread, so this new Handler posts to the UI
            // looper.
            upgradeService.setActivityHandler(new Handler());
            checkDiagnosisResources();
	    }
	};
	// 主页地盘结束
	private void showStopRecorderDialog(){
        // OK stops the recorder through stopServiceIntent, while Ignore only closes the dialog and
        // recording goes on.
        QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
        builder.setTitle(getResources().getString(R.string.prompt));
        builder.setMessage(ContextUtils.getString(R.string.plese_stop_recorder))
                .setYesButton(getResources().getString(R.string.dialog_OK),
                        new DialogInterface.OnClickListener()
                        {

                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                stopServiceIntent();
                            }
                        })
                .setNoButton(getResources().getString(R.string.dialog_ignore),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
        stopRecorderDialog = builder.create();
        stopRecorderDialog.setOwnerActivity(this);
        stopRecorderDialog.setCancelable(false);
        stopRecorderDialog.show();
	}
	
    /**
     * 设置标题栏
     */
    private void initTitleBar()
    {
      // Sets the header title from yx_main_title and then calls initTitle with an empty string.
      initTitleBarRightButton();
      TextView title = findViewById(R.id.tv_header_title);
      title.setText(getResources().getString(R.string.yx_main_title));
      initTitle("");
    }
	@SuppressLint("CutPasteId")
	private void initView()
	{	initTitleBar();
	    legalAreaTip = findViewById(R.id.legal_areas_tip);
		// The cast needs the application object to be a YxApplication, or it throws
		// ClassCastException.
		yxApplication = (YxApplication) getApplicationContext();
		dataManagerLayout = findViewById(R.id.ll_datamanager);
		rescueLayout = findViewById(R.id.ll_rescue);
		remoteLayout = findViewById(R.id.ll_remotediagn);
		settingsLayout = findViewById(R.id.ll_settings);
		userInfoLayout = findViewById(R.id.ll_userinfo);
		helpLayout = findViewById(R.id.ll_help);
		
		dataManagerLayout.setOnClickListener(this);
		rescueLayout .setOnClickListener(this);
		remoteLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		
		//主页地盘
		dialTextView = findViewById(R.id.main_dial_text);
		dialTextView.setOnClickListener(this);
		// Sets the underline flag on the text paint so that the dial number looks like a link.
		dialTextView.getPaint().setUnderlineText(true);
		dialButton = findViewById(R.id.main_dial_btn);
		dialButton.setOnClickListener(this);
		//一键区
		viewPagerLayout = findViewById(R.id.rl_viewpager);
		viewPagerContent = findViewById(R.id.view_pager_content);
		menuItem1Layout = findViewById(R.id.ll_ats_item1);
		menuItem2Layout = findViewById(R.id.rl_ats_item2);
		menuItem3Layout = findViewById(R.id.rl_ats_item3);
		menuItem4Layout = findViewById(R.id.rl_ats_item4);
		menuItem5Layout = findViewById(R.id.rl_ats_item5);
		menuItem6Layout = findViewById(R.id.rl_ats_item6);
		menuItem7Layout = findViewById(R.id.rl_ats_item7);
		menuItem8Layout = findViewById(R.id.rl_ats_item8);
		menuItem9Layout = findViewById(R.id.rl_ats_item9);
		menuItem10Layout = findViewById(R.id.rl_ats_item10);  //升级诊断 

		menuItem1Layout.setOnClickListener(this);
		menuItem2Layout.setOnClickListener(this);
		menuItem3Layout.setOnClickListener(this);
		menuItem4Layout.setOnClickListener(this);
		menuItem5Layout.setOnClickListener(this);
		menuItem6Layout.setOnClickListener(this);
		menuItem7Layout.setOnClickListener(this);
		menuItem8Layout.setOnClickListener(this);
		menuItem9Layout.setOnClickListener(this);
		menuItem10Layout.setOnClickListener(this);
		
		
		menuItem1Icon = findViewById(R.id.iv_ats_item1);
		menuItem2Icon = findViewById(R.id.iv_ats_item2);
		menuItem3Icon = findViewById(R.id.iv_ats_item3);
		menuItem4Icon = findViewById(R.id.iv_ats_item4);
		menuItem5Icon = findViewById(R.id.iv_ats_item5);
		menuItem6Icon = findViewById(R.id.iv_ats_item6);
		menuItem10Icon = findViewById(R.id.iv_ats_item10);
		
		menuItem1Label = findViewById(R.id.tv_ats_item1);
		menuItem2Label = findViewById(R.id.tv_ats_item2);
		menuItem3Label = findViewById(R.id.tv_ats_item3);
		menuItem4Label = findViewById(R.id.tv_ats_item4);
		menuItem5Label = findViewById(R.id.tv_ats_item5);
		menuItem6Label = findViewById(R.id.tv_ats_item6);
		// Tile 10's label uses the update_diagnose_tv id, unlike the tv_ats_item ids of the other
		// tiles.
		menuItem10Label = findViewById(R.id.update_diagnose_tv);
		
		
	}
	
	private void refreshUpdateTime()
	{
	    // updateTimeText is assigned in onCreate only after initView and loadMenu, so this guard
	    // covers earlier calls; the notice text is assigned right after it and is assumed to be
	    // set too.
	    if(updateTimeText != null){
	        // An empty stored time, including a missing key, hides both the label and the value.
	        String date = SpUtils.getString(yxApplication, SpUtils.KEY_UPDATE_TIME, "");
	        if (TextUtils.isEmpty(date)) {
	            updateTimeNoticeText.setVisibility(View.GONE);
	            updateTimeText.setVisibility(View.GONE);
            } else {
                updateTimeNoticeText.setVisibility(View.VISIBLE);
                updateTimeText.setVisibility(View.VISIBLE);
                updateTimeText.setText(date);
            }
	    }
	}
	
	private void refreshMenuItems() {
		// Maps rootMenu's first seven children, in order, onto tiles 1 to 6 and tile 10. It needs
		// at least seven children, a GradientDrawable background on each tile and a bgColor that
		// Color.parseColor accepts; otherwise it throws.
		Menu menu1 = menus.get(0);
		LinearLayout item1 = this.findViewById(R.id.ll_ats_item1);
		GradientDrawable myGrad1 = (GradientDrawable)item1.getBackground();
		myGrad1.setColor(Color.parseColor(menu1.getBgColor()));
		// Backslashes in the icon path become slashes, so an icon path of icons\tile1.png becomes
		// resourceDir + "icons/tile1.png".
		String menuPath1 = (this.resourceDir + menu1.getIconPath()).replaceAll("\\\\", "/");
		// If the icon file is missing, the tile keeps the image set in the layout.
		if (new File(menuPath1).exists()) {
			this.menuItem1Icon.setImageBitmap(BitmapFactory.decodeFile(menuPath1));
		}
		this.menuItem1Label.setText(menu1.getCaption());
		
		Menu menu2 = menus.get(1);
		RelativeLayout item2 = this.findViewById(R.id.rl_ats_item2);
		GradientDrawable myGrad2 = (GradientDrawable)item2.getBackground();
		myGrad2.setColor(Color.parseColor(menu2.getBgColor()));
		String menuPath2 = (this.resourceDir + menu2.getIconPath()).replaceAll("\\\\", "/");
		if (new File(menuPath2).exists()) {
			this.menuItem2Icon.setImageBitmap(BitmapFactory.decodeFile(menuPath2));
		}
		this.menuItem2Label.setText(menu2.getCaption());
		
		Menu menu3 = menus.get(2);
		RelativeLayout item3 = this.findViewById(R.id.rl_ats_item3);
		GradientDrawable myGrad3 = (GradientDrawable)item3.getBackground();
		myGrad3.setColor(Color.parseColor(menu3.getBgColor()));
		String menuPath3 = (this.resourceDir + menu3.getIconPath()).replaceAll("\\\\", "/");
		if (new File(menuPath3).exists()) {
			this.menuItem3Icon.setImageBitmap(BitmapFactory.decodeFile(menuPath3));
		}
		this.menuItem3Label.setText(menu3.getCaption());
		
		Menu menu4 = menus.get(3);
		RelativeLayout item4 = this.findViewById(R.id.rl_ats_item4);
		GradientDrawable myGrad4 = (GradientDrawable)item4.getBackground();
		myGrad4.setColor(Color.parseColor(menu4.getBgColor()));
		String menuPath4 = (this.resourceDir + menu4.getIconPath()).replaceAll("\\\\", "/");
		if (new File(menuPath4).exists()) {
			this.menuItem4Icon.setImageBitmap(BitmapFactory.decodeFile(menuPath4));
		}
		this.menuItem4Label.setText(menu4.getCaption());
		
		Menu menu5 = menus.get(4);
		RelativeLayout item5 = this.findViewById(R.id.rl_ats_item5);
		GradientDrawable myGrad5 = (GradientDrawable)item5.getBackground();
		myGrad5.setColor(Color.parseColor(menu5.getBgColor()));
		String menuPath5 = (this.resourceDir + menu5.getIconPath()).replaceAll("\\\\", "/");
		if (new File(menuPath5).exists()) {
			this.menuItem5Icon.setImageBitmap(BitmapFactory.decodeFile(menuPath5));
		}
		this.menuItem5Label.setText(menu5.getCaption());

		Menu menu6 = menus.get(5);
		RelativeLayout item6 = this.findViewById(R.id.rl_ats_item6);
		GradientDrawable myGrad6 = (GradientDrawable)item6.getBackground();
		myGrad6.setColor(Color.parseColor(menu6.getBgColor()));
		String menuPath6 = (this.resourceDir + menu6.getIconPath()).replaceAll("\\\\", "/");
		if (new File(menuPath6).exists()) {
			this.menuItem6Icon.setImageBitmap(BitmapFactory.decodeFile(menuPath6));
		}
		this.menuItem6Label.setText(menu6.getCaption());

		
		Menu menu10 = menus.get(6);
		RelativeLayout item10 = this.findViewById(R.id.rl_ats_item10);
		GradientDrawable myGrad10 = (GradientDrawable)item10.getBackground();
		myGrad10.setColor(Color.parseColor(menu10.getBgColor()));
		String menuPath10 = (this.resourceDir + menu10.getIconPath()).replaceAll("\\\\", "/");
		if (new File(menuPath10).exists()) {
			this.menuItem10Icon.setImageBitmap(BitmapFactory.decodeFile(menuPath10));
		}
		this.menuItem10Label.setText(menu10.getCaption());
		
	}
	
	
	
	private void loadUpdateState()
	{

		// Private preferences file with the keys app, vdi and vehicle; each key that is absent
		// reads as false.
		SharedPreferences preferences = getSharedPreferences(
				"updatestate", Context.MODE_PRIVATE);
		appUpdating = preferences.getBoolean("app", false);
		vdiUpdating = preferences.getBoolean("vdi", false);
		vehicleUpdating = preferences.getBoolean(
				"vehicle", false);
		LogUtils.debug("ATSMainActivity", "mIsAppUpdate:" + appUpdating
				+ " mIsVdiUpdate:" + vdiUpdating + " mIsVehicleUpdate:"
				+ vehicleUpdating);
	}

	private void checkDiagnosisResources()
	{
		// Any type-0 resource record whose current version equals the app's version name makes the
		// code delete the unzip-completion info for "10001", type 0. Then either an install dialog
		// is shown or the service is asked for its data.
		versionManager = VersionManagerHelper.getVersionManagerHelper(this);
		String appVersionName = getAppVersionName(this);
		List<DiagnosisBean> diagnosisBeans = versionManager
				.getAllResData();
		for (DiagnosisBean diagnosisBean : diagnosisBeans)
		{
			if (diagnosisBean.getType() == 0
					&& appVersionName.equals(diagnosisBean.getCurrentVersion()))
			{
				versionManager.delUnzipCmpInfo(
						"10001", 0);
			}
		}
		// When the version manager reports completed work, an install dialog is shown; otherwise
		// the upgrade service fetches its data.
		if (versionManager.isCompletedOver())
		{
			if (mustUnzip)
			{
				new UnzipDiagnosisResUtils(this).showMustInstallDialog();
			}
			else
			{
				new UnzipDiagnosisResUtils(this).showInstallDialog();
			}
		}
		else
		{
			upgradeService.getServiceData();
		}

	}

	private void initPageIndicators()
	{
		ViewGroup group = findViewById(R.id.viewGroup);
		// One dot is made per page, so initPageViews must run first, because pageViews is filled
		// there.
		pageIndicators = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++)
		{
			pageIndicator = new ImageView(this);
			// LinearLayout.LayoutParams takes pixels, so each dot is 15 by 15 px with 10 px below
			// it and 20 px to its left.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			params.bottomMargin = 10;
			params.leftMargin = 20;
            pageIndicator.setLayoutParams(params);
			pageIndicators[i] = pageIndicator;
			// The pager starts on page 0, so the first dot starts focused.
			if (i == 0)
			{
				pageIndicators[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			}
			else
			{
				pageIndicators[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			group.addView(pageIndicators[i]);
		}
	}

	private void loadMenu() {
		// updateLegalAreaTip writes to legalAreaTip, which initView looks up, so initView must run
		// before loadMenu.
		updateLegalAreaTip();
		// 读取国际化文件
		Map<String, StrTable> strTables = StringTranslator.loadStrTables(AppConst
				.getResPath() + "StrTable.txt");
		MenuXmlParser menuXmlParser = new MenuXmlParser(strTables);
		String menuPath = AppConst.getResPath() + "Menu.xml";
		String xmlStr = FileUtils.readFile(menuPath);
		// If parsing yields null, no MenuManager is created and the menus are not refreshed, so
		// the tiles keep their layout defaults.
		this.rootMenu = menuXmlParser.parse(xmlStr);
		// The text that was read is written back to the same Menu.xml path.
		FileUtils.writeFile(xmlStr, AppConst.getResPath() + "Menu.xml");

		Configuration conf = this.getResources().getConfiguration();
		if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.screenColumns = 4;
		} else {
			this.screenColumns = 3;
		}
		menuGrid = findViewById(R.id.menu_grid);
		menuGrid.setNumColumns(screenColumns);
		menuGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		Intent i = getIntent();
		// Caption and caption id come from the launching intent; only a non-empty caption replaces
		// the header title, but both are given to MenuManager.
		String screenTitle = i.getStringExtra(AppConst.EXTRA_CAPTION);
		String captionId = i.getStringExtra(AppConst.EXTRA_CAPTION_ID);
		if(!TextUtils.isEmpty(screenTitle)){
		    initTitle(screenTitle);
		}
		// resourceDir must be set before MenuManager and refreshMenuItems run, since both build
		// icon paths from it.
		this.resourceDir = AppConst.getResPath();
		if (this.rootMenu != null) {
			this.menuManager = new MenuManager(this, this.rootMenu,
					this.resourceDir, uiHandler);
			this.menuManager.setmCaption(screenTitle);
			this.menuManager.setmCaptionID(captionId);
			this.menus = this.rootMenu.getChildren();
			refreshMenuItems();
		}
	}

	private void initViewPager()
	{
		viewPagerContent = findViewById(R.id.view_pager_content);
		// The pager is created in code and placed inside the view_pager_content container.
		pager = new HorizontalViewPager(this);
		viewPagerContent.addView(pager);
		// Hiding the banner only hides the surrounding layout; the pager and its pages are still
		// built.
		if(AppConst.isAdBannerHidden){
		    //禁用广告栏
			 viewPagerLayout.setVisibility(View.GONE);
		}
		else{
			viewPagerLayout.setVisibility(View.VISIBLE);
		}
		
		// Pages and adapter are built first, then the dots, which are sized from pageViews, and
		// only then is the adapter attached.
		initPageViews();
		initPageIndicators();
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new PageChangeListener());

	}

	private void initPageViews()
	{
		pageViews = new ArrayList<View>();

		// Only this first page gets an id and a click listener, so it is the only page that reacts
		// to a tap.
		ImageView image2 = new ImageView(this);
		image2.setBackgroundResource(R.drawable.datong_advertisement);
		image2.setId(pageIds[0]);
		image2.setOnClickListener(new QrCodeClickListener());
		pageViews.add(image2);

		ImageView image3 = new ImageView(this);
		image3.setBackgroundResource(R.drawable.changan_advertisement);
		pageViews.add(image3);

		ImageView image4 = new ImageView(this);
		image4.setBackgroundResource(R.drawable.bmw_ads);
		pageViews.add(image4);

		ImageView image5 = new ImageView(this);
		image5.setBackgroundResource(R.drawable.baoma_advertisement);
		pageViews.add(image5);

		// The adapter is created over the same list that initPageIndicators later counts.
		pagerAdapter = new TopViewPagerAdapter(pageViews);
	}
	
	/**
	 * The two install actions are ignored while the upgrade or register screen is in front. A
	 * finished upgrade rebuilds the views and menu and closes the install dialog; a changed update
	 * time refreshes the time label.
	 */
	private BroadcastReceiver installReceiver = new BroadcastReceiver()
	{
		// 同一个实例才能关闭之前显示的安装对话框
		UnzipDiagnosisResUtils unzipDiagnosisResUtils = new UnzipDiagnosisResUtils(ATSMainNewActivity.this);
		
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			if ("android.intent.action.UNZIP_DIAGNOSIS_SHOWINSTALL".equals(action))
			{
				// The current activity comes from AppActivityManager, so the check applies to
				// whatever screen is in front, not just this one.
				Activity activity = AppActivityManager.getInstance().getCurrentActivity();
				if(activity instanceof UpgradeVehicleActivity){
					return ;
				}else if(activity instanceof RegisterNewAct){
					return ;
				}
				unzipDiagnosisResUtils.showInstallDialog();
			}

			if ("android.intent.action.MUST_UNZIP_DIAGNOSIS_SHOWINSTALL".equals(action))
			{
				Activity activity = AppActivityManager.getInstance().getCurrentActivity();
				if(activity instanceof UpgradeVehicleActivity){
					return ;
				}else if(activity instanceof RegisterNewAct){
					return ;
				}
				unzipDiagnosisResUtils.showMustInstallDialog();
			}
			if ("com.jpt.oneupgradesuccess".equals(action))
			{
				//升级成功后更新页面: 重新读取安装带来的 Menu.xml
				initView();
				loadMenu();
				unzipDiagnosisResUtils.closeInstallDialog();
			}
			if ("com.jpt.changeupdatetime".equals(action)) {
				refreshUpdateTime();
			}

		}
	};
	
	private void registerInstallReceiver()
	{
		// Four actions share one receiver; the receiver is registered in onCreate and unregistered
		// in onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.intent.action.UNZIP_DIAGNOSIS_SHOWINSTALL");
		mFilter.addAction("android.intent.action.MUST_UNZIP_DIAGNOSIS_SHOWINSTALL");
		mFilter.addAction("com.jpt.oneupgradesuccess");
		mFilter.addAction("com.jpt.changeupdatetime");
		// Priority 0 is the default level for this filter.
		mFilter.setPriority(0);
		registerReceiver(installReceiver, mFilter);
	}
	
	/**
	 * Sent through the application context from ContextUtils; receivers for DISABLE_APP are
	 * registered elsewhere.
	 */
	private void sendDisableAppBroadcast(){
	    Intent broadIntent = new Intent();
        broadIntent.setAction("android.intent.action.DISABLE_APP");
        ContextUtils.getContext().sendBroadcast(broadIntent);
	}
	
	private void sendDisableTipBroadcast(){
	    Intent broadIntent = new Intent();
        broadIntent.setAction("android.intent.action.DISABLE_TIP_APP");
        ContextUtils.getContext().sendBroadcast(broadIntent);
	}
	
	
	
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener
	{

		
		/**
		 * position must be below pageIndicators.length. Selecting page 2 of 4 focuses dot 2 and
		 * unfocuses dots 0, 1 and 3.
		 */
		public void onPageSelected(int position)
		{
			// getAndSet stores the new page and ignores the old one.
			currentPage.getAndSet(position);
			for (int i = 0; i < pageIndicators.length; i++)
			{
				pageIndicators[position]
						.setBackgroundResource(R.drawable.page_indicator_focused);
				if (position != i)
				{
					pageIndicators[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}

			}
		}

		
		public void onPageScrollStateChanged(int state)
		{
		}

		
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

	}

	/**
	 * Only the view with id iv_nav_item1 opens the two-dimension-code screen, and it passes the
	 * upgrade explanation text as EXPLAIN.
	 */
	private class QrCodeClickListener implements View.OnClickListener {

		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.iv_nav_item1) {
			    Intent intent = new Intent();
			    intent.putExtra("EXPLAIN", getResources().getString(R.string.yx_main_upgrade_diagnose_explain));
                YxApplication.getACInstance().startTwoDimensionCodeActivity(ATSMainNewActivity.this, intent);
			}
		}
	}
	/**
	 * With exactly one bound record, the tip shows that record's non-blank area. With several, the
	 * first non-blank area is kept and the tip shows only if every other non-blank area equals it;
	 * blank entries are skipped. For example, areas "A", "", "A" show "A", while "A", "B" hide the
	 * tip. An empty list leaves commonArea as "" and the tip hidden.
	 */
	private void updateLegalAreaTip(){
	    // A new DAO is opened on each call and closed after the list has been read.
	    VDIDaoImpl vdiDaoImpl = new VDIDaoImpl(this);
        List<BindVDIInfo> vehicleVDIs = vdiDaoImpl.findAll();
        // The tip starts hidden, so only the branches below can show it.
        legalAreaTip.setVisibility(View.GONE);
        if(vehicleVDIs != null){
            if(vehicleVDIs.size() == 1){
                BindVDIInfo vdiInfo = vehicleVDIs.get(0);
                if(vdiInfo != null && StringUtils.isNotBlank(vdiInfo.getLEGALAREA())){
                    legalAreaTip.setVisibility(View.VISIBLE);
                    legalAreaTip.setText(getResources().getString(R.string.illegal_areas_tip).replace("LEGALAREA", vdiInfo.getLEGALAREA()));
                }
            } else {
                String commonArea = "";
                for(BindVDIInfo vdiInfo : vehicleVDIs){
                    // While commonArea is blank, each entry simply replaces it, even with a blank
                    // or null area.
                    if(StringUtils.isBlank(commonArea)){
                        commonArea = vdiInfo.getLEGALAREA();
                    } else if(StringUtils.isNotBlank(vdiInfo.getLEGALAREA()) && !commonArea.equals(vdiInfo.getLEGALAREA())){
                        // 区域不一致时不显示提示
                        commonArea = null;
                        break;
                    }
                }
                if(StringUtils.isNotBlank(commonArea)){
                    legalAreaTip.setVisibility(View.VISIBLE);
                    legalAreaTip.setText(getResources().getString(R.string.illegal_areas_tip).replace("LEGALAREA", commonArea));
                }
            }
        } else {
            // A null list also clears any earlier tip text.
            legalAreaTip.setText("");
        }
        // The DAO is closed here, after both branches; an exception earlier in the method would
        // skip the close.
        vdiDaoImpl.closeDB();
        LogUtils.info("areaLog", "合法区域："+(vehicleVDIs != null?vehicleVDIs.size():0));
	}
	
	/**
	 * While recording, Back offers to stop the recorder instead of offering to exit.
	 */
	private void confirmExit(){
	    showStopRecorderDialog();
	}

	private TextView updateVersionText;
	/** 存储空间低于 500 MB 时提示 */
	private static final long MIN_FREE_SIZE = 500L * 1024 * 1024;
	// 录像服务: 本界面不启动录像, 只在退出或停止录像时停止它
	private Service recordService;

	private void setVersion(){
	    updateVersionText.setText(getAppVersionName(this));
	}

	private void checkSDFreeSize(){
	    // File.getUsableSpace returns 0 when the path does not name a partition, so a missing root
	    // path also shows the low-storage dialog.
	    if (new File(AppConst.rootPath).getUsableSpace() < MIN_FREE_SIZE) {
	        DlgUtils.showInformationDlg(this, getString(R.string.frame_low_storage));
	    }
	}

	/**
	 * AppConst.isRecording is cleared even when no service is held, so the next Back press goes to
	 * the exit prompt.
	 */
	private void stopServiceIntent(){
	    if (recordService != null) {
	        recordService.stopSelf();
	        recordService = null;
	    }
	    AppConst.isRecording = false;
	}

	private void handleRemoteDiaClick(){
	    RemoteDiaUtils.connect(this);
	}
	
	/**
	 * Type 1 asks for the user state, type 2 for the VDI location, and any other value for both;
	 * every reply goes to stateHandler. onCreate passes 0.
	 */
	public void requestLoginState(int requestType){
		if(loginEngine == null){
		loginEngine = new LoginEngine();
		}
		if (requestType == 1) {
		loginEngine.getUserState(stateHandler);
		LogUtils.e("tracer01", "getUserState");
		}else if(requestType == 2){
		loginEngine.getVDILocation(stateHandler);
		LogUtils.e("tracer01", "getVDILocation");
		}else {
			loginEngine.getUserState(stateHandler);
			loginEngine.getVDILocation(stateHandler);
			LogUtils.e("tracer01", "getALL");
		}
	}
	
	
	
	/**
	 * Progress is forwarded to the analyse service's handler as what 12 with the value in arg1,
	 * and tips as what 13 with a UIShowData. analyseService must already be connected when these
	 * callbacks fire.
	 */
	private ServiceConnection dataConnection = new ServiceConnection() {

	    public void onServiceDisconnected(ComponentName name) {
	    }

	    public void onServiceConnected(ComponentName name, IBinder service) {
	    	DataService.LocalBinder binder = (DataService.LocalBinder) service;
	    	DataService dataService = binder.getService();
	    	dataService.setProgressUpdateListener(new ProgressUpdateListener() {
	    		
	    		public void onUpdateProgress(int progress) {
	    	    	Handler handler = analyseService.getHandler();
	    			Message msg = Message.obtain();
	    			msg.what = 12;
	    			msg.arg1 = progress;
	    			handler.sendMessage(msg);
	    		}
	    		
	    		public void onUpdateTip(String tip) {
	    			// The tip is translated through the string tables in ModelStore, which
	    			// onCreate initialises.
	    			String message = StringTranslator.translate(ModelStore.getStrTables(), tip);
	    			UIShowData data = new UIShowData();
	    			data.setLabel(message);
	    		    Handler handler = analyseService.getHandler();
	    			Message msg = Message.obtain();
	    			msg.what = 13;
	    			msg.obj = data;
	    			handler.sendMessage(msg);
	    		}
	    	});
	    }
	};


	/**
	 * The receiver is registered before the views are built, initView runs before loadMenu and
	 * initViewPager, and the update-time views are looked up before refreshUpdateTime reads them.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atsmain_land);
		registerInstallReceiver();
		initView();
		updateVersionText = findViewById(R.id.atsmian_update_version);
		setVersion();
		loadMenu();
		initViewPager();
		final LinearLayout menuLayout = this.findViewById(R.id.ll_header_menu);
		LinearLayout backLayout = this.findViewById(R.id.ll_header_back);
		backLayout.setVisibility(View.GONE);
		menuLayout.setVisibility(View.VISIBLE);
		updateTimeText = findViewById(R.id.atsmian_update_time);
		updateTimeNoticeText = findViewById(R.id.update_time_notice);
		refreshUpdateTime();
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        
        
        // The Bluetooth prompt is considered only for a logged-in user, and showConfigDialog then
        // skips it when already connected or under remote control.
        if(AppConst.loginUser != null){
            showConfigDialog();//检测蓝牙连接状态
        }
        // ModelStore is initialised before any service is bound, since the data-service tip
        // callback reads its string tables.
        ModelStore.init();
        
        analyseServiceIntent = new Intent(this, AnalyseService.class);
        dataServiceIntent = new Intent(this, DataService.class);
        upgradeServiceIntent = new Intent(this, UpgradeVehicleService.class);
        // Starting the service before binding it keeps it alive when releaseServices or onDestroy
        // unbinds it.
        startService(upgradeServiceIntent);
        bindService(upgradeServiceIntent, upgradeConnection,
                Context.BIND_AUTO_CREATE);
        
        // Startup logs the location with 1000, and the exit OK button logs it with 1001.
        LocationUtils.getInstance().saveLocationLog(1000);
        Intent uploadLogIntent = new Intent(this, UploadLogService.class);
        startService(uploadLogIntent);
        
        // The disable-tip broadcast is sent only when there is no network and the TIPTYPE legal
        // time has passed.
        if(!NetworkUtils.isNetworkAvailable(ContextUtils.getContext()) && CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeUtil.CheckTimeType.TIPTYPE)){
            sendDisableTipBroadcast();
        }
        // 0 matches neither 1 nor 2, so both the user state and the VDI location are requested.
        requestLoginState(0);
        
        checkSDFreeSize();
	}
	
	@Override
    protected void updateTitleVdiImage() {
        // Once USB is connected, the Bluetooth configuration prompt is dismissed and the reference
        // cleared.
        super.updateTitleVdiImage();
        if(yxApplication.isUsbConn()){
            if(configDialog != null){
                configDialog.dismiss();
                configDialog = null;
            }
        }
    }
	
	@Override
	public void updateVDIState() {
	    super.updateVDIState();
	}
	
	/**
	 * 释放服务连接资源
	 */
	public void releaseServices(){
		// Called from the exit path; the data and upgrade connections are set to null, so
		// onDestroy does not unbind them a second time.
		if (analyseConnection != null) {
			unbindService(analyseConnection);
		}
		if (dataConnection != null) {
	    	unbindService(dataConnection);
	    	dataConnection = null;
	    }
		if (menuManager != null) {
			menuManager.onStop();
		}
		if (upgradeConnection != null) {
			unbindService(upgradeConnection);
			upgradeConnection = null;
		}
    	SessionUtils.release();
	}
	
	/**
	 * Returns "" when the package lookup throws NameNotFoundException.
	 */
	public String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * menuGrid is assigned in loadMenu, which onCreate runs, so this needs onCreate to have
	 * completed.
	 */
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.screenColumns = 4;
		} else {
			this.screenColumns = 3;
		}
		this.menuGrid.setNumColumns(screenColumns);
	}
	
	public void onDestroy()
	{
		// The receiver is unregistered and set to null, so a second pass skips it.
		super.onDestroy();
		//取消注册广播
		if (installReceiver != null)
		{
			unregisterReceiver(installReceiver);
			installReceiver = null;
		}
		if (analyseConnection != null) {
			unbindService(analyseConnection);
		}
		if (dataConnection != null) {
	    	unbindService(dataConnection);
	    	dataConnection = null;
	    }
		
		if (upgradeConnection != null) {
			unbindService(upgradeConnection);
			upgradeConnection = null;
		}
		// Removing pending messages stops the chain of repeated state and location queries that
		// stateHandler sets up.
		stateHandler.removeCallbacksAndMessages(null);
	}
	
	
	
	
	
	/**
	 * 捕获返回事件
	 */
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes Back on key-down. Under remote control it offers to leave control. While
		// recording it asks to stop the recorder instead of exiting. Otherwise it plays sound 1
		// and needs two confirmations, this dialog and then popupExitWindow.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN)
		{
		    if(RemoteMessage.isControl()){
                showExitControlDialog();
            }else{
                if (AppConst.isRecording) {
                    //录像时
                    confirmExit();
                } else {
                    /* 播放声音 */
                    SoundPlayUtils.init(ContextUtils.getContext());
                    SoundPlayUtils.play(1);
                    String exitTip = getString(R.string.dlg_exit_tip);
                    String cancel = getString(R.string.cancel);
                    DlgUtils.showDlgInfo(this, null, exitTip, cancel,
                            new DlgUtils.MyListener() {
                                
                                public void onConfirm() {
                                    SoundPlayUtils.pause(1);
                                    popupExitWindow();
                                }
                                
                                public void onCancel() {
                                }
                            });
                }
            }
	            
			// Returning true here consumes the Back key, so the default finish does not happen on
			// any of these paths.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	protected void onResume()
	{
		super.onResume();
		// The analyse and data services are bound again on every resume; onServiceConnected then
		// sets up their callbacks.
		bindService(analyseServiceIntent, analyseConnection, Context.BIND_AUTO_CREATE);
		bindService(dataServiceIntent, dataConnection, Context.BIND_AUTO_CREATE);
		if(menuManager!=null){
         menuManager.onResume();
		}
	}
	/**
     * 返回页面时，重新读取更新状态
     */
    
    protected void onStart() {
        super.onStart();
        // Reloading here picks up update flags written while another screen was in front.
        loadUpdateState();
    }
	
	protected void onStop()
	{
		super.onStop();
		// MenuManager's stop is paired with the onResume call made in onResume.
		if(menuManager!=null){
         menuManager.onStop();
		}
	}
	
	
	
	/**
	 * Command 52 runs the menu item locally and then sends command 58 with the same index to the
	 * peer. Command 58 runs the item and closes any dialog shown by DlgUtils. Without a parsed
	 * root menu there is no menuManager: 52 runs nothing and is not answered.
	 */
	protected void onSubEvent(RemoteBean data) {
	    int command = data.getCommand();
        int param0 = data.getArg0();
        switch (command) {
        case 52:
            if (menuManager == null) {
                break;
            }
            menuManager.handleMenuClick(param0);
            // The reply carries the same menu index in arg0 that was just run locally.
            RemoteMessage reply = new RemoteMessage(58);
            reply.setArg0(param0);
            reply.sendMsg();
            break;
        case 58:
            if (menuManager != null) {
                menuManager.handleMenuClick(param0);
            }
            // Runs even when menuManager is null, so any DlgUtils dialog is still closed.
            DlgUtils.dismissDlg();
            break;
        default:
            break;
        }
	}
	
	
	
	
	 /**
	  * The tip is replaced by the area of this single connected VDI; a null info or a blank area
	  * hides and clears it.
	  */
	 public void onVdiConnected(BindVDIInfo vdiInfo) {
	     //vdi信息加载完毕
         LogUtils.info("areaLog", "合法区域vdiInfo=："+vdiInfo);
         if(vdiInfo != null && StringUtils.isNotBlank(vdiInfo.getLEGALAREA())){
             legalAreaTip.setVisibility(View.VISIBLE);
             legalAreaTip.setText(getResources().getString(R.string.illegal_areas_tip).replace("LEGALAREA", vdiInfo.getLEGALAREA()));
         } else {
             legalAreaTip.setVisibility(View.GONE);
             legalAreaTip.setText("");
         }
     }
	 
	
	protected void popupExitWindow()
	{
		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(getResources().getString(R.string.prompt));
		builder.setMessage(getResources().getString(2131624349))
				.setYesButton(
						getResources().getString(R.string.dialog_OK),
						new DialogInterface.OnClickListener()
						{

							public void onClick(DialogInterface dialog,
									int which)
							{
							    // In order: stop the recorder, log the location, close this
							    // dialog, disconnect Bluetooth, store the exit time, release the
							    // services and finish every activity before the process ends.
							    if (recordService != null) {
	                                recordService.stopSelf();
	                                recordService = null;
	                            }
							    LocationUtils.getInstance().saveLocationLog(1001);
								exitDialog.dismiss();
								exitDialog = null;
								
								if (BaseApplication.getDataService() != null) {
	                                BaseApplication.getDataService().disconnBlueConnection();
	                            } 	

								// The exit timestamp is stored only while the LEGALTYPE legal time
								// has not passed.
								if(!CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeUtil.CheckTimeType.LEGALTYPE)){
								    // The timestamp has the form yyyy-MM-dd HH:mm:ss in the
								    // default locale and time zone.
								    String newDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
								    SpUtils.putString(ContextUtils.getContext(), SpUtils.KEY_EXIT_TIME, newDateStr);  //退出时更新时间戳
								}
								releaseServices();
								YxApplication.getInstance().getActivityManager().finishAllActivities();
								MobclickAgent.onKillProcess(ATSMainNewActivity.this);
					            
								// System.exit ends the process, so lifecycle callbacks such as
								// onDestroy do not run after it; the services are released before
								// this point.
								System.exit(0);
								
							}
						})
				.setNoButton(getResources().getString(R.string.dialog_ignore),
						new DialogInterface.OnClickListener()
						{

							public void onClick(DialogInterface dialog,
									int which)
							{
								// Ignore only closes the dialog and clears the field, and the app
								// keeps running.
								exitDialog.dismiss();
								exitDialog = null;
							}
						});
		exitDialog = builder.create();
		exitDialog.setOwnerActivity(this);
		exitDialog.setCancelable(false);
		exitDialog.show();
	}
	
	protected void showConfigDialog()
	{
	    // The prompt is shown only when the connection status is 0 and the device is not under
	    // remote control.
	    if(yxApplication.getmConnectStatus() != 0){
	        return;
	    }
	    
	    if(RemoteMessage.isControl()){
            return;
        }
	    
		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(getResources().getString(R.string.prompt));
		builder.setMessage(getResources().getString(R.string.no_blue_config_tip))
				.setYesButton(
						getResources().getString(R.string.config_blue),
						new DialogInterface.OnClickListener()
						{

							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();
								Intent intent = new Intent();
                                // main_type 10003 is passed to the Bluetooth settings screen
                                // opened by the Yes button.
                                intent.putExtra("main_type", 10003);
                                YxApplication.getACInstance().startMainSetBluetoothActivity(ATSMainNewActivity.this, intent);
							}
						})
				.setNoButton(getResources().getString(R.string.no_config_blue),
						new DialogInterface.OnClickListener()
						{

							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();
							}
						});
		// Kept in configDialog so that updateTitleVdiImage can dismiss it when USB connects.
		configDialog = builder.create();
		configDialog.setOwnerActivity(this);
		configDialog.setCancelable(false);
		configDialog.show();
	}
	
}
