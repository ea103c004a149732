/*
 * Configures the Bugly crash and upgrade SDK through static calls. setContext stores the activity
 * that init and betaInit later hand to Bugly, so it must be called before either of them. init
 * sets the upgrade module's options (no automatic init or check, notification icons, download
 * directory) and then starts Bugly only when no channel is given. A static flag makes init return
 * false once a call has succeeded. setLanguageStr overrides single upgrade UI strings by key,
 * checkUpgrade starts a manual check, and the last four methods return a fixed value or do
 * nothing.
 */
package org.cocos2dx.lib;

import android.os.Environment;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

public class BuglyDelegat {
	private static final String TAG = "OnUILifecycleListener";
	
	private static Cocos2dxActivity mContext = null;
	/**
	 * Set only after Bugly.init has run. A call that returns early because a channel was given
	 * leaves it false, so a later call can still initialize.
	 */
	private static boolean isInit = false;
	private static String extMsg = "";
	// Bugly平台提供的appid
	public static final String APP_ID = "YOUR_BUGLY_APP_ID";
	public static final String APP_CHANNEL = "DEBUG";
	public static void setContext(Cocos2dxActivity context){
		mContext = context;
	}
	/**
	 * Returns true only when this call ran Bugly.init. It returns false if Bugly is already
	 * initialized or if a non-empty channel was passed, and in the channel case the Beta settings
	 * below are still applied.
	 */
	public static boolean init(String appID, String channel,
			String tag, boolean debug) {
		if(isInit){
			Log.d(tag,"BuglyDelegat is initialized.");
			return false;
		}  
		Log.d(tag,"BuglyDelegat init start.");
		// With both flags off, upgrade startup and upgrade checks happen only through betaInit and
		// checkUpgrade.
		Beta.autoInit = false;
		Beta.autoCheckUpgrade = false;
		
		// 延迟检查升级的时间（毫秒）
		Beta.initDelay = 1 * 1000;
		// 这里设置App的LOGO。
		Beta.largeIconId = com.zaltevel.zhsanguoact.R.drawable.icon;
		Beta.smallIconId = com.zaltevel.zhsanguoact.R.drawable.icon;
		Beta.defaultBannerId = com.zaltevel.zhsanguoact.R.drawable.icon;
		// 设置升级文件的存储目录
		Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		Beta.showInterruptedStrategy = true;
		
		// 指定了渠道时不初始化Bugly
		if(channel != null && !channel.isEmpty()){
			Log.d(tag,"BuglyDelegat init false end.");
			return false;
		}
        // Only null falls back to APP_ID. An empty appID string is passed to Bugly unchanged.
        if(appID != null){
			Log.d(tag,"init1 appid = "+appID);
        	Bugly.init(mContext, appID, debug);  
        }    
        else{
        	Log.d(tag,"init2 appid = "+APP_ID);
        	Bugly.init(mContext, APP_ID, debug);  
        }
		
		Log.d(tag,"BuglyDelegat init true end.");
		isInit = true;
		return true;
	}
	
	public static void checkUpgrade(){
		Beta.checkUpgrade();
	}
	
	public static void betaInit(){
		// Reads mContext, so it depends on setContext having been called first.
		Beta.init(mContext, false);
	}
	
	/**
	 * Each key that matches one of the names below copies valueStr into the Beta field of the same
	 * name. Unknown keys are ignored, and a null key or a null value returns with nothing changed.
	 * Matching is case-sensitive, and because the names are distinct, at most one field changes
	 * per call.
	 */
	public static void setLanguageStr(String keyStr, String valueStr){
		if((keyStr==null)||keyStr=="")return;
		if(valueStr==null)return;
		try{
			if(keyStr.equals("strToastYourAreTheLatestVersion")){
				Beta.strToastYourAreTheLatestVersion = valueStr;
			}
			if(keyStr.equals("strToastCheckUpgradeError")){
				Beta.strToastCheckUpgradeError = valueStr;
			}
			if(keyStr.equals("strToastCheckingUpgrade")){
				Beta.strToastCheckingUpgrade = valueStr;
			}
			if(keyStr.equals("strNotificationDownloading")){
				Beta.strNotificationDownloading = valueStr;
			}
			if(keyStr.equals("strNotificationClickToView")){
				Beta.strNotificationClickToView = valueStr;
			}
			if(keyStr.equals("strNotificationClickToInstall")){
				Beta.strNotificationClickToInstall = valueStr;
			}
			if(keyStr.equals("strNotificationClickToRetry")){
				Beta.strNotificationClickToRetry = valueStr;
			}
			if(keyStr.equals("strNotificationDownloadSucc")){
				Beta.strNotificationDownloadSucc = valueStr;
			}
			if(keyStr.equals("strNotificationDownloadError")){
				Beta.strNotificationDownloadError = valueStr;
			}
			if(keyStr.equals("strNotificationHaveNewVersion")){
				Beta.strNotificationHaveNewVersion = valueStr;
			}
			if(keyStr.equals("strNetworkTipsMessage")){
				Beta.strNetworkTipsMessage = valueStr;
			}
			if(keyStr.equals("strNetworkTipsTitle")){
				Beta.strNetworkTipsTitle = valueStr;
			}
			if(keyStr.equals("strNetworkTipsConfirmBtn")){
				Beta.strNetworkTipsConfirmBtn = valueStr;
			}
			if(keyStr.equals("strNetworkTipsCancelBtn")){
				Beta.strNetworkTipsCancelBtn = valueStr;
			}
			if(keyStr.equals("strUpgradeDialogVersionLabel")){
				Beta.strUpgradeDialogVersionLabel = valueStr;
			}
			if(keyStr.equals("strUpgradeDialogFileSizeLabel")){
				Beta.strUpgradeDialogFileSizeLabel = valueStr;
			}
			if(keyStr.equals("strUpgradeDialogUpdateTimeLabel")){
				Beta.strUpgradeDialogUpdateTimeLabel = valueStr;
			}
			if(keyStr.equals("strUpgradeDialogFeatureLabel")){
				Beta.strUpgradeDialogFeatureLabel = valueStr;
			}
			if(keyStr.equals("strUpgradeDialogUpgradeBtn")){
				Beta.strUpgradeDialogUpgradeBtn = valueStr;
			}
			if(keyStr.equals("strUpgradeDialogInstallBtn")){
				Beta.strUpgradeDialogInstallBtn = valueStr;
			}
			if(keyStr.equals("strUpgradeDialogRetryBtn")){
				Beta.strUpgradeDialogRetryBtn = valueStr;
			}						
			if(keyStr.equals("strUpgradeDialogContinueBtn")){
				Beta.strUpgradeDialogContinueBtn = valueStr;                                                                                
			}
			if(keyStr.equals("strUpgradeDialogCancelBtn")){
				Beta.strUpgradeDialogCancelBtn = valueStr;
			}
		}catch(Exception r){
			r.printStackTrace();
		}               	                                          
	}

	/**
	 * Always returns an empty string. The three methods that follow have empty bodies.
	 */
	public static String getIMSDKOpenID() {
		return "";
	}
	
	public static void initAppsFlyerStat() {
	}
	
	public static void  initStat() {	
	}

	public static void reportAppsFlyerRegister() {
	}
}
