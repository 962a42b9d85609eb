// A stand-in for the Baidu map SDK class BMapManager, used because that SDK cannot run in Robolectric.
package com.baidu.mapapi;

import android.content.Context;

/** Holds the key and listener it is given; no engine is started. */
public class BMapManager {
    private Context context;
    private String key;
    private MKGeneralListener listener;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(String key, MKGeneralListener listener) {
        this.key = key;
        this.listener = listener;
        return true;
    }

    public void destroy() {
        context = null;
        key = null;
        listener = null;
    }
}
