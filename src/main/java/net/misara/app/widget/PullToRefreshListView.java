/*
 * ListView with a pull-down header: touch moves drive four states (pull, release, refreshing,
 * done) that size the header through its top padding. Releasing past the full header height calls
 * the registered listener. The caller ends a refresh with onRefreshComplete, which hides the
 * header again, and clickRefresh starts one without a gesture. setState is the one place that sets
 * the arrow, spinner, tip text and padding for each state.
 */
package net.misara.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.misara.app.R;

/**
 * 下拉刷新列表：第 0 项是刷新头，下拉后松开即刷新
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	/** 下拉距离与头部移动距离之比 */
	private static final int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headHeight;
	/**
	 * Starts DONE, matching the header the constructor hides.
	 */
	private int state = DONE;
	/**
	 * Holds the first visible position last passed to onScroll, 0 until then; a pull is only
	 * tracked while it is 0.
	 */
	private int firstItemIndex;
	/**
	 * Finger Y where the pull started, or -1 while no pull is tracked.
	 */
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured with unspecified specs to get its natural height; a top padding of minus that
		// height then hides it above the list.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// Added as an unselectable header, so it takes position 0 and data rows start at 1.
		addHeaderView(headView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = firstItemIndex == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches the top during the gesture, the pull is measured from this move.
			if (startY < 0 && firstItemIndex == 0)
				startY = event.getY();
			if (startY >= 0 && state != REFRESHING) {
				// Travel is divided by RATIO: with a 60-pixel header, a 240-pixel drag gives 80,
				// release state and padding 20; a 90-pixel drag gives 30, pull state and padding
				// -30.
				int pull = (int) (event.getY() - startY) / RATIO;
				if (pull > 0) {
					setState(pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, pull - headHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past full height starts a refresh; a shorter pull hides the header again.
			if (state == RELEASE_TO_REFRESH) {
				refresh();
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 显示刷新中并通知刷新
	 */
	public void clickRefresh() {
		setSelection(0);
		refresh();
	}

	public void onRefreshComplete(String lastUpdated) {
		lastUpdatedTextView.setText(lastUpdated);
		onRefreshComplete();
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	/**
	 * State is set before the listener runs, so a listener that calls onRefreshComplete at once
	 * leaves the header hidden.
	 */
	private void refresh() {
		setState(REFRESHING);
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	private void setState(int newState) {
		state = newState;
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case PULL_TO_REFRESH:
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			// Zero padding shows the whole header while refreshing; DONE and any other state hide
			// it again.
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			tipsTextView.setText(R.string.pull_to_refresh_tap_label);
			headView.setPadding(0, -headHeight, 0, 0);
		}
	}
}
