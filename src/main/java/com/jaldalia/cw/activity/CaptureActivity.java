/*
 * Decodes a barcode from a picture file and hands its text back to the caller. setViewData does
 * all the work: it loads the picture from the camera.picture system property, shows it, and runs
 * zxing on it. Only a non-empty decoded text ends the screen with a result; every failure just
 * sets a tip.
 */
package com.jaldalia.cw.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 二维码扫描：识别设备上的二维码(zxing)，把文字放在"erweima"里以resultCode 100交回(MyOBD_Bind)。
 * 相机是设备，这里的替身画面取自系统属性camera.picture指定的图片文件(如-Dcamera.picture=/tmp/qr.png)；
 * 没有该属性、图片读不出或识别不到时留在本界面，返回即RESULT_CANCELED。
 */
public class CaptureActivity extends BaseActivity {
	private static final int RESULT_CODE = 100;
	private HeaderView header;
	private ImageView preview;
	private TextView tips_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		preview = (ImageView) findViewById(R.id.preview);
		tips_tv = (TextView) findViewById(R.id.tips_tv);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setViewData() {
		header.setCenterText("二维码扫描");
		// An unset property gives null, and readPicture then returns null without touching the
		// file system.
		Bitmap bm = readPicture(System.getProperty("camera.picture"));
		if (bm == null) {
			tips_tv.setText("未获取到相机画面");
			return;
		}
		preview.setImageBitmap(bm);
		String text = decode(bm);
		if (TextUtils.isEmpty(text)) {
			tips_tv.setText("未识别到二维码，请对准设备上的二维码");
			return;
		}
		Intent data = new Intent();
		data.putExtra("erweima", text);
		// The result code is 100, not RESULT_OK, so the caller must check for 100.
		setResult(RESULT_CODE, data);
		finish();
	}

	/**
	 * Returns null for an empty path, a missing or unreadable file, or bytes BitmapFactory can't
	 * decode; the stream is closed whenever it was opened.
	 */
	private Bitmap readPicture(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Copies the bitmap's ARGB pixels row by row into one array. RGBLuminanceSource turns them
	 * into grey levels, and HybridBinarizer makes the black-and-white image that MultiFormatReader
	 * scans.
	 */
	private String decode(Bitmap bm) {
		int w = bm.getWidth(), h = bm.getHeight();
		int[] pixels = new int[w * h];
		bm.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (NotFoundException e) {
			// No barcode found gives null, which setViewData treats the same as an empty text.
			return null;
		}
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
