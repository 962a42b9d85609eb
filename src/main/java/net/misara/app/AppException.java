/*
 * Carries the kind of error as a string resource ID, plus an HTTP status code, and can show it to
 * the user as a short toast. It is created only through the static factories: http for a non-200
 * status, json for parse failures, network for I/O failures, and a general runtime kind.
 */
package net.misara.app;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 应用程序异常：按种类给出提示
 */
public class AppException extends Exception {

	private final int message; // 这类错误的提示
	/**
	 * Holds the HTTP status for http errors; every other factory passes 0.
	 */
	private final int code;

	private AppException(int message, int code, Exception excp) {
		super(excp);
		this.message = message;
		this.code = code;
	}

	/**
	 * 提示友好的错误信息
	 */
	public void makeToast(Context ctx) {
		// The code is passed as a format argument, so a message resource with a placeholder shows
		// the status, for example 404.
		Toast.makeText(ctx, ctx.getString(message, code), Toast.LENGTH_SHORT).show();
	}

	/** 服务器返回了错误的状态码 */
	public static AppException http(int code) {
		return new AppException(R.string.http_status_code_error, code, null);
	}

	public static AppException json(Exception e) {
		return new AppException(R.string.json_parser_failed, 0, e);
	}

	/**
	 * Checks run in order, so the more specific host and connect failures are matched before the
	 * broader socket and plain I/O kinds.
	 */
	public static AppException network(Exception e) {
		if (e instanceof UnknownHostException || e instanceof ConnectException)
			return new AppException(R.string.network_not_connected, 0, e);
		if (e instanceof SocketException || e instanceof SocketTimeoutException)
			return new AppException(R.string.socket_exception_error, 0, e);
		if (e instanceof IOException)
			return new AppException(R.string.io_exception_error, 0, e);
		return new AppException(R.string.http_exception_error, 0, e);
	}

	/**
	 * 程序运行时出错的处理者
	 */
	public static AppException getAppExceptionHandler() {
		return new AppException(R.string.app_run_code_error, 0, null);
	}
}
