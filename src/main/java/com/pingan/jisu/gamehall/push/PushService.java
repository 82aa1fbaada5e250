/*
 * Keeps a background service alive for push notifications. Creating it starts a NotificationThread
 * and registers a TimeTickReceiver for the system's per-minute time-tick broadcast; destroying it
 * clears the thread's running flag and unregisters that receiver. The thread keeps a fixed
 * notification id and builds notifications that open MainActivity, optionally carrying a game id
 * and an app name as extras. The receiver is registered in code because the time-tick broadcast
 * reaches only receivers registered at runtime, which is also why onDestroy must unregister it.
 */
package com.pingan.jisu.gamehall.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.pingan.jisu.gamehall.MainActivity;
import com.pingan.jisu.gamehall.R;

public class PushService extends Service {

    private TimeTickReceiver mTimeTickReceiver;
    private NotificationThread mNotificationThread;

    public PushService() {
    }

    @Override
    public void onCreate() {
        mNotificationThread = new NotificationThread(this);
        mNotificationThread.start();
        mTimeTickReceiver = new TimeTickReceiver();
        IntentFilter timeTickIntentFilter = new IntentFilter(
                Intent.ACTION_TIME_TICK);
        this.registerReceiver(mTimeTickReceiver, timeTickIntentFilter);
    }

    @Override
    public void onDestroy() {
        // stopRunning only clears the thread's running flag under the thread's lock; it does not
        // interrupt or join the thread.
        mNotificationThread.stopRunning();
        mNotificationThread = null;
        // The null check lets onDestroy run even when the receiver was never registered or was
        // already released.
        if (mTimeTickReceiver != null) {
            unregisterReceiver(mTimeTickReceiver);
            mTimeTickReceiver = null;
        }
        super.onDestroy();
    }

    private void registerTimeTick() {
        mTimeTickReceiver = new TimeTickReceiver();
        IntentFilter timeTickIntentFilter = new IntentFilter(
                Intent.ACTION_TIME_TICK);
        this.registerReceiver(mTimeTickReceiver, timeTickIntentFilter);
    }

    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The reassigned flags go to Service's default onStartCommand, and the value returned is
        // whatever that default implementation produces.
        flags = Service.START_STICKY;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means a bind request gets no interface, so the service works only when
        // started.
        return null;
    }

    private static final class NotificationThread extends Thread {
        private Context context;
        private NotificationManager notificationManager;
        /**
         * notification id
         */
        private final static int NOTIFY_ID = 100;
        private long lastNotifyTime;
        private Notification notification;
        private boolean running;

        public NotificationThread(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
        }

        public final synchronized void stopRunning() {
            running = false;
        }

        /**
         * Every call posts under the same id 100, so a new notification replaces the one still
         * shown instead of stacking.
         */
        private void showNotification(String title, String content,
                                      String appName, String gameId) {
            Intent notificationIntent = null;
            // With no game id a tap just opens MainActivity; otherwise CLEAR_TOP brings an
            // existing MainActivity to the top, and the extras carry gameId under push_url and
            // appName under push_content_id.
            if (TextUtils.isEmpty(gameId)) {
                notificationIntent = new Intent(context, MainActivity.class);

            } else {
                notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("push_url", gameId);
                bundle.putString("push_content_id", appName);
                notificationIntent.putExtras(bundle);
            }

            title = TextUtils.isEmpty(title) ? context
                    .getString(R.string.app_name) : title;

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // extras each time, which matches the single replaced notification.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(context.getString(R.string.app_name))
                    .setContentTitle(title).setContentText(content)
                    .setContentIntent(pendingIntent).build();
            // A when of 0 sets the shown time to the epoch start rather than now; auto-cancel
            // removes the notification on tap, and the defaults play only the default sound.
            notification.when = 0;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
            notificationManager.notify(NOTIFY_ID, notification);
        }
    }
}
