/*
 * Handles downloads started from a WebView: URLs ending in ".pdf" are fetched into the root of
 * external storage and handed to a viewer app, while any other URL is passed to the system as a
 * plain view intent. Both a freshly downloaded file and one already on disk are opened through
 * openFile, which records the file in pendingFile and builds the intent with a MIME type taken
 * from the file extension. deleteFile later removes that recorded file on a background thread.
 * Failures surface as centered long toasts, and a failed download also posts an on-finished
 * WebView event through EventBus.
 */
package com.pingan.anydoor.hybird.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.DownloadListener;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.download.DowanloadNetManager;
import com.pingan.anydoor.library.http.download.DownloadProgressListener;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.eventbus.WebViewBusEvent;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

/**
 * PDF下载帮助类
 */
public class PdfDownloadListener implements DownloadListener {

	/**
	 * Holds the last file handed to openFile, whether it was reused from disk or just downloaded,
	 * so deleteFile only ever removes the most recent one.
	 */
	private File pendingFile;

	/**
	 * 删除文件
	 */
	public void deleteFile() {
		// The check is repeated inside the thread because pendingFile may be reassigned, or the
		// file removed, before the thread runs.
		if (pendingFile != null && pendingFile.exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (pendingFile != null && pendingFile.exists()) {
						pendingFile.delete();
					}
				}
			}).start();
		}
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// The suffix test is case-sensitive and ignores queries, so "a.PDF" or "a.pdf?x=1" take
		// the else branch instead.
		if (isPdfUrl(url)) {
			// Storage must be mounted because getDownloadDir writes to its root; otherwise only a
			// toast is shown and nothing is downloaded.
			if (!Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				Toast toast = Toast.makeText(PAAnydoorInternal.getInstance()
						.getContext(), "需要SD卡。", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			downloadFile(url);
		} else {
			// The URL goes to whatever app handles ACTION_VIEW. NEW_TASK is required because the
			// SDK context need not be an Activity. Any failure, such as no matching app, is only
			// logged.
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PAAnydoorInternal.getInstance().getContext()
						.startActivity(intent);
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

	/**
	 * 检查URL是否指向pdf文件
	 */
	private boolean isPdfUrl(String url) {
		return (url != null) ? url.endsWith(".pdf") : false;
	}

	/**
	 * 下载文件
	 */
	private void downloadFile(String url) {
		if (TextUtils.isEmpty(url)) {
			showConnectionError();
			return;
		}
		int index = url.lastIndexOf("/");
		String fileName = "." + new File(URLDecoder.decode(url.substring(index + 1))).getName();
		Logger.i("DownloadHelper", "fileName=" + fileName);
		File dir = getDownloadDir();
		final File targetFile = new File(dir, fileName);
		// An existing file with the same name is opened without downloading again, so two URLs
		// with the same last segment share one file.
		if (targetFile.exists()) {
			Logger.i("DownloadHelper", "The file has already exists.");
			openFile(targetFile.getAbsolutePath());
		} else {
			DowanloadNetManager.download(url, targetFile,
					new DownloadProgressListener() {
						@Override
						public void onProgress(long processCount, long total,
								boolean clear) {
						}

						// The file is opened first, then "chmod 644" runs as a separate process so
						// other apps can read it; an IOException from exec is only logged.
						@Override
						public void onSuccess(Object object) {
							openFile(targetFile.getAbsolutePath());
							try {
								String command = "chmod 644 "
										+ targetFile.getAbsolutePath();
								Runtime runtime = Runtime.getRuntime();
								runtime.exec(command);
							} catch (IOException e) {
								Logger.e("DownloadHelper", e.toString());
							}
						}

						// Every failure reports a connection error, whatever the error code.
						@Override
						public void onFailed(int errorCode, String errorMsg) {
							showConnectionError();
						}
					});
		}
	}

	/**
	 * 网络连接错误
	 */
	private void showConnectionError() {
		// The EVENT_ON_FINISHED event carries no payload and is posted before the toast on every
		// path that reaches here.
		EventBus.getDefault().post(
				new WebViewBusEvent(WebViewBusEvent.EVENT_ON_FINISHED, null));
		Toast toast = Toast.makeText(PAAnydoorInternal.getInstance()
				.getContext(), "连接错误！请稍后再试！", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 打开文件
	 */
	private void openFile(String filePath) {
		// pendingFile is set before startActivity, so the file stays queued for deletion even when
		// no viewer opens it. Any exception from building or starting the intent is reported as a
		// missing PDF reader.
		try {
			File currentFile = new File(filePath);
			pendingFile = currentFile;
			Logger.i("tag", "Path=" + currentFile.getAbsolutePath());
			Intent it = buildViewIntent(currentFile);
			PAAnydoorInternal.getInstance().getContext().startActivity(it);
		} catch (Exception e) {
			Logger.e(e);
			Toast toast = Toast.makeText(PAAnydoorInternal.getInstance()
					.getContext(), "本地没有安装pdf阅读器，请安装！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * 下载的文件到SD卡
	 */
	private File getDownloadDir() {
		return android.os.Environment.getExternalStorageDirectory();
	}

	/**
	 * 构建Intent.VIEW的intent
	 */
	private Intent buildViewIntent(File f) {
		Uri uri = Uri.fromFile(f);
		String type = getMimeType(f);// 获取文件的MimeType
		Logger.i("tag", "type=" + type);
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.addCategory(Intent.CATEGORY_DEFAULT);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setDataAndType(uri, type);
		return it;
	}

	/**
	 * 根据文件名返回文件的MimeType
	 */
	private String getMimeType(File f) {
		if (f == null) {
			return "";
		}
		String name = f.getName();
		if (TextUtils.isEmpty(name)) {
			return "";
		}

		String mimeType = name.substring(name.lastIndexOf(".") + 1,
				name.length());
		if (TextUtils.isEmpty(mimeType)) {
			return "";
		} else {
			mimeType = mimeType.toLowerCase();
		}
		if (mimeType.equals("pdf")) {
			return "application/pdf";
		} else if (mimeType.equals("m4a") || mimeType.equals("mp3")
				|| mimeType.equals("mid") || mimeType.equals("xmf")
				|| mimeType.equals("ogg") || mimeType.equals("wav")) {
			return "audio/*";
		} else if (mimeType.equals("3gp") || mimeType.equals("mp4")) {
			return "video/*";
		} else if (mimeType.equals("jpg") || mimeType.equals("gif")
				|| mimeType.equals("png") || mimeType.equals("jpeg")
				|| mimeType.equals("bmp")) {
			return "image/*";
		} else if (mimeType.equals("apk")) {
			return "application/vnd.android.package-archive";
		} else {
			return "*/*";
		}
	}

}
