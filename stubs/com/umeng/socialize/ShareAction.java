/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.ShareAction. open() shows the share board
 * as a list dialog and hands the picked entry to the board listener; share() hands the text to the
 * platform's client through its share screen (ACTION_SEND to the client's package, or mailto: /
 * smsto: for e-mail and SMS), and reports onError when no app takes it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.shareboard.d;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<SHARE_MEDIA>();
    private final List<d> buttons = new ArrayList<d>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private UMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList.clear();
        for (SHARE_MEDIA p : platforms) {
            displayList.add(p);
        }
        return this;
    }

    /** A custom board button; the label is a string resource name or the text itself. */
    public ShareAction addButton(String label, String key, String icon, String grayIcon) {
        int id = activity.getResources().getIdentifier(label, "string", activity.getPackageName());
        buttons.add(new d(key, id != 0 ? activity.getString(id) : label));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMediaObject media) {
        this.media = media;
        return this;
    }

    public void open() {
        final List<d> items = new ArrayList<d>();
        final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
        for (SHARE_MEDIA p : displayList) {
            items.add(new d(p.name().toLowerCase(), p.label));
            platforms.add(p);
        }
        for (d b : buttons) {
            items.add(b);
            platforms.add(null);
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i).label;
        }
        new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (boardListener != null) {
                    boardListener.a(items.get(which), platforms.get(which));
                }
            }
        }).show();
    }

    public void share() {
        String body = text == null ? "" : text;
        if (media != null && media.describe().length() > 0) {
            body = body.length() > 0 ? body + "\n" + media.describe() : media.describe();
        }
        Intent intent = shareIntent(platform, text, body);
        if (callback != null) {
            callback.onStart(platform);
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (callback != null) {
                callback.onError(platform, new IllegalStateException("no app takes a share to " + platform));
            }
            return;
        }
        activity.startActivity(intent);
        // onResult is reported as soon as the client's share screen starts, before the user has
        // shared anything, and onCancel is never called here; the Umeng SDK reports the outcome
        // only after the platform answers.
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    static Intent shareIntent(SHARE_MEDIA platform, String subject, String body) {
        Intent intent;
        if (platform == SHARE_MEDIA.EMAIL) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
        } else if (platform == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", body);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(platform.clientPackage);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        return intent;
    }
}
