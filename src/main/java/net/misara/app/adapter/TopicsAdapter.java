/*
 * Shows activity rows from topics_listview, each with the activity title, an image loaded from
 * sListImgUrl, and a date range when both start and end are present. getItem and getItemId hand
 * back the position itself. The title view also carries the activity Id as its tag.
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
import net.misara.app.bean.CouponActivityList;
import net.misara.app.common.BitmapManager;
import net.misara.app.common.DateTool;

public class TopicsAdapter extends BaseAdapter {
	private Context context; //运行上下文
	private LayoutInflater listContainer; //视图容器
	private List<CouponActivityList.Activity> activityList; //活动列表
	
	// 存放控件
	static class ListItemView {
		public TextView activity_list_companyname;
		public ImageView activity_list_image;
		public TextView index_date;
	}

	// 实现构造函数
	public TopicsAdapter(Context context, List<CouponActivityList.Activity> listDate) {
		this.context = context;
		listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文
		this.activityList = listDate;
	}

	@Override
	public int getCount() {
		// 返回需要显示的的条目数
		return activityList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// 某项的数据
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		// 某项
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 开始组装每一项
		final CouponActivityList.Activity activity = activityList.get(position);

		// A new row and holder are created on every call, but they are kept only when convertView
		// is null; otherwise the recycled row and the holder in its tag replace them.
		View v = LayoutInflater.from(context).inflate(R.layout.topics_listview , null);
		ListItemView listItemView = new ListItemView();

		if (null == convertView) {
			listItemView.activity_list_companyname = (TextView) v.findViewById(R.id.activity_list_companyname);

			listItemView.activity_list_image = (ImageView) v.findViewById(R.id.activity_list_image);

			listItemView.index_date = (TextView) v.findViewById(R.id.index_date);

			v.setTag(listItemView);
			convertView = v;
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置显示内容
		listItemView.activity_list_companyname.setText(activity.sTitle);
		BitmapManager bmMgr = new BitmapManager();
		// The activity Id is stored on the title view so it can be read back from the row with
		// getTag.
		listItemView.activity_list_companyname.setTag(activity.Id); // 放置活动id
		// A new BitmapManager is created per row and given the image URL together with the target
		// view.
		bmMgr.loadBitmap(activity.sListImgUrl, listItemView.activity_list_image); // 活动图片sListImgUrl
		// The date text is cleared first so that a recycled row shows nothing when either date is
		// missing, instead of the previous activity's range. With both dates present it reads
		// start date, " 至 ", end date, each as yyyy-MM-dd.
		listItemView.index_date.setText("");
		if(activity.dStartTime != null && activity.dEndTime != null){
			listItemView.index_date.setText(DateTool.format(activity.dStartTime, "yyyy-MM-dd") + " 至 "+ DateTool.format(activity.dEndTime, "yyyy-MM-dd"));
		}
		return convertView;
	}
}
