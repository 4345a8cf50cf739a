/*
 * Wraps a ViewFlipper found by id in the given Activity and fills it with full-width ImageViews,
 * up to Const.IMAGE_BANNER_MAX_CHILD of them. Images arrive either as Bitmaps added directly or as
 * URLs handed, with their click listener, to an ImageBannerLoadTask on a new thread. One
 * LayoutParams, sized in the constructor, is shared by every image, and views mirrors the
 * flipper's children by index. disable hides the flipper and saves the shown index, and enable
 * restores that index before showing it again.
 */
package com.velrelor.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageBanner {
    Activity activity = null;
    ViewFlipper flipper = null;
    ViewGroup.LayoutParams layoutParams = null;
    View[] views = new View[Const.IMAGE_BANNER_MAX_CHILD];
    int displayedChild = 0;
    Animation inAnimation;
    Animation outAnimation;

    public ImageBanner(Activity activity, int RID, int layoutSrcRId) {
        this.activity = activity;

        this.flipper = (ViewFlipper) activity.findViewById(RID);
        this.flipper.setFlipInterval(Const.IMAGE_BANNER_FLIP_INTERVAL);
        DeviceConfig.isLowEndDevice();
        flipper.setOutAnimation(null);
        flipper.setInAnimation(null);
        // Auto start is off and both animations are cleared, so attaching the flipper starts
        // nothing and child changes are instant.
        flipper.setAutoStart(false);
        flipper.setOnTouchListener(new ImageBannerTouchListener(this));
        flipper.setPadding(0, 0, 0, 0);
        ImageView targetView = (ImageView) activity.findViewById(layoutSrcRId);
        // Takes the LayoutParams object of an ImageView in the layout if one exists; width and
        // height are overwritten below either way.
        if (targetView != null) {
            layoutParams = targetView.getLayoutParams();
        } else {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height follows the device pixel width times the ratio; e.g. 1080 px and a ratio of 0.5
        // would give 540 px.
        layoutParams.height = (int) (DeviceConfig.getPixelWidth() * Const.IMAGE_BANNER_Y_OVER_X_RATIO);

    }


    public void startFlipping()
    {
    }

    public void stopFlipping()
    {
        flipper.stopFlipping();
    }

    /*
     * Method of download BitMap
     */
    public static Bitmap getBitmapFromURL(String imageUrl)
    {
        // Stays null when the connection or read throws IOException, and also when BitmapFactory
        // cannot decode the stream. The call blocks for the whole download.
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try
        {
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            // The connection is released on both the success and the failure path.
            if (conn != null)
                conn.disconnect();
        }
        return bitmap;
    }

    public boolean isBannerView(View view)
    {
        // True only for direct children of this flipper.
        return view.getParent() == flipper;
    }


    public void addImage(String url, final View.OnClickListener eventListener) {
        try {
            Runnable r = new ImageBannerLoadTask(this,url,eventListener);
            // Each call starts its own thread; the task receives this banner, the URL and the
            // listener.
            Thread t = new Thread(r);
            t.setName(this.getClass().getName());
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void addImage(Bitmap bitmap,View.OnClickListener eventListener){
        // Once the child count reaches the cap, the image is dropped without notice.
        if (flipper.getChildCount() < Const.IMAGE_BANNER_MAX_CHILD) {
            ImageView iv = new ImageView(activity);
            iv.setImageBitmap(bitmap);
            iv.setFadingEdgeLength(20);
            iv.setHorizontalFadingEdgeEnabled(true);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setOnClickListener(eventListener);
            // The index is read before addView, so views[k] holds the k-th child; e.g. with 2
            // children the new view goes to views[2].
            views[flipper.getChildCount()] = iv;
            flipper.addView(iv, layoutParams);
        }
    }

    public void clear() {
        flipper.stopFlipping();
        // views keeps its old entries; they are overwritten from index 0 as new images are added.
        flipper.removeAllViews();
    }

    public void close() {
        this.clear();
        flipper.setVisibility(View.GONE);
    }

    public void disable() {
        flipper.stopFlipping();
        // Saved so enable can return to the same image.
        displayedChild = flipper.getDisplayedChild();
        flipper.setAutoStart(false);
        flipper.setOutAnimation(null);
        flipper.setInAnimation(null);
        flipper.setVisibility(View.GONE);
    }

    public void enable() {
        // Does nothing when the flipper is already visible.
        if (flipper.getVisibility() != View.VISIBLE)
        {
            flipper.setDisplayedChild(displayedChild);
            if (inAnimation != null && outAnimation != null) {
                // Durations are set to 0 before the animations are attached; ImageBannerDelayTask
                // then receives this banner and 1000 on its own thread.
                inAnimation.setDuration(0);
                outAnimation.setDuration(0);
                flipper.setInAnimation(inAnimation);
                flipper.setOutAnimation(outAnimation);
                try {
                    Runnable r = new ImageBannerDelayTask(this, 1000);
                    Thread t = new Thread(r);
                    t.setName(this.getClass().getName());
                    t.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.startFlipping();
            flipper.setVisibility(View.VISIBLE);
        }
    }


}
