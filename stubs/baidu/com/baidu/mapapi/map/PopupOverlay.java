// A stand-in for the Baidu map SDK class PopupOverlay, used because that SDK cannot run in Robolectric.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Shows a bitmap as an ImageView child of the map, centred above its point; a click reports index 0. */
public class PopupOverlay {
    private final MapView mapView;
    private final PopupClickListener listener;
    private ImageView shown;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.mapView = mapView;
        this.listener = listener;
    }

    public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
        hidePop();
        ImageView image = new ImageView(mapView.getContext());
        image.setImageBitmap(bitmap);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickedPopup(0);
                }
            }
        });
        mapView.addView(image, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, point, 0, -yOffset,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        shown = image;
    }

    public void hidePop() {
        if (shown != null) {
            mapView.removeView(shown);
            shown = null;
        }
    }
}
