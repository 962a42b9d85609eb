/*
 * Toast with its own layout, placed near the top of the screen, that plays a short clip on every
 * show when built with sound on.
 */
package net.misara.app.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.misara.app.R;

/**
 * 刷新出新数据时的提示，可带提示音
 */
public class NewDataToast extends Toast {

	private final Context mContext;
	private final boolean mIsSound;

	public NewDataToast(Context context, boolean isSound) {
		super(context);
		mContext = context;
		mIsSound = isSound;
	}

	public static NewDataToast makeText(Context context, CharSequence text, boolean isSound) {
		NewDataToast result = new NewDataToast(context, isSound);
		View v = LayoutInflater.from(context).inflate(R.layout.new_data_toast, null);
		((TextView) v.findViewById(R.id.new_data_toast_message)).setText(text);
		result.setView(v);
		result.setDuration(Toast.LENGTH_SHORT);
		// Anchored top centre and moved 120 pixels down from the top edge.
		result.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 120);
		return result;
	}

	@Override
	public void show() {
		if (mIsSound) {
			// A new player is created per show; if create returns null the clip is skipped and the
			// toast still shows.
			MediaPlayer player = MediaPlayer.create(mContext, R.raw.newdatatoast);
			if (player != null)
				player.start();
		}
		super.show();
	}
}
