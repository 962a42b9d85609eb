/*
 * Shows recommended coupons in rows from listviewrecommend_info, writing each coupon's sTitle and
 * storing its iRecordId on the title view. The image view is looked up but left as inflated.
 * getItem and getItemId return the position. Rows are recycled through a ListItemView kept in the
 * row's tag.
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

public class listViewRecommendAdapter extends BaseAdapter {
	private Context context; //运行上下文
	private LayoutInflater listContainer; //视图容器
	private List<CouponList.Coupon> couponList; //优惠券列表
	
	// 存放控件
	static class ListItemView {
		public TextView listviewrecommend__couponname;
		public ImageView listviewrecommend_image;
	}

	// 实现构造函数
	public listViewRecommendAdapter(Context context, List<CouponList.Coupon> listDate) {
		this.context = context;
		listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文
		this.couponList = listDate;
	}

	@Override
	public int getCount() {
		// 返回需要显示的的条目数
		return couponList.size();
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
		final CouponList.Coupon coupon = couponList.get(position);
		// A fresh row is inflated on each call, but it is used only when convertView is null;
		// otherwise it is discarded for the recycled row and its tag holder.
		View v = LayoutInflater.from(context).inflate(R.layout.listviewrecommend_info, null);
		ListItemView listItemView = new ListItemView();

		if (null == convertView) {
			listItemView.listviewrecommend__couponname = (TextView) v.findViewById(R.id.listviewrecommend__couponname);

			listItemView.listviewrecommend_image = (ImageView) v.findViewById(R.id.listviewrecommend_image);

			v.setTag(listItemView);
			convertView = v;
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置显示内容
		listItemView.listviewrecommend__couponname.setText(coupon.sTitle);
		// The coupon's iRecordId rides on the name view so the coupon can be identified from the
		// row with getTag.
		listItemView.listviewrecommend__couponname .setTag(coupon.iRecordId);
		return convertView;
	}
}
