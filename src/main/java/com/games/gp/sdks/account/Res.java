/*
 * Central table of resource constants for the SDK's code-built UI: classpath paths of images and
 * of the localization file, text colors, view ids and localization keys, plus two helpers. Image
 * paths are built by joining the PATH_ constants, so every drawable path here starts with
 * "assets/". getString loads the localization table from the classpath on first use, then looks up
 * keys from Res.string in it. isLanguageKey compares a Locale with the device default.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.io.InputStream;
import java.util.Locale;

public class Res {
	/**
	 * PATH_RES and PATH_XML hold the same root, so the localization file and the image folders sit
	 * side by side; changing one root moves only the paths built from it.
	 */
	private static final String PATH_RES = "assets/";
	private static final String PATH_XML = "assets/";
	/**
	 * Only the generic images live under "assets/pic/"; the activity, animation, center, mail and
	 * ad folders below are joined to PATH_RES directly, so they are siblings of pic, not children
	 * of it.
	 */
	public static final String PATH_DRAWABLE = PATH_RES + "pic/";
	/**
	 * Bare folder names are kept apart from their PATH_DRAWABLE_ forms; e.g. PATH_DRAWABLE_MAIL is
	 * "assets/" + "mail/" = "assets/mail/".
	 */
	public static final String PATH_ACTIVITY = "activity/";
	public static final String PATH_DRAWABLE_ACTIVITY = PATH_RES + PATH_ACTIVITY;
	public static final String PATH_ANIMATION = "animation/";
	public static final String PATH_DRAWABLE_ANIMATION = PATH_RES + PATH_ANIMATION;
	public static final String PATH_CENTER = "center/";
	public static final String PATH_DRAWABLE_CENTER = PATH_RES + PATH_CENTER;
	public static final String PATH_MAIL = "mail/";
	public static final String PATH_DRAWABLE_MAIL = PATH_RES + PATH_MAIL;
	public static final String PATH_ADIMG = "adImg/";
	public static final String PATH_DRAWABLE_AD = PATH_RES + PATH_ADIMG;

	public static final class xml {
		/**
		 * Resolves to "assets/localize.xml". getString opens it through the class loader, so it is
		 * a classpath resource name, not a file system path. It is private, yet Res can read it
		 * because a nested class's members are visible to its outer class.
		 */
		private static final String localize = PATH_XML + "localize.xml";
	}

	public static final class Constants{
	}
	
	public final class color {
		/**
		 * Packed color ints as taken by TextView.setTextColor; progress_dialog_text and
		 * toast_content are read by the progress dialog and the toast in this package.
		 */
		public static final int tab_bg = 0xfff7f3e7;
		public static final int progress_dialog_text = 0xffffffff;
		public static final int title = 0xffffffff;
		public static final int toast_content = 0xffdcf4fe;
	}

	public final static class dimen {
	}

	public final class string {
		/**
		 * Each value is a lookup key for getString. The string value, not the field name, reaches
		 * LocalizeUtil.getValueByKey, so changing a value changes which entry is read.
		 */
		public static final String lab_no_email = "lab_no_email";
		public static final String game_ad_activity = "game_ad_activity";
		public static final String game_ad_notice = "game_ad_notice";
		public static final String load_image_fail = "load_image_fail";
		public static final String lab_confirm = "lab_confirm";
		public static final String lab_cancel = "lab_cancel";
		public static final String loading = "loading";
		public static final String lab_update_msg = "lab_update_msg";
		public static final String lab_update_tips = "lab_update_tips";
		public static final String lab_notice = "lab_notice";
		public static final String lab_notice_info = "lab_notice_info";
		
		public static final String lab_download_start = "lab_download_start";
		public static final String lab_download_continue = "lab_download_continue";
		public static final String lab_download_cancel = "lab_download_cancel";
		public static final String lab_download_speed = "lab_download_speed";
		public static final String lab_download_process = "lab_download_process";
		public static final String lab_download_failed = "lab_download_failed";
		public static final String lab_download_finish = "lab_download_finish";
		public static final String lab_update_notice = "lab_update_notice";
		public static final String lab_update_content = "lab_update_content";
		public static final String lab_update_content_gp = "lab_update_content_gp";
		
		public static final String lab_ad_view_limit = "lab_ad_view_limit";
		public static final String lab_Close = "lab_Close";
		
		public static final String lab_has_get_reward = "lab_has_get_reward";
		public static final String lab_page_null = "lab_page_null";
		public static final String lab_readied = "lab_readied";
		public static final String lab_package_null = "lab_package_null";
		public static final String lab_package_error = "lab_package_error";
		public static final String lab_not_install_app = "lab_not_install_app";
		public static final String lab_free_get = "lab_free_get";
		public static final String lab_wait = "lab_wait";
		public static final String lab_email = "lab_email";
		public static final String notice_wifi = "notice_wifi";
		public static final String exit_game_market_failed = "exit_game_market_failed";
		public static final String exit_game_download_failed = "exit_game_download_failed";
	}
	
	/**
	 * Ids are set on views built in code. ShowInfoDialog gives item_content to its message and
	 * anchors its button BELOW that id, so the ids must stay distinct. Traced values: listview
	 * 4107, lay_top 4108, lay_center 4111, lay_bottom 4114, rl_top 4119, rl_bottom 1033, rl_center
	 * 16396, item_content 12307, shake_loading 20496, tab_title 12320, all different.
	 */
	public final class id {
		public static final int listview = 0x1000 + 11;
		public static final int lay_top = 0x1000 + 12;
		public static final int lay_center = 0x1000 + 15;
		public static final int lay_bottom = 0x1000 + 18;
		
		public static final int rl_top = 0x1000 + 23;
		public static final int rl_bottom = 0x400 + 9;
		public static final int rl_center = 0x4000 + 12;
		public final static int item_content = 0x3000 + 19;
		public static final int shake_loading = 0x5000 + 16;
		public static final int tab_title = 0x3000 + 32;
	}
	
    public final class drawable
    {
    	/**
    	 * These paths are passed to SDKDrawableUtil.getDrawable, as the toast, the progress dialog
    	 * and the info dialog do; e.g. draw_pb_bg is "assets/pic/draw_pb_bg.png".
    	 */
    	public static final String draw_top_bg = PATH_DRAWABLE + "draw_top_bg.png";
    	public static final String draw_btn_yellow = PATH_DRAWABLE + "draw_btn_yellow.png";
    	public static final String draw_btn_yellow_ck = PATH_DRAWABLE + "draw_btn_yellow_ck.png";
    	public static final String draw_btn_confirm_cancel = PATH_DRAWABLE + "draw_btn_confirm_cancel.png";
    	public static final String draw_btn_background_bg = PATH_DRAWABLE + "draw_btn_ck_bg.png";
    	public static final String draw_pb_bg = PATH_DRAWABLE + "draw_pb_bg.png";
    	
    	/**
    	 * Written out in full instead of built from a PATH_ constant, so it does not follow a
    	 * change to PATH_RES.
    	 */
    	public static final String draw_shell_close = "assets/ad/shell_close.png";
    	
    	public static final String draw_toast_top = PATH_DRAWABLE + "toast_top.png";
    	public static final String draw_toast_center_v = PATH_DRAWABLE + "toast_center_v.png";
    	public static final String draw_toast_bottom = PATH_DRAWABLE + "toast_bottom.png";
    	
    	/** 活动界面资源 **/
    	public static final String draw_activity_paopao = PATH_DRAWABLE_ACTIVITY + "draw_activity_paopao.png";
    	public static final String draw_activity_guang = PATH_DRAWABLE_ACTIVITY + "draw_activity_guang.png";
    	public static final String draw_activity_chenghao = PATH_DRAWABLE_ACTIVITY + "draw_activity_chenghao.png";
    	public static final String draw_activity_bg = PATH_DRAWABLE_ACTIVITY + "draw_activity_bg.png";
    	public static final String draw_activity_libao = PATH_DRAWABLE_ACTIVITY + "draw_activity_libao_bg.png";
    	public static final String draw_activity_close = PATH_DRAWABLE_ACTIVITY + "draw_activity_close.png";
    	public static final String draw_activity_get = PATH_DRAWABLE_ACTIVITY + "draw_activity_get.png";
    	/**
    	 * Ends in "_0" with no file extension, unlike the complete file names above it.
    	 */
    	public static final String draw_activity_shuzi = PATH_DRAWABLE_ACTIVITY + "draw_activity_shuzi_0";
    	
    	/** 中心资源 **/
    	public static final String draw_activity_center_bg = PATH_DRAWABLE_CENTER + "draw_activity_center_bg.png";
    	
    	/** 动画资源 **/
    	public static final String draw_animation_center_gif = PATH_DRAWABLE_ANIMATION + "draw_animation_center.gif";
    	public static final String draw_animation_guang = PATH_DRAWABLE_ANIMATION + "draw_animation_guang.png";
    	public static final String draw_animation_zuanshi = PATH_DRAWABLE_ANIMATION + "draw_animation_zuanshi.png";
    	public static final String draw_animation_paopao = PATH_DRAWABLE_ANIMATION + "draw_animation_paopao.png";
    	public static final String draw_animation_btn = PATH_DRAWABLE_ANIMATION + "draw_animation_btn.png";
    	/**
    	 * These two end with "_" and have no extension, so each is a name prefix rather than a
    	 * whole file name.
    	 */
    	public static final String draw_animation_prop = PATH_DRAWABLE_ANIMATION + "draw_animation_prop_";
    	public static final String draw_animation_font = PATH_DRAWABLE_ANIMATION + "draw_animation_font_";
    	
    	/** 邮件界面资源 **/
    	public static final String draw_mail_bottom_bg = PATH_DRAWABLE_MAIL + "draw_mail_bottom_bg.png";
    	public static final String draw_mail_clear_btn = PATH_DRAWABLE_MAIL + "draw_mail_clear_btn.png";
    	public static final String draw_mail_close_btn = PATH_DRAWABLE_MAIL + "draw_mail_close_btn.png";
    	public static final String draw_mail_title = PATH_DRAWABLE_MAIL + "draw_mail_title.png";
    	public static final String draw_mail_bg = PATH_DRAWABLE_MAIL + "draw_mail_bg.png";
    	/**
    	 * Landscape variants sit in the same folder as their portrait counterparts and differ only
    	 * by the "_landscape" suffix.
    	 */
    	public static final String draw_mail_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_bg_landscape.png";
    	public static final String draw_mail_bottom_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_bottom_bg_landscape.png";
    	public static final String draw_mail_item_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_item_bg_landscape.png";
    	public static final String draw_mail_item_read_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_item_read_bg_landscape.png";
    	
    	public static final String draw_mail_detail_bg = PATH_DRAWABLE_MAIL + "draw_mail_detail_bg.png";
    	public static final String draw_mail_detail_close = PATH_DRAWABLE_MAIL + "draw_mail_detail_close.png";
    	public static final String draw_mail_detail_close_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_close_btn.png";
    	public static final String draw_mail_detail_content_bg = PATH_DRAWABLE_MAIL + "draw_mail_detail_content_bg.png";
    	public static final String draw_mail_detail_lingqu_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_lingqu_btn.png";
    	public static final String draw_mail_detail_canyu_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_canyu_btn.png";
    	public static final String draw_mail_detail_goumai_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_goumai_btn.png";
    	public static final String draw_mail_detail_chakan_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_chakan_btn.png";
    	public static final String draw_mail_detail_xiangqing_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_xiangqing_btn.png";
    	
    	/**
    	 * Ad images use the "adImg/" folder; e.g. draw_ad_close resolves to
    	 * "assets/adImg/chacha.png". Several file names differ from their field names, such as
    	 * draw_ad_bg reading "ad_new_bg.png".
    	 */
    	public static final String draw_ad_close_landscape = PATH_DRAWABLE_AD + "ad_close_landscape.png";
    	public static final String draw_ad_title_landscape = PATH_DRAWABLE_AD + "ad_title_landscape.png";
    	public static final String draw_ad_content_landscape = PATH_DRAWABLE_AD + "ad_content_landscape.png";
    	public static final String draw_ad_title = PATH_DRAWABLE_AD + "ad_title.png";
    	public static final String draw_ad_bg = PATH_DRAWABLE_AD + "ad_new_bg.png";
    	public static final String draw_ad_close = PATH_DRAWABLE_AD + "chacha.png";
    	public static final String draw_ad_heidian = PATH_DRAWABLE_AD + "ad_heidian.png";
    	public static final String draw_ad_baidian = PATH_DRAWABLE_AD + "ad_baidian.png";
    	public static final String draw_ad_loading = PATH_DRAWABLE_AD + "ad_loading.png";
    	public static final String draw_ad_top_9 = PATH_DRAWABLE_AD + "ad_top.9.png";
    	
    	/**
    	 * The browser and translate images also live in the ad folder, not in pic.
    	 */
    	public static final String draw_browser_bg = PATH_DRAWABLE_AD + "draw_browser_bg.png";
    	public static final String draw_translate = PATH_DRAWABLE_AD + "translate.png";
    }
    
    /**
     * 判断key是否与配置一致
     * 
     * @param context
     * @param locale
     */
    public static final boolean isLanguageKey(Context context, Locale locale) {
		// Builds "language_COUNTRY" from the default locale and compares it with
		// locale.toString(). With an English/United States default the key is "en_US", so new
		// Locale("en", "US") matches, while a locale that carries a variant, such as
		// "en_US_POSIX", does not.
		String key = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
		if (locale.toString().equals(key)) {
			return true;
		}
		return false;
	}

    /**
     * 获取引用字符串
     * @param context
     * @param key
     */
    @SuppressWarnings("static-access")
    public static final String getString(final Context context, final String key) {
    	try {
		    // The LocalizeUtil instance is created only by the first call that finds none; later
		    // calls reuse it and do not read the file again.
		    if(LocalizeUtil.getInstance(context) == null)
		    {
		    	// getResourceAsStream returns null when the resource is absent. The stream is
		    	// closed right after the two-argument getInstance returns, so that call must read
		    	// everything it needs before returning.
		    	InputStream inputStream = Res.class.getClassLoader().getResourceAsStream(Res.xml.localize);
		    	LocalizeUtil.getInstance(context, inputStream);
		    	inputStream.close();
		    }
		    // Looks the key up in the loaded table; e.g. Res.string.lab_wait gives the text that
		    // the progress dialog shows by default.
		    return LocalizeUtil.getInstance(context).getValueByKey(key);
    	}
    	catch(Exception e)
    	{
    		// Any exception while loading or looking up is logged and swallowed, so callers get
    		// null instead of an exception and must cope with null text.
    		Logger.printStackTrace(e);
    	}
	    return null;
	}
}
