/*
 * Builds industry rows from the layout id passed in, each with the industry's name, a small icon
 * at the left of the name, a blank count and a cleared haschild background. The icon is picked by
 * row position, not by the industry itself, so the order of listItems has to match the icon order.
 * Rows are recycled through a ListItemView held in the view's tag, and getItem and getItemId
 * return null and 0.
 */
package net.misara.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.misara.app.R;
import net.misara.app.bean.IndustryList;

public class ListViewIndustryAdapter extends MyBaseAdapter  {
	private Context context;
	private LayoutInflater listContainer;           //视图容器
	private int itemViewResource;                   //自定义项视图源
	private List<IndustryList.Industry> listItems;    //数据集合
	public ListViewIndustryAdapter(Context context, List<IndustryList.Industry> listItems,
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
				listItemView.name = (TextView)convertView.findViewById(R.id.name);
				listItemView.count = (TextView)convertView.findViewById(R.id.count);
				listItemView.haschild = (ImageView)convertView.findViewById(R.id.haschild);
				
				convertView.setTag(listItemView);
			}else {
				listItemView = (ListItemView)convertView.getTag();
			}
			// Positions 0 to 5 get the all, food, hotel, entertainment, live and shop icons in
			// that order; any later position leaves iconID at 0.
			int iconID=0;
			switch (position){
				case 0:
					iconID =R.drawable.ic_category_all;
					break;
				case 1:
					iconID =R.drawable.ic_category_food;
					break;
				case 2:
					iconID =R.drawable.ic_category_hotel;
					break;
				case 3:
					iconID =R.drawable.ic_category_entertainment;
					break;
				case 4:
					iconID =R.drawable.ic_category_live;
					break;
				case 5:
					iconID =R.drawable.ic_category_shop;
					break;
			}
			IndustryList.Industry industry = listItems.get(position);

			listItemView.name.setText(industry.name);
            listItemView.name.setTag(industry);
			// getDrawable(0) throws Resources.NotFoundException. For a row at position 6 or later
			// the catch below prints it, and the row keeps its new name and tag but not the icon,
			// count or haschild updates.
			Drawable icon=context.getResources().getDrawable(iconID);
			// setCompoundDrawables draws using the drawable's own bounds, so they are fixed to a
			// 24 by 24 pixel box; without this call the bounds would stay empty.
			icon.setBounds(0,0,24,24);
			listItemView.name.setCompoundDrawables(icon,null,null,null);
            listItemView.count.setText("");
            listItemView.haschild.setBackgroundDrawable(null);

		}catch(Exception e){
			// Failures while binding are printed, and the row is returned as far as it was bound.
			e.printStackTrace();
		}
		
		return convertView;
	}

	static class ListItemView {        
        public TextView name;
        public TextView count;    
        public ImageView haschild;
	}

}
