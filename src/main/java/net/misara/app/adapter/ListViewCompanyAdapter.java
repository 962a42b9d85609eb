/*
 * Feeds a list of companies to a grid, one cell per company showing a shortened name and a picture
 * fetched from the company's sTitleImage URL. getCount follows the backing list, while getItem and
 * getItemId return fixed null and 0 for every position. getView reuses recycled cells through a
 * ListItemView holder kept in the view's tag, and rebinds the text and image on every call.
 */
package net.misara.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.misara.app.R;
import net.misara.app.bean.CompanyList;
import net.misara.app.common.BitmapManager;

public class ListViewCompanyAdapter extends MyBaseAdapter  {
	private GridView gv;
	private Context context;
	private static int temp = 1;
	private LayoutInflater listContainer;           //视图容器
	private int itemViewResource;                   //自定义项视图源
    private List<CompanyList.Company> listItems;    //数据集合
    /**
     * listItems is stored as given, not copied, and getCount and getView read it directly each
     * time.
     */
    public ListViewCompanyAdapter(Context context, List<CompanyList.Company> listItems,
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
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;

		CompanyList.Company company = listItems.get(position);
		String url = company.sTitleImage ;

		// Only a fresh cell is inflated, and it always uses grid_item rather than
		// itemViewResource; a recycled cell gets its holder back from getTag instead of repeating
		// the id lookups.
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
		String name = company.sName;
		// Names longer than six characters after trimming are cut to five characters plus "...",
		// so an eight-letter name becomes its first five letters and "...". The cut is taken from
		// the untrimmed name, and a null name is passed to setText unchanged.
		if( name != null && name .trim().length() > 6) {
			name = name.substring(0,5) + "...";
		}
		listItemView.text_item.setText(name);
		// Clearing the image first means a recycled cell starts blank, not with the previous
		// company's picture, before loadBitmap is given this company's URL.
		listItemView.image_item.setImageResource(0);
		new BitmapManager().loadBitmap(url, listItemView.image_item);
		listItemView.image_item.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * Holds one cell's child views and is stored as the cell's tag, so the lookups by id happen
	 * once per inflated cell; getView fills only text_item and image_item.
	 */
	static class ListItemView {
		public TextView title;
		public TextView text_item;
		public ImageView image_item;
		public ImageView flag;
	}

}
