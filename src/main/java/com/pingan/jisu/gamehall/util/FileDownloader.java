/*
 * Downloads a URL on a cached thread pool into a file under saveDir, reporting progress and
 * failure to the caller's Handler. Each DownloadTask streams the connection into the file, sends
 * message 209 with a percentage for .apk targets and 206 on any exception. An .apk that ends
 * without a length-verified read is deleted in the finally block. lastSavedPath is static, so the
 * tracked path is shared by every instance.
 */
package com.pingan.jisu.gamehall.util;

import android.os.Handler;
import android.os.Message;

import com.pingan.anydoor.library.hfutils.HFIOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载器。
 */
public final class FileDownloader {

  // 记录最后一次存储的路径
  public static String lastSavedPath = "";

  /**
   * 下载事件发生时，用于通知外界的事件处理器。
   */
  private Handler handler;

  /**
   * 用于保存下载文件的目录。
   */
  public File saveDir;

  public boolean isCancelled = false;

  public String separator = "/";

  /**
   * A cached pool reuses idle threads and creates new ones as needed, so concurrent downloads do
   * not wait in a queue.
   */
  public ExecutorService executor = Executors.newCachedThreadPool();

  public FileDownloader(Handler handler, File saveDir) {
    this.handler = handler;
    this.saveDir = saveDir;
    if (!saveDir.exists()) {
      saveDir.mkdirs();
    }
  }

  private void startDownload(String url, String filePath) {
    DownloadTask task = new DownloadTask();
    StringBuffer sb = new StringBuffer(url);
    // Appends the current millis as a query, for example "a.apk" becomes "a.apk?reqtime=<millis>",
    // so each request URL differs.
    sb.append("?reqtime=" + System.currentTimeMillis());
    task.setUrl(sb.toString());
    // File.toString gives the directory path, so saveDir "/sdcard/dl" and "game.apk" yield
    // "/sdcard/dl/game.apk".
    task.setFilePath(saveDir + separator + filePath);
    executor.execute(task);
  }

  /**
   * 开启一个下载，并记住最后一次的地址。
   */
  private void startTrackedDownload(String url, String filePath) {
    DownloadTask task = new DownloadTask();
    task.setUrl(url);
    task.setFilePath(saveDir + separator + filePath);
    // Recorded before the task runs, so it names the target even if the download later fails.
    lastSavedPath = DownloadTask.getFilePath(task);
    executor.execute(task);
  }

  /**
   * 发送下载进度。
   */
  public void sendProgress(int progress) {
    Message msg = new Message();
    // 下载进度消息
    msg.what = 209;
    // Autoboxed to Integer; the receiving Handler reads it from msg.obj.
    msg.obj = progress;
    handler.sendMessage(msg);
  }

  /**
   * 下载任务。
   */
  public final class DownloadTask implements Runnable {
    public String url;
    public String filePath;

    private long progress;

    private void setUrl(String url) {
      this.url = url;
    }

    /**
     * 获取当前任务存储的文件路径。
     *
     * @param task 文件下载任务
     */
    public static String getFilePath(DownloadTask task) {
      return task.filePath;
    }

    private void setFilePath(String filePath) {
      this.filePath = filePath;
    }

    @Override
    public void run() {
      FileOutputStream outputStream = null;
      InputStream inputStream = null;
      HttpURLConnection conn = null;
      File partialApk = null;
      try {
        File saveFile = new File(filePath);
        // An existing .apk counts as complete and is reported as 100 without a download; any other
        // existing file is deleted and fetched again.
        if (saveFile.exists()) {
          // 如果是apk文件，但文件已经存在，则直接表明已经下载完成
          if (filePath.endsWith(".apk")) {
            sendProgress(100);
            return;
          }
          saveFile.delete();
        }
        outputStream = new FileOutputStream(saveFile);
        if (filePath.endsWith(".apk")) {
          // Marks the .apk for deletion in finally unless a later check clears it.
          partialApk = saveFile;
        }
        URL urlA = new URL(url);
        conn = (HttpURLConnection) urlA.openConnection();
        //设置超时间为15秒
        conn.setConnectTimeout(15 * 1000);
        conn.setReadTimeout(15 * 1000);
        conn.connect();
        // Returns -1 when the server sends no length, which disables the percentage branch below.
        int totalSize = conn.getContentLength();
        inputStream = conn.getInputStream();
        progress = 0;
        int count;
        long totalRead = 0;
        byte[] buffer = new byte[1024];
        int lastProgress = 0;
        while ((count = inputStream.read(buffer)) != -1) {
          outputStream.write(buffer, 0, count);
          totalRead += count;
          if (totalSize > 0) {
            // Computed in long before the cast, so large files do not overflow; 5120 read of 10240
            // gives 50.
            int currentProgress = (int) (100 * totalRead / totalSize);
            // Sends only when the whole percent changes, so a download sends at most about 100
            // progress messages.
            if (currentProgress != lastProgress) {
              if (filePath.endsWith(".apk")) {
                sendProgress(currentProgress);
              }
              lastProgress = currentProgress;
              progress = currentProgress;
            }
          }
        }

        // 关闭流，并在有下载进度时校验apk是否下载完整
        outputStream.flush();
        outputStream.close();
        inputStream.close();
        // 长度未知时无法校验，保留文件
        if (totalSize <= 0) {
          // An unknown length cannot be checked, so the downloaded file is kept.
          partialApk = null;
        }
        if (progress > 0) {

          // Only an exact byte match keeps the .apk and reports 100; a short read leaves
          // partialApk set and the file is deleted.
          if (filePath.contains(".apk") && totalSize == totalRead) {
            partialApk = null;
            sendProgress(100);
          }
        }
      } catch (Exception e) {
        // 下载失败消息
        handler.sendEmptyMessage(206);
      } finally {
        // Closes the streams again to cover paths where an exception skipped the explicit close.
        HFIOUtils.safeClose(outputStream);
        HFIOUtils.safeClose(inputStream);
        if (conn != null) {
          conn.disconnect();
        }
        if (partialApk != null) {
          partialApk.delete();
        }
      }
    }
  }
}
