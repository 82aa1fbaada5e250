package com.pingan.anydoor.library.hfbitmapfun;

import android.os.AsyncTask;

/** The AsyncTask shape of ImageWorker's tasks. */
public abstract class BackgroundTask extends AsyncTask<Object, Object, Object> {
}
