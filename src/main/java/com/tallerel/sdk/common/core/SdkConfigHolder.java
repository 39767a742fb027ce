/*
 * Keeps the SDK's server-side configuration in one lazily created, process-wide instance.
 * parseConfig reads a JSON string and pushes each recognised key through the matching setter, and
 * other code reads the values back through the getters. The "serviceinfo" and "idconf" keys are
 * required. Most other keys are applied only when present, so a later parse leaves earlier values
 * of absent keys in place. Int flags start at 0, except speedType at 1 and four flags at -1, which
 * remain until their key is parsed or a setter is called.
 */
package com.tallerel.sdk.common.core;

import com.tallerel.sdk.common.entity.AltIntroInfo;
import com.tallerel.sdk.common.entity.AppBoxInfo;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.entity.WxConfigInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfigHolder {

	
	/**
	 * Created on the first getInstance call and not replaced afterwards.
	 */
	private static SdkConfigHolder instance;
	private ServiceInfo serviceInfo;
	private IdConfigInfo idConfigInfo;
	private AppBoxInfo appBoxInfo;
	private AltIntroInfo altIntroInfo;

	private int altState;
	private WxConfigInfo wxConfigInfo;
	private int isAccelerate;
	private int isSwitchAccount;
	/**
	 * Stays 1 until a "speedtype" key or setSpeedType changes it.
	 */
	private int speedType = 1;
	private int coinPayState;
	private int fuliCouponState;
	private int isOnlyCoinPay;
	private int isChannelUserAuth;
	private int cashPackState;
	/**
	 * Starts at -1, but parseConfig writes this field on every run that reaches that step, with 0
	 * when the key is absent, so -1 survives only until then.
	 */
	private int isReportStatisByApp = -1;
	/**
	 * Remains -1 until "isautoregister" is parsed or set, so readers can tell an unset flag from
	 * an explicit 0.
	 */
	private int isAutoRegister = -1;
	private int isReportLog = -1;

	private int isCloseAutoLogin = -1;//1表示关闭SDK自动登录功能
	private String defaultPayType;
	/**
	 * The getter returns this same list object, so changes a caller makes to it are seen by every
	 * later reader.
	 */
	private ArrayList<String> paytypeSort;

	private int extraState;

	
	/**
	 * 获取配置管理类实例
	 * @return
	 */
	public static synchronized SdkConfigHolder getInstance()
	{
		// getInstance is synchronized, so two threads calling it for the first time at once still
		// share one instance.
		if(instance == null)
		{
			instance = new SdkConfigHolder();
		}
		
		return instance;
	}
	
	/**
	 * 设置客服中心内容
	 * @param info
	 */
	public void setServiceInfo(ServiceInfo info){
		this.serviceInfo = info;
	}

	/**
	 * 获取客服中心内容
	 * @return
	 */
	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	public int getSpeedType() {
		return speedType;
	}

	public void setSpeedType(int speedType) {
		this.speedType = speedType;
	}

	public void setAltIntroInfo(AltIntroInfo altIntroInfo) {
		this.altIntroInfo = altIntroInfo;
	}
	
	public AltIntroInfo getAltIntroInfo() {
		return altIntroInfo;
	}
	
	public void setExtraState(int extraState) {
		this.extraState = extraState;
	}
	
	public int getExtraState() {
		return extraState;
	}
	
	public void setAltState(int altState) {
		this.altState = altState;
	}
	
	public int getAltState() {
		return altState;
	}
	
	public int getChannelUserAuth() {
		return isChannelUserAuth;
	}

	public void setChannelUserAuth(int channelUserAuth) {
		isChannelUserAuth = channelUserAuth;
	}

	/**
	 * 设置提速功能是否开启
	 * @param accelerate
	 */
	public void setAccelerate(int accelerate){
		this.isAccelerate = accelerate;
	}
	/**
	 * 获取提速功能是否开启
	 * @return
	 */
	public int getAccelerate(){
		return isAccelerate;
	}
	
	/**
	 * 获取角标信息
	 * @return
	 */
	public AppBoxInfo getAppBoxInfo(){
		return appBoxInfo;
	}
	
	public void setAppBoxInfo(AppBoxInfo appBoxInfo){
		this.appBoxInfo = appBoxInfo;
	}
	
	public WxConfigInfo getWxConfigInfo() {
		return wxConfigInfo;
	}
	public void setWxConfigInfo(WxConfigInfo wxInfo) {
		wxConfigInfo = wxInfo;
	}
	
	public IdConfigInfo getIdConfigInfo() {
		return idConfigInfo;
	}
	
	public void setIdConfigInfo(IdConfigInfo idInfo) {
		idConfigInfo = idInfo;
	}
	
	public void setCoinPayState(int coinpaystate) {
		this.coinPayState = coinpaystate;
	}

	public int getCoinPayState() {
		return coinPayState;
	}
	
	public void setFuliCouponState(int fuliCouponState) {
		this.fuliCouponState = fuliCouponState;
	}

	public int getFuliCouponState() {
		return fuliCouponState;
	}
	
	public void setOnlyCoinPay(int isOnlyCoinPay) {
		this.isOnlyCoinPay = isOnlyCoinPay;
	}

	public int getOnlyCoinPay() {
		return isOnlyCoinPay;
	}

	public int getCashPackState() {
		return cashPackState;
	}

	public void setCashPackState(int cashPackState) {
		this.cashPackState = cashPackState;
	}

	public void setReportStatisByApp(int reportStatisByApp) {
		isReportStatisByApp = reportStatisByApp;
	}
	
	public int getReportStatisByApp() {
		return isReportStatisByApp;
	}

	public int getAutoRegister() {
		return isAutoRegister;
	}

	public void setAutoRegister(int autoRegister) {
		isAutoRegister = autoRegister;
	}
	
	public void setReportLog(int isReportLog) {
		this.isReportLog = isReportLog;
	}
	
	public int getReportLog() {
		return isReportLog;
	}

	/**
	 * 设置关闭自动登录
	 * @param isCloseAutoLogin
	 */
	public void setCloseAutoLogin(int isCloseAutoLogin) {
		this.isCloseAutoLogin = isCloseAutoLogin;
	}

	public int getCloseAutoLogin() {
		return isCloseAutoLogin;
	}

	/**
	 * 设置切换账号状态
	 * @param isSwitchAccount
	 */
	public void setSwitchAccount(int isSwitchAccount) {
		this.isSwitchAccount = isSwitchAccount;
	}

	public int getSwitchAccount() {
		return isSwitchAccount;
	}

	/**
	 * 设置推荐支付方式
	 * @param defaultPayType
	 */
	public void setDefaultPayType(String defaultPayType) {
		this.defaultPayType = defaultPayType;
	}

	public String getDefaultPayType() {
		return defaultPayType;
	}

	/**
	 * 设置支付方式排序规则
	 * @param paytypeSort
	 */
	public void setPaytypeSort(ArrayList<String> paytypeSort) {
		this.paytypeSort = paytypeSort;
	}

	public ArrayList<String> getPaytypeSort() {
		return paytypeSort;
	}

	/**
	 * 解析配置
	 * @param configJson
	 */
	public static boolean parseConfig(String configJson){
		
		// Stays false when a JSONException is thrown, whether from bad JSON text, a missing
		// required key or a value of the wrong type.
		boolean ret = false;
		try {
			JSONObject jsonObj = new JSONObject(configJson);
			//初始化客服中心信息
			ServiceInfo serviceInfo = ServiceInfo.parse(jsonObj.getString("serviceinfo"));		
			SdkConfigHolder.getInstance().setServiceInfo(serviceInfo);
			
			//初始化身份认证信息
			IdConfigInfo idConfInfo = IdConfigInfo.parse(jsonObj.getString("idconf"));
			// A later failure does not undo what is already stored. For example, if "altstate"
			// holds "abc", getInt throws, serviceinfo and idconf stay set, all later keys are
			// skipped and false is returned.
			SdkConfigHolder.getInstance().setIdConfigInfo(idConfInfo);
			
			//初始化APP角标信息
			if(jsonObj.has("appboxinfo")){
				AppBoxInfo appBoxInfo = AppBoxInfo.parse(jsonObj.getString("appboxinfo"));
				SdkConfigHolder.getInstance().setAppBoxInfo(appBoxInfo);
			}

			if (jsonObj.has("wxconfiginfo")) {
				WxConfigInfo wxInfo = WxConfigInfo.parse(jsonObj.getString("wxconfiginfo"));
				SdkConfigHolder.getInstance().setWxConfigInfo(wxInfo);
			}

			//设置alt状态
			if (jsonObj.has("altstate")) {
				// getInt coerces numeric strings and doubles, so "2" gives 2 and 2.9 gives 2; text
				// that is not a number throws.
				int altState = jsonObj.getInt("altstate");
				SdkConfigHolder.getInstance().setAltState(altState);
			}

			//设置提速功能配置
			if (jsonObj.has("isaccelerate")) {
				int isAccelerate = jsonObj.getInt("isaccelerate");
				SdkConfigHolder.getInstance().setAccelerate(isAccelerate);
			}

			//设置提速配置
			if (jsonObj.has("speedtype")) {
				int speedType = jsonObj.getInt("speedtype");
				SdkConfigHolder.getInstance().setSpeedType(speedType);
			}
			
			if (jsonObj.has("coinpaystate")) {
				int coinpaystate = jsonObj.getInt("coinpaystate");
				SdkConfigHolder.getInstance().setCoinPayState(coinpaystate);
			}
			
			if (jsonObj.has("fulicouponstate")) {
				int fulicouponstate = jsonObj.getInt("fulicouponstate");
				SdkConfigHolder.getInstance().setFuliCouponState(fulicouponstate);
			}
			
			if (jsonObj.has("alt_intro")) {
				AltIntroInfo altIntroInfo = AltIntroInfo.parse(jsonObj.getString("alt_intro"));
				SdkConfigHolder.getInstance().setAltIntroInfo(altIntroInfo);
			}

			if (jsonObj.has("isonlycoinpay")) {
				int isonlycoinpay = jsonObj.getInt("isonlycoinpay");
				SdkConfigHolder.getInstance().setOnlyCoinPay(isonlycoinpay);
			}

			if (jsonObj.has("ischanneluserauth")) {
				int channelUserAuth = jsonObj.getInt("ischanneluserauth");
				SdkConfigHolder.getInstance().setChannelUserAuth(channelUserAuth);
			}
			if (jsonObj.has("cashpackstate")) {
				int cashPackState = jsonObj.getInt("cashpackstate");
				SdkConfigHolder.getInstance().setCashPackState(cashPackState);
			}

			// Unlike the keys around it, this one is always written: a missing or non-numeric
			// value yields 0 instead of keeping the old value or failing.
			int reportStatisByApp = jsonObj.optInt("isreprotstatisbyapp",0);
			SdkConfigHolder.getInstance().setReportStatisByApp(reportStatisByApp);
			
			if (jsonObj.has("isautoregister")) {
				int isAutoRegister = jsonObj.getInt("isautoregister");
				SdkConfigHolder.getInstance().setAutoRegister(isAutoRegister);
			}
			
			if (jsonObj.has("isreportlog")) {
				int isReportLog = jsonObj.getInt("isreportlog");
				SdkConfigHolder.getInstance().setReportLog(isReportLog);
				// The plug-in's pay reports read it as "isPayReport" from the bundle cache.
				SdkManager.setPayReport(isReportLog);
			}
			
			if (jsonObj.has("default_paytype")) {
				String default_paytype = jsonObj.getString("default_paytype");
				SdkConfigHolder.getInstance().setDefaultPayType(default_paytype);
			}
			if (jsonObj.has("paytype_sort")) {
				// getJSONArray throws if the value is not an array. The elements are copied in
				// array order into a fresh list, so ["a","b"] gives [a, b], and an empty array
				// stores an empty list rather than null.
				JSONArray jsonArray = jsonObj.getJSONArray("paytype_sort");
				ArrayList<String> paytype_sort = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++) {
					paytype_sort.add(jsonArray.getString(i));
				}
				SdkConfigHolder.getInstance().setPaytypeSort(paytype_sort);
			}

			//设置SDK自动登录状态
			if(jsonObj.has("iscloseautologin")){
				int isCloseAutoLogin = jsonObj.getInt("iscloseautologin");
				SdkConfigHolder.getInstance().setCloseAutoLogin(isCloseAutoLogin);
			}
			//设置切换账号状态
			if(jsonObj.has("isswitchaccount")){
				int isSwitchAccount = jsonObj.getInt("isswitchaccount");
				SdkConfigHolder.getInstance().setSwitchAccount(isSwitchAccount);
			}
			// Reached only when every step above succeeded.
			ret = true;
		} catch (JSONException e) {
			// Only JSONException is caught; any other exception thrown while parsing propagates to
			// the caller.
			e.printStackTrace();
		}
		
		return ret;
	}
}
