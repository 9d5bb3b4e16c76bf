/*
 * Sits over the video as a touch layer and turns raw touch events into MediaGesturesListener
 * callbacks: single tap, double tap, horizontal swipe, and vertical swipes on the left or right
 * half. With gestures enabled, each press starts with onGestureStart. A swipe's direction is fixed
 * the first time the finger passes the slop and is kept until the next down. A tap is held back
 * for 300 ms so a second tap can turn it into a double tap. With gestures disabled, up and cancel
 * only report onTouchRelease.
 */
package com.zenrovel.module.video.play.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Touch layer that turns gestures into playback control callbacks.
 */
public class GestureMediaController extends FrameLayout {
    private String TAG = "LkGesturesMediaController";
    /**
     * Serves two purposes, in pixels: the largest drift a tap may have, and the distance a move
     * must pass before it counts as a swipe.
     */
    private final int touchSlop = 80;// 移动的距离
    private boolean gestureEnabled =false;// 默认全部禁用手势
    private MediaGesturesListener listener;
    private float downX = 0;
    private float downY = 0;
    private long downTime;
    /**
     * Up time of the last tap still waiting for a partner; it is reset to 0 after a double tap so
     * a third quick tap starts a new pair.
     */
    private long lastTapTime;
    private boolean leftSwipe =false;
    private boolean rightSwipe =false;
    private boolean horizontalSwipe =false;

    public GestureMediaController(Context context) {
        super(context);
    }

    public GestureMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMediaGesturesListener(MediaGesturesListener listener) {
        this.listener = listener;
    }

    /**
     * 此属性，取决于是点播内容还是直播内容
     * 直播需要禁用移动及双击手势
     */
    public void setMediaGestureEnable(boolean enable){
        this.gestureEnabled=enable;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending single tap so the listener is not called after the view has left the
        // window.
        removeCallbacks(singleTapTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the rest of that gesture is not delivered to
        // this view.
        if (listener == null) {
            return false;
        }
        float currX = event.getX();
        float currY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下时，初始化状态，通知监听手势开始。
                if (gestureEnabled) {// 仅当全部手势可用时，再进行判断
                    horizontalSwipe = false;
                    rightSwipe = false;
                    leftSwipe = false;
                    listener.onGestureStart();
                    downX = currX;
                    downY = currY;
                    // 按下时记录系统时间
                    downTime = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_UP:// 抬起
                if (gestureEnabled) {
                    // 如果抬起的位置在按下位置附近，同时时间在一段之内，被认为是点击
                    if (Math.abs(currX - downX) < touchSlop
                            && Math.abs(currY - downY) < touchSlop
                            && (System.currentTimeMillis() - downTime < 150)) {
                        // Example: the first tap ends at t=1000, so lastTapTime is 1000 and the
                        // single tap is due at 1300. A second tap ending at t=1200 gives 200 <
                        // 300, which cancels the pending single tap and reports a double tap.
                        if (System.currentTimeMillis() - lastTapTime < 300) {
                            removeCallbacks(singleTapTask);
                            listener.onDoubleTap();
                            listener.onGestureEnd();
                            lastTapTime=0;
                        } else {
                            lastTapTime = System.currentTimeMillis();
                            // The single tap is reported through singleTapTask only if no second tap
                            // comes within 300 ms.
                            postDelayed(singleTapTask,300);
                        }
                    } else {
                        // A press that moved 80 px or more, or lasted 150 ms or more, is not a
                        // tap, so finishing a swipe ends up here and only ends the gesture.
                        listener.onGestureEnd();
                    }
                } else {
                    // 手势禁用时，只通知触摸释放
                    listener.onTouchRelease();
                }
                break;
            case MotionEvent.ACTION_MOVE:// 移动中，此事件一般多次触发（连续多次往上滑动）
                // 直播情况下，不处理移动事件。
                if (gestureEnabled) {
                    //屏幕顶部及右侧边缘区域不处理移动手势
                    if (downY < 90 || downX > getWidth() - 90) {
                        // A press that started within 90 px of the top or of the right edge never
                        // becomes a swipe, for every move of that press.
                        break;
                    }
                    // 获取相对按下时的偏移量
                    float distanceX = currX - downX;
                    // Offsets are measured from the down point, not from the previous move, so
                    // each callback gets the total travel so far.
                    float distanceY = currY - downY;
                    float absDistanceX = Math.abs(distanceX);
                    float absDistanceY = Math.abs(distanceY);
                    // 如果偏移量都小于最小偏移量，这不算是一次移动手势
                    if (!leftSwipe &&
                            !rightSwipe &&
                            !horizontalSwipe
                            && (absDistanceX > touchSlop || absDistanceY > touchSlop)) {
                        // 如果X偏移量大，则判断为水平手势。
                        if (absDistanceX >= touchSlop) {
                            // X wins whenever it has passed the slop, even if Y moved further:
                            // dx=100 with dy=120 is still horizontal because 100 >= 80.
                            horizontalSwipe = true;
                        } else {
                            // X偏移达不到，Y偏移达到，则判断是竖直手势，X按下位置在左侧是，判为左侧竖直手势，右侧为右侧竖直手势。
                            if (downX < getWidth() / 2) {
                                // Example: on a 1080 px wide view, a press at x=300 lies left of
                                // 540, so an upward drag of 200 px gives distanceY -200 and calls
                                // onLeftSwipe(200).
                                leftSwipe = true;
                            } else {
                                rightSwipe = true;
                            }
                        }
                    }
                    if (horizontalSwipe)
                        listener.onHorizontalSwipe(distanceX);
                    // 上滑，手势Y距离应为负值，这里处理为正，更方便使用。
                    if (leftSwipe)
                        listener.onLeftSwipe(-distanceY);
                    if (rightSwipe)
                        listener.onRightSwipe(-distanceY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (gestureEnabled) {
                    listener.onGestureEnd();
                } else {
                    listener.onTouchRelease();
                }
                break;
        }
        // Every event is consumed once a listener exists, even with gestures disabled, so up and
        // cancel still arrive and onTouchRelease can fire.
        return true;
    }

    private Runnable singleTapTask=new Runnable() {
        @Override
        public void run() {
            listener.onSingleTap();
            listener.onGestureEnd();
        }
    };

    protected interface MediaGesturesListener {
        // 触摸屏幕的手势
        void onGestureStart();
        void onSingleTap();
        void onDoubleTap();
        void onHorizontalSwipe(float distance);
        void onLeftSwipe(float distance);
        void onRightSwipe(float distance);
        void onTouchRelease();
        void onGestureEnd();
    }
}
