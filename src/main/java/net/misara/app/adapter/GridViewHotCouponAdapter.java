/*
 * Feeds hot coupons to a grid using a layout resource chosen by the caller. Cells follow the
 * holder pattern: views are inflated and looked up only when convertView is null, and each call
 * then resizes the cell and fills in the title, download count, end date, image and the recommend
 * and free markers.
 */
package net.misara.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.misara.app.R;
import net.misara.app.bean.CouponList;
import net.misara.app.common.BitmapManager;
import net.misara.app.common.DateTool;

/**
 * 热门优惠券适配器类
 * 
 */
public class GridViewHotCouponAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	/**
	 * The layout inflated for new cells must contain every id looked up in getView.
	 */
	private int itemViewResource;
	private List<CouponList.Coupon> listItems = null;

	public GridViewHotCouponAdapter(Context context, List<CouponList.Coupon> data,
			int resource) {
		super();
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Holds the child views of one cell so that reused cells skip findViewById.
	 */
	static class ListItemView { // 自定义控件集合
             public ImageView imgHomeCoupon;
             public ImageView imgHomeRecommendIco;
             public ImageView imgHomeFreeIco;
             public TextView txtCouponName;
             public TextView txtDownloadCount;
             public TextView txtValid;
             public TextView tContent;
             public Button btnCompanyName;
             public Button btnDownload;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		 // Any exception while binding is printed and swallowed, and whatever convertView holds at
		 // that point is returned.
		 try {

		ListItemView listItemView;

		if (convertView == null) {
			// 获取布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);
		     listItemView = new ListItemView();
			listItemView.txtCouponName = (TextView) convertView
					.findViewById(R.id.txtCouponName);
			listItemView.txtDownloadCount = (TextView) convertView
					.findViewById(R.id.txtDownloadCount);
			listItemView.txtValid = (TextView) convertView
					.findViewById(R.id.txtValid);
			listItemView.tContent = (TextView) convertView
					.findViewById(R.id.txtContent);
			listItemView.imgHomeCoupon = (ImageView) convertView
					.findViewById(R.id.imgHomeCoupon);
			listItemView.imgHomeFreeIco = (ImageView) convertView
					.findViewById(R.id.imgHomeFreeIco);
			listItemView.imgHomeRecommendIco = (ImageView) convertView
					.findViewById(R.id.imgHomeRecommendIco);
			listItemView.btnCompanyName = (Button) convertView
					.findViewById(R.id.btnCompanyName);
			listItemView.btnDownload = (Button) convertView
					.findViewById(R.id.btnDownload);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 将屏幕分成2分,宽度一样，
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);// 得到窗口管理器
		// Each cell is half the screen width and a third of the parent's current height: a 1080 px
		// wide screen and a 900 px tall grid give 540 by 300 cells. A parent not yet laid out has
		// height 0.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(wm
				.getDefaultDisplay().getWidth() / 2, parent.getHeight() / 3);

		convertView.setLayoutParams(params);// 表格的大小

		CouponList.Coupon appPromoInfo = this.listItems.get(position);

		listItemView.txtCouponName.setText(appPromoInfo.sTitle);

		listItemView.txtCouponName.setTag(appPromoInfo);

		// Appending "" turns the int count into text; passing the int alone would make setText
		// read it as a resource id.
		listItemView.txtDownloadCount.setText(appPromoInfo.iDownCount + "");

		String strDatetime = DateTool.format(appPromoInfo.dEndTime);
		listItemView.txtValid.setText(strDatetime);

		/**
		 * 图片显示
		 */
		BitmapManager bmMgr = new BitmapManager();
		bmMgr.loadBitmap(appPromoInfo.sTitleImage, listItemView.imgHomeCoupon);

		// Both markers are set to visible or gone on every call, so a reused cell never keeps the
		// previous coupon's state.
		if (appPromoInfo.iIsGood) {
			listItemView.imgHomeRecommendIco.setVisibility(View.VISIBLE);
		} else {
			listItemView.imgHomeRecommendIco.setVisibility(View.GONE);
		}
		if (appPromoInfo.bIsFree) {
			listItemView.imgHomeFreeIco.setVisibility(View.VISIBLE);
		} else {
			listItemView.imgHomeFreeIco.setVisibility(View.GONE);
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
