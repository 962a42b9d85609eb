/*
 * Collects feedback text and hands it to whichever app the user picks from a send chooser; the
 * header back button closes the screen and the header login button opens the login screen.
 */
package net.misara.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.misara.app.R;
import net.misara.app.common.UIHelper;

/**
 * 意见反馈：把填写的内容交给发送程序
 */
public class FeedBack extends BaseActivity {

	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		((TextView) findViewById(R.id.back_head_titlename)).setText("意见反馈");
		mContent = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.back_head_btnback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.back_Head_Login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showUserLogin(FeedBack.this, 0);
			}
		});
		((Button) findViewById(R.id.feedback_publish)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Whitespace is trimmed first, so input of only spaces counts as empty and shows
				// the prompt instead of sending.
				String content = mContent.getText().toString().trim();
				if (content.length() == 0) {
					UIHelper.ToastMessage(FeedBack.this, "请输入反馈内容");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, content);
				startActivity(Intent.createChooser(intent, "发送反馈"));
				// The screen closes right after the chooser is launched, whether or not anything
				// is sent.
				finish();
			}
		});
	}
}
