/*
 * Animates a batch of scaled copies of one bitmap drifting across a translucent SurfaceView in one
 * of four directions, then removes the view. surfaceCreated starts a HandlerThread whose
 * ItemHandler drives the frames. surfaceChanged records the size and sends RESTART, which builds
 * itemCount items and queues the first DRAW. Each DRAW paints and moves every item on that thread,
 * drops those that left the screen and queues the next frame, aiming at 60 per second. When the
 * list empties, showTimes counts down; at zero the view destroys itself and reports completion for
 * its key, otherwise a new batch starts.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.velreren.baselib.utils.display.ScreenUtils;

import org.velreren.basecore.utils.ExceptionUtils;

public class ItemsFlowView extends SurfaceView implements SurfaceHolder.Callback {

    private Bitmap bitmap;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Size of the unscaled bitmap. Items draw scaled copies, but spawn ranges, bounds and wobble
     * limits use these values.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * surfaceHeight split into itemCount rows. For example, 1000 / 10 = 100, so vertical items
     * start staggered one row apart.
     */
    private int rowHeight;
    private int padding = ScreenUtils.dipToPx(10f);
    private List<Item> items = new ArrayList<>();
    private List<Item> finishedItems = new ArrayList<>();
    // 运动速度
    private int speed = normalSpeed;
    private Direction direction;
    // 一次最多显示的数量
    private int itemCount = 10;
    /**
     * Number of full batches to play. draw decrements it each time the list runs empty and
     * finishes at zero or below.
     */
    private int showTimes = 1;
    private ItemHandler handler;
    private HandlerThread handlerThread;
    private SurfaceHolder holder;
    private Paint paint;
    private String key;

    public ItemsFlowView(Context context) {
        this(context, null);
    }

    public ItemsFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ItemsFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        direction = Direction.DOWN;
        initViews();
    }

    /**
     * Replaces all items with itemCount new ones that share one Random. Each item captures the
     * direction, surface size and bitmap at this moment, so those must be set before this runs.
     */
    private void createItems() {
        items.clear();
        Random random = new Random();
        for (int i = 0; i < itemCount; i++) {
            items.add(new Item(i, direction, random, bitmap));
        }
    }

    /**
     * 删除当前的动画执行任务
     */
    private void removeDrawMessages() {
        if (handler != null) {
            handler.removeMessages(ItemHandler.DRAW);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        org.velreren.android.corejar.debug.DebugLog.log("ItemsFlowView", "surfaceCreated:", holder);
        handlerThread = new HandlerThread("ItemsFlowView");
        handlerThread.start();
        // The handler uses this thread's looper, so draw and restart run off the UI thread. Until
        // this point handler is null and scheduleDraw does nothing.
        handler = new ItemHandler(handlerThread.getLooper(), this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        org.velreren.android.corejar.debug.DebugLog.log("ItemsFlowView", "surfaceChanged:", holder, width, height);
        surfaceWidth = width;
        surfaceHeight = height;
        // Set before RESTART is sent because Item.reset reads rowHeight and the surface size.
        rowHeight = surfaceHeight / itemCount;
        if (handler != null) {
            // RESTART is sent instead of calling restart directly, so item creation happens on the
            // handler thread where draw also reads the list.
            handler.sendEmptyMessage(ItemHandler.RESTART);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        org.velreren.android.corejar.debug.DebugLog.log("ItemsFlowView", "surfaceDestroyed:", holder);
        destroy();
    }

    private void draw() {
        org.velreren.android.corejar.debug.DebugLog.log("ItemsFlowView", "draw: ", items.size());
        try {
            long time = System.currentTimeMillis();
            // An empty list means the batch ended. With showTimes 1, the first empty check brings
            // it to 0 and ends the animation; with 2, one more batch is built.
            if (items.size() <= 0) {
                showTimes -= 1;
                if (showTimes <= 0) {
                    removeDrawMessages();
                    destroy();
                    ItemsFlowViewUtils.complete(key);
                    return;
                }
                createItems();
            }
            // If there is no bitmap, or if lockCanvas returns null, no next DRAW is queued. Frames
            // then stop until another restart.
            if (bitmap == null) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            finishedItems.clear();
            for (Item item : items) {
                paint.setAlpha(item.getAlpha());
                canvas.drawBitmap(item.getBitmap(), item.x, item.y, paint);
                if (item.isOutOfScreen()) {
                    finishedItems.add(item);
                } else {
                    item.move();
                }
            }
            holder.unlockCanvasAndPost(canvas);

            // Removal waits until after the loop because removing from items while iterating it
            // would throw ConcurrentModificationException.
            for (Item item : finishedItems) {
                items.remove(item);
            }
            // The frame budget is 1000 / 60 = 16 ms in integer math. A frame that took 5 ms waits
            // 11 ms; one that took 16 ms or more is queued with no delay.
            long needSleep = 1000 / 60 - (System.currentTimeMillis() - time);
            if (needSleep > 0) {// 60fps
                scheduleDraw((int) needSleep);
            } else {
                scheduleDraw(0);
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Clears the handler's queue and quits its looper, then posts removal of this view from its
     * parent ViewGroup through the view's own queue. It is called both from draw on the handler
     * thread and from surfaceDestroyed.
     */
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handler = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(ItemsFlowView.this);
                }
            }
        });
    }

    private void initViews() {
        holder = getHolder();
        holder.addCallback(this);
        // TRANSLUCENT format together with setZOrderOnTop places the surface above the window,
        // with cleared areas showing what lies beneath.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        paint = new Paint();
    }

    /**
     * 设置bitmap
     */
    public void setBitmapItem(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapWidth = this.bitmap.getWidth();
        bitmapHeight = this.bitmap.getHeight();
    }

    private void scheduleDraw(int delay) {
        if (handler != null) {
            if (delay == 0) {
                handler.sendEmptyMessage(ItemHandler.DRAW);
            } else {
                handler.sendEmptyMessageDelayed(ItemHandler.DRAW, delay);
            }
        }
    }

    /**
     * Cancels any queued DRAW before rebuilding, so two frame chains do not run at once, then
     * starts a new chain immediately.
     */
    public void restart() {
        removeDrawMessages();
        createItems();
        scheduleDraw(0);
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setSpeed(String speed) {
        // Any value other than "fast" or "slow", null included, falls back to normalSpeed.
        this.speed = "fast".equals(speed) ? fastSpeed : "slow".equals(speed) ? slowSpeed : normalSpeed;
    }

    private static class ItemHandler extends Handler {

        private static final int DRAW = 2;
        private static final int RESTART = 1;
        /**
         * Weak, so queued messages do not keep the view alive. A message that arrives after the
         * view is collected is dropped.
         */
        private WeakReference<ItemsFlowView> viewRef;

        private ItemHandler(Looper looper, ItemsFlowView view) {
            super(looper);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            org.velreren.android.corejar.debug.DebugLog.log("ItemsFlowView", "handleMessage:", msg);
            ItemsFlowView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case DRAW:
                    view.draw();
                    break;
                case RESTART:
                    view.restart();
                    break;
                default:
                    break;
            }
        }
    }

    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    private class Item {

        //速度
        private float speed;
        //坐标
        private float x, y;
        // 颜色透明渐变的透明值 左右移动
        private float fadeIn, fadeOut;
        // 颜色透明渐变的透明值 上下移动
        private float verticalFadeIn, verticalFadeOut;
        // 上下移动时的抖动值
        private float wobble;
        // 第几行
        private int position;
        // 显示的Bitmap
        private Bitmap bitmap;
        // 动画的方向
        private Direction direction;
        private Random random;

        private Item(int position, Direction direction, Random random, Bitmap bitmap) {
            this.position = position;
            this.direction = direction;
            this.random = random;
            // nextInt(3) yields 0, 1 or 2, so each copy is scaled by 0.7, 0.8 or 0.9.
            this.bitmap = ItemsFlowViewUtils.scaleBitmap(bitmap, (random.nextInt(3) / 10.0f) + 0.7f);
            reset();
        }


        /**
         * Uses the unscaled bitmap size. For example, an UP item with bitmapHeight 50 counts as
         * gone only once y falls below -50.
         */
        private boolean isOutOfScreen() {
            switch (direction) {
                case UP:
                    if (y < 0 - bitmapHeight) {
                        return true;
                    }
                    break;
                case DOWN:
                    if (y > surfaceHeight) {
                        return true;
                    }
                    break;
                case LEFT:
                    if (x < 0 - bitmapWidth) {
                        return true;
                    }
                    break;
                case RIGHT:
                    if (x > surfaceWidth) {
                        return true;
                    }
                    break;
            }
            return false;
        }

        private void move() {
            switch (direction) {
                case UP:
                    y += speed;
                    x += wobble;
                    // Sideways drift stops once x is below padding or beyond surfaceWidth minus
                    // position minus bitmapWidth. wobble then stays 0, since reset runs only in
                    // the constructor.
                    if (x < padding || x > surfaceWidth - position - bitmapWidth) {
                        wobble = 0;
                    }
                    break;
                case DOWN:
                    y += speed;
                    x += wobble;
                    if (x < padding || x > surfaceWidth - position - bitmapWidth) {
                        wobble = 0;
                    }
                    break;
                case LEFT:
                case RIGHT:
                    x += speed;
                    break;
            }
        }

        /**
         * Returns 255 before the fade-in line, 0 past the fade-out line and a linear value between
         * them. For DOWN at height 1000 the lines are 300 and 900, so y = 600 gives 255 * 300 /
         * 600 = 127.
         */
        private int getAlpha() {
            switch (direction) {
                case LEFT:
                    if (x > fadeIn) {
                        return 255;
                    } else if (x < fadeOut) {
                        return 0;
                    }
                    break;
                case RIGHT:
                    if (x < fadeIn) {
                        return 255;
                    } else if (x > fadeOut) {
                        return 0;
                    }
                    break;
                case UP:
                    if (y > verticalFadeIn) {
                        return 255;
                    } else if (y < verticalFadeOut) {
                        return 0;
                    }
                    return (int) (255 * ((verticalFadeOut - y) / (verticalFadeOut - verticalFadeIn)));

                case DOWN:
                default:
                    if (y < verticalFadeIn) {
                        return 255;
                    } else if (y > verticalFadeOut) {
                        return 0;
                    }
                    return (int) (255 * ((verticalFadeOut - y) / (verticalFadeOut - verticalFadeIn)));

            }

            // LEFT and RIGHT reach this line for the in-between case, using x and the horizontal
            // lines. For RIGHT at width 1000, x = 600 gives 255 * 300 / 600 = 127.
            return (int) (255 * ((fadeOut - x) / (fadeOut - fadeIn)));
        }

        private void reset() {
            switch (direction) {
                case LEFT:
                    x = surfaceWidth + randomInt(surfaceWidth);
                    y = randomInt(surfaceHeight - bitmapHeight);
                    speed = -0.5f * ItemsFlowView.this.speed;
                    fadeIn = surfaceWidth * 0.7f;
                    fadeOut = surfaceWidth * 0.100000024f;
                    break;
                case RIGHT:
                    x = -1 * randomInt(surfaceWidth);
                    y = randomInt(surfaceHeight - bitmapHeight);
                    speed = 0.5f * ItemsFlowView.this.speed;
                    fadeIn = surfaceWidth * 0.3f;
                    fadeOut = surfaceWidth * 0.9f;
                    break;
                case DOWN:
                    x = randomInt(surfaceWidth - bitmapWidth - padding * 2) + padding;
                    // Rows are shifted up one surface height, so every item starts above the top.
                    // For example, at height 1000, position 9 starts between -100 and -1.
                    y = position * rowHeight + randomInt(rowHeight) - surfaceHeight;
                    speed = ItemsFlowView.this.speed;
                    // Even x drifts right and odd x drifts left, each by randomInt(slowSpeed / 2)
                    // pixels per frame.
                    wobble = x % 2 == 0 ? randomInt(slowSpeed / 2) : randomInt(slowSpeed / 2) * -1;
                    verticalFadeIn = surfaceHeight * 0.3f;
                    verticalFadeOut = surfaceHeight * 0.9f;
                    break;
                case UP:
                    x = randomInt(surfaceWidth - bitmapWidth - padding * 2) + padding;
                    y = position * rowHeight + randomInt(rowHeight) + surfaceHeight;
                    speed = ItemsFlowView.this.speed * -1;
                    wobble = x % 2 == 0 ? randomInt(slowSpeed / 2) : randomInt(slowSpeed / 2) * -1;
                    verticalFadeIn = surfaceHeight * 0.7f;
                    verticalFadeOut = surfaceHeight * 0.100000024f;
                    break;
            }
        }

        private int randomInt(int range) {
            // A range of 1 or less, such as an unsized surface, yields 1 instead of letting
            // nextInt throw.
            if (range <= 1) return 1;
            if (random == null) {
                random = new Random();
            }
            return random.nextInt(range);
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    /**
     * Pixels per frame at 60 frames per second, so normal covers about 200 dp each second. For
     * example, at 3 px per dp, 600 / 60 = 10.
     */
    private static final int fastSpeed = ScreenUtils.dipToPx(300f) / 60;
    private static final int normalSpeed = ScreenUtils.dipToPx(200f) / 60;
    private static final int slowSpeed = ScreenUtils.dipToPx(150f) / 60;
}
