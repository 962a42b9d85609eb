/*
 * Lists company comments from company_comment_view, showing the commenter's name, the comment
 * text, a star rating and the creation time. getItem and getItemId return the position itself.
 * getView inflates a new row each call but keeps it only when the list has no recycled row to
 * offer. A recycled row brings its ListItemView holder back from the tag.
 */
package net.misara.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import net.misara.app.R;
import net.misara.app.bean.CompanyCommentList;
import net.misara.app.common.DateTool;

public class ViewCommentAdapter extends BaseAdapter {
	private Context context; //运行上下文
	private LayoutInflater listContainer; //视图容器
	private List<CompanyCommentList.Comment> commentList; //评论列表
	
	// 存放控件
	static class ListItemView {
		
		public TextView companycomme_name;
		public TextView companycomme_info;
		public TextView companycomme_date;
		public RatingBar companycomme_bar;
	}

	// 实现构造函数
	public ViewCommentAdapter(Context context, List<CompanyCommentList.Comment> list) {
		this.context = context;
		listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文
		this.commentList = list;
	}

	@Override
	public int getCount() {
		// 返回需要显示的的条目数
		return commentList.size();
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
		final CompanyCommentList.Comment comment = commentList.get(position);
		
		// v and the new holder are used only in the convertView == null branch; with a recycled
		// row they are dropped.
		View v = LayoutInflater.from(context).inflate(R.layout.company_comment_view, null);
		ListItemView listItemView = new ListItemView();

		if (null == convertView) {
			listItemView.companycomme_name = (TextView) v.findViewById(R.id.companycomme_name);

			listItemView.companycomme_info = (TextView) v.findViewById(R.id.companycomme_info);
			
			listItemView.companycomme_date = (TextView) v.findViewById(R.id.companycomme_date);

			listItemView.companycomme_bar = (RatingBar) v.findViewById(R.id.companycomme_bar);

			v.setTag(listItemView);
			convertView = v;
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置显示内容
		listItemView.companycomme_name.setText(comment.sNiName);
		listItemView.companycomme_info.setText(comment.tContent);
		// The rating and date are reset before the checks below, so a reused row does not keep the
		// previous comment's stars or time when this comment has none.
		listItemView.companycomme_bar.setRating(0);
		listItemView.companycomme_date.setText("");
		// iFuWu is used as the star rating: 0 leaves the bar at the reset 0, and a value such as 4
		// shows four stars.
		if(comment.iFuWu != 0){// 评论等级
			listItemView.companycomme_bar.setRating(comment.iFuWu);
		}
		if(comment.dCreateTime != null){// 评论时间
			// The creation time is shown to the minute in yyyy-MM-dd HH:mm form; a null time
			// leaves the date blank.
			listItemView.companycomme_date.setText(DateTool.format(comment.dCreateTime, "yyyy-MM-dd HH:mm"));
		}
		
		return convertView;
	}
}
