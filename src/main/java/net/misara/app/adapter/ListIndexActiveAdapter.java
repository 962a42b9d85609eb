package net.misara.app.adapter;

/**
 * 首页活动列表适配器
 */
public abstract class ListIndexActiveAdapter extends MyBaseAdapter {
}
