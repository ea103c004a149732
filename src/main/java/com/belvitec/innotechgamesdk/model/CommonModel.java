/*
 * Gathers app, game and device details into one shared object, which FacebookUser serializes with
 * Gson as the "common" request parameter. getInstance creates the object lazily and stamps the
 * current time on every later call. init must run with an Activity before the fields hold
 * anything, because construction alone leaves them null or 0. The fields are private with plain
 * getters and setters, so Gson writes them under their field names, network_operator included.
 */
package com.belvitec.innotechgamesdk.model;

import android.app.Activity;
import android.os.Build;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.util.IntenetUtil;
import com.belvitec.innotechgamesdk.util.Utils;

public class CommonModel {
    /** 游戏编号 */
    private int gameid;
    /** 玩家注册的平台 */
    private String platform;
    /** 游戏名称 */
    private String gamename;
    /** 服务器ID */
    private String serverid;
    /** 服务器名称 */
    private String servername;
    /** App版本号 */
    private String appversion;
    /** App使用语言 */
    private String applang;
    /** App包名 */
    private String packname;
    /** sdk版本 */
    private String sdkversion;
    /** 玩家MAC地址 */
    private String mac;
    /** 玩家IP地址 */
    private String ip;
    /** 玩家手机IME */
    private String imei;
    /** 玩家的网络类型，2G、3G、4G、Wifi */
    private String nettype;
    /** 玩家的手机OS版本 */
    private String osversion;
    /** 玩家的手机品牌 */
    private String osbrand;
    /** 玩家的手机设备型号 */
    private String osdevice;
    /** 玩家的手机屏幕尺寸，宽*高 */
    private String screen;
    /** 网络提供者【network operator】编号 */
    private String network_operator;
    /** 时区 */
    private String timezone;
    /** 登录时间 (2000-01-02 12:17:11) */
    private String time;

    /**
     * Process-wide instance, null until the first getInstance call.
     */
    private static CommonModel commonModel;
    /**
     * The first call only creates the object, and time stays null until init runs. Each later call
     * overwrites time with the current moment, so JSON built from the instance reflects when the
     * request was made, not when init ran.
     */
    public  static CommonModel getInstance(){
        if(commonModel == null){
            commonModel = new CommonModel();
        }else{
            commonModel.setTime(Utils.getCurrentDateString("yyyy-MM-dd HH:mm:ss")); // 重置时间
        }
        return commonModel;
    }
    /**
     * Fills every field from the Activity, the device and the ConstantsValues constants. Calling
     * it again overwrites all of them, including any serverid or servername set through the
     * setters, which it resets to empty strings.
     */
    public void init(Activity context) {
        this.appversion = Utils.getAppVersionName(context);
        // The language is fixed to "cn" whatever the device locale.
        this.applang = "cn";
        this.platform = ConstantsValues.PLATFORM;
        this.gameid = ConstantsValues.GAMEID;
        this.sdkversion = ConstantsValues.SDK_VERSION;
        // These are empty strings rather than null, so Gson, which skips null fields by default,
        // still writes these keys until a setter fills them.
        this.serverid = "";
        this.servername = "";
        // Uses the app_name string resource as resolved through the given Activity.
        this.gamename = context.getString(R.string.app_name);
        this.packname = context.getPackageName();
        this.mac = Utils.getMac();
        this.ip = Utils.getLocalIpAddress(context);
        this.imei = Utils.getImei(context);
        // Network type, MAC, IP, IMEI and operator are read only here. Later changes in
        // connectivity are not picked up until init runs again.
        this.nettype = IntenetUtil.getNetworkState(context);
        this.network_operator = Utils.getNetworkOperator(context);
        this.osversion = Build.VERSION.RELEASE;
        this.osbrand = Build.BRAND;
        this.osdevice = Build.MODEL;
        this.screen = Utils.getScreen(context);
        this.timezone = Utils.getTimeZone();
        // Uses the same pattern as the refresh in getInstance, so later timestamps keep this
        // format.
        this.time = Utils.getCurrentDateString("yyyy-MM-dd HH:mm:ss");// 日期时间格式
    }
    public int getGameid() {
        return gameid;
    }

    public void setGameid(int gameid) {
        this.gameid = gameid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getApplang() {
        return applang;
    }

    public void setApplang(String applang) {
        this.applang = applang;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getSdkversion() {
        return sdkversion;
    }

    public void setSdkversion(String sdkversion) {
        this.sdkversion = sdkversion;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getNettype() {
        return nettype;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getOsbrand() {
        return osbrand;
    }

    public void setOsbrand(String osbrand) {
        this.osbrand = osbrand;
    }

    public String getOsdevice() {
        return osdevice;
    }

    public void setOsdevice(String osdevice) {
        this.osdevice = osdevice;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getNetwork_operator() {
        return network_operator;
    }

    public void setNetwork_operator(String network_operator) {
        this.network_operator = network_operator;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
