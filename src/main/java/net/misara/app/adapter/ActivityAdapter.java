/*
 * Binds a list of activities to rows of the grid_item layout, each showing the list image, the
 * title, the end time and an icon marking the activity as ended or ongoing. getView picks the icon
 * from the bIsEnd flag first, and otherwise from comparing the current time with dEndTime.
 */
package net.misara.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import net.misara.app.R;
import net.misara.app.bean.CouponActivityList;
import net.misara.app.common.BitmapManager;
import net.misara.app.common.DateTool;

/**
 * 活动
 * 
 */
public class ActivityAdapter extends MyBaseAdapter {

	private LayoutInflater listContainer;
	/**
	 * Held by reference, so getCount and getView follow whatever the caller's list contains; it
	 * must not be null.
	 */
	private List<CouponActivityList.Activity> activityList = null;
	private Context context = null;

	public ActivityAdapter(Context context, List<CouponActivityList.Activity> ListDate) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.activityList = ListDate;
	}

	public int getCount() {
		return activityList.size();
	}

	public Object getItem(int arg0) {
		// getItem and getItemId return fixed values; row data is reached through the title view's
		// tag set in getView.
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		final CouponActivityList.Activity appPromoInfo = this.activityList.get(position);

		 LayoutInflater layoutInflater= LayoutInflater.from(context);

		 View v=layoutInflater.inflate(R.layout.grid_item, null);
		ListItemView listItemView = new ListItemView();

		if (convertView == null) {
			
            listItemView.companylist_companyname = (TextView) v.findViewById(R.id.companylist_companyname);

			listItemView.companylist_image = (ImageView) v.findViewById(R.id.companylist_image);
			
			listItemView.image_prefer3= (ImageView) v.findViewById(R.id.image_prefer3);
			listItemView.end_time = (TextView) v.findViewById(R.id.end_time);
			// Storing the holder as the tag lets a reused convertView skip the findViewById
			// lookups.
			v.setTag(listItemView);
			convertView = v;
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		/**
		 * 图片显示
		 */
		BitmapManager bmMgr = new BitmapManager();
		bmMgr.loadBitmap(appPromoInfo.sListImgUrl, listItemView.companylist_image);
		
		
		listItemView.companylist_companyname.setText(appPromoInfo.sTitle);
		// The title view carries the whole activity as its tag, and the image view carries its Id.
		listItemView.companylist_companyname.setTag(appPromoInfo);
		listItemView.companylist_image.setTag(appPromoInfo.Id);
        
		String endTime=DateTool.format(appPromoInfo.dEndTime, "yyyy-MM-dd HH:mm:ss");
		listItemView.end_time.setText("结束时间:"+endTime);

		// Both times are formatted with the same zero-padded pattern, so string compareTo orders
		// them by time: a positive result means now is past dEndTime. dEndTime must be non-null
		// here.
		int number=DateTool.format(new Date(), "yyyy-MM-dd HH:mm:ss").compareTo(DateTool.format(appPromoInfo.dEndTime, "yyyy-MM-dd HH:mm:ss"));
		// There are 3600000 ms in an hour, and integer division truncates toward zero, so
		// 5,400,000 ms left gives 1.
		long hoursLeft=(appPromoInfo.dEndTime.getTime()- new Date().getTime())/3600000;
		// An activity flagged bIsEnd always gets the end icon, whatever its end date.
		if(appPromoInfo.bIsEnd){//是否结束
			number=1;//已结束的活动按已过结束时间显示
			if(number>0){
				listItemView.image_prefer3.setBackgroundResource(R.drawable.end_ico);//已结束
			}else{
				listItemView.image_prefer3.setBackgroundResource(R.drawable.ing_ico);//进行中
			}
		}else{
			// When the flag is not set, the date decides: now 2 seconds after dEndTime gives
			// number > 0 and the end icon, while an equal or earlier time gives the ongoing icon.
			if(number>0){
				listItemView.image_prefer3.setBackgroundResource(R.drawable.end_ico);//已结束
			}else{
				listItemView.image_prefer3.setBackgroundResource(R.drawable.ing_ico);//进行中
			}
		}

		return convertView;
	}

	static class ListItemView {
		
		public TextView companylist_companyname;
		public ImageView companylist_image;
		public ImageView image_prefer3;
		public TextView end_time;
	}
}
