/*
 * Fills company_listview rows from a list of companies, showing the image, name, a discount
 * figure, download count, distance, area and address, and a marker for featured companies. The
 * discount and distance texts are derived from raw values with a ".#" DecimalFormat, and fall back
 * to fixed labels when the value is out of range or location data is missing.
 */
package net.misara.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.misara.app.R;
import net.misara.app.bean.CompanyList;
import net.misara.app.common.BitmapManager;

/**
 * 商家列表 adapter
 * 
 */
@SuppressLint("ResourceAsColor")
public class CompanyListAdapter extends MyBaseAdapter {
	private LayoutInflater listContainer;
	/**
	 * The caller's list is used directly, so the row count and positions follow it.
	 */
	private List<CompanyList.Company> listItems = null;
	private Context context = null;

	public CompanyListAdapter(Context context, List<CompanyList.Company> companyList) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = companyList;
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
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		final CompanyList.Company appPromoInfo = this.listItems.get(position);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View v = layoutInflater.inflate(R.layout.company_listview, null);
		ListItemView listItemView = new ListItemView();
		if (convertView == null) {
			listItemView.companylist_companyname = (TextView) v
					.findViewById(R.id.companylist_companyname);
			listItemView.companylist_image = (ImageView) v
					.findViewById(R.id.companylist_image);
			
			listItemView.index_bottom_price = (TextView) v.findViewById(R.id.index_bottom_price);
			listItemView.index_down_number = (TextView) v.findViewById(R.id.index_down_number);
			listItemView.index_down_distance = (TextView) v.findViewById(R.id.index_down_distance);
			listItemView.address = (TextView) v.findViewById(R.id.address);
			listItemView.image_prefer= (ImageView) v.findViewById(R.id.image_prefer);
			listItemView.bottom_index_yuan= (TextView) v.findViewById(R.id.bottom_index_yuan);
			// Storing the holder as the tag lets a recycled convertView reuse the child views it
			// already found.
			v.setTag(listItemView);
			convertView = v;
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		/**
		 * 图片显示
		 */
		BitmapManager bmMgr = new BitmapManager();
		bmMgr.loadBitmap(appPromoInfo.sTitleImage, listItemView.companylist_image);
		
		listItemView.companylist_companyname.setText(appPromoInfo.sName);
		
		// Only a fraction strictly between 0 and 1 counts as a discount: 0.85 becomes 8.5, and 0.8
		// becomes 8 because ".#" drops a zero fraction. Any other value, including 0 and 1, shows
		// the 特惠 label and hides the unit text.
		if (appPromoInfo.iSale>0&&appPromoInfo.iSale<1) {
			  DecimalFormat df=new DecimalFormat(".#");
			listItemView.index_bottom_price.setText(df.format(appPromoInfo.iSale*10));
			listItemView.bottom_index_yuan.setVisibility(View.VISIBLE);
		}else {
			listItemView.index_bottom_price.setText("特惠");
			listItemView.bottom_index_yuan.setVisibility(View.GONE);
	 
		}
		
		listItemView.index_down_number.setText(appPromoInfo.iDownCount+"人");
		
		// Distance is shown only when weidu is non-blank and not "0" and sDistance is non-null and
		// not "0"; otherwise the 无法定位 label appears. sDistance must parse as a double, or
		// Double.valueOf throws.
		if(appPromoInfo.weidu!=null&&appPromoInfo.weidu.trim().length()>0&&!"0".equals(appPromoInfo.weidu)){
			if(appPromoInfo.sDistance!=null&&!"0".equals(appPromoInfo.sDistance)){
				  DecimalFormat df=new DecimalFormat(".#");
				  // The ".#" format prints no integer digit for values under 1, so 0.6 formats as
				  // ".6" and the prepended "0" makes "0.6km"; 2.37 gives "2.4km".
				  if(Double.valueOf(appPromoInfo.sDistance)<1){
					  listItemView.index_down_distance.setText("0"+df.format(Double.valueOf(appPromoInfo.sDistance))+"km");
				  }else{
					  listItemView.index_down_distance.setText(df.format(Double.valueOf(appPromoInfo.sDistance))+"km");
				  }
			 }else{
				listItemView.index_down_distance.setText("无法定位"); 
			 }
		}else{
			listItemView.index_down_distance.setText("无法定位");
		}
		
		// The second setTag replaces the first, so the name view ends up tagged with iRecordID.
		listItemView.companylist_companyname.setTag(appPromoInfo);
		listItemView.companylist_companyname.setTag(appPromoInfo.iRecordID);
		listItemView.address.setText("["+appPromoInfo.sAreaName+"]  "+appPromoInfo.sAddres);
		
		// The marker is reset to GONE before the check because a reused row may still show it from
		// an earlier company.
		listItemView.image_prefer.setVisibility(View.GONE);
		if(appPromoInfo.iIsGood){
			listItemView.image_prefer.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	static class ListItemView {
		
		public TextView companylist_companyname;
		public ImageView companylist_image;
		public TextView index_bottom_price;
		public TextView index_down_number;
		public TextView index_down_distance;
		public TextView address;
		
		public ImageView image_prefer;
		public TextView bottom_index_yuan;
		
		
	}
}
