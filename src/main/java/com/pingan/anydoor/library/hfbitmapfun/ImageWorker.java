package com.pingan.anydoor.library.hfbitmapfun;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.app.FragmentManager;
import android.widget.ImageView;

import com.pingan.anydoor.library.hflog.Logger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an
 * ImageView. It handles things like using a memory and disk cache, running the work in a background
 * thread and setting a placeholder image.
 */
public abstract class ImageWorker {
    private boolean FADE_IN_BG_ENABLED = true;
    private boolean EXIT_TASKS_EARLY = false;
    private Bitmap mLoadingBitmap;
    private ImageCache mImageCache;
    protected Resources mResources;
    protected boolean mPauseWork = false;
    
    private ThreadPoolHolder poolHolder;
    private ExecutorService mTaskExecutor;
    private ExecutorService mLoadTaskExecutor;
    private final Object mPauseWorkLock = new Object();
    private ImageCache.ImageCacheParams mImageCacheParams;

    protected ImageWorker(Context context) {
        mResources = context.getResources();
    }

	/**
	 * Memory-cache hits are set on the view right away on the calling thread. Misses show
	 * mLoadingBitmap inside an AsyncDrawable and start a BitmapWorkerTask. A null url is ignored
	 * and leaves the view untouched.
	 */
	public void loadImage(String url, ImageView imageView)
	{
		if (null == url)
			return;

		Bitmap bitmap = null;
		if (null != mImageCache)
		{
			bitmap = mImageCache.getBitmapFromMemCache(String.valueOf(url));
		}

		if (null != bitmap)
		{
			 imageView.setImageBitmap(bitmap);
		}
		else if (cancelPotentialWork(url, imageView))
		{
			// Reached only when the view has no task already running for this url. A task on the
			// view for a different url has just been cancelled.
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
			// The drawable holds the task weakly and the task holds the view weakly, so neither
			// keeps the other alive. The view's current drawable is what links them.
			final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, mLoadingBitmap, task);
			imageView.setImageDrawable(asyncDrawable);
			// Executors are created on first use. If the holder is null, the task is never started
			// and the placeholder stays.
			poolHolder = ThreadPoolHolder.getInstance();
	        if(poolHolder!=null && poolHolder.getTaskExecutor()==null)
	        	poolHolder.createExecutors();
	        if(poolHolder!=null)
	        {
				mTaskExecutor = poolHolder.getTaskExecutor();
	        	task.executeOnExecutor(mTaskExecutor, url);
	        }
		}
	}
	
	/**
	 * In this variant a null url is reported to the listener as a failure. A memory-cache hit
	 * still goes through a task, so callbacks come from doInBackground as they do on a miss.
	 */
	public void loadImage(String url, ImageLoadingListener listener)
	{
		if (null == url)
		{
			listener.onLoadingFailed(url, null);
			return;
		}

		Bitmap bitmap = null;
		if (null != mImageCache)
		{
			bitmap = mImageCache.getBitmapFromMemCache(String.valueOf(url));
		}
		if (null != bitmap)
		{
			new ImmediateLoadTask(bitmap, listener).execute(url);
		}
		else
		{
			// Misses run on the load executor, which is separate from the task executor used for
			// ImageView loads.
			final ListenerLoadTask task = new ListenerLoadTask(listener);
			poolHolder = ThreadPoolHolder.getInstance();
	        if(poolHolder!=null && poolHolder.getTaskExecutor()==null)
	        	poolHolder.createExecutors();
			mLoadTaskExecutor = poolHolder.getLoadExecutor();
			task.executeOnExecutor(mLoadTaskExecutor, url);
		}
	}
	    
    /**
     * Set placeholder bitmap that shows when the the background thread is running.
     *
     * @param bitmap
     */
    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }
    
    /**
     * Set placeholder bitmap that shows when the the background thread is running.
     *
     * @param resId
     */
    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
    }
    
    /**
     * Adds an {@link ImageCache} to this worker in the background to perform init and flush/clear
     * tasks.
     * @param fragmentManager app fragment manager, for retain fragments of ImageCache
     * @param cacheParams
     */
    public void addImageCache(FragmentManager fragmentManager,ImageCache.ImageCacheParams cacheParams) {
    	mImageCacheParams = cacheParams;
		setImageCache(ImageCache.findOrCreateCache(fragmentManager, mImageCacheParams));
    	// The cache is set at once, so memory lookups work immediately. Only disk-cache init runs
    	// in the background.
    	new CacheOperationTask().execute(Integer.valueOf(CacheOperationTask.Init));
    }
    
    /**
     * Adds an {@link ImageCache} to this worker in the background to perform init and flush/clear
     * tasks.
     * @param cacheParams
     */
    public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
    	mImageCacheParams = cacheParams;
		setImageCache(new ImageCache(mImageCacheParams));
    	new CacheOperationTask().execute(Integer.valueOf(CacheOperationTask.Init));
    }

    /**
     * Adds an {@link ImageCache} to this worker.
     *
     * @param cache
     */
    public void setImageCache(ImageCache cache) {
        mImageCache = cache;
    }

    /**
     * If set to true, the image will fade-in once it has been loaded by the background thread.
     */
    public void setImageFadeIn(boolean fadeIn) {
        FADE_IN_BG_ENABLED = fadeIn;
    }
    
    /**
     * If set to true, image worker exits tasks early if image view was already recycled
     * @param cancelEarly - true, if enables cancel earlier
     */
    public void setExitTasksEarly(boolean cancelEarly) {
        EXIT_TASKS_EARLY = cancelEarly;
    }
    
    /**
     * Cancels any pending work attached to the provided ImageView.
     *
     * @param imageView
     */
    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            bitmapWorkerTask.cancel(true);
        }
    }

    /**
     * Returns true if the current download has been canceled or if there was no download in
     * progress on this image view.
     * Returns false if the download in progress deals with the same url. The download is not
     * stopped in that case.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.data;
            // A task whose data is still null has not reached loadInBackground yet, and it is
            // treated as different work.
            if (null == bitmapData || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress.
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was cancelled
        return true;
    }

    /**
     * @param imageView Any imageView
     * @return Retrieve the currently active work task (if any) associated with this imageView.
     * null if there is no such task.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getWorkerTask();
            }
        }
        return null;
    }

    /**
     * The actual AsyncTask that will asynchronously process the image.
     */
    private class BitmapWorkerTask extends BackgroundTask {
        /**
         * Set when the task starts running. Until then it is null, which cancelPotentialWork
         * treats as a mismatch.
         */
        private Object data;
        private final WeakReference<ImageView> imageViewRef;

        public BitmapWorkerTask(ImageView imageView) {
            imageViewRef = new WeakReference<ImageView>(imageView);
        }

        /**
         * Background processing.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
        	return loadInBackground(objects);
        }
        
        
        /**
         * Background processing.
         */
        protected Bitmap loadInBackground(Object... objects) {
            data = objects[0];
            String dataString = String.valueOf(data);
            Logger.d("ImageWorker", "doInBackground - image url: " + dataString);
            Bitmap bitmap = null;

            // Blocks while paused. The loop re-checks after every wakeup and ends when
            // setPauseWork(false) or onCancelled calls notifyAll. An interrupt only causes the
            // condition to be re-checked.
            synchronized (mPauseWorkLock) {
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {}
                }
            }

            // Each step re-checks cancellation and whether the view still points at this task.
            // This way a reused view stops the work before the disk read or processBitmap.
            if (null != mImageCache && !isCancelled() && getAttachedImageView() != null && !EXIT_TASKS_EARLY) {
                bitmap = mImageCache.getBitmapFromDiskCache(dataString);
            }

            if (null == bitmap && !isCancelled() && getAttachedImageView() != null && !EXIT_TASKS_EARLY) {
                bitmap = processBitmap(objects[0]);
            }

            // A bitmap that was produced is cached even if the task is cancelled afterwards.
            if (null != bitmap && null != mImageCache) {
                mImageCache.addBitmapToCache(dataString, bitmap);
            }

            return bitmap;
        }
        
        /**
         * Once the image is processed, associates it to the imageView
         */
        @Override
		protected void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
        	
            // Results from a cancelled task or an early exit are not shown, though they may
            // already be cached.
            if (isCancelled() || EXIT_TASKS_EARLY) {
                bitmap = null;
            }

            final ImageView imageView = getAttachedImageView();
            if (null != bitmap && null != imageView) {
                fadeInBitmap(imageView, bitmap);
            }
        }
        
        /**
         * Wakes up any tasks waiting on the pause lock.
         */
        @Override
		protected void onCancelled(Object result) {
            // Without this notify, a cancelled task would stay blocked in the pause loop until
            // pause is lifted.
            super.onCancelled(result);
            synchronized (mPauseWorkLock) {
                mPauseWorkLock.notifyAll();
            }
        }

        /**
         * Returns the ImageView associated with this task as long as the ImageView's task still
         * points to this task as well. Returns null otherwise.
         */
        private ImageView getAttachedImageView() {
            // If the view has since been bound to another url, its drawable points at a different
            // task, and this result is dropped.
            final ImageView imageView = imageViewRef.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

            if (this == bitmapWorkerTask) {
                return imageView;
            }
            return null;
        }
    }
    
    /**
     * Loads an image in the background and reports the result to a listener.
     */
    private class ListenerLoadTask extends BackgroundTask {
        private Object data;
        private ImageLoadingListener listener;

        public ListenerLoadTask(ImageLoadingListener listener) {
            this.listener = listener;
        }

        /**
         * Background processing.
         */
		@Override
		protected Object doInBackground(Object[] objects) {
			return loadInBackground(objects);
		}
		
        /**
         * Background processing.
         */
        protected Bitmap loadInBackground(Object... objects) {
            data = objects[0];
            String dataString = String.valueOf(data);
            FileInputStream fileInputStream = null;
            Logger.d("ImageWorker", "doInBackground - image url: " + dataString);
            Bitmap bitmap = null;

            // Unlike BitmapWorkerTask, this path has no pause, cancel or early-exit checks.
            if (null != mImageCache) {
                bitmap = mImageCache.getBitmapFromDiskCache(dataString);
            }

            if (null == bitmap) {
                bitmap = processBitmap(objects[0]);
            }

            if (null != bitmap && null != mImageCache) {
                mImageCache.addBitmapToCache(dataString, bitmap);
            }
            
            // Listener callbacks are made here inside doInBackground, not in onPostExecute.
            if (null != bitmap) 
            {
            	Logger.i("ImageWorker", "Bitmap found in doInBackground");
                // openStream must return a FileInputStream or null here, or the cast throws
                // ClassCastException. The stream is passed to the listener and is not closed here.
                fileInputStream = (FileInputStream)openStream(dataString);
                listener.onLoadingComplete(dataString, bitmap);
                listener.onLoadingCompleteWithStream(dataString,bitmap,fileInputStream);
            }
            else
            {
                listener.onLoadingFailed(dataString, null);
            }
            return bitmap;
        }

    }
    
    /**
     * Delivers an already cached bitmap to a listener in the background.
     */
    private class ImmediateLoadTask extends BackgroundTask {
        Object data;
        FileInputStream fileInputStream;
        Bitmap bmRes;
        ImageLoadingListener listener;

        public ImmediateLoadTask(Bitmap bitmap, ImageLoadingListener listener) {
            this.bmRes = bitmap;
            this.listener = listener;
        }

        /**
         * Background processing.
         */
		@Override
		protected Object doInBackground(Object[] objects) {
			return deliverCachedBitmap(objects);
		}
		
        /**
         * Background processing.
         */
        protected Void deliverCachedBitmap(Object... objects) {
            data = objects[0];
            String dataString = String.valueOf(data);
            
        	// The same cast rule applies as in ListenerLoadTask.
        	fileInputStream = (FileInputStream)openStream(data);
            listener.onLoadingComplete(dataString, bmRes);
            listener.onLoadingCompleteWithStream(dataString,bmRes,fileInputStream);
            return null;
        }

    }

    /**
     * A custom Drawable that will be attached to the imageView while the work is in progress.
     * Contains a reference to the actual worker task, so that it can be stopped if a new binding is
     * required, and makes sure that only the last started worker task can bind its result.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Called when the processing is complete and the final bitmap should be set on the ImageView.
     *
     * @param imageView
     * @param bitmap
     */
    private void fadeInBitmap(ImageView imageView, Bitmap bitmap) {
        // double check that bitmap is actually loaded
        if (bitmap.isRecycled()) {
            return;
        }

        // The background is set to the placeholder so that it shows through the transparent first
        // layer during the 200 ms fade.
        if (FADE_IN_BG_ENABLED) {
            // Transition drawable with a transparent drawable and the final bitmap
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[] {
                                new ColorDrawable(Color.TRANSPARENT),
                                new BitmapDrawable(mResources, bitmap)
                            });
            // Set background to loading bitmap
            imageView.setBackgroundDrawable(
                    new BitmapDrawable(mResources, mLoadingBitmap));

            imageView.setImageDrawable(td);
            td.startTransition(200);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Subclasses should override this to define any processing work that must happen to produce
     * the final bitmap. This will be executed in a background thread and be long running. For
     * example, you could resize a large bitmap here, or pull down an image from the network.
     *
     * @param data The data to identify which image to process, as provided by {@link
     *            ImageWorker#loadImage(String, ImageView)}
     * @return The processed bitmap
     */
    protected abstract Bitmap processBitmap(Object data);

    /**
     * @param data Data for an urI
     */
    protected abstract InputStream openStream(Object data);

    /**
     * Pausing affects only tasks that reach the pause check after this call. Waiting tasks wake
     * only when pause is lifted or when they are cancelled.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }
    
    
	protected  void initDiskCacheInternal() {
		if (null != mImageCache) {
			mImageCache.initDiskCache();
		}
	}
	
    protected void clearCacheInternal() {
		if (null != mImageCache) {
			mImageCache.clearCache();
		}
    }

	protected void flushCacheInternal() {
		if (null != mImageCache) {
			mImageCache.flush();
		}
	}

	protected void closeCacheInternal() {
		if (null != mImageCache) {
			mImageCache.close();
			// Clearing the reference makes later loads skip both caches, since every use checks
			// for null.
			mImageCache = null;
		}
	}	
    
    /**
     * Executes an {@link ImageWorker.CacheOperationTask}
     * to clear the cache.
     */
    public void clearCache() {
        new CacheOperationTask().execute(Integer.valueOf(CacheOperationTask.Clear));
    }

    /**
     * Executes an {@link ImageWorker.CacheOperationTask}
     * to flush the cache.
     */
    public void flushCache() {
        new CacheOperationTask().execute(Integer.valueOf(CacheOperationTask.Flush));
    }

    /**
     * Executes an {@link ImageWorker.CacheOperationTask}
     * to close the cache.
     */
    public void closeCache() {
        new CacheOperationTask().execute(Integer.valueOf(CacheOperationTask.Close));
    }
    
    /**
     * Runs one cache operation, chosen by the Integer passed to execute. Unknown codes do nothing.
     */
    protected class CacheOperationTask extends BackgroundTask {
    	public final static int Init = 1;
    	public final static int Clear = 0;
    	public final static int Flush = 2;
    	public final static int Close = 3;
        @Override
		protected Object doInBackground(Object[] objects) {
			return executeOperation(objects);
		}

        protected Void executeOperation(Object... objects) {
            int  process = (Integer)objects[0];
            switch (process) {
                case Clear:
                    clearCacheInternal();
                    break;
                case Flush:
                    flushCacheInternal();
                    break;
                case Close:
                    closeCacheInternal();
                    break;
                // Init falls through to default, whose break ends the switch the same way.
                case Init:
                	initDiskCacheInternal();
                default:
                	break;
            }
            return null;
        }
    }
}
