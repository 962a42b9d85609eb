/*
 * Central place for moving between screens and showing short messages. Most helpers build an
 * Intent for the target activity with one int extra and start it. Detail screens also add the
 * saved city's areaId, read through AppContext. The class also sends the notice broadcast and asks
 * the user to confirm before exiting.
 */
package net.misara.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import net.misara.app.AppContext;
import net.misara.app.bean.CouponCityList;
import net.misara.app.bean.Notice;
import net.misara.app.ui.Activiy_list;
import net.misara.app.ui.CityLoc;
import net.misara.app.ui.CompanyListActity;
import net.misara.app.ui.CompanyMapList;
import net.misara.app.ui.Company_detail;
import net.misara.app.ui.Coupon_List;
import net.misara.app.ui.Coupon_detail;
import net.misara.app.ui.IndexPage;
import net.misara.app.ui.More;
import net.misara.app.ui.UserLogin;

/**
 * 界面跳转与提示
 */
public class UIHelper {

	/** 列表有新通知时发出的广播 */
	public final static String ACTION_NOTICE = "net.misara.app.action.NOTICE";

	/**
	 * Shows a short toast with the given text.
	 */
	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Takes a string resource ID instead of literal text.
	 */
	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showIndexPage(Context context, int areaId) {
		show(context, IndexPage.class, "areaId", areaId);
	}

	public static void showCoupon_ListActity(Context context, int areaId) {
		show(context, Coupon_List.class, "areaId", areaId);
	}

	public static void showActiviy(Context context, int areaId) {
		show(context, Activiy_list.class, "areaId", areaId);
	}

	public static void showCompanyListActity(Context context, int areaId) {
		show(context, CompanyListActity.class, "areaId", areaId);
	}

	public static void showMoreActity(Context context, int areaId) {
		show(context, More.class, "areaId", areaId);
	}

	/**
	 * Shared by the list screens, which need only the areaId extra.
	 */
	private static void show(Context context, Class<?> screen, String extra, int value) {
		context.startActivity(intent(context, screen, extra, value));
	}

	/**
	 * Starts every intent built by this class, so each carries the named int extra.
	 */
	private static Intent intent(Context context, Class<?> screen, String extra, int value) {
		Intent intent = new Intent(context, screen);
		intent.putExtra(extra, value);
		return intent;
	}

	public static void showCoupon_detail(Context context, int id) {
		showDetail(context, Coupon_detail.class, id);
	}

	public static void showCompany_detail(Context context, int id) {
		showDetail(context, Company_detail.class, id);
	}

	/** 详情页带上所选城市的 areaId，供底部菜单栏使用 */
	private static void showDetail(Context context, Class<?> screen, int id) {
		// The city comes from the preferences, so if no city has been chosen the areaId extra is
		// left out.
		Intent intent = intent(context, screen, "id", id);
		CouponCityList.Area area = ((AppContext) context.getApplicationContext()).readCityInfo();
		if (area != null)
			intent.putExtra("areaId", area.areaId);
		context.startActivity(intent);
	}

	/**
	 * 登录界面；sendMsnId 为登录后要下发的优惠券，0 为没有
	 */
	public static void showUserLogin(Context context, int sendMsnId) {
		// Uses type 2, the coupon type, when the caller gives none.
		showUserLogin(context, sendMsnId, 2);
	}

	/** sendMsnType 为下发的类别，与 postDownCoupon 相同：1 商家，2 优惠券 */
	public static void showUserLogin(Context context, int sendMsnId, int sendMsnType) {
		// Both values travel as extras so the login screen can send the coupon or company after a
		// successful login.
		context.startActivity(intent(context, UserLogin.class, "sendMsnId", sendMsnId).putExtra("sendMsnType", sendMsnType));
	}

	public static void showCityLoc(Activity context, int requestCode) {
		// The chosen city comes back through onActivityResult with the same requestCode.
		context.startActivityForResult(new Intent(context, CityLoc.class), requestCode);
	}

	/**
	 * 地图；icotype 0 全部，1 商家，2 优惠券
	 */
	public static void showCompanyMap(Context context, int areaId, int industryId, String searchKey, int icotype) {
		// Only industryId and icotype are put into this intent.
		Intent intent = new Intent(context, CompanyMapList.class);
		intent.putExtra("industryId", industryId);
		intent.putExtra("icotype", icotype);
		context.startActivity(intent);
	}

	public static void showCompanyMap(Context context, int companyId) {
		show(context, CompanyMapList.class, "companyId", companyId);
	}

	/**
	 * Notice is Serializable, so it can travel as an Intent extra to any receiver registered for
	 * ACTION_NOTICE.
	 */
	public static void sendBroadCast(Context context, Notice notice) {
		Intent intent = new Intent(ACTION_NOTICE);
		intent.putExtra("notice", notice);
		context.sendBroadcast(intent);
	}

	/**
	 * 确认后退出程序
	 */
	public static void Exit(final Context cont) {
		// The Context must be an Activity, because the confirm button casts it. finishAffinity
		// closes that activity and those below it in the same task that share its affinity.
		new AlertDialog.Builder(cont).setTitle("提示").setMessage("确定退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((Activity) cont).finishAffinity();
					}
				}).setNegativeButton("取消", null).show();
	}
}
