/*
 * Draws a view that is not on screen into a bitmap, for example a pop-up marker.
 */
package net.misara.app.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 地图辅助：把视图画成位图（弹出框）
 */
public class BMapUtil {

	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED lets the view choose its own natural size.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Each side is at least 1, because createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
