/*
 * Lists city areas, one row per area name, using the row layout id given to the constructor and
 * extending BaseAdapter directly. getView inflates a row only when none is recycled, keeps the
 * found views in a ListItemView tag, then writes areaName, stores the Area on the name view and
 * clears the haschild background. getItem and getItemId return null and 0 for every position.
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
import net.misara.app.bean.CouponCityList;

public class ListViewCouponCityAdapter extends BaseAdapter  {
	private Context context;
	private LayoutInflater listContainer;           //视图容器
	private int itemViewResource;                   //自定义项视图源
    private List<CouponCityList.Area> listItems;    //数据集合
    public ListViewCouponCityAdapter(Context context, List<CouponCityList.Area> listItems,
			int listItemViewResource) {
        this.context=context;
        listContainer=LayoutInflater.from(context);
        this.itemViewResource=listItemViewResource;
        this.listItems=listItems; 
        
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try{
			ListItemView listItemView = null;	
			if (convertView == null) {				
				convertView = listContainer.inflate(this.itemViewResource, null);
				
				listItemView = new ListItemView();
				listItemView.cityName = (TextView)convertView.findViewById(R.id.cityName);
				listItemView.haschild = (ImageView)convertView.findViewById(R.id.haschild);
				
				convertView.setTag(listItemView);
			}else {
				listItemView = (ListItemView)convertView.getTag();
			}
			
			// An index past the end of listItems throws here and ends up in the catch block rather
			// than reaching the caller.
			CouponCityList.Area area = listItems.get(position);
			listItemView.cityName.setText(area.areaName);	
            // The Area object travels with the row on the cityName view, so it can be recovered
            // with getTag.
            listItemView.cityName.setTag(area);	
            // The haschild background is reset on every bind, so a reused row does not keep a
            // drawable set on it earlier.
            listItemView.haschild.setBackgroundDrawable(null);

		}catch(Exception e){
			// Exceptions during binding are printed only, and whatever convertView holds at that
			// point is returned, which is null if inflating failed.
			e.printStackTrace();
		}
		
		return convertView;
	}

	static class ListItemView {        
        public TextView cityName;
        public ImageView haschild;
	}

}
