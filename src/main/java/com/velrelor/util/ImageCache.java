package com.velrelor.util;

import android.graphics.Bitmap;
import android.os.Handler;

import com.velrelor.Main;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片内存缓存器<br/>
 * 两级缓存：强引用缓存和软引用缓存<br/>
 * <ul>
 * <li>{@link ImageCache#strongCache} 强引用等级</li>
 * <li>{@link ImageCache#cleanupTask} 定时执行任务</li>
 * <li>{@link ImageCache#cleanupHandler} </li>
 * <li>{@link ImageCache#softCache} 软引用等级缓存</li>
 * <li>{@link ImageCache#mainHandler} 主线程的引用变量</li>
 * <li>{@link ImageCache#mainActivity} 初始化缓存时使用</li>
 * </ul>
 * <ul>
 * <li>{@link ImageCache#getImgFromCache(String)} 获得缓存图片<br>
 * 如果为NULL需要再线程中开启下载程序</li>
 * <li>{@link ImageCache#reqImgToCache(String)} 图片缓存加载方法，在子线程中下载</li>
 * <li>{@link ImageCache#init(Main, Handler)} 设置主程序对象和主线程Handler</li>
 * <li>{@link ImageCache#clearCaches()} 清理缓存</li>
 * </ul>
 */
public class ImageCache {
    /**
     * 满足LRU结构的强引用缓存表，是主要的一级缓存
     */
    static final HashMap<String, Bitmap> strongCache = new ImageCacheLruMap();

    /**
     * 软引用缓存表
     */
    static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
            25);
    /**
     * 主程序Activity的引用
     */
    private static Main mainActivity = null;
    /**
     * The main thread Handler reference
     */
    static Handler mainHandler = null;
    /**
     * 定时清除缓存任务执行
     */
    private static final Handler cleanupHandler = new Handler();
    /**
     * The Handler above is created when the class loads and binds to that thread's Looper. The
     * class must first be used on a thread that has one, normally the main thread.
     */
    private static final Runnable cleanupTask = new ImageCacheCleanTask();

    /**
     * 把图片放入强引用缓存，图片为null时不处理
     */
    static void addBitmapToCache(String localPath, Bitmap bitmap) {
        // Null bitmaps are never stored, so a null from getImgFromCache always means a miss.
        if (bitmap != null) {
            // strongCache is a plain HashMap, so reads and writes here lock on it.
            synchronized (strongCache) {
                strongCache.put(localPath, bitmap);
            }
        }
    }

    /**
     * Clear the cache (for exit and the like)
     */
    public static void clear() {
        clearCaches();
    }

    /**
     * Empty both caches
     */
    static void clearCaches() {
        synchronized (strongCache) {
            strongCache.clear();
        }
        softCache.clear();
    }


    /**
     * Obtain the Bitmap from the memory cache<br/>
     * 先查强引用缓存，再查软引用缓存
     *
     * @param localPath 图片地址
     * @return 缓存的图片，没有则返回null
     */
    public static Bitmap getImgFromCache(String localPath) {
        // First try to find the image in the hard cache. (the main)
        cleanupHandler.removeCallbacks(cleanupTask);
        // Every lookup pushes the cleanup back; it runs only after 30 minutes (1,800,000 ms)
        // without a lookup.
        cleanupHandler.postDelayed(cleanupTask, 30 * 60 * 1000L);//30分钟后执行定时任务
        Bitmap firstBmp;
        synchronized (strongCache) {
            firstBmp = strongCache.get(localPath);
            if (firstBmp != null) {
                // Bitmap found in hard cache
                // Move element to first position, so that it is removed last
                strongCache.remove(localPath);
                strongCache.put(localPath, firstBmp);
                return firstBmp;
            }
        }
        Bitmap secondBmp;
        // Then try to find the image in the soft ref cache
        SoftReference<Bitmap> bitmapReference = softCache
                .get(localPath);
        // softCache is a concurrent map, so it is read without the lock.
        if (bitmapReference != null) {
            secondBmp = bitmapReference.get();
            if (secondBmp != null) {
                // Bitmap found in soft cache
                return secondBmp;
            } else {// (It may be deleted by the system)
                // Soft reference has been Garbage Collected
                softCache.remove(localPath);
            }
        }
        return null;
    }

    /**
     * 缓存中没有该图片时，开启子线程下载
     *
     * @param srcFileAddress 图片地址
     */
    public static void reqImgToCache(String srcFileAddress) {
        // Downloads only on a miss. Each miss starts its own thread, and a failure to start is
        // only logged.
        if (getImgFromCache(srcFileAddress) == null) {
            try {
                Thread t = new Thread(new ImageCacheLoadTask(new ImageCache(), srcFileAddress), "downloadPic");
                t.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the main activity and the main thread handler.
     *
     * @param mainActivity
     * @param mainHandler
     */
    public static void init(Main mainActivity, Handler mainHandler)//Handler connects two threads
    {
        // Stored statically for every user of the cache; a later call replaces both.
        ImageCache.mainActivity = mainActivity;
        ImageCache.mainHandler = mainHandler;
    }
}
