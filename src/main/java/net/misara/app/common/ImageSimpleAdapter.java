/*
 * Downloads an image from a URL and returns it as a Drawable.
 */
package net.misara.app.common;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

/**
 * 从网络地址取得图片
 */
public class ImageSimpleAdapter {

	/**
	 * 地址所指的图片，取不到时为 null
	 */
	public static Drawable loadImageFromUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return Drawable.createFromStream(in, "src");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, including a malformed URL or a network error, gives null.
			return null;
		}
	}
}
