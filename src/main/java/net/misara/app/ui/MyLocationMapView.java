/*
 * Map view that hides the shared popup on each touch-down before the map handles the touch.
 */
package net.misara.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * 商家地图：点击地图时收起弹出框
 */
public class MyLocationMapView extends MapView {

	/**
	 * Shared by all instances; while it is null, touches pass through unchanged.
	 */
	static PopupOverlay pop = null;

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pop != null && event.getAction() == MotionEvent.ACTION_DOWN)
			pop.hidePop();
		return super.onTouchEvent(event);
	}
}
