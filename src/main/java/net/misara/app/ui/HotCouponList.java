/*
 * Fetches the hot coupon list with arguments 1 and 6, synchronously in onCreate on the main
 * thread. It binds the list to a grid through GridViewHotCouponAdapter using the
 * home_coupon_listitem row layout.
 */
package net.misara.app.ui;

import android.os.Bundle;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import net.misara.app.AppContext;
import net.misara.app.AppException;
import net.misara.app.R;
import net.misara.app.adapter.GridViewHotCouponAdapter;
import net.misara.app.bean.CouponList;

public class HotCouponList extends BaseActivity {
	private GridView gvHotCoupon = null;// 最热优惠券GridView控件
	/**
	 * Starts as an empty list, so the grid has data to bind even when the fetch fails.
	 */
	private List<CouponList.Coupon> gvCouponData = new ArrayList<CouponList.Coupon>();// GridView数据
	private GridViewHotCouponAdapter gvHotCouponAdpter;
	private AppContext appContext;
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.home_coupon_list);
			appContext=(AppContext) getApplication();
			gvHotCoupon =(GridView) findViewById(R.id.gvHomeCoupon);
			
			try {
				// On an AppException the assignment is skipped, so after the error toast the grid
				// is built over the initial empty list.
				this.gvCouponData =appContext.getHotCouponList(1, 6).getCouponList();
			} catch (AppException e) {
				e.printStackTrace();
				e.makeToast(this);
			}
			gvHotCouponAdpter = new GridViewHotCouponAdapter(this, this.gvCouponData,
					R.layout.home_coupon_listitem);
			gvHotCoupon.setAdapter(gvHotCouponAdpter);
		}
}
