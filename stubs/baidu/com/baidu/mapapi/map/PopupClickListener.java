// A stand-in for the Baidu map SDK interface PopupClickListener, used because that SDK cannot run in Robolectric.
package com.baidu.mapapi.map;

public interface PopupClickListener {
    void onClickedPopup(int index);
}
