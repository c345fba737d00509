/*
 * Supplies sticker bitmaps scaled to cellSize squares from two caches: a static memory LRU shared
 * by all instances and one PNG file per sticker id in the app's files directory. A memory hit
 * calls the caller's listener at once. A miss starts a background task that reads the disk file,
 * or decodes, scales and stores the source. Its result goes into memory and is announced only
 * through the batch listener. A batch is announced after five results, or by CacheHandler 1500 ms
 * after the first load of a batch starts.
 */
package com.nhn.android.calendar.ui.month.support;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.async.ParallelAsyncTask;
import com.nhn.android.calendar.sticker.data.StickerItem;
import com.nhn.android.calendar.util.CalendarLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class StickerBitmapCache {
    private static final String TAG = CalendarLog.getTag(StickerBitmapCache.class);
	private static final int BATCH_SIZE = 5;
	private static final int DELAY_MILLIS = 1500;
    /**
     * Without a sizeOf override, LruCache counts entries, so at most 42 bitmaps stay in memory.
     */
    private static final LruCache<Integer, Bitmap> memoryCache = new LruCache<>(42);
    private static final DiskCache diskCache = new DiskCache();
    /**
     * Results finished since the last batch notice; CacheHandler also resets it.
     */
    AtomicInteger pendingCount = new AtomicInteger(0);
    @SuppressLint("HandlerLeak")
    private Handler handler = new CacheHandler(this);
    private final int cellSize;
    OnBatchReadyListener listener;


    public StickerBitmapCache(int cellSize, OnBatchReadyListener listener) {
        this.cellSize = cellSize;
        this.listener = listener;
    }

    private Bitmap getCachedBitmap(int id) {
        return (memoryCache.get(id) != null) ? memoryCache.get(id) : null;
    }
    
    /**
     * Empties the whole memory cache, not only the given range, and deletes the disk files for ids
     * start through end inclusive; because both caches are static, every instance is affected.
     */
    public static void removeRange(int start, int end) {
		memoryCache.evictAll();
		diskCache.deleteRange(start, end);
	}

    private void putCachedBitmap(Integer id, Bitmap bitmap) {
        synchronized (memoryCache) {
            memoryCache.put(id, bitmap);
        }
    }

    public void loadBitmap(StickerItem sticker, int position, OnBitmapLoadedListener listener) {
        // The sticker id must parse as an int; a non-numeric id throws NumberFormatException here.
        int id = Integer.parseInt(sticker.getId());
        Bitmap cached = getCachedBitmap(id);
        
        if(cached == null) {
        	Semaphore semaphore = new Semaphore(10);
        	try {
				semaphore.acquire();
				BitmapLoadTask task = new BitmapLoadTask(sticker);
		        task.executeParallel(new Void[0]);
		        semaphore.release();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        } else {
            listener.onBitmapLoaded(cached, position);
        }
    }

    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap, int position);
    }

    public interface OnBatchReadyListener {
        void onBatchReady();
    }

    private class BitmapLoadTask extends ParallelAsyncTask {
        private StickerItem request;

        public BitmapLoadTask(StickerItem request) {
            this.request = request;
        }
        
        // do in background
        // return bitmap 
        protected Bitmap decodeBitmap(Void... params) {
        	int id = Integer.parseInt(request.getId());
        	Bitmap bitmap = null;
        	
        	// A disk hit is decoded from the file. Otherwise the source is scaled with filtering
        	// to cellSize by cellSize and written to disk, so a later memory miss can be served
        	// from the file.
        	if(diskCache.readBitmap(id) != null) {
        		bitmap = diskCache.readBitmap(id);
        	} else {
        		Bitmap source = request.getBitmap(CalendarApplication.getInstance());
        		// A null source gives a null result, which handleResult ignores, so nothing is
        		// cached or counted.
        		if(source != null) {
        			bitmap = Bitmap.createScaledBitmap(source, cellSize, cellSize, true);
        			diskCache.writeBitmap(id, bitmap);
        		}
        	}
        	
        	return bitmap;
        }

        // post execute
        // save cache
        // add pending count
        protected void handleResult(Bitmap bitmap) {
            if (bitmap != null) {
                int id = Integer.parseInt(request.getId());
                putCachedBitmap(id, bitmap);

                // Example: the fifth stored result announces the batch at once, resets the count
                // and cancels the delayed message so the timer does not announce the same batch
                // again.
                if (pendingCount.incrementAndGet() >= BATCH_SIZE) {
                    listener.onBatchReady();
                    pendingCount.set(0);
                    handler.removeMessages(0);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return decodeBitmap((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Bitmap) result);
        }

        // pre execute
        // start timer
		@Override
		protected void onPreExecute() {
			// The timer is armed only when the count is zero, at the first load of a new batch; if
			// fewer than five results arrive within 1500 ms, CacheHandler sends the notice
			// instead.
			if(pendingCount.intValue() == 0) {
				handler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
			}
		}
    }
    
	// disk cache
	private static class DiskCache {
	    private static final String CACHE_DIR_NAME = "_sticker_cache_";

		private File cacheDir;
		
		DiskCache() {
			// Built once when the class loads; the folder is created one level deep under the
			// app's files directory if it is absent.
			File filesDir = CalendarApplication.getInstance().getFilesDir();
			cacheDir = new File(filesDir, CACHE_DIR_NAME);
			
			if(!cacheDir.exists())
				cacheDir.mkdir();
		}
		
		// read bitmap data
		synchronized Bitmap readBitmap(int id) {
			// BitmapFactory returns null when the file is missing or cannot be decoded, which the
			// caller treats as a miss.
			return BitmapFactory.decodeFile(cacheDir + File.separator + id + ".png");
		}
		
		// delete range
		synchronized void deleteRange(int start, int end) {
			// Both ends are included; ids without a file are skipped.
			for(int i = start; i <= end; i++) {
				File file = new File(cacheDir, i + ".png");
				if(file != null && file.exists()) {
				    file.delete();
				}
			}
		}
		
		// write bitmap data
		synchronized void writeBitmap(int id, Bitmap bitmap) {
			File file = new File(cacheDir, id + ".png");
			FileOutputStream fos = null;
			
			try {
				fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch(Exception e) {
			    CalendarLog.errorWithException(TAG, "", e);
			} finally {
			    // Closing again here releases the stream when compress or flush throws before the
			    // close in the try block.
			    if (fos != null) {
			        try {
                        fos.close();
                    } catch (IOException e) {
                        CalendarLog.errorWithException(TAG, "", e);
                    }
			    }
			}
		}
	}
}
