/*
 * Supplies activity banner pages, each showing the activity image over a strip of five indicator
 * dots. The dot matching the page position gets the ic_dot_normal image and the others get
 * ic_dot_normal_1, while the number of visible dots follows the list size. The switch statements
 * cover positions 0 to 4 and list sizes 0 to 5.
 */
package net.misara.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import net.misara.app.R;
import net.misara.app.bean.CouponActivityList;
import net.misara.app.common.BitmapManager;

/**
 * 活动
 * 
 */
public class ImageAdapter extends MyBaseAdapter {

	private LayoutInflater listContainer;
	private List<CouponActivityList.Activity> activityList = null;
	private Context context = null;
	private int widthPixels;

	public ImageAdapter(Context context, List<CouponActivityList.Activity> listDate, int widthPixelsDate) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.activityList = listDate;
		this.widthPixels = widthPixelsDate;
	}

	public int getCount() {
		return activityList.size();
	}

	public Object getItem(int position) {
		// getItem returns the activity and getItemId returns the position.
		return activityList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		final CouponActivityList.Activity appPromoInfo = this.activityList.get(position);

		ListItemView listItemView = new ListItemView();

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_item, null);

			listItemView.dot_0 = (ImageView) convertView.findViewById(R.id.dot_0);
			listItemView.dot_1 = (ImageView) convertView.findViewById(R.id.dot_1);
			listItemView.dot_2 = (ImageView) convertView.findViewById(R.id.dot_2);
			listItemView.dot_3 = (ImageView) convertView.findViewById(R.id.dot_3);
			listItemView.dot_4 = (ImageView) convertView.findViewById(R.id.dot_4);
			listItemView.dot_Layout = (RelativeLayout) convertView.findViewById(R.id.dot_Layout);

			/* 设置图片的透明度 */
			listItemView.dot_Layout.getBackground().setAlpha(100);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// The image view is not kept in the holder, so it is looked up on every call.
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);

		BitmapManager bmMgr = new BitmapManager();
		bmMgr.loadBitmap(appPromoInfo.sListImgUrl, imageView);

		// FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 根据显示的图片进行自动缩放，以填满整个控件

		// This highlights the dot for the current page: position 2 gives ic_dot_normal on dot_2
		// and ic_dot_normal_1 on the rest. Positions above 4 match no case, so the dots keep
		// whatever images the view already had.
		switch (position) {
		case 0:
			listItemView.dot_0.setImageResource(R.drawable.ic_dot_normal);
			listItemView.dot_1.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_2.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_3.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_4.setImageResource(R.drawable.ic_dot_normal_1);
			break;
		case 1:
			listItemView.dot_0.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_1.setImageResource(R.drawable.ic_dot_normal);
			listItemView.dot_2.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_3.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_4.setImageResource(R.drawable.ic_dot_normal_1);
			break;
		case 2:
			listItemView.dot_0.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_1.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_2.setImageResource(R.drawable.ic_dot_normal);
			listItemView.dot_3.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_4.setImageResource(R.drawable.ic_dot_normal_1);
			break;
		case 3:
			listItemView.dot_0.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_1.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_2.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_3.setImageResource(R.drawable.ic_dot_normal);
			listItemView.dot_4.setImageResource(R.drawable.ic_dot_normal_1);
			break;
		case 4:
			listItemView.dot_0.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_1.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_2.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_3.setImageResource(R.drawable.ic_dot_normal_1);
			listItemView.dot_4.setImageResource(R.drawable.ic_dot_normal);
			break;
		}

		// One dot is shown per activity: with 3 activities, dot_0 to dot_2 are visible and dot_3
		// and dot_4 are gone. Sizes above 5 match no case and leave visibility unchanged.
		// activityList was already read above, so it is non-null by this point.
		if (activityList != null) {
			switch (activityList.size()) {
			case 0:
				listItemView.dot_0.setVisibility(View.GONE);
				listItemView.dot_1.setVisibility(View.GONE);
				listItemView.dot_2.setVisibility(View.GONE);
				listItemView.dot_3.setVisibility(View.GONE);
				listItemView.dot_4.setVisibility(View.GONE);
				break;
			case 1:
				listItemView.dot_0.setVisibility(View.VISIBLE);
				listItemView.dot_1.setVisibility(View.GONE);
				listItemView.dot_2.setVisibility(View.GONE);
				listItemView.dot_3.setVisibility(View.GONE);
				listItemView.dot_4.setVisibility(View.GONE);
				break;
			case 2:
				listItemView.dot_0.setVisibility(View.VISIBLE);
				listItemView.dot_1.setVisibility(View.VISIBLE);
				listItemView.dot_2.setVisibility(View.GONE);
				listItemView.dot_3.setVisibility(View.GONE);
				listItemView.dot_4.setVisibility(View.GONE);
				break;
			case 3:
				listItemView.dot_0.setVisibility(View.VISIBLE);
				listItemView.dot_1.setVisibility(View.VISIBLE);
				listItemView.dot_2.setVisibility(View.VISIBLE);
				listItemView.dot_3.setVisibility(View.GONE);
				listItemView.dot_4.setVisibility(View.GONE);
				break;
			case 4:
				listItemView.dot_0.setVisibility(View.VISIBLE);
				listItemView.dot_1.setVisibility(View.VISIBLE);
				listItemView.dot_2.setVisibility(View.VISIBLE);
				listItemView.dot_3.setVisibility(View.VISIBLE);
				listItemView.dot_4.setVisibility(View.GONE);
				break;
			case 5:
				listItemView.dot_0.setVisibility(View.VISIBLE);
				listItemView.dot_1.setVisibility(View.VISIBLE);
				listItemView.dot_2.setVisibility(View.VISIBLE);
				listItemView.dot_3.setVisibility(View.VISIBLE);
				listItemView.dot_4.setVisibility(View.VISIBLE);
				break;
			}
		}

		return convertView;
	}

	/**
	 * Holds the five dots and their container so they can be reused between calls.
	 */
	static class ListItemView {

		public ImageView dot_0;
		public ImageView dot_1;
		public ImageView dot_2;
		public ImageView dot_3;
		public ImageView dot_4;
		public RelativeLayout dot_Layout;

	}
}
