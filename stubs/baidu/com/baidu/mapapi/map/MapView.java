// A stand-in for the Baidu map SDK class MapView, used because that SDK cannot run in Robolectric.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain ViewGroup: no tiles, nothing drawn. It keeps a centre and a zoom level, projects linearly
 * (degrees per pixel = 360 / (256 * 2^zoom)) and places children at their LayoutParams point.
 * Callbacks are posted to the main looper and go to the listener registered at delivery time.
 */
public class MapView extends ViewGroup {
    private static final String STATE_LAT = "com.baidu.mapapi.map.MapView.latE6";
    private static final String STATE_LON = "com.baidu.mapapi.map.MapView.lonE6";
    private static final String STATE_ZOOM = "com.baidu.mapapi.map.MapView.zoom";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private GeoPoint centre = new GeoPoint(0, 0);
    private float zoom = 12f;
    private boolean builtInZoomControls;
    private boolean loadPosted;
    private MKMapViewListener viewListener;
    private MKMapStatusChangeListener statusListener;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    /** Height of the view in millionths of a degree of latitude. */
    public int getLatitudeSpan() {
        return (int) Math.round(getHeight() * degreesPerPixel() * 1e6);
    }

    /** Width of the view in millionths of a degree of longitude. */
    public int getLongitudeSpan() {
        return (int) Math.round(getWidth() * degreesPerPixel() * 1e6);
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** Cancels pending callbacks and forgets listeners and overlays. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        viewListener = null;
        statusListener = null;
        overlays.clear();
    }

    public void onSaveInstanceState(Bundle state) {
        state.putInt(STATE_LAT, centre.getLatitudeE6());
        state.putInt(STATE_LON, centre.getLongitudeE6());
        state.putFloat(STATE_ZOOM, zoom);
    }

    public void onRestoreInstanceState(Bundle state) {
        if (state == null || !state.containsKey(STATE_ZOOM)) {
            return;
        }
        centre = new GeoPoint(state.getInt(STATE_LAT), state.getInt(STATE_LON));
        zoom = state.getFloat(STATE_ZOOM);
        requestLayout();
    }

    /** Posts onMapLoadFinish once per map, to the listener registered when it runs. */
    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        viewListener = listener;
        if (!loadPosted) {
            loadPosted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (viewListener != null) {
                        viewListener.onMapLoadFinish();
                    }
                }
            });
        }
    }

    public void regMapStatusChangeListener(MKMapStatusChangeListener listener) {
        statusListener = listener;
    }

    GeoPoint centre() {
        return centre;
    }

    float zoom() {
        return zoom;
    }

    /** Applies a new state at once, then posts the status change and, if animated, the animation end. */
    void change(GeoPoint newCentre, float newZoom, boolean animated) {
        centre = new GeoPoint(newCentre.getLatitudeE6(), newCentre.getLongitudeE6());
        zoom = newZoom;
        requestLayout();
        final MKMapStatus status = new MKMapStatus();
        status.zoom = zoom;
        status.targetGeo = new GeoPoint(centre.getLatitudeE6(), centre.getLongitudeE6());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChange(status);
                }
            }
        });
        if (animated) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (viewListener != null) {
                        viewListener.onMapAnimationFinish();
                    }
                }
            });
        }
    }

    private double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        double perPixel = degreesPerPixel();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            double x = lp.x;
            double y = lp.y;
            if (lp.point != null) {
                x += getWidth() / 2.0 + (lp.point.getLongitudeE6() - centre.getLongitudeE6()) / 1e6 / perPixel;
                y += getHeight() / 2.0 - (lp.point.getLatitudeE6() - centre.getLatitudeE6()) / 1e6 / perPixel;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int horizontal = lp.align & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = lp.align & Gravity.VERTICAL_GRAVITY_MASK;
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                x -= w / 2.0;
            } else if (horizontal == Gravity.RIGHT) {
                x -= w;
            }
            if (vertical == Gravity.CENTER_VERTICAL) {
                y -= h / 2.0;
            } else if (vertical == Gravity.BOTTOM) {
                y -= h;
            }
            int left = (int) Math.round(x);
            int top = (int) Math.round(y);
            child.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0,
                Gravity.LEFT | Gravity.TOP);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, null, 0, 0, Gravity.LEFT | Gravity.TOP);
    }

    /**
     * Places a child at a map point (or at x, y in pixels when point is null), shifted by x, y
     * pixels, with align a Gravity value saying which edge or centre of the child sits there.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        GeoPoint point;
        int x;
        int y;
        int align;

        public LayoutParams(int width, int height, GeoPoint point, int x, int y, int align) {
            super(width, height);
            this.point = point;
            this.x = x;
            this.y = y;
            this.align = align;
        }
    }
}
