/*
 * Wraps one service endpoint URL and turns each call into a single HTTP POST through
 * HttpUtil.httpPost, returning whatever string that call returns. Callers get an object from
 * getInstance with the URL of the endpoint they want, then call the matching method. No method
 * body chooses the URL, so the URL given at creation, or later through setSoap_serviceURL, alone
 * decides where a request goes. The methods come in three shapes: six pass no parameter map, a
 * group builds a map from typed arguments and turns numbers into text by string concatenation, and
 * the largest group forwards an encrypt, timestamp and nonce triple unchanged. No method reads or
 * checks the reply, so any status handling belongs to the caller.
 */
package com.dorbero.ynzs.app.trace.http;

import java.util.HashMap;

/**
 * Every endpoint method posts to the URL this instance was made for. Request parameters go out as
 * a flat string map, and the response comes back as the raw string from HttpUtil.httpPost.
 */
public class HttpDefaultImpl implements IHttpDefault {
	/**
	 * Set to the fully qualified class name from Class.getName, which here is
	 * com.dorbero.ynzs.app.trace.http.HttpDefaultImpl.
	 */
	private String TAG = HttpDefaultImpl.class.getName();
	/**
	 * The only request target and the only per-instance state besides TAG; each endpoint method
	 * reads it at call time, so a later setSoap_serviceURL call redirects every following request
	 * made on this object.
	 */
	private String soap_serviceURL;
	
	/**
	 * Private, so code outside this class can only get an instance through getInstance; the URL is
	 * stored as given, with no check for null or format.
	 */
	private HttpDefaultImpl(String serviceURL){
		this.soap_serviceURL = serviceURL;
	}
	
	/**
	 * Returns the URL the next request on this object will post to, including any change made
	 * through setSoap_serviceURL since creation.
	 */
	public String getSoap_serviceURL(){
		return this.soap_serviceURL;
	}
	
	/**
	 * Changes the target for later calls on this object only; objects from other getInstance calls
	 * keep the URL they were created with.
	 */
	public void setSoap_serviceURL(String url){
		this.soap_serviceURL = url;
	}
	
	/**
	 * Creates an instance for the endpoint on each call, so requests running at the same time each
	 * post to their own URL.
	 */
	public static HttpDefaultImpl getInstance(String url){
		return new HttpDefaultImpl(url);
	}

	/**
	 * Passes null to HttpUtil.httpPost in place of a parameter map, so the request carries nothing
	 * from this side and the result depends only on the URL this object holds.
	 */
	@Override
	public String getExperts() {
		return HttpUtil.httpPost(soap_serviceURL, null);
	}

	/**
	 * Its body is the same as getExperts, so on a given instance the two send the same request;
	 * what makes them different endpoints is only the URL the caller created the instance with.
	 */
	@Override
	public String getMarketGroup() {
		return HttpUtil.httpPost(soap_serviceURL, null);
	}

	/**
	 * Puts each of the twelve arguments under its own key; the int values type and status become
	 * text by concatenation with an empty string, so type 2 and status 0 go out as "2" and "0".
	 * The String arguments go in as given, a null included.
	 */
	@Override
	public String subMarket(int type, int status, String area, String address, String subTime, String endTime,
							String telphone, String content, String amount, String species, String price,String member) {
		// A HashMap keeps no insertion order, so the order of the puts below has no bearing on the
		// order the keys are iterated; each key is distinct, so no put overwrites another.
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "" + type);
		map.put("species", species);
		map.put("area", area);
		map.put("subTime", subTime);
		map.put("endTime", endTime);
		map.put("status", "" + status);
		map.put("telphone", telphone);
		map.put("price", price);
		map.put("amount", amount);
		map.put("content", content);
		map.put("address", address);
		map.put("member",member);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * type and cur are Integer, so a null one is turned by concatenation into the four-character
	 * text "null" rather than left out, while time and maxsize are int and always give digits; for
	 * example type null, time 7, cur 1 and maxsize 20 send "null", "7", "1" and "20".
	 */
	@Override
	public String getMarket(Integer type, String name, String area, int time, Integer cur, int maxsize) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "" + type);
		map.put("name", name);
		map.put("area", area);
		map.put("time", ""+time);
		map.put("cur", ""+cur);
		map.put("maxsize", ""+maxsize);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Uses the same cur and maxsize paging pair as getMarket but filters by member and sends no
	 * name, area or time keys; cur 2 with maxsize 10 goes out as "2" and "10".
	 */
	@Override
	public String getMarketByMember(Integer type,Integer cur,int maxsize,String member) {
		HashMap<String,String> map = new HashMap<>();
		map.put("type",""+type);
		map.put("cur",""+cur);
		map.put("maxsize",""+maxsize);
		map.put("member",member);
		return HttpUtil.httpPost(soap_serviceURL,map);
	}

	/**
	 * Another request with a null map; like the other five, it relies wholly on the URL held by
	 * the instance.
	 */
	@Override
	public String getTechnologyCategory() {
		return HttpUtil.httpPost(soap_serviceURL, null);
	}

	/**
	 * crops and service pass through unchanged while the paging values become text, so cur 3 with
	 * maxsize 10 sends "3" and "10".
	 */
	@Override
	public String getTechnologymaterials(String crops, String service, Integer cur, int maxsize) {
		HashMap<String, String> map = new HashMap<>();
		map.put("crops", crops);
		map.put("service", service);
		map.put("cur", ""+cur);
		map.put("maxsize", ""+maxsize);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Sends only the keys crops and member, each as given; nothing here checks that member is set
	 * before posting.
	 */
	@Override
	public String updateMemberTechnologyCategory(String member, String crops) {
		HashMap<String, String> map = new HashMap<>();
		map.put("crops", crops);
		map.put("member", member);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Paging-only overload: it sends cur and maxsize with no member key, which is the whole
	 * difference from the three-argument version below.
	 */
	@Override
	public String getLivingTalks(Integer cur, int maxsize) {
		HashMap<String, String> map = new HashMap<>();
		map.put("cur", ""+cur);
		map.put("maxsize", ""+maxsize);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Sends the same keys as the two-argument overload plus member; a null member is still put
	 * into the map as a null value rather than the key being left out.
	 */
	@Override
	public String getLivingTalks(String member, Integer cur, int maxsize) {
		HashMap<String, String> map = new HashMap<>();
		map.put("member", member);
		map.put("cur", ""+cur);
		map.put("maxsize", ""+maxsize);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * All five fields are strings and go out unchanged, so pics and subTime must already be in the
	 * form the endpoint expects; no conversion happens here.
	 */
	@Override
	public String subLivingTalk(String content, String pics, String device, String subTime, String member) {
		HashMap<String, String> map = new HashMap<>();
		map.put("content", content);
		map.put("pics", pics);
		map.put("device", device);
		map.put("subTime", subTime);
		map.put("member", member);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Sends a null map, so the reply depends only on the URL this instance was created with.
	 */
	@Override
	public String getNewsCategory() {
		return HttpUtil.httpPost(soap_serviceURL, null);
	}

	/**
	 * Same body as getNewsCategory; on one instance the two calls send the same request, and only
	 * the instance URL tells them apart.
	 */
	@Override
	public String getServiceCategory() {
		return HttpUtil.httpPost(soap_serviceURL, null);
	}

	/**
	 * Pages one talk's replies: talk is sent as given, and cur 2 with maxsize 15 becomes "2" and
	 * "15".
	 */
	@Override
	public String getTalkReplys(String talk, Integer cur, int maxsize) {
		HashMap<String, String> map = new HashMap<>();
		map.put("talk", talk);
		map.put("cur", ""+cur);
		map.put("maxsize", ""+maxsize);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Posts four string fields as given; unlike getTalkReplys it carries no paging keys.
	 */
	@Override
	public String subTalkReply(String talk, String reply, String subTime, String member) {
		HashMap<String, String> map = new HashMap<>();
		map.put("talk", talk);
		map.put("reply", reply);
		map.put("subTime", subTime);
		map.put("member", member);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Builds its map exactly as sendSmsCode does, with key and phone, so the two requests differ
	 * only by the URL of the instance they are called on.
	 */
	@Override
	public String getSmsCode(String key, String phone) {
		HashMap<String, String> map = new HashMap<>();
		map.put("key", key);
		map.put("phone", phone);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Same key and phone pair as getSmsCode, each passed through unchanged.
	 */
	@Override
	public String sendSmsCode(String key, String phone) {
		HashMap<String, String> map = new HashMap<>();
		map.put("key", key);
		map.put("phone", phone);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Sends cur with no maxsize key, unlike the other paged calls in this class; a null cur goes
	 * out as the text "null".
	 */
	@Override
	public String subSearch(String type, String key, Integer cur) {
		HashMap<String, String> map = new HashMap<>();
		map.put("key", key);
		map.put("type", type);
		map.put("cur", ""+cur);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * The Integer flag is converted with readOrPraise + "", so 1 becomes "1" and null becomes
	 * "null"; type and serial pass through as given.
	 */
	@Override
	public String readOrPraise(String type, Integer readOrPraise, String serial) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", type);
		map.put("readOrPraise", readOrPraise+"");
		map.put("serial", serial);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Sends a single serial key, unchanged.
	 */
	@Override
	public String subService(String serial) {
		HashMap<String, String> map = new HashMap<>();
		map.put("serial", serial);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * The last of the six methods that pass null in place of a map.
	 */
	@Override
	public String getRecommendExpert() {
		return HttpUtil.httpPost(soap_serviceURL, null);
	}

	/**
	 * Puts from, to and content under keys of the same names; none is checked for null or empty
	 * before the post.
	 */
	@Override
	public String subChat(String from, String to, String content) {
		HashMap<String, String> map = new HashMap<>();
		map.put("from", from);
		map.put("to", to);
		map.put("content", content);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * First of the methods taking an encrypt, timestamp and nonce triple; each one puts all three
	 * under keys of the same names and posts them unchanged, so the caller must build every value,
	 * and this class neither fills in a timestamp or nonce nor checks them.
	 */
	@Override
	public String getCompanyHouse(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Body matches getCompanyHouse; a get or sub prefix in these names does not change the
	 * request, only the instance URL does.
	 */
	@Override
	public String subCompanyHouse(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);

		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyProduct(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * The map can only ever hold these three keys, so any extra field a batch request needs has to
	 * be placed inside encrypt by the caller.
	 */
	@Override
	public String getCompanyBatch(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyBatchSupport(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String subCompanyBatch(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyArea(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyPlant(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * timestamp is taken as a String and sent as given, so any numeric or date formatting is the
	 * caller's job.
	 */
	@Override
	public String subCompanyPlant(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyPlantSupport(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyPlucks(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String subCompanyPlucks(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyPlantManageSupport(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * A null in any of the three arguments still ends up in the map as a null value under its key.
	 */
	@Override
	public String subCompanyPlantManageRecord(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyPlantManageRecord(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyAreaManageSupport(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyAreaManageRecord(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String subCompanyAreaManageRecord(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyAreaPlots(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Identical to the other triple methods; calling this on an instance made for a different
	 * endpoint sends the same three keys to that endpoint instead.
	 */
	@Override
	public String getCompanySales(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String subCompanySales(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanySalesSupport(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyProductCodeApply(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String subCompanyProductCodeApply(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyBatchProcess(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String subCompanyBatchProcess(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Keeps nothing from the reply: no session or token is stored on this object, so whatever the
	 * login returns must be kept by the caller from the returned string.
	 */
	@Override
	public String loginCompany(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String loginFarmer(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Same three-key request as loginFarmer; which action runs is set by the instance URL, not by
	 * anything this method adds.
	 */
	@Override
	public String registerFarmer(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Unlike sendSmsCode, which sends key and phone in plain keys, this sends only the encrypt,
	 * timestamp and nonce triple.
	 */
	@Override
	public String sendSms(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getFarmerByPhone(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * The map carries only the three keys, so any account fields for this request have to travel
	 * inside encrypt.
	 */
	@Override
	public String updateFarmerPwd(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getTopics(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getTopicByTheme(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getNews(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String subFeedBack(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Returns the raw reply; no comparison with any local version is made here.
	 */
	@Override
	public String getNewVersion(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getMyCollections(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Posts once and returns the reply; no confirmation step or retry happens in this method.
	 */
	@Override
	public String delMyCollections(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getMaterialPlucks(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getMaterialPlucksSupport(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * A put prefix builds the same three-key map as get and sub methods do.
	 */
	@Override
	public String putMaterialPlucks(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String updateAccountInfo(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String subWorkOrder(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getWorkOrder(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyHouseProductStock(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyProductStock(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompany(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyScanData(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Same three-key request as its neighbours; the method name alone does not affect what is
	 * sent.
	 */
	@Override
	public String getKZTData(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyHouseStocks(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Sends the triple unchanged, like getCompanyHouseStocks above it, which differs only in the
	 * instance URL it is meant for.
	 */
	@Override
	public String putCompanyHouseStock(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyFarmerArea(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyFarmerPlant(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyFarmerAreaAuthor(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyFarmerPlantAuthor(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getMaterialPurchase(String encrypt,String timestamp,String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String putMaterialPurchase(String encrypt, String timestamp, String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getCompanyConsumes(String encrypt, String timestamp, String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String getConsumeBase(String encrypt, String timestamp, String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	@Override
	public String putCompanyConsumes(String encrypt, String timestamp, String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

	/**
	 * Like every triple method, it hands back the HttpUtil.httpPost result directly without
	 * reading it.
	 */
	@Override
	public String getConsumeMaterial(String encrypt, String timestamp, String nonce) {
		HashMap<String, String> map = new HashMap<>();
		map.put("encrypt", encrypt);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		return HttpUtil.httpPost(soap_serviceURL, map);
	}

}
