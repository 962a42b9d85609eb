/*
 * Titleless dialog whose layout is picked by type, with setLoadText changing the text view of
 * whichever layout was picked.
 */
package net.misara.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import net.misara.app.R;

/**
 * 加载提示框：1 加载中，2 等待操作完成，3 消息
 */
public class LoadingDialog extends Dialog {

	private TextView loadText;

	public LoadingDialog(Context context, int type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		// Types 2 and 3 have their own layouts; 1 and any other value fall to the loading layout.
		switch (type) {
		case 2:
			setContentView(R.layout.waitingdialog);
			loadText = (TextView) findViewById(R.id.wait_text);
			break;
		case 3:
			setContentView(R.layout.messagedialog);
			loadText = (TextView) findViewById(R.id.message_text);
			break;
		default:
			setContentView(R.layout.loadingdialog);
			loadText = (TextView) findViewById(R.id.loading_text);
		}
	}

	public void setLoadText(String content) {
		loadText.setText(content);
	}
}
