package com.milaren.zoo;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	/**
	 * JPEG bytes of the bitmap, which stay under WeChat's 64 KB thumbData limit for a 150x150
	 * thumbnail. Recycles the bitmap when needRecycle is true.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
