/*
 * Fills grid cells from grid_item, each holding one image, with as many cells as the News list has
 * entries. On every getView call a drawable is fetched through ImageSimpleAdapter.loadImageFromUrl
 * before the cell is prepared, and then set on the cell's image view. The News entries themselves
 * are not read, and the cell's text is left as inflated. Recycled cells reuse the ListItemView
 * holder from their tag, and getItem and getItemId return null and 0 for every position.
 */
package net.misara.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.misara.app.R;
import net.misara.app.bean.News;
import net.misara.app.common.ImageSimpleAdapter;

public class ListViewNewsAdapter extends BaseAdapter  {
	private GridView gv;
	private Context context;
	private static int temp = 1;
	private LayoutInflater listContainer;           //视图容器
	private int itemViewResource;                   //自定义项视图源
    private List<News> listItems;    //数据集合
    public ListViewNewsAdapter(Context context, List<News> listItems,
			int listItemViewResource) {
        this.context=context;
        listContainer=LayoutInflater.from(context);
        this.itemViewResource=listItemViewResource;
        this.listItems=listItems;
		  List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map; 
		for(int i=0;i<9;i++){
			map = new HashMap<String, Object>();
			map.put("imageItem", R.drawable.icon);
			map.put("textItem", "icon"+i);
			data_list.add(map);
		}  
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

		String url = "";
		// The fetch runs on each call, including for recycled cells, and its result is the only
		// content bound to the cell.
		Drawable image = ImageSimpleAdapter.loadImageFromUrl(url);

		ListItemView listItemView = null;		

		// Only a missing convertView leads to inflating and looking up children; otherwise the
		// holder comes back from the recycled cell's tag.
		if (convertView == null) {
			View v = LayoutInflater.from(context) .inflate(R.layout.grid_item,null);

			listItemView = new ListItemView();
			listItemView.image_item = (ImageView) v
					.findViewById(R.id.image_item);

			listItemView.text_item = (TextView) v.findViewById(R.id.title);
			v.setTag(listItemView);
			convertView = v;
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// The cell is cleared and then given the fetched drawable, so a recycled cell does not
		// keep the image from its earlier position.
		listItemView.image_item.setImageResource(0);
		listItemView.image_item.setImageDrawable(image);
		listItemView.image_item.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * Holds a cell's child views and is stored as its tag; only image_item is bound by getView.
	 */
	static class ListItemView {
		public TextView title;
		public TextView text_item;
		public ImageView image_item;
		public ImageView flag;
	}

}
