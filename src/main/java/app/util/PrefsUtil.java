/*
 * Reads and writes single values in one private SharedPreferences file named kaouyu, with one
 * static getter or setter per key, so any two methods using the same key string share that stored
 * value. A missing key does not fail: each getter returns a fixed default, mostly 0 or the empty
 * string. Setters write through commit, while clear wipes the file with apply. A key's type must
 * match between its setter and getter, since reading a stored value with another type throws
 * ClassCastException.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

	public static int getWelcomeAd(Context ctx) {
		// Each call looks the file up again by name; the platform caches the instance per name, so
		// repeated lookups share one in-memory map.
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getInt("welcome_ad", 0));
	}

	/**
	 * The default is the empty string, so an unset app_ads and one stored as an empty string read
	 * the same.
	 */
	public static String getAppAds(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getString("app_ads", ""));
	}

	public static String getBookStatus(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getString("book_status", ""));
	}

	public static void clear(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Removes every key in the file, whatever its type.
		editor.clear();
		// apply updates the in-memory map at once and writes to disk in the background, so it
		// returns without waiting and without reporting failure.
		editor.apply();
	}

	public static String getAppShengyin(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getString("app_shengyin", ""));
	}

	public static String getBook(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getString("book", ""));
	}

	/**
	 * Passing null for status removes book_status, after which getBookStatus returns the
	 * empty-string default.
	 */
	public static void setBookStatus(Context ctx, String status) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("book_status", status);
		// commit writes to disk on the calling thread before returning, unlike the apply in clear.
		editor.commit();
	}

	/**
	 * Stores under openid, the key getOpenid reads; an empty string stored here reads back the
	 * same as an unset key.
	 */
	public static void setOpenid(Context ctx, String userId) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("openid", userId);
		editor.commit();
	}

	/**
	 * Int key: setShouldGoLogin writes it with putInt, and its default is 0.
	 */
	public static int getShouldGoLogin(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getInt(
				"should_go_login", 0));
	}

	/**
	 * The key is spelled aliuserid, and getAliUserId reads the same spelling.
	 */
	public static void setAliUserId(Context ctx, String userId) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("aliuserid", userId);
		editor.commit();
	}

	/**
	 * Stored with putInt to match the getInt in getShouldGoLogin; a string under this key would
	 * make that read throw ClassCastException.
	 */
	public static void setShouldGoLogin(Context ctx, int shouldGoLogin) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("should_go_login", shouldGoLogin);
		editor.commit();
	}

	public static String getOpenid(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getString("openid", ""));
	}

	/**
	 * Returns 0 until setXieyi stores a value.
	 */
	public static int getXieyi(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getInt("xieyi", 0));
	}

	public static void setAppShares(Context ctx, String appShares) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("app_shares", appShares);
		editor.commit();
	}

	/**
	 * Overwrites any earlier xieyi value; getXieyi returns 0 both when the key is absent and when
	 * 0 was stored.
	 */
	public static void setXieyi(Context ctx, int xieyi) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("xieyi", xieyi);
		editor.commit();
	}

	/**
	 * Passing null removes out_trade_no instead of storing a null value.
	 */
	public static void setOutTradeNo(Context ctx, String outTradeNo) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("out_trade_no", outTradeNo);
		editor.commit();
	}

	/**
	 * Unlike most int getters here, the default is 2000; a stored value, even 0, takes its place.
	 */
	public static int getWordRdJg(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getInt("word_rd_jg", 2000));
	}

	public static String getAppShowQus(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getString("app_show_qus", ""));
	}

	public static void setBook(Context ctx, String book) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("book", book);
		editor.commit();
	}

	public static int getHomeAd(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getInt("home_ad", 0));
	}

	/**
	 * book_id is a separate key from book, so setBook and setBookId do not affect each other's
	 * value.
	 */
	public static void setBookId(Context ctx, String bookId) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("book_id", bookId);
		editor.commit();
	}

	public static void setTbktInfo(Context ctx, int tbktInfo) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("tbkt_info", tbktInfo);
		editor.commit();
	}

	public static void setWelcomeAd(Context ctx, int welcomeAd) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("welcome_ad", welcomeAd);
		editor.commit();
	}

	public static String getBookId(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getString("book_id", ""));
	}

	/**
	 * The default is the string "1", not empty, so callers cannot tell an unset user_id from one
	 * stored as "1".
	 */
	public static String getUserId(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getString("user_id", "1"));
	}

	public static void setHomeAd(Context ctx, int homeAd) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("home_ad", homeAd);
		editor.commit();
	}

	public static void setAppAds(Context ctx, String appAds) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("app_ads", appAds);
		editor.commit();
	}

	public static String getAliUserId(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getString("aliuserid", ""));
	}

	public static String getShowJb(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getString("show_jb", ""));
	}

	public static void setAppShowQus(Context ctx, String appShowQus) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("app_show_qus", appShowQus);
		editor.commit();
	}

	/**
	 * Storing an empty string keeps the key present, so getUserId then returns empty, not the "1"
	 * default.
	 */
	public static void setUserId(Context ctx, String userId) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("user_id", userId);
		editor.commit();
	}

	/**
	 * Defaults to 2 when word_rd_cs is unset; after setWordRdCs stores 0, this returns 0, not 2.
	 */
	public static int getWordRdCs(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getInt("word_rd_cs", 2));
	}

	public static void setShowJb(Context ctx, String showJb) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("show_jb", showJb);
		editor.commit();
	}

	public static void setWordRdJg(Context ctx, int wordRdJg) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("word_rd_jg", wordRdJg);
		editor.commit();
	}

	public static void setAppShengyin(Context ctx, String appShengyin) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("app_shengyin", appShengyin);
		editor.commit();
	}

	public static void setWordRdCs(Context ctx, int wordRdCs) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("word_rd_cs", wordRdCs);
		editor.commit();
	}

	/**
	 * Empty-string default, like the other string getters except getUserId.
	 */
	public static String getCommonUnit(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getString("common_unit", ""));
	}

	public static void setCommonUnit(Context ctx, String commonUnit) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("common_unit", commonUnit);
		editor.commit();
	}

	/**
	 * user and user_id are separate keys with different defaults.
	 */
	public static String getUser(Context ctx) {
		return (ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE).getString("user", ""));
	}

	public static void setUser(Context ctx, String user) {
		SharedPreferences settings = ctx.getSharedPreferences("kaouyu",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("user", user);
		editor.commit();
	}

}
