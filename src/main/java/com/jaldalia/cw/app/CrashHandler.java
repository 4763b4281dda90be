/*
 * init must be called once with a context before crashes are caught. It keeps whatever default
 * handler was installed before and puts this one in its place. When a thread dies from an uncaught
 * exception, the stack trace is written to a file first and the exception is then handed to the
 * kept handler. One instance is created when the class loads.
 */
package com.jaldalia.cw.app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把异常信息写入<磁盘缓存>/error/下的日志文件(由WebSocketService上传)，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// The previous handler is saved before being replaced, so it still runs after the log is
		// written.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(ex);
		// If no handler was installed before init, nothing more happens after the log is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			File dir = new File(MyApp.getDiskCachePath() + File.separator + "error");
			dir.mkdirs();
			// The name holds the time to the second, so two crashes in the same second write the
			// same file and the later one replaces the earlier.
			String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
			FileOutputStream fos = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
			fos.write(sw.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			Log.e(TAG, "保存错误日志失败", e);
		}
	}
}
