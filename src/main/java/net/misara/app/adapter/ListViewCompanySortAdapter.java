/*
 * Binds a list of company sort entries to rows inflated from the layout id passed to the
 * constructor, one name per row. Each row keeps a ListItemView holder in its tag so recycled rows
 * skip the view lookups, and each getView call writes the entry's name and clears the haschild
 * background. getItem and getItemId return fixed null and 0, while the entry itself is stored on
 * the name view's tag.
 */
package net.misara.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.misara.app.R;
import net.misara.app.bean.CompanySortList;

public class ListViewCompanySortAdapter extends MyBaseAdapter  {
	private Context context;
	private LayoutInflater listContainer;           //视图容器
	private int itemViewResource;                   //自定义项视图源
	private List<CompanySortList.CompanySort> listItems;    //数据集合
	public ListViewCompanySortAdapter(Context context, List<CompanySortList.CompanySort> listItems,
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
				listItemView.haschild = (ImageView)convertView.findViewById(R.id.haschild);
				
				convertView.setTag(listItemView);
			}else {
				listItemView = (ListItemView)convertView.getTag();
			}
			
			// The position must lie in 0..getCount()-1; outside that, listItems.get throws, and
			// the catch below handles it.
			CompanySortList.CompanySort sort = listItems.get(position);
			listItemView.name.setText(sort.name);	
            // The whole entry is kept on the name view so it can be read back from the row with
            // getTag.
            listItemView.name.setTag(sort);	
            // Clearing the haschild background removes any drawable a recycled row still carries.
            listItemView.haschild.setBackgroundDrawable(null);

		}catch(Exception e){
			// Any failure while binding is printed, and the row is returned as far as it was
			// bound; if inflation itself failed, convertView is still null here.
			e.printStackTrace();
		}
		
		return convertView;
	}

	static class ListItemView {        
        public TextView name;
        public ImageView haschild;
	}

}
