/*
 * Binds coupons to coupon_listview rows, showing the title, area and company name, download count,
 * end date, a free marker and the title image. Each row's views are tagged with the coupon and its
 * record id, so click handlers can find the data.
 */
package net.misara.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.misara.app.R;
import net.misara.app.bean.CouponList;
import net.misara.app.common.BitmapManager;
import net.misara.app.common.DateTool;

/**
 * 优惠券
 * 
 */
public class Coupon_List_Adapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<CouponList.Coupon> couponList = null;
	private Context context = null;

	public Coupon_List_Adapter(Context context, List<CouponList.Coupon> listDate) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.couponList = listDate;
	}

	public int getCount() {
		return couponList.size();
	}

	public Object getItem(int arg0) {
		// getItem and getItemId both return the position itself, not the coupon.
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		final CouponList.Coupon appPromoInfo = this.couponList.get(position);

		LayoutInflater layoutInflater = LayoutInflater.from(context);

		View v = layoutInflater.inflate(R.layout.coupon_listview, null);
		ListItemView listItemView = new ListItemView();

		if (convertView == null) {

			listItemView.conpon_list_companyname = (TextView) v
					.findViewById(R.id.conpon_list_companyname);

			listItemView.conpon_list_image = (ImageView) v
					.findViewById(R.id.conpon_list_image);

			listItemView.address = (TextView) v.findViewById(R.id.address);
			listItemView.index_down_number = (TextView) v
					.findViewById(R.id.index_down_number);
			listItemView.index_date = (TextView) v.findViewById(R.id.index_date);
			listItemView.image_prefer = (ImageView) v
					.findViewById(R.id.image_prefer);

			// The holder kept as the tag lets a reused convertView skip the lookups above.
			v.setTag(listItemView);
			convertView = v;
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		listItemView.conpon_list_companyname.setText(appPromoInfo.sTitle);
		// The whole coupon object travels with the title view as its tag.
		listItemView.conpon_list_companyname.setTag(appPromoInfo);
		listItemView.address.setText("["+appPromoInfo.sAearName+"]"+"  "+appPromoInfo.sCompanyName);
		listItemView.index_down_number.setText(appPromoInfo.iDownCount + "人");
		
		// The date is cleared first so that a reused row never keeps another coupon's date when
		// dEndTime is null; only the yyyy-MM-dd day is shown.
		listItemView.index_date.setText("");
		if (appPromoInfo.dEndTime != null) {
			listItemView.index_date
					.setText(DateTool.format(appPromoInfo.dEndTime,
							"yyyy-MM-dd"));
		}
		
 
		// The marker is hidden by default and shown only for bIsFree, since a reused row may carry
		// the previous coupon's state.
		listItemView.image_prefer.setVisibility(View.GONE);
		if (appPromoInfo.bIsFree) {
			listItemView.image_prefer.setVisibility(View.VISIBLE);// 免费免预约
		}
		/**
		 * 图片显示
		 */
		BitmapManager bmMgr = new BitmapManager();
		bmMgr.loadBitmap(appPromoInfo.sTitleImage,
				listItemView.conpon_list_image);
		// The image view is tagged with iRecordId.
		listItemView.conpon_list_image.setTag(appPromoInfo.iRecordId);
		return convertView;
	}

	static class ListItemView {

		public TextView conpon_list_companyname;
		public ImageView conpon_list_image;

		public TextView address;
		public TextView index_down_number;
		public TextView index_date;
		public ImageView image_prefer;
	}
}
