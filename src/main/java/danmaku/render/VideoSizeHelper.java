/*
 * Computes the source and destination rectangles for drawing a bitmap into a video-sized area
 * according to scaleMode, which starts at 0. initRects must run before setVideoSize or
 * updateLayout, because both write into the rectangles. setVideoSize stores one size as both video
 * and screen size and zeroes both rectangles' bottoms, which makes needsRecalculate true.
 * updateLayout then computes the display size, the source rectangle and, last, the centred or full
 * destination rectangle.
 */
package danmaku.render;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import app.danmaku2.Logger2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSizeHelper {

    private int videoHeight;
    private int videoWidth;

    private int displayHeight;
    private int displayWidth;

    private int screenHeight;
    private int screenWidth;

    private Rect srcRect;
    private Rect dstRect;

    private String tag = "VideoPlaySize";

    private int scaleMode = 0;

    /**
     * 按缩放模式计算位图在屏幕中的显示尺寸
     */
    private void computeDisplaySize(Bitmap bitmap) {
        // Here w is the screen aspect and h the bitmap aspect; modes 0, 101 and 100 fit the bitmap
        // inside the screen, so a 1920x1080 screen and a square bitmap give 1080x1080.
        float w = (float)screenWidth / screenHeight;
        float h = (float)bitmap.getWidth() / bitmap.getHeight();
        if (scaleMode == 0 || scaleMode == 101 || scaleMode == 100) {
            if (w > h) {
                displayHeight = screenHeight;
                displayWidth = (int)(h * displayHeight);
            } else if (w < h) {
                displayWidth = screenWidth;
                displayHeight = (int)(displayWidth / h);
            } else {
                displayHeight = screenHeight;
                displayWidth = screenWidth;
            }
        } else if (scaleMode == 3) {
            if ((float)screenWidth / screenHeight > (float)bitmap.getWidth() / bitmap.getHeight()) {
                displayWidth = screenWidth;
                displayHeight = (int)(displayWidth / ((float)bitmap.getWidth() / bitmap.getHeight()));
            } else if ((float)screenWidth / screenHeight < (float)bitmap.getWidth() / bitmap.getHeight()) {
                displayHeight = screenHeight;
                displayWidth = (int)(displayHeight * ((float)bitmap.getWidth() / bitmap.getHeight()));
            } else {
                displayHeight = screenHeight;
                displayWidth = screenWidth;
            }
        }
    }

    private void layoutDstRect() {
        // In mode 3 the destination is the whole video area and the display size is not used here.
        if (scaleMode == 3) {
            dstRect.top = 0;
            dstRect.left = 0;
            dstRect.bottom = videoHeight;
            dstRect.right = videoWidth;
        } else {
            // Otherwise the display size is centred: video 1920x1080 with display 1080x1080 gives
            // left 420, top 0, right 1500, bottom 1080.
            dstRect.top = (videoHeight - displayHeight) / 2;
            dstRect.left = (videoWidth - displayWidth) / 2;
            dstRect.bottom = dstRect.top + displayHeight;
            dstRect.right = dstRect.left + displayWidth;
        }
    }


    /**
     * 根据 JSON 中的 video 与 screen 坐标计算位图的源区域，否则取整张位图
     */
    private void parseSrcRect(Bitmap bitmap, String data) {
        computeDisplaySize(bitmap);

        // In mode 3, "video" and "screen" are each read as [left, top, right, bottom]; the screen
        // box, measured relative to the video box, is scaled to bitmap pixels.
        if (scaleMode == 3 && !TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                JSONArray videoSize = json.optJSONArray("video");
                JSONArray screenSize = json.optJSONArray("screen");
                if (videoSize != null && screenSize != null
                        && videoSize.length() == 4 && screenSize.length() == 4) {

                    int videoLeft = videoSize.optInt(0);//左坐标
                    int videoTop = videoSize.optInt(1);//上坐标
                    int videoRight = videoSize.optInt(2);//右坐标
                    int videoBottom = videoSize.optInt(3);//底坐标
                    int screenLeft = screenSize.optInt(0);//左坐标
                    int screenTop = screenSize.optInt(1);//上坐标
                    int screenRight = screenSize.optInt(2);//右坐标
                    int screenBottom = screenSize.optInt(3);//底坐标

                    double fullWidth = videoRight - videoLeft;
                    double fullHeight = videoBottom - videoTop;

                    // Example: video [0,0,2000,1000], screen [500,0,1500,1000] and a 400x200
                    // bitmap give left 100, right 300, top 0, bottom 200.
                    srcRect.left = (int)((float)((screenLeft - videoLeft) * 1.0d / fullWidth) * bitmap.getWidth());
                    srcRect.right = (int)((float)((screenRight - videoLeft) * 1.0d / fullWidth) * bitmap.getWidth());
                    srcRect.top = (int)((float)((screenTop - videoTop) * 1.0d / fullHeight) * bitmap.getHeight());
                    srcRect.bottom = (int)((float)((screenBottom - videoTop) * 1.0d / fullHeight) * bitmap.getHeight());

                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Used when the mode is not 3, when the data is empty, when an array is missing or does
        // not have four entries, or when parsing fails: the whole bitmap is the source.
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.bottom = bitmap.getHeight();
        srcRect.right = srcRect.left + bitmap.getWidth();

    }

    public Rect getDstRect() {
        return dstRect;
    }

    public Rect getSrcRect() {
        return srcRect;
    }

    public boolean needsRecalculate() {
        // A zero bottom marks a rectangle that was never computed or was cleared by setVideoSize;
        // mode 3 always asks for a new layout.
        return srcRect.bottom == 0 || dstRect.bottom == 0 || scaleMode == 3;
    }

    public void initRects() {
        srcRect = new Rect();
        dstRect = new Rect();
    }

    public boolean hasVideoSize() {
        return videoHeight != 0 && videoWidth != 0;
    }

    public void updateLayout(Bitmap bitmap, String data) {
        parseSrcRect(bitmap, data);
        layoutDstRect();
    }

    public void setVideoSize(int videoSizeHeight, int videoSizeWidth) {
        Logger2.logDebug(tag, "setVideoPlayerSize: height=%d, width=%d", videoSizeHeight, videoSizeWidth);

        videoHeight = videoSizeHeight;
        screenHeight = videoHeight;

        videoWidth = videoSizeWidth;
        screenWidth = videoWidth;

        // Zeroing the bottoms makes needsRecalculate return true until updateLayout runs again.
        srcRect.bottom = 0;
        dstRect.bottom = 0;
    }
}
