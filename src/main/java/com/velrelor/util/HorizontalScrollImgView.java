/*
 * A horizontal strip of images that the user drags by hand and that snaps or flips so one image
 * sits at the middle of the screen. The scroll view's single child is a ViewGroup whose children
 * must all be ImageViews, and every center lookup compares their left and right edges with scrollX
 * plus half the screen width. onTouchEvent moves the content itself on each move event, posts a
 * delayed snap on release and restarts the auto-scroll countdown. It then hands the event to a
 * GestureDetector, whose callbacks flip to a neighbor, cancel the snap, or report the centered
 * image to the click, long-click and press listeners.
 */
package com.velrelor.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 滚动图片显示控件<br/>
 * 在活动窗口中布局中使用该控件
 */
public class HorizontalScrollImgView extends HorizontalScrollView implements GestureDetector.OnGestureListener {

    //定义一个全局的静态对象变量
    /**
     * 屏幕宽度
     */
    private static int screenWidth;
    /**
     * 屏幕高度
     */
    private static int screenHeight;
    /**
     * 屏幕宽度的一半<br/>
     * 确定中心点的默认值是屏幕中心点
     */
    private static int centerOffset;

    ViewGroup container = null;
    /**
     * 手势识别
     */
    private GestureDetector gestureDetector;
    /**
     * 主线程handler对象
     */
    Handler handler = new Handler();
    /**
     * 上一次触点X坐标
     */
    private int lastTouchX = 0;
    /**
     * 当前中心可见项目
     */
    private View centerChild = null;
    /**
     * 是否允许自动滚动
     */
    boolean autoScrollEnabled = true;
    /**
     * 启动自动滚动 间隔时间（毫秒）
     */
    private int autoScrollDelay = 5000;
    /**
     * 自动滚动 间隔时间（毫秒）
     */
    int autoScrollInterval = 3 * 1000;
    /**
     * 自动滚动是否循环 next prev
     */
    boolean circular = true;
    /**
     * 定义一个事件监听类型
     */
    OnClickListener clickListener = null;
    /**
     * 定义一个事件监听类型
     */
    OnLongClickListener longClickListener = null;
    /**
     * 定义一个事件监听类型
     */
    OnPressListener pressListener = null;


    //构造函数

    public HorizontalScrollImgView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalScrollImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalScrollImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化参数
     */
    private void init(Context context) {
        //获得手势识别类对象
        gestureDetector = new GestureDetector(this);
        //获得屏幕宽度
        DisplayMetrics metric = new DisplayMetrics();
        // Uses the whole display size, so centerOffset is half the screen width, not half this
        // view's width; centering is measured against the screen middle.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
        // Example: a 720 px wide screen gives centerOffset 360. These fields are static, so each
        // new instance overwrites them for all instances.
        centerOffset = screenWidth / 2;
        //自动滚动
        if (autoScrollEnabled) {
            //开启自动滚动 启动间隔增加一秒
            handler.removeCallbacks(autoScrollRunnable);
            // Field defaults still hold here, since setScrollParam can only run after
            // construction, so the first auto-scroll is posted 5000 + 1000 = 6000 ms out; removing
            // first leaves only this one post pending.
            handler.postDelayed(autoScrollRunnable, autoScrollDelay + 1000);
        }
    }

    /**
     * 触摸处理，事件交给手势识别
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch event pushes the next auto-scroll back by autoScrollDelay, so auto-scroll
        // resumes only after the user has been idle that long.
        if (autoScrollEnabled) {
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, autoScrollDelay);
        }
        // Raw screen X is used so the delta is not affected by this view's own scrolling.
        final int X = (int) ev.getRawX();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // Example: the finger moves from 400 to 420, dx is -20, scrollX drops by 20 and
                // the content follows the finger right. super.onTouchEvent is never called, so the
                // platform's own dragging and flinging are not used.
                int dx = lastTouchX - X;
                this.scrollBy(dx, 0);
                break;
            // The snap is delayed 50 ms because the GestureDetector sees this same UP event below;
            // if it reports a fling or a tap, those callbacks remove the snap before it runs.
            case MotionEvent.ACTION_UP:
                //手指移开后滚动屏幕
                handler.postDelayed(snapRunnable, 50);
                break;
        }
        // Updated on every event, DOWN included, so the first MOVE measures from the touch-down
        // point.
        lastTouchX = X;
        // The detector's result is returned; onDown returns true, so the rest of the gesture keeps
        // reaching this view.
        return gestureDetector.onTouchEvent(ev);
    }


    /**
     * 根据scrollX值，判断当前屏幕上中心可见的功能项目
     *
     * @return 中心可见的子控件，没有则返回null
     */
    public View getCenterChild() {
        //根据scrollX处理切换图片
        int scrollX = getScrollX();
        // Converts the screen middle into container coordinates. Example: scrollX 300 and
        // centerOffset 360 give 660, which falls inside a child spanning 600..900.
        int centerX = scrollX + centerOffset;
        ViewGroup fatherChild = (ViewGroup) this.getChildAt(0);
        int itemCount = fatherChild.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            // Every child of the container must be an ImageView, or this cast throws.
            ImageView iv = (ImageView) fatherChild.getChildAt(i);
            int left = iv.getLeft();
            int right = iv.getRight();
            // Both edges are inclusive, so at an x shared by two children the earlier one wins; an
            // x in a gap matches nothing and null is returned.
            if (left <= centerX && right >= centerX) {
                return iv;
            }
        }
        return null;
    }


    /**
     * 根据scrollX值，判断当前屏幕上中心可见的功能项目
     *
     * @return 中心可见子控件的位置，没有则返回-1
     */
    public int getCenterChildPosition() {
        // Same test as getCenterChild, but returns the index, or -1 when no child covers the
        // middle.
        int centerX = getScrollX() + centerOffset;
        ViewGroup fatherChild = (ViewGroup) this.getChildAt(0);
        int itemCount = fatherChild.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            ImageView iv = (ImageView) fatherChild.getChildAt(i);
            int left = iv.getLeft();
            int right = iv.getRight();
            if (left <= centerX && right >= centerX) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param position child position
     * @return if position is invalid return null else return child view
     */
    public View getChildView(int position) {
        ViewGroup fatherChild = (ViewGroup) this.getChildAt(0);
        // ViewGroup.getChildAt returns null for an out-of-range index, including the -1 from
        // getCenterChildPosition.
        return fatherChild.getChildAt(position);
    }

    /**
     * @param offset    参考位置，加上屏幕中心偏移后确定参考控件
     * @param flipCount 相对于参考控件的偏移个数，得到邻居控件
     * @return 返回的是子控件的引用
     */
    public View getNeighborChild(int offset, int flipCount) {
        // offset is an x in container coordinates; the reference point lies centerOffset to its
        // right, so passing a child's left edge tests the point half a screen into that child.
        int refX = offset + centerOffset;
        ViewGroup view = (ViewGroup) this.getChildAt(0);
        int viewCount = view.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            ImageView iv = (ImageView) view.getChildAt(i);
            int left = iv.getLeft();
            int right = iv.getRight();
            if (left <= refX && right >= refX) {
                int neighborIndex = i + flipCount;
                // Clamped at both ends without wrapping. Example: 5 children, reference at index 4
                // and flipCount 1 gives 5, clamped to 4.
                if (neighborIndex >= viewCount) {
                    neighborIndex = viewCount - 1;
                } else if (neighborIndex < 0) {
                    neighborIndex = 0;
                }
                return view.getChildAt(neighborIndex);
            }
        }
        return null;
    }


    /**
     * 根据scrollX值，返回邻居项目
     *
     * @param flipCount  距离当前控件的个数 0返回当前控件 负数返回左边，正数返回右边 绝对值表示与当前控件的距离 超出绝对值返回顶头的控件
     * @param isCircular 是否在绝对值无法访问的时候返回顶尾控件，true表示在最左边flip-1，返回最边上的控件
     * @return 返回View对象
     */
    public View getNeighborChild(int flipCount, Boolean isCircular) {
        int refX = getScrollX() + centerOffset;
        ViewGroup view = (ViewGroup) this.getChildAt(0);
        int viewCount = view.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            ImageView iv = (ImageView) view.getChildAt(i);
            int left = iv.getLeft();
            int right = iv.getRight();
            if (left <= refX && right >= refX) {
                int neighborIndex = i + flipCount;
                if (neighborIndex >= viewCount) {
                    // Wrapping goes to the far end however far past the edge: with 5 children,
                    // index 4 and flipCount 2 give 0, not 1. isCircular is unboxed, so a null
                    // argument throws.
                    if (isCircular) {
                        neighborIndex = 0;
                    } else {
                        neighborIndex = viewCount - 1;
                    }
                } else if (neighborIndex < 0) {
                    if (isCircular) {
                        neighborIndex = viewCount - 1;
                    } else {
                        neighborIndex = 0;
                    }
                }
                return view.getChildAt(neighborIndex);
            }
        }
        return null;
    }

    /*------------------------------滚动到中心点的几个方法-----------------------*/
    /**
     * 滚动到参数控件的中心点
     */
    void scrollToView(View targetChild) {
        if (targetChild != null) {
            //获取控件的左位置
            int targetChildLeft = targetChild.getLeft();
            //获取控件的右位置
            int targetChildRight = targetChild.getRight();
            //获取控件中心点位置
            int targetChildCenter = (targetChildLeft + targetChildRight) / 2;
            // Scrolls so the child's middle lands on the screen middle. Example: a child spanning
            // 600..900 has center 750; with centerOffset 360 the target scrollX is 390.
            int destX = targetChildCenter - centerOffset;
            //滚动到指定位置
            smoothScrollTo(destX, 0);
        }
    }

    /**
     * 定位到最近的控件（居中显示）
     */
    public void positionCenterChild() {
        //根据scrollX处理切换图片
        View centerChild = getCenterChild();
        if (centerChild != null) {
            //获取控件的左位置
            int centerChildLeft = centerChild.getLeft();
            //获取控件的右位置
            int centerChildRight = centerChild.getRight();
            //获取控件中心点位置
            int targetChildCenter = (centerChildLeft + centerChildRight) / 2;
            //滚动区域偏移量，平滑滚动 结束位置-起始位置
            int destX = targetChildCenter - (getScrollX() + centerOffset);
            // Scrolls by the distance from the current middle to the child's middle, so the end
            // point is the same one scrollToView would reach.
            this.smoothScrollBy(destX, 0);
        }
    }

    /*-----------------------事件处理 触摸 手势 监听--------------------*/
    @Override
    public boolean onDown(MotionEvent e) {
        //手势down
        centerChild = getCenterChild();
        // The child centered at touch-down is the base that onFling flips from, not the child
        // under the finger at release.
        return true; //为了消化自身
    }

    /**
     * Only the horizontal velocity decides the outcome; velocityY is ignored.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //手势再次发生 取消滚动恢复
        handler.removeCallbacks(snapRunnable);
        //参数是每秒移动的像素点速度，方向决定在X轴是正还是负值
        //当参数速度大于某个值时 移动视图
        if (Math.abs(velocityX) > 500 && centerChild != null) {
            // Negative velocity means the finger moved left, so the next child to the right is
            // shown. Speeds of 500 px/s or less, or no center child at onDown, only re-center.
            int flipCount = velocityX < 0 ? 1 : -1;
            View scrollToChild = getNeighborChild(centerChild.getLeft(), flipCount);
            scrollToView(scrollToChild);
        } else {
            positionCenterChild();
        }
        return true;//处理完毕
    }

    @Override
    public void onLongPress(MotionEvent e) {
        //手势长按
        if (longClickListener != null) {
            // The position comes from the scroll offset, not the touch point, so it is the
            // centered image even if another one was pressed; with no centered image the listener
            // gets null and -1.
            int position = getCenterChildPosition();
            longClickListener.onLongClick(this, getChildView(position), position);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * Consumes scroll gestures without moving anything; dragging is already done in onTouchEvent's
     * MOVE branch.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //手势滚动
        return true; //为了消化自身
    }

    @Override
    public void onShowPress(MotionEvent e) {
        //手势展现 功能 Down之后一段时间
        if (pressListener != null) {
            // Same center-based lookup as onLongPress, fired when the detector reports a press
            // held briefly after down.
            int position = getCenterChildPosition();
            pressListener.onPress(this, getChildView(position), position);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {//手势轻触
        //手势轻触 取消滚动恢复
        handler.removeCallbacks(snapRunnable);
        if (clickListener != null) {
            int position = getCenterChildPosition();
            // A tap reports the centered image, not the tapped one; the snap was removed above, so
            // a tap leaves the scroll position where it is.
            clickListener.onClick(this, getChildView(position), position);
        }
        return true;//处理完毕
    }


    /**
     * 回滚到居中的控件
     */
    Runnable snapRunnable = new HorizontalScrollCenterTask(this);


    /**
     * 自动滚动 每次滚动一项
     */
    Runnable autoScrollRunnable = new HorizontalScrollAutoTask(this);

    /*-----------------------------事件监听 监听器外观类-----------------------*/

    /**
     * 自定义监听器<br/>
     * 设置监听器,你可以定义自己的方法
     */
    public interface OnClickListener {

        void onClick(View hScroll, View clickView, int pos);
    }


    public interface OnLongClickListener {

        boolean onLongClick(View hScroll, View clickView, int pos);
    }


    public interface OnPressListener {

        void onPress(View hScroll, View clickView, int pos);
    }

    /**
     * 设置监听器<br/>
     *
     * @param listener 监听器对象的引用
     */
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }


    public void setOnLongClickListener(OnLongClickListener listener) {
        longClickListener = listener;
    }


    public void setOnPressListener(OnPressListener listener) {
        pressListener = listener;
    }


    //---------------设置属性------------


    /**
     * @param autoScrollEnabled 是否允许自动滚动 如果是false时 以下两个参数失效
     * @param circular          是否循环
     * @param autoScrollDelay   启动滚动时间
     * @param autoScrollInterval 启动后的滚动间隔时间
     */
    public void setScrollParam(
            boolean autoScrollEnabled,
            boolean circular,
            int autoScrollDelay,
            int autoScrollInterval
    ) {
        // Only stores the values; the auto-scroll already posted by init keeps its original delay,
        // and a new delay applies from the next touch. Passing false stops onTouchEvent from
        // reposting but does not remove a post already pending.
        this.autoScrollEnabled = autoScrollEnabled;
        this.autoScrollDelay = autoScrollDelay;
        this.autoScrollInterval = autoScrollInterval;
        this.circular = circular;
    }


    /*----------------------------------滚动图片逻辑拼接部分 使用Parent的布局设置-----------------------*/

    /**
     * 添加新的图片控件View对象
     *
     * @param imgLayout 图片位置参数对象
     */
    public void addGrandChildView(View imgView, ViewGroup.LayoutParams imgLayout) {
        // Needs the scroll view's single container child to exist already; getChildAt(0) is cast
        // without a check.
        ViewGroup fatherChild = (ViewGroup) this.getChildAt(0);
        fatherChild.addView(imgView, imgLayout);
    }

    /**
     * 子控件的view位置参数改变 使child控件的宽度为参数
     *
     * @param childWidth 参数值为像素单位
     */
    public void changeGrandChildViewWidth(int childWidth) {
        //为行布局容器中的子控件循环设置宽度
        ViewGroup fatherChild = (ViewGroup) this.getChildAt(0);
        int childCount = fatherChild.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup.LayoutParams lp = fatherChild.getChildAt(i).getLayoutParams();
            // Each child's params are changed in place and set back so the child is marked for
            // re-layout; one requestLayout after the loop covers the whole strip.
            lp.width = childWidth;
            fatherChild.getChildAt(i).setLayoutParams(lp);
        }
        this.requestLayout();
    }
}
