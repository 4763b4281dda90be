/*
 * Loads pictures from file at reduced size, can turn them upright from their EXIF orientation,
 * fits them to a maximum edge or box, and re-encodes them as JPEG to meet a size limit. decode
 * picks a power-of-two sample rate from the file's bounds, scale and getimage then make the exact
 * fit, and compressImage lowers JPEG quality in steps.
 */
package com.jaldalia.cw.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片的缩放、压缩与删除
 */
public class ImgTools {
	// ScalePicture(头像)与ScalePicture2(聊天图片)的最大边长
	private static final int HEAD_SIZE = 480;
	private static final int CHAT_SIZE = 1280;

	/** 按不超过reqWidth x reqHeight的采样率读取图片 */
	private static Bitmap decode(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the width and height, so no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the rate while halving again still leaves either side at or above the target:
		// 4000x3000 with target 480 stops at 8, giving 500x375. A missing file reports a negative
		// width, the loop never runs, and the final decode returns null.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				|| options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 缩放图片到最大边长size以内
	 * 
	 * @param rotate
	 *            是否按照片的EXIF方向转正
	 */
	private static Bitmap scale(String path, int size, boolean rotate) throws Exception {
		// A null result from decode makes the next line throw, which reaches the caller through
		// the declared Exception.
		Bitmap bitmap = decode(path, size, size);
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		// Sampling only halves, so the picture can still exceed size; the matrix brings the longer
		// edge to exactly size, as 500x375 with size 480 scales by 0.96.
		if (max > size) {
			float s = (float) size / max;
			matrix.postScale(s, s);
		}
		// Rotations are appended after the scale, so they turn the already shrunk picture;
		// mirrored EXIF orientations are left unchanged.
		if (rotate) {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
			}
		}
		// With no scale and no rotation the decoded bitmap itself is returned, avoiding a copy.
		if (matrix.isIdentity()) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 头像图片 */
	public static Bitmap ScalePicture(String path, boolean rotate) throws Exception {
		return scale(path, HEAD_SIZE, rotate);
	}

	/** 聊天发送的图片 */
	public static Bitmap ScalePicture2(String path, boolean rotate) throws Exception {
		return scale(path, CHAT_SIZE, rotate);
	}

	/**
	 * 读取图片，缩放到width x height以内并压缩到size KB以内
	 */
	public static Bitmap getimage(String path, int width, int height, int size) {
		Bitmap bitmap = decode(path, width, height);
		if (bitmap == null) {
			return null;
		}
		// The smaller ratio keeps the aspect: 1000x750 into 480x800 gives min(0.48, 1.07) = 0.48,
		// so 480x360; a picture already inside the box keeps its size.
		float s = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (s < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * s),
					Math.round(bitmap.getHeight() * s), true);
		}
		return compressImage(bitmap, size);
	}

	/** 读取图片文件，采样到maxWidth x maxHeight以内 */
	public static Bitmap getScaleBitmap(File file, int maxWidth, int maxHeight) {
		// Sampling alone only guarantees each side stays under twice maxWidth or maxHeight.
		return decode(file.getPath(), maxWidth, maxHeight);
	}

	/**
	 * JPEG质量压缩，直到不超过size KB(最低质量10)
	 */
	public static Bitmap compressImage(Bitmap image, int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality starts at 100 and drops by 10 while the output is too big, stopping at 10 even
		// if still over the limit.
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Integer division means anything under size + 1 KB passes: with size 100, 103000 bytes
		// gives 100 and is accepted.
		while (baos.size() / 1024 > size && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] bytes = baos.toByteArray();
		// Decoding the JPEG bytes back keeps the compression loss, but the bitmap in memory is
		// sized by its pixels, not by those bytes.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static void deletedFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			// The result of delete is ignored.
			file.delete();
		}
	}
}
