/*
 * Connects Lua game scripts to the Innotech account, payment and Facebook calls, to Adjust event
 * tracking and to push-message storage, all through static methods. Lua registers integer function
 * handles with the set…Listener methods. SDK callbacks copy their results into static fields, move
 * to the GL thread with runOnGLThread, build a JSON string and call the stored handle through
 * Cocos2dxLuaJavaBridge. zaltevel_init must run before login, pay or any callback-driven method,
 * because it stores the activity, creates the handler and installs the pay listener. Push messages
 * wait in a list that Lua reads as JSON and clears. getChannel scans the installed APK's entry
 * names once and caches the result.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.belvitec.innotechgamesdk.InnotechSDK;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKObjectListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKPayListener;
import com.belvitec.innotechgamesdk.model.BindModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.model.PayParamsModel;
import com.belvitec.innotechgamesdk.model.PayResultModel;
import com.tencent.imsdk.api.IMSDKApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between Lua scripts and the Innotech, Adjust and IMSDK calls. The int listener
 * fields hold Lua function handles passed to Cocos2dxLuaJavaBridge, with 0 meaning none
 * registered. mContext must be set through setContext or zaltevel_init before any method that uses
 * it.
 */
public class Tools {
	
	/**
	 * Cache for getChannel: while it is null or empty, every getChannel call rescans the APK, and
	 * once it is set the scan is skipped.
	 */
	public static String channel;
	
	public static final String APP_ID  = "YOUR_APP_ID";
	public static final String APP_CHANNEL = "DEBUG";

	private static final String TAG = "OnUILifecycleListener";
	private static Cocos2dxActivity mContext = null;
	private static Cocos2dxHandler mHandler;

	//lua listener
	public static int mZalteVelPayListener = 0;
	public static int mZalteVelLoginListener = 0;
	public static int mZalteVelBindListener = 0;
	public static int mZalteVelShareListener =0;
	public static int mZalteVelInviteListener =0;
	/**
	 * Handle that receives the zaltevelQueryBind result, which is the only result here that
	 * carries an extra isBind field.
	 */
	public static int mZalteVelIsBindListener =0;
	
	//zaltevel--begin
	static LoginResultModel mLoginResult;
	/**
	 * Written on the SDK callback thread and read later inside the GL runnable, so a second login
	 * callback that lands before the first runnable runs makes both runnables send the newer
	 * values. The pay and bind groups below follow the same pattern.
	 */
	static int mLoginResultCode;
	static String mLoginResultMsg;
	
	static PayResultModel mPayResult;
	static int mPayResultCode;
	static String mPayResultMsg;

	/**
	 * Written by zaltevelPay, but the posted pay runnable builds its request from its captured
	 * arguments and not from these fields.
	 */
	static int mZalteVelPayNum;
	static String mZalteVelPayProductID;
	static int mZalteVelPayCount;
	static String mZalteVelPayRoleName;
	
	static int mZalteVelBindRetCode;
	static String mZalteVelBindRetMsg;
	static int mZalteVelShareRetCode;
	static String mZalteVelShareRetMsg;
	static int mZalteVelInviteRetCode;
	static String mZalteVelInviteRetMsg;
	static int mZalteVelQueryBindRetCode;
	static String mZalteVelQueryBindRetMsg;
	static boolean mZalteVelQueryBindIsBind;
	//zaltevel--end
	//推送消息回调
	static ArrayList<String> mRunningPushMsg = new ArrayList<String>();
	/**
	 * runningPushMsgCallback forwards a message only while this handle is above 0.
	 */
	static int mPushWooshPushListener =0; 
	static String mRunningPushMsgString ="";
	static String mGCMRegisterString= "";
	/**
	 * Queue that addPushMsg appends to and getPushMsg serialises without removing anything. Only
	 * clearPushMsg empties it.
	 */
	static ArrayList<String> mPushMsg = new ArrayList<String>();
	public static void setContext(Cocos2dxActivity context) {
		mContext = context;
	}
    /**
     * Ignores every argument and always returns false. The setup that the Lua callbacks depend on
     * is done by zaltevel_init.
     */
    public static boolean init(String appID,String channel,String logoPath,boolean isLandScape){
		return false;
    }
    public static void setZalteVelPayListener(int LUA_Function){
    	mZalteVelPayListener = LUA_Function;
    }
    public static void setZalteVelLoginListener(int LUA_Function){
    	mZalteVelLoginListener = LUA_Function;
    }
    public static void setZalteVelBindListener(int LUA_Function){
    	mZalteVelBindListener = LUA_Function;
    }
    public static void setZalteVelIsBindListener(int LUA_Function){
    	mZalteVelIsBindListener = LUA_Function;
    }
    public static void setZalteVelShareListener(int LUA_Function){
    	mZalteVelShareListener = LUA_Function;
    	// Each call registers a fresh SDK listener. The Lua handle is read when the GL runnable
    	// runs, not when the listener is created.
    	InnotechSDK.facebookUser.setShareListener(new IInnotechSDKListener() {
			
			@Override
			public void onResult(final int code, final String s) {
				mZalteVelShareRetCode = code;
				mZalteVelShareRetMsg = s;
				// The Lua call is moved onto the GL thread, where the Cocos2d-x Lua engine runs,
				// because onResult may arrive on another thread. mContext must already be set by
				// this point.
				mContext.runOnGLThread(new Runnable() {
					public void run() {
						try{
							JSONObject o = new JSONObject();
							o.put("retCode", mZalteVelShareRetCode);
							o.put("retMsg", mZalteVelShareRetMsg);
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mZalteVelShareListener, o.toString());
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				});
				
			}
		});
    }
    public static void setZalteVelInviteListener(int LUA_Function){
    	mZalteVelInviteListener = LUA_Function;
    	// Same pattern as the share listener: code and message are sent to mZalteVelInviteListener
    	// on the GL thread.
    	InnotechSDK.facebookUser.setInviteListener(new IInnotechSDKListener() {
			
			@Override
			public void onResult(final int code, final String s) {
				mZalteVelInviteRetCode = code;
				mZalteVelInviteRetMsg = s;
				mContext.runOnGLThread(new Runnable() {
					public void run() {
						try{
							JSONObject o = new JSONObject();
							o.put("retCode", mZalteVelInviteRetCode);
							o.put("retMsg", mZalteVelInviteRetMsg);
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mZalteVelInviteListener, o.toString());
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				});
				
			}
		});		
    }
    public static boolean zaltevel_init(Cocos2dxActivity context){
    	
    	mContext = context;
    	
    	//设置界面语言
    	InnotechMethod.switchLanguage(mContext,"en");
    	
    	// Gives InnotechReceiver the same activity before any SDK initialisation.
    	InnotechReceiver.setContext(context);
    
    	IMSDKApi.WebView.initialize(context);

    	// Sets a fixed channel string right after the web view is initialised.
    	IMSDKApi.WebView.setChannel("QQ");
    	
    	
    	// mHandler has to exist before the pay listener below is set, because that listener posts
    	// to it. zaltevelLogin and zaltevelPay also post to it, so they need zaltevel_init to have run
    	// first.
    	mHandler= new Cocos2dxHandler(context);
    	// SDK initialisation comes after mHandler exists and before the pay listener is registered
    	// on googlePay.
    	InnotechSDK.getInstance().init(context);

    	InnotechSDK.enabledDebug(false);

    	InnotechSDK.googlePay.setPayListener(new IInnotechSDKPayListener() {

    	@Override
    	public void onPay(final int code, final String msg, final PayResultModel result) {
			
    		// Logs the outcome of every purchase, whether or not it succeeded.
    		Log.e("onPay", "code:" + code + "msg:" + msg + "result" + result);
    		mPayResultCode  = code;
    		mPayResultMsg = msg;
    		mPayResult = result;
    		// The pay result makes two hops: first to mHandler, then from there to the GL thread
    		// for the Lua call.
    		mHandler.post(new Runnable() {
				public void run() {
					
					mContext.runOnGLThread(new Runnable() {
						public void run() {
							try{
                                JSONObject o = new JSONObject();
                                o.put("retCode", mPayResultCode);
                                o.put("retMsg", mPayResultMsg);

                            	// The order fields are added only on success. Any other code sends
                            	// just {"retCode":…,"retMsg":…}, and mPayResult is not read in
                            	// that case.
                            	if(mPayResultCode == SDKCode.SUCCESS)
                            	{
                            		o.put("orderid", mPayResult.getOrderid());
                            		o.put("partner_orderid", mPayResult.getPartner_orderid());
                            		o.put("currency", mPayResult.getCurrency());
                            		o.put("amount", mPayResult.getAmount());
                            	}
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mZalteVelPayListener, o.toString());
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
						}
					});
				
				}
    		});
			}

		});

    	return true;
    }
    
    public static void zaltevelLogin()
    {
    	// Throws a NullPointerException if zaltevel_init has not yet created mHandler.
    	mHandler.post(new Runnable() {
    		public void run() {
    			InnotechMethod.showLoginWindow(mContext, new IInnotechSDKLoginListener() {

    				@Override
    				public void onLogin(final int code, final String msg, final LoginResultModel result) {

    					Log.e("onLogin", "code:" + code + "msg:" + msg + "result" + result);
    					mLoginResultCode  = code;
    					mLoginResultMsg = msg;
    					mLoginResult = result;
    					mContext.runOnGLThread(new Runnable() {
							public void run() {
								try{
									JSONObject o = new JSONObject();
									o.put("retCode", mLoginResultCode);
									o.put("retMsg", mLoginResultMsg);

									if(mLoginResultCode == SDKCode.SUCCESS)
									{
										// Only on success are the account fields added. A failed
										// login sends only retCode and retMsg.
										o.put("uid", mLoginResult.getUid());
										o.put("token", mLoginResult.getToken());
										o.put("username", mLoginResult.getUsername());
										o.put("email", mLoginResult.getEmail());
                                        // The refresh service starts only after a successful
                                        // login, and before Lua is told the result.
                                        InnotechMethod.openRefreshService(mContext);
									}
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mZalteVelLoginListener, o.toString());
								}catch(JSONException e){
									e.printStackTrace();
								}
							}
						});

    				}

    			});
    		} 
    	});	
	}
    public static boolean zaltevelPay(final int num,final String productID,final int count,final String roleName)
    {
    		// The posted runnable reads this call's own arguments, so a second call before it runs
    		// keeps its product apart.
    		mZalteVelPayNum = num;
    		mZalteVelPayProductID = productID;
    		mZalteVelPayCount = count;
    		mZalteVelPayRoleName = roleName;
    		
    		mHandler.post(new Runnable() {
    			
    			public void run() {
    				
    				try{
    		    		Log.d("[zaltevelPay]", "num = " + num + ",productID = " + productID + ",count = " + count + ", roleName = " + roleName);
    		    		PayParamsModel model = new PayParamsModel();
    		    		model.setProductUnit(num);
    		    		model.setProductCount(count);
    					model.setProductId(productID);
    					model.setRoleName(roleName);
    					// Any exception from building or sending the request is caught and only
    					// logged. In that case Lua gets no pay callback from this attempt, while
    					// zaltevelPay has already returned true.
    					InnotechSDK.googlePay.pay(model);
    				} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
    		}); 
    	// True only means the request was posted; the purchase outcome reaches Lua through the pay
    	// listener set in zaltevel_init.
    	return true;
    }
    public static void zaltevelCreateOrLoginRole(String serverId, String serverName, String roleId, String roleName, int LUA_Function) {

    	Log.d("ZalteVel", "createOrLoginRole " + serverId + serverName + roleId + roleName);
    	// The SDK result is only logged, so no Lua callback is made for role creation or login.
    	InnotechMethod.createOrLoginRole(mContext, serverId, serverName, roleId, roleName, new IInnotechSDKListener() {

    		@Override
    		public void onResult(int i, String s) {
    			Log.d("[ZalteVel]", "onCreateOrLoginRole i:" + i + "s:" + s);
    		}

    	});

    }
    
    public static void zaltevelExpress(String roleName, String orderId, String partnerOrderId, int expressState, int LUA_Function) {

    	// As with role creation, the express result is only written to the log.
    	InnotechMethod.express(mContext, roleName, orderId, partnerOrderId, expressState, new IInnotechSDKListener() {

		    @Override
		    public void onResult(int i, String s) {
			    Log.e("[ZalteVel]", "onExpress i:" + i + "s:" + s);
		    }

	    });

    }
    
    public static void zaltevelUpdateLevel(int level, String roleName, int LUA_Function) {

    	// The level-update result is likewise only logged.
    	InnotechMethod.updateLevel(mContext, level, roleName, new IInnotechSDKListener() {

		    @Override
		    public void onResult(int i, String s) {
			    Log.e("[ZalteVel]", "onUpdateLevel i:" + i + "s:" + s);
		    }

	    });

    }
    public static void zaltevelFBBind(){
    	Log.d("[ZalteVel]","zaltevelFBBind");
    	// The bind result goes to whatever handle mZalteVelBindListener holds when the GL runnable
    	// runs.
    	InnotechSDK.facebookUser.bindFacebook(new IInnotechSDKListener() {
			
			@Override
			public void onResult(final int code, final String s) {
				Log.d("[ZalteVel]","zaltevelFBBind code :" + code + ", msg: "+ s);
				mZalteVelBindRetCode = code;
				mZalteVelBindRetMsg = s;
				mContext.runOnGLThread(new Runnable() {
					public void run() {
						try{
							JSONObject o = new JSONObject();
							o.put("retCode", mZalteVelBindRetCode);
							o.put("retMsg", mZalteVelBindRetMsg);
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mZalteVelBindListener, o.toString());
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				});
			}
		});
    }
    public static void zaltevelFBShare(String imgPath,String urlPath){
    	// The share outcome arrives through the listener that setZalteVelShareListener installed,
    	// so that method must be called first for Lua to receive it.
    	InnotechSDK.facebookUser.share(imgPath, urlPath);
    }
    public static void zaltevelFBSahre2(String title,String caption,String description,String pictureUrl){
    	// Shares with text fields and a picture URL instead of an image path. The result goes
    	// through the same share listener.
    	InnotechSDK.facebookUser.share(title, caption, description, pictureUrl);
    }
    public static void zaltevelFBInvite(String urlPath, String imgPath){
    	Log.e("[ZalteVel]", "invite urlPath = " + urlPath + ", imgPath = " + imgPath);
    	// The invite result reaches Lua only through the listener that setZalteVelInviteListener
    	// installed.
    	InnotechSDK.facebookUser.invite(urlPath, imgPath);
    }
    public static boolean zaltevelIsLoginViewShowing(){
    	boolean isShowing = false;
    	try {
			// If the SDK throws, the exception is logged and false is returned, as if no login
			// window were showing.
			isShowing = InnotechMethod.loginWindowIsShowing();
		}catch (Exception e) {
			e.printStackTrace();
		}
    	return isShowing;
    }
    public static void zalteVelSwitchLanguage(String language){
    	// Relies on mContext already being set. zaltevel_init itself starts with "en".
    	InnotechMethod.switchLanguage(mContext,language);
    }
    public static void zaltevelQueryBind()
    {
			
		// Results go to mZalteVelIsBindListener, which setZalteVelIsBindListener must have set
		// beforehand.
		InnotechMethod.queryBind(mContext, new IInnotechSDKObjectListener<BindModel>() {

	        @Override
	        public void onResult(int code, String msg, BindModel bindModel) {
	        	// A null bindModel counts as not bound, so Lua still gets a callback with isBind
	        	// false.
	        	boolean isBind = false;
	            if (bindModel != null) {
	            	Log.d("[ZalteVel]","bindModel.isFacebook() = " + bindModel.isFacebook()) ;
	            	isBind = bindModel.isFacebook();
	            }
	            Log.e("[ZalteVel]", "code:" + code + ", msg:" + msg + ", 是否绑定facebook：" + isBind);
	            mZalteVelQueryBindRetCode = code;
	            mZalteVelQueryBindRetMsg = msg;
	            mZalteVelQueryBindIsBind = isBind;
	            mContext.runOnGLThread(new Runnable() {
					public void run() {
						try{
							JSONObject o = new JSONObject();
							o.put("retCode", mZalteVelQueryBindRetCode);
							o.put("retMsg", mZalteVelQueryBindRetMsg);
							// A typical callback string looks like
							// {"retCode":c,"retMsg":m,"isBind":true}, where isBind reflects only
							// the Facebook binding.
							o.put("isBind", mZalteVelQueryBindIsBind);

							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mZalteVelIsBindListener, o.toString());
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				});
	        }

	    });
	}
	//zaltevel--end
    
	//adjust--begin
    /*==============================begin ajust==========================*/
	public static void AdjuestTrackEvent(String name)
	{				
		// The name string is passed straight to AdjustEvent as the event token.
		AdjustEvent adjustEvent = new AdjustEvent(name);
		Adjust.trackEvent(adjustEvent);	
	}
	public static void AdjuestTrackRevenueEvent(String name,float amount,String currency)
	{				
		AdjustEvent adjustEvent = new AdjustEvent(name);
		// Attaches an amount and currency before tracking. For example, amount 0.99 and currency
		// "USD" record a 0.99 USD revenue event.
		adjustEvent.setRevenue(amount, currency);
		Adjust.trackEvent(adjustEvent);	
	}
	/*==============================end ajust==========================*/
	//adjust--end

	//推送消息回调
	public static void setPushMsgCallBack(int LUA_Function){
		mPushWooshPushListener = LUA_Function;
	}

	public static void runningPushMsgCallback(String pushMsgString){
		// If no handle is registered, the message is dropped rather than queued in mPushMsg.
		if (mPushWooshPushListener > 0){
			// Shared field read by the GL runnable. Two quick calls can both deliver the later
			// message.
			mRunningPushMsgString = pushMsgString;
			mContext.runOnGLThread(new Runnable(){
				public void run(){
					try{
						JSONObject o = new JSONObject();
						o.put("msg", mRunningPushMsgString);
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mPushWooshPushListener, o.toString());
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Does nothing with the uid.
	 */
	public static void refreshAppsFlyerID(String uid){

	}
	
	public static String getRegisterStr()
	{
		// Returns "" until setRegisterStr stores a value.
		return mGCMRegisterString;
	}
	
	public static void setRegisterStr(String registerStr)
	{
		mGCMRegisterString = registerStr;
	}

	public static void addPushMsg(String msg){
		mPushMsg.add(msg);
	}

	public static String getPushMsg() {
		// Stays "" if building the JSON throws. Otherwise an empty queue gives {"msgs":[]}, and
		// two queued messages give {"msgs":["a","b"]} in the order they were added.
		String returnStr = "";
		try{
			JSONObject o = new JSONObject();
			JSONArray array = new JSONArray();
			for(int i=0;i<mPushMsg.size();++i){
                array.put(mPushMsg.get(i));
            }
			o.put("msgs",array);
			returnStr = o.toString();
		}catch(JSONException e){
			e.printStackTrace();
		}

		return returnStr;
	}

	public static void clearPushMsg(){
		mPushMsg.clear();
	}

    public static String getChannel() {
        String channelValue = "";
        // mContext must be set before this call, even when the cached channel is returned right
        // away.
        Context context = mContext.getApplicationContext();

        if (!TextUtils.isEmpty(channel)) // 避免多次读取文件
            return channel;
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
 
        ZipFile zipfile = null;
        try {
            // The APK file at sourceDir is opened as a zip so its entry names can be searched.
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // contains matches anywhere in the name, and the first matching entry in
                // enumeration order wins. For example, "META-INF/channel_abc" gives "abc".
                if (entryName.contains("META-INF/channel_")) {
                    channel = entryName.replaceAll("META-INF/channel_","");
                    channelValue = channel;
                    break;
                }
            }
 
        } catch (IOException e) {
        	// On a read failure the cache is left untouched, so the next call tries again. The
        	// same happens when no matching entry is found.
        	channelValue = "" ;
            e.printStackTrace();
        } finally {
             // The zip is closed on every path, and a failure while closing is only logged.
             if(zipfile != null){
                 try {
                     zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                
               }
          }
        }
        return channelValue;
    }

    /**
     * Does nothing.
     */
    public static void initStat(){

    }

    /**
     * Does nothing.
     */
    public static void initAppsFlyerStat(){

    }

    /**
     * Does nothing.
     */
    public static void reportAppsFlyerRegister(){

    }

    public static String getIMSDKOpenID(){
        // Always returns an empty string.
        return "";
    }

    public static boolean isWebViewActivated(){
        // Always returns false.
        return false;
    }

    static int mNoticeLuaListener = 0;
    public static void IMSDK_NoticeSetLoadNoticeCallback(int LUA_Function){
        // Stores the handle only. IMSDK_NoticeLoadNotice does not call it.
        mNoticeLuaListener = LUA_Function;
    }

    public static void IMSDK_NoticeLoadNotice(String appId, String channelId, int areaId, int userLevel, boolean isMainCity, int platformType, String vipLevel, int LUA_Function){
        // The method only writes these two debug lines. Its arguments are not used, so no notice
        // is loaded and no Lua callback is made.
        Log.d("[Tools]","in IMSDK_NoticeLoadNotice start");
        Log.d("[Tools]","in IMSDK_NoticeLoadNotice end");
    }
}
