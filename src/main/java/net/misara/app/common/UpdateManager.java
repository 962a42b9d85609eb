/*
 * Checks the version the server reports against the installed versionCode and, when the server's
 * is newer, offers, downloads and opens the new package. checkAppUpdate fetches the update info on
 * a worker thread and posts it to a Handler on the caller's thread. That Handler may show the
 * notice dialog, whose confirm button builds the progress dialog and starts the download thread.
 * The download thread reports progress, completion or failure through a second Handler, and on
 * completion installApk opens the saved file. One shared instance keeps the context, update,
 * dialog views, cancel flag and target file between these steps, so each step relies on fields the
 * one before set.
 */
package net.misara.app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.misara.app.AppContext;
import net.misara.app.AppException;
import net.misara.app.R;
import net.misara.app.bean.Update;

/**
 * 软件版本更新：比较服务器版本与本机版本，下载并安装新版本
 */
public class UpdateManager {

	/**
	 * Created on the first getUpdateManager call; later calls return the same object, so a second
	 * check overwrites the context and update kept from the first.
	 */
	private static UpdateManager updateManager;

	private Context mContext;
	private Update mUpdate;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	/**
	 * Set by the cancel button and read by the download loop before each chunk; reset to false
	 * each time the progress dialog is built.
	 */
	private boolean interceptFlag;
	private File apkFile;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查更新；showMessage 为 false 时只在有新版本时提示
	 */
	public void checkAppUpdate(Context context, final boolean showMessage) {
		this.mContext = context;
		// Created here, so handleMessage runs on the thread that called checkAppUpdate; what 1
		// carries an Update, any other value an AppException.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// With showMessage false, both the up-to-date message and fetch errors stay
				// silent, and only a newer version is reported.
				if (msg.what == 1) {
					mUpdate = (Update) msg.obj;
					// Only a strictly greater versionCode counts as newer; if the installed
					// version can't be read, currentVersionCode gives 0 and any positive server
					// code shows the notice.
					if (mUpdate.getVersionCode() > currentVersionCode()) {
						showNoticeDialog();
					} else if (showMessage) {
						new AlertDialog.Builder(mContext).setTitle("系统提示")
								.setMessage("您当前已经是最新版本").setPositiveButton("确定", null).show();
					}
				} else if (showMessage) {
					((AppException) msg.obj).makeToast(mContext);
				}
			}
		};
		final AppContext appContext = (AppContext) context.getApplicationContext();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					msg.obj = appContext.getUpdateInfo();
					msg.what = 1;
				} catch (AppException e) {
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private int currentVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新 " + mUpdate.getVersionName())
				.setMessage(mUpdate.getUpdateLog())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void showDownloadDialog() {
		// 用对话框的主题填充，进度文字才取对话框的颜色
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View v = LayoutInflater.from(builder.getContext()).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
		// Cleared before the dialog shows, so a cancel from an earlier download does not stop this
		// one at once.
		interceptFlag = false;
		downloadDialog = builder.setTitle("正在下载新版本").setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						interceptFlag = true;
					}
				}).show();
		downloadApk();
	}

	private void downloadApk() {
		// what 1 carries the percentage in arg1, what 2 means the file is complete, and any other
		// value reports failure.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					mProgress.setProgress(msg.arg1);
					mProgressText.setText(msg.arg1 + "%");
				} else if (msg.what == 2) {
					downloadDialog.dismiss();
					installApk();
				} else {
					downloadDialog.dismiss();
					UIHelper.ToastMessage(mContext, "无法下载安装文件，请检查网络");
				}
			}
		};
		// Named from the version name, e.g. version name 2.1 gives app_2.1.apk in the app's
		// external files directory.
		apkFile = new File(mContext.getExternalFilesDir(null), "app_" + mUpdate.getVersionName() + ".apk");
		new Thread() {
			public void run() {
				try {
					URLConnection conn = new URL(mUpdate.getDownloadUrl()).openConnection();
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buf = new byte[1024];
					int count = 0;
					int read;
					while (!interceptFlag && (read = in.read(buf)) > 0) {
						out.write(buf, 0, read);
						count += read;
						// Percent is bytes read times 100 over the total, e.g. 512000 of 1024000
						// bytes gives 50; with no content length reported it stays 0.
						handler.obtainMessage(1, length > 0 ? count * 100 / length : 0, 0).sendToTarget();
					}
					out.close();
					in.close();
					// After a cancel the loop ends early and no completion message is sent, so the
					// install never starts.
					if (!interceptFlag)
						handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	private void installApk() {
		// FLAG_ACTIVITY_NEW_TASK lets the install screen start from a context that may not be an
		// Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
