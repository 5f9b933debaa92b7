package com.dorbero.ynzs.app.trace.aes;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Packs request bodies for the API server and reads its JSON replies. A body is the request's XML,
 * AES-encrypted under the app's key with an IV made from the request's timestamp and nonce, so the server
 * can only read it with the same timestamp and nonce that go out beside it.
 */
public class MessageUtil {
	private static final String KEY = "Yn7rAce5Ky2o17Aq";
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom random = new SecureRandom();

	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	public static String packagePostData(String xml, String timeStamp, String nonce) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] iv = MessageDigest.getInstance("MD5").digest((timeStamp + nonce).getBytes("UTF-8"));
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv));
		return Base64.encodeToString(cipher.doFinal(xml.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * A reply that is a JSON list of records.
	 */
	public static LinkedList<Map<String, Object>> packageHttpResult(Gson gson, String json) {
		return gson.fromJson(json, new TypeToken<LinkedList<Map<String, Object>>>() {
		}.getType());
	}

	/**
	 * The list under key in a JSON object reply; null when the reply has no such key.
	 */
	public static LinkedList<Map<String, Object>> packageHttpResult(Gson gson, String json, String key) {
		return packageHttpResult(gson, json, key, new TypeToken<LinkedList<Map<String, Object>>>() {
		}.getType());
	}

	/**
	 * The value under key in a JSON object reply, read as type; null when the reply has no such key.
	 */
	public static <T> T packageHttpResult(Gson gson, String json, String key, Type type) {
		JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
		JsonElement value = reply.get(key);
		return value == null ? null : gson.<T>fromJson(value, type);
	}

	/**
	 * A reply that is one JSON object.
	 */
	public static HashMap<String, Object> packageMapFromHttpResult(Gson gson, String json) {
		return gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {
		}.getType());
	}
}
