/*
 * Keeps app state in SharedPreferences: the current and previous User as JSON, share authority,
 * assistant, device id, launch image and jump URL, home icons indexed by number, message and
 * coupon strings, and one-shot "shown" flags for guides and tips. Each setter opens the file,
 * changes one key and saves; each getter reads the same literal key with its own default. A setter
 * and its getter agree only through that repeated key string, so both must change together. Most
 * writes use commit(), but setTopicGuideShown and setGoodsGuideShown use apply().
 */
package com.valvarel.util.base;

import android.content.Context;
import android.text.TextUtils;

import com.valvarel.model.User;
import com.valvarel.util.CollectionUtils;

/**
 * Static accessors over one private preferences file, "com.valvarel.chongya". Every key below
 * lives in it, so renaming the file or a key loses stored values. Only some methods check context
 * for null; the rest throw on a null context.
 */
public class AppPreferences {

	/**
	 * 读取“分享”的权限.
	 * 
	 * @return
	 */
	public static String getShareAuthority(Context context) {
		// The "" default means callers get an empty string, not null, until setShareAuthority
		// stores a value.
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getString("share_authority_new", "");
	}

	public static void setUser(Context context, User user) {
		// A null user writes nothing, so any user stored earlier stays; removeKey(context, "user")
		// is what clears it.
		if (user == null) {
			return;
		}
		// getUser parses this string back with JsonUtils.fromJson, so User fields must survive
		// that round trip.
		String str = JsonUtils.toJson(user);
		// commit() writes to disk on the calling thread, and its boolean success result is
		// dropped.
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit().putString("user", str).commit();
	}

	/**
	 * Removes any key in this file; for example removing "user" makes hasUser return false.
	 */
	public static void removeKey(Context context, String key) {
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit().remove(key).commit();
	}

	public static void setZhiyouTipShown(Context context, boolean flag) {
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit()
				.putBoolean("zhiyou_tip", flag).commit();
	}

	/**
	 * Reads false until setZhiyouTipShown(context, true) has run.
	 */
	public static boolean isZhiyouTipShown(Context context) {
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getBoolean("zhiyou_tip", false);
	}

	/**
	 * Reads the "tag_guide_weight" key that setWeightGuideShown writes, false by default.
	 */
	public static boolean isWeightGuideShown(Context context) {
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getBoolean("tag_guide_weight", false);
	}

	public static void setWeightGuideShown(Context context, boolean flag) {
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit()
				.putBoolean("tag_guide_weight", flag).commit();
	}

	public static void setMineGuideShown(Context context, boolean flag) {
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit()
				.putBoolean("tag_guide_mine", flag).commit();
	}

	/**
	 * Reads the "tag_guide_mine" key that setMineGuideShown writes, false by default.
	 */
	public static boolean isMineGuideShown(Context context) {
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getBoolean("tag_guide_mine", false);
	}

	/**
	 * Mirrors setUser under the separate key "pre_user", which getPreUser reads; a null user
	 * leaves the old value in place.
	 */
	public static void setPreUser(Context context, User user) {
		if (user == null) {
			return;
		}
		String str = JsonUtils.toJson(user);
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit().putString("pre_user", str)
				.commit();
	}

	/**
	 * 设置“分享”的权限. The setting user authority of share.
	 * 
	 * @param context
	 * @param type
	 */
	public static void setShareAuthority(Context context, String type) {
		// On Android, putString with a null value acts like remove, so getShareAuthority then
		// gives "" again.
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit()
				.putString("share_authority_new", type).commit();
	}

	public static void setGuideShown(Context context, boolean flag) {
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit().putBoolean("guide", flag)
				.commit();
	}

	/**
	 * apply() saves to disk asynchronously, but isTopicGuideShown in the same process sees the new
	 * value at once.
	 */
	public static void setTopicGuideShown(Context context, boolean flag) {
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit()
				.putBoolean("topic_guide", flag).apply();
	}

	/**
	 * getAssistant reads this key with a null default.
	 */
	public static void setAssistant(Context context, String assistant) {
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit().putString("assistant",
				assistant).commit();
	}

	public static void setAssistantWelcomeShown(Context context, boolean flag) {
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit()
				.putBoolean("assistant_welcome", flag).commit();
	}

	public static void setDevice(Context context, String deviceId) {
		if (context == null) {
			return;
		}
		// getDevice reads this key back with a null default.
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit().putString("device", deviceId)
				.commit();
	}
	/**
	 * 保存启动时显示的图片
	 * @param context
	 * 
	 */
	public static void setLaunchImage(Context context, String url) {
		// getLaunchImage reads this key with a "" default.
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit().putString("launch_image", url)
				.commit();
	}
	/**
	 * 保存启动时的跳转地址
	 * @param context
	 * @param url
	 */
	public static void setLaunchTargetUrl(Context context, String url) {
		if (context == null) {
			return;
		}
		// getLaunchTargetUrl reads this back and gives "" if it was never set.
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit()
				.putString("launch_target_url", url).commit();
	}

	public static void setBrandGuideShown(Context context, boolean flag) {
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit().putBoolean("guide_brand", flag)
				.commit();
	}

	public static void setGoodsGuideShown(Context context, boolean flag) {
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit().putBoolean("guide_goods", flag)
				.apply();
	}

	public static void setSubscribeMessage(Context context, String msg) {
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit()
				.putString("tag_subscribe_message", msg).commit();
	}

	public static void setExpiredCashCouponCount(Context context,
			String cashCouponCount) {
		if (context == null) {
			return;
		}
		// The count is kept as a String; getExpiredCashCouponCount returns it as stored, or "".
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit()
				.putString("expired_cash_coupon_count", cashCouponCount)
				.commit();
	}

	public static void setCouponMessage(Context context, String msg) {
		if (context == null) {
			return;
		}
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit()
				.putString("coupon_message", msg).commit();
	}

	public static void setHomeIcon(Context context, int i, String path) {
		// The key is built from the index, so i = 2 uses "home_icon_2"; getHomeIcon must be given
		// the same i.
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit().putString("home_icon_" + i, path)
				.commit();
	}
	/**
	 * 读取启动时的跳转地址，context 为空时返回空串
	 * @param context
	 * @return
	 */
	public static String getLaunchTargetUrl(Context context) {
		if (context == null) {
			return "";
		}
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getString("launch_target_url", "");
	}
	
	public static String getHomeIcon(Context context, int i) {
		// Gives "" when no path was saved for this index.
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getString("home_icon_" + i, "");
	}
	/**
	 * 读取启动时显示的图片
	 * @param context
	 * @return
	 */
	public static String getLaunchImage(Context context) {
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getString("launch_image", "");
	}

	/**
	 * 获得设备的 id 
	 * @param context
	 * @return
	 */
	public static String getDevice(Context context) {
		if (context != null) {

			// The default is null here, unlike most string getters in this class, which default to
			// "".
			return context.getSharedPreferences("com.valvarel.chongya",
					Context.MODE_PRIVATE).getString("device", null);
		}
		return null;
	}

	/**
	 * 获得保存的 user
	 * @param context
	 * @return
	 */
	public static User getUser(Context context) {
		if (context != null) {

			String userJson = context.getSharedPreferences("com.valvarel.chongya",
					Context.MODE_PRIVATE).getString("user", null);
			// When no user was saved, userJson is null and that null goes straight to
			// JsonUtils.fromJson; hasUser lets callers check first.
			return JsonUtils.fromJson(userJson, User.class);
		}
		return null;
	}

	/**
	 * 是否保存了 user
	 * @param context
	 * @return
	 */
	public static boolean hasUser(Context context) {
		String userJson = context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getString("user", null);
		// This only checks that non-empty JSON exists and does not parse it, so a string getUser
		// cannot turn into a User still counts.
		return !TextUtils.isEmpty(userJson);
	}

	public static boolean isGuideShown(Context context) {
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getBoolean("guide", false);
	}

	public static boolean isTopicGuideShown(Context context) {
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getBoolean("topic_guide", false);
	}

	public static boolean isGoodsGuideShown(Context context) {
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getBoolean("guide_goods", false);
	}

	public static boolean isBrandGuideShown(Context context) {
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getBoolean("guide_brand", false);
	}

	public static String getAssistant(Context context) {
		// Null default, so callers must handle null when setAssistant was never called.
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getString("assistant", null);
	}

	public static boolean isAssistantWelcomeShown(Context context) {
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getBoolean("assistant_welcome", false);
	}

	public static String getSubscribeMessage(Context context) {
		// Null default, unlike getCouponMessage-style values kept with "" elsewhere.
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE)
				.getString("tag_subscribe_message", null);
	}

	public static String getExpiredCashCouponCount(Context context) {
		if (context == null) {
			return "";
		}
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getString(
				"expired_cash_coupon_count", "");
	}

	public static User getPreUser(Context context) {
		if (context != null) {

			String userJson = context.getSharedPreferences("com.valvarel.chongya",
					Context.MODE_PRIVATE).getString("pre_user", null);
			// Parses "pre_user" the same way getUser parses "user", including passing null when
			// nothing was stored.
			return JsonUtils.fromJson(userJson, User.class);
		}
		return null;
	}
	/**
	 * 是否显示运费的提示，默认显示
	 * @param context
	 * @return
	 */
	public static boolean isPostageShown(Context context) {
		// Defaults to true, so the tip shows until hidePostage runs; only removeKey(context,
		// "show_postage") brings the default back.
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getBoolean("show_postage", true);
	}

	public static void hidePostage(Context context) {
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit().putBoolean("show_postage", false)
				.commit();
	}

	public static void setRegistGift(Context context) {
		// The stored value comes from CollectionUtils.getRegistGiftValue(), not from the caller.
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit().putString("regist_gift", CollectionUtils.getRegistGiftValue()).commit();
	}

	public static String getRegistGift(Context context) {
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getString("regist_gift", "");
	}

	public static void setZhiyoufengxianShown(Context context) {
		// This only ever stores true; clearing the flag needs removeKey.
		context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).edit().putBoolean("zhiyoufengxian", true).commit();
	}
	public static boolean isZhiyoufengxianShown(Context context) {
		return context.getSharedPreferences("com.valvarel.chongya",
				Context.MODE_PRIVATE).getBoolean("zhiyoufengxian", false);
	}

	public static void setWeightErrorShown(Context context) {
		// Like the flag above, this can only be set to true here.
		context.getSharedPreferences("com.valvarel.chongya", Context.MODE_PRIVATE)
				.edit().putBoolean("has_show_weight_error", true).commit();
	}

	public static boolean isWeightErrorShown(Context context) {
		return context.getSharedPreferences("com.valvarel.chongya", Context.MODE_PRIVATE)
				.getBoolean("has_show_weight_error", false);
	}
}
