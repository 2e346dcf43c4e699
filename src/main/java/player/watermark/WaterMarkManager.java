/*
 * Drives two watermark image views taken from the player's container view: a main one and a VR
 * one. It controls whether each is shown, which position is shown, and how large it is drawn.
 * Callers register hidden types under a positive fromType id. resolveLogoState merges the first
 * registered type with the album's logo_hidden list into a state: 0 shows both positions, 1 and 2
 * show one position, 3 hides everything. Visibility changes are posted to the video view's queue
 * rather than applied at once. Scale comes from the screen-fitted video size (onVideoSizeChanged)
 * and the surface size (onSurfaceChanged), both ending in updateScale.
 */
package player.watermark;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerController2;

import app.playerlog.PlayerLogger;

import player.core.WaterMarkController;

import io.ScreenUtils2;

import res.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;

import org.teldetix.video.watermark.WaterMarkImageView;
import org.velreren.context.QyContext;

/**
 * 水印View相关管理
 */
public class WaterMarkManager {
    /**
     * Static, so each constructor overwrites the tag for every instance; log lines carry the id of
     * the most recently created manager.
     */
    private static String logTag = "{WaterMarkViewMgr}";

    // 多种临时hidden类型
    private ArrayList<Integer> activeIds = new ArrayList<>();
    /**
     * activeIds keeps fromType ids in the order they were first recorded; typeById maps each id to
     * its hidden type. Only the first id in activeIds affects resolveLogoState.
     */
    private HashMap<Integer, Integer> typeById = new HashMap<>();
    /**
     * Weak keys let managers be collected while still registered; both add and clearRecords lock
     * on this set.
     */
    private static final Set<WaterMarkManager> instances =
            Collections.newSetFromMap(new WeakHashMap<WaterMarkManager, Boolean>());

    // 主水印view
    private WaterMarkImageView primaryView;
    // VR水印view
    private WaterMarkImageView secondaryView;

    /**
     * 水印显隐状态，默认可显示
     */
    private boolean waterMarkEnabled = true;

    /**
     * Null until setController; a position of 3 from it blocks every show path through
     * canShowWaterMark.
     */
    private WaterMarkController controller;
    private PlayerController2 player;
    private boolean inVRMode = false;
    private Handler mainHandler;

    /**
     * Screen-fitted video size set by onVideoSizeChanged, not the raw decoder size; 0 until the
     * first valid call, which keeps updateScale inactive.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private boolean verticalVideo;
    /**
     * Set by setLandscapeSize; onVideoSizeChanged checks viewWidth > viewHeight to refit portrait
     * video to the screen's short side.
     */
    private int viewWidth;
    private int viewHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Stays 0 until updateScale has all four sizes above 1.
     */
    private float scale = 0F;
    private boolean landscape;
    private String instanceId;


    /**
     * Registers itself in the shared weak set so clearRecords can reach it; the Handler is bound
     * to the main looper.
     */
    public WaterMarkManager(PlayerController2 layer, String instanceId) {
        this.instanceId = instanceId;
        logTag = "{Id:" + instanceId + "} {WaterMarkViewMgr}";

        mainHandler = new Handler(Looper.getMainLooper());

        player = layer;
        synchronized (instances) {
            instances.add(this);
        }
    }

    // 按surface宽度与视频宽度的比例计算水印缩放
    private void updateScale(final boolean byVideoSize) {
        // Values of 0 or 1 are treated as unknown; scale and the views stay unchanged until every
        // size is known.
        if (videoWidth > 1 && videoHeight > 1 && surfaceWidth > 1 && surfaceHeight > 1) {
            scale = 1.0f * surfaceWidth / videoWidth;

            if (scale > 0) {
                // Capped at 1 so the watermark never grows past its natural size. Example: surface
                // 200 and video 400 give 0.5; a landscape video is raised to 0.74, a vertical one
                // keeps 0.5.
                scale = Math.min(scale, 1.0f);

                if (verticalVideo) {
                    //200/400=0.5, 200/283=0.707 
                    scale = Math.max(scale, 0.5f);
                } else {
                    //200/400=0.5, 200/271=0.74
                    scale = Math.max(scale, 0.74f);
                }

            }
            // byVideoSize is passed through unchanged: true from onVideoSizeChanged, false from
            // onSurfaceChanged.
            if (primaryView != null) {
                primaryView.updateScaleRatio(scale, byVideoSize);
            }
            if (secondaryView != null) {
                secondaryView.updateScaleRatio(scale, byVideoSize);
            }

        }
    }

    private void recordType(int fromType, int type) {
        // Ids of 0 or below are never recorded, so calls made with type 0 (as applyVisibility
        // does) leave the records alone.
        if (fromType <= 0) {
            return;
        }
        if (!activeIds.contains(fromType)) {
            activeIds.add(fromType);
        }
        // Recording an existing id again keeps its place in activeIds and only replaces its type.
        typeById.put(fromType, type);
    }

    private int resolveLogoState() {
        int remote = 0;
        if (player != null && player != null) {
            if (player.getPlayerInfo() != null
                    && player.getPlayerInfo().getAlbumInfo() != null
                    && player.getPlayerInfo().getAlbumInfo().getLogo_hidden() != null) {
                remote = parseLogoHidden(player.getPlayerInfo().getAlbumInfo().getLogo_hidden());
            }
        }

        int local = 0;
        if (activeIds.size() > 0 && typeById.size() > 0) {
            // Reads the type of the earliest recorded id; removeId keeps both collections in step,
            // so the lookup finds an entry.
            local = typeById.get(activeIds.get(0));
        }
        // With no local record the album setting decides alone.
        if (local == 0) {
            return remote;
        }

        if (remote == local) {
            return remote;
        }
        if (remote == 0) {
            return local;
        }

        // An album value of 3 always wins over a local type.
        if (remote == 3) {
            return remote;
        }
        if ((remote != 1 && remote != 2) || remote == local) {
            return 0;
        }
        // 不一致
        if (local != 1 && local != 2) {
            return 0;
        }
        // Local and album ask for different single positions, e.g. album 1 and local 2, so nothing
        // can be shown and the result is 3.
        return 3;
    }

    /**
     * Maps the album list to a state: containing "1" and "2" gives 3, only "1" gives 1, only "2"
     * gives 2, anything else (empty or other strings) gives 0.
     */
    private int parseLogoHidden(ArrayList<String> logo_hidden) {
        int remoteHiddenType = 0;
        if (logo_hidden != null && logo_hidden.size() > 0) {
            // 两个都存在
            if (logo_hidden.contains("1") && logo_hidden.contains("2")) {
                remoteHiddenType = 3;
            } else if (logo_hidden.contains("1")) {
                remoteHiddenType = 1;
            } else if (logo_hidden.contains("2")) {
                remoteHiddenType = 2;
            }
        }
        return remoteHiddenType;
    }

    private void removeId(int fromType) {
        if (fromType > 0) {
            if (activeIds.contains(fromType)) {
                // Integer.valueOf forces List.remove(Object); a plain int would call remove(int
                // index) and remove by position instead.
                activeIds.remove(Integer.valueOf(fromType));
            }
            if (typeById.containsKey(fromType)) {
                typeById.remove(fromType);
            }
        }
    }

    /**
     * Clears the hidden-type records of every live manager at once; views are not refreshed here.
     */
    public static void clearRecords() {
        synchronized (instances) {
            for (WaterMarkManager manager : instances) {
                manager.activeIds.clear();
                manager.typeById.clear();
            }
        }
    }

    /**
     * Defaults to allowed when album info is missing; ad playback, an album flag of false or a
     * controller position of 3 each block showing.
     */
    private boolean canShowWaterMark() {
        boolean isAdShowing = isAdShowing();
        boolean configShowWaterMark = true;
        if (player != null && player.getPlayerInfo() != null && player.getPlayerInfo().getAlbumInfo() != null) {
            configShowWaterMark = player.getPlayerInfo().getAlbumInfo().isShowWaterMark();
        }
        String controllerPosition = controller == null ? " controller is null" : (" " + controller.getWaterMarkPosition());
        PlayerLogger.debugArgs("PLAY_SDK_WATER_MARK", logTag, " getWaterMarkCanVisible isAdShowing=", isAdShowing, controllerPosition);
        return !isAdShowing && configShowWaterMark && !(controller != null && controller.getWaterMarkPosition() == 3);
    }


    private boolean isAdShowing() {
        // Video types 1, 2 and 4 count as ad playback.
        int playState = player.getVideoType();
        return (playState == 1 || playState == 2 || playState == 4);
    }

    /**
     * Does nothing when the player or its video view is null; otherwise the change runs later on
     * the video view's queue.
     */
    public void applyVisibility(final int visibility) {
        PlayerController2 player = this.player;
        View videoView;
        if (player != null && (videoView = player.getVideoView()) != null) {
            videoView.post(new Runnable() {
                @Override
                public void run() {
                    PlayerLogger.debugArgs("PLAY_SDK_WATER_MARK", logTag, " setVisibility:" + visibility + " (0:visible, 4:invisible, 8:gone)");
                    if (visibility == View.VISIBLE) {
                        // State is resolved when the posted task runs, so records changed between
                        // posting and running are taken into account.
                        int type = resolveLogoState();
                        boolean isPlayReady = player != null && player.isReady();
                        // States 0, 1 and 2 need the player to be ready; if it is not ready, the
                        // views keep their current visibility.
                        if ((type == 0 && isPlayReady)) {
                            if (primaryView != null) {
                                primaryView.setVisibility(View.VISIBLE);
                                primaryView.onStateChanged(0);
                            }
                            if (secondaryView != null) {
                                if (inVRMode) {
                                    secondaryView.setVisibility(View.VISIBLE);
                                    secondaryView.onStateChanged(0);
                                } else {
                                    secondaryView.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else if (type == 1 && isPlayReady) {
                            // Passes fromType 0, so showOnlyRightBottom records nothing.
                            showOnlyRightBottom(0);
                        } else if (type == 2 && isPlayReady) {
                            showOnlyRightTop(0);
                        } else if (type == 3) {
                            // State 3 re-posts a hide rather than hiding inline, so it takes
                            // effect on a later pass of the queue.
                            applyVisibility(View.GONE);
                        }
                    } else {
                        // Every value other than VISIBLE, INVISIBLE included, makes the main view
                        // GONE and the VR view INVISIBLE.
                        if (primaryView != null) {
                            primaryView.setVisibility(View.GONE);
                        }
                        if (secondaryView != null) {
                            secondaryView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Looks the VR view up only once; on first lookup it receives the current surface size, since
     * onSurfaceChanged may already have run.
     */
    public void initSecondaryView(boolean isLandscape) {
        if (secondaryView == null) {
            secondaryView = (WaterMarkImageView) player.getContainerView().findViewById(ViewIds.vrWaterMarkView);

            if (secondaryView != null) {
                secondaryView.onSurfaceChanged(surfaceWidth, surfaceHeight);
            }
        }
        if (secondaryView != null) {
            secondaryView.setInstanceId(instanceId);
            secondaryView.setVRType(true);
            secondaryView.setIsLandscape(isLandscape);
            secondaryView.setVideoModel(player);
            // Starts hidden; setVRMode or the show methods reveal it.
            secondaryView.setVisibility(View.INVISIBLE);
            secondaryView.setTopMarginPercentage(player.getControlConfig4().getTopMarginPercentage());
        }
    }

    public void showOnlyRightBottom(final int type) {
        //提供给外部调用
        PlayerLogger.debugArgs("PLAY_SDK_WATER_MARK", logTag, " showOnlyRightBottomWatermark fromType:", type, " 外部调用入口");
        PlayerController2 player = this.player;
        View videoView;
        if (player != null && (videoView = player.getVideoView()) != null) {
            videoView.post(new Runnable() {
                @Override
                public void run() {
                    boolean configShowWaterMark = player != null && player.isReady();
                    PlayerLogger.debugArgs("PLAY_SDK_WATER_MARK", logTag, " try showOnlyRightBottomWatermark configShowWaterMark?", configShowWaterMark);
                    // The record is stored before the show checks, so it stays active even when
                    // nothing is shown now.
                    recordType(type, 1);
                    if (primaryView != null && canShowWaterMark() && configShowWaterMark) {
                        primaryView.showSecondary();
                    }

                    // Outside VR mode the VR view is always hidden, whatever the main view does.
                    if (inVRMode) {
                        if (secondaryView != null && canShowWaterMark() && configShowWaterMark) {
                            secondaryView.showSecondary();
                        }
                    } else {
                        if (secondaryView != null) {
                            secondaryView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }

    public void showOnlyRightTop(final int type) {
        PlayerLogger.debugArgs("PLAY_SDK_WATER_MARK", logTag, " showOnlyRightTopWatermark fromType:", type, " 外部调用入口");
        PlayerController2 player = this.player;
        View videoView;
        if (player != null && (videoView = player.getVideoView()) != null) {
            videoView.post(new Runnable() {
                @Override
                public void run() {
                    boolean configShowWatermark = player != null && player.isReady();
                    PlayerLogger.debugArgs("PLAY_SDK_WATER_MARK", logTag, " try showOnlyRightTopWatermark configShowWatermark?:", configShowWatermark);
                    // Same flow as showOnlyRightBottom, but records type 2 and calls showPrimary.
                    recordType(type, 2);
                    if (primaryView != null && canShowWaterMark() && configShowWatermark) {
                        primaryView.showPrimary();
                    }

                    if (inVRMode) {
                        if (secondaryView != null && canShowWaterMark() && configShowWatermark) {
                            secondaryView.showPrimary();
                        }
                    } else {
                        if (secondaryView != null) {
                            secondaryView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }

    public void showOrHideWaterMark(boolean show) {
        PlayerLogger.debugArgs("PLAY_SDK_WATER_MARK", logTag, " showOrHiddenWaterMarkView:", show);
        PlayerInfo playerInfo = null;
        if (player != null && player.getPlayerInfo() != null) {
            playerInfo = player.getPlayerInfo();
        }


        // Without album info, or with its watermark flag off, the views are hidden and
        // waterMarkEnabled is not updated.
        if (playerInfo == null || playerInfo.getAlbumInfo() == null || !playerInfo.getAlbumInfo().isShowWaterMark()) {
            applyVisibility(View.GONE);
            return;
        }
        // Stored before the view lookup; onFromTypeRemoved checks it before showing again.
        waterMarkEnabled = show;
        if (primaryView == null) {
            // Lazy lookup; the VR view is not touched here.
            primaryView = (WaterMarkImageView) player.getContainerView().findViewById(ViewIds.waterMarkView);

            if (primaryView != null) {
                primaryView.setInstanceId(instanceId);
            }
        }

        applyVisibility(canShowWaterMark() && show ? View.VISIBLE : View.GONE);

    }

    /**
     * Cancels pending view messages and leaves VR mode; the hidden-type records are kept.
     */
    public void reset() {
        if (primaryView != null) {
            primaryView.cancelHandlerMessage();
        }
        if (secondaryView != null) {
            secondaryView.cancelHandlerMessage();
        }
        inVRMode = false;
    }

    /**
     * Sizes are stored even while the main view is missing, so onVideoSizeChanged can still use
     * them.
     */
    public void setLandscapeSize(int viewWidth, int viewHeight, boolean landscape) {
        this.landscape = landscape;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        if (primaryView != null) {
            primaryView.setIsLandscape(landscape);
            primaryView.updateShowSize(viewWidth, viewHeight);
        }
    }

    public void applyControlConfig(QYPlayerControlConfig config) {
        // A null config is ignored; only the main view receives the minimum top margin.
        if (config != null) {
            if (primaryView != null) {
                primaryView.setTopMarginPercentage(config.getTopMarginPercentage());
            }
            if (secondaryView != null) {
                secondaryView.setTopMarginPercentage(config.getTopMarginPercentage());
            }
            if (primaryView != null) {
                primaryView.setMinWaterMarkTopMarginDp(config.getMinWaterMarkTopMarginDp());
            }
        }
    }


    public void onFromTypeRemoved(int fromType) {
        // Removing the first id can promote the next one's type, so visibility is re-evaluated
        // when showing is allowed and enabled.
        removeId(fromType);
        if (canShowWaterMark() && waterMarkEnabled) {
            applyVisibility(View.VISIBLE);
        }
    }


    public void setWaterMarkListener(WaterMarkIndexCallback callback) {
        if (primaryView != null) {
            primaryView.addWaterMarkIndexCallback(callback);
        }
    }


    public void applyDrawables(final Drawable[] drawables, final Drawable[] alternateDrawables) {
        if (primaryView == null) {
            primaryView = (WaterMarkImageView) player.getContainerView().findViewById(ViewIds.waterMarkView);
        }
        if (primaryView != null) {
            primaryView.setInstanceId(instanceId);
            // Only state 0 passes true to restartWithDrawables.
            int type = resolveLogoState();
            primaryView.restartWithDrawables(type == 0, drawables, alternateDrawables);
        }
    }

    public void initPrimaryView() {
        // Unlike the lazy paths, this always looks the main view up again and replaces any held
        // reference.
        primaryView = (WaterMarkImageView) player.getContainerView().findViewById(ViewIds.waterMarkView);

        if (primaryView != null) {
            primaryView.setInstanceId(instanceId);
            primaryView.setVideoModel(player);
            primaryView.setIsLandscape(landscape);
            QYPlayerControlConfig qyPlayerControlConfig = player.getControlConfig4();
            primaryView.setTopMarginPercentage(qyPlayerControlConfig.getTopMarginPercentage());
            primaryView.setMinWaterMarkTopMarginDp(qyPlayerControlConfig.getMinWaterMarkTopMarginDp());
        }
    }

    /**
     * 视频实际size变化时候的回调
     */
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        PlayerLogger.debugArgs("PLAY_SDK_WATER_MARK", logTag, " onBaseVideoSizeChanged videoWidth:", videoWidth, "; videoHeight:", videoHeight);

        // Values of 0 or 1 are ignored entirely, keeping the previous size.
        if (videoWidth > 1 && videoHeight > 1) {
            float videoScale = 1.0f * videoWidth / videoHeight;

            // A ratio of exactly 1 counts as not vertical.
            if (videoScale < 1.0f) {
                verticalVideo = true;
            } else {
                verticalVideo = false;
            }


            if (primaryView != null) {
                primaryView.setVerticalVideo(verticalVideo);
            }
            if (secondaryView != null) {
                secondaryView.setVerticalVideo(verticalVideo);
            }

            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;

            // width取屏幕短边，height取屏幕长边
            int width = ScreenUtils2.getScreenWidth(QyContext.getAppContext());
            int height = ScreenUtils2.getScreenHeight(QyContext.getAppContext());

            // The swap puts the short side in width and the long side in height whatever the
            // current screen rotation.
            if (width > height) {
                int temp = width;
                width = height;
                height = temp;
            }


            // Fits the video inside a landscape screen. Example: 1920x1080 on a 1080x2340 screen
            // gives ratio 1.778, below 2340/1080 = 2.167, so height becomes 1080 and width 1920.
            if (videoScale > 1.0f) {
                if (videoScale > (1.0f * height / width)) {
                    this.videoWidth = height;
                    this.videoHeight = (int) (height / videoScale);
                } else {
                    this.videoHeight = width;
                    this.videoWidth = (int) (width * videoScale);
                }
            } else {

                // Portrait fit. Example: 1080x1920 gives 0.5625, above 1080/2340 = 0.4615, so
                // width becomes 1080 and height 1920.
                if (videoScale > (1.0f * width / height)) {
                    this.videoWidth = width;
                    this.videoHeight = (int) (width / videoScale);

                } else {
                    this.videoHeight = height;
                    this.videoWidth = (int) (height * videoScale);
                }


                // When the view is wider than tall, portrait video is refitted to the short side:
                // the example above becomes 607x1080 (1080 × 0.5625 = 607.5, truncated).
                if (this.viewWidth > 0 && this.viewHeight > 0 && this.viewWidth > this.viewHeight) {
                    this.videoHeight = width;
                    this.videoWidth = (int) (width * videoScale);
                }
            }


            updateScale(true);
        }
    }

    /**
     * Forwards the flag to the main view's setPipMode; the VR view is not touched.
     */
    public void setDisplayEnabled(boolean enable) {
        if (primaryView != null) {
            primaryView.setPipMode(enable);
        }
    }

    public void setFullScreenState(boolean isShow, int rect, int controllerIds) {
        if (primaryView != null) {
            primaryView.setPipModeWithSize(isShow, rect, controllerIds);
        }
    }

    public void onPlayerSizeChanged(int playerWidth, int playerHeight) {
    }

    /**
     * A null rect is logged and ignored, leaving the previous surface size.
     */
    public void onSurfaceChanged(Rect rect) {
        if (rect == null) {
            PlayerLogger.errorArgs("PLAY_SDK_WATER_MARK", logTag, " onSurfaceChange but rect is null!! ");
            return;
        }
        surfaceWidth = rect.right - rect.left;
        surfaceHeight = rect.bottom - rect.top;

        String rectTop = rect.top + " bottom:";
        String rectRest = rect.bottom +
                " left:" +
                rect.left +
                " right:" +
                rect.right +
                " width:" +
                surfaceWidth +
                " height:" +
                surfaceHeight + "]";
        PlayerLogger.debugArgs("PLAY_SDK_WATER_MARK", logTag, " onSurfaceChange rect = [top:", rectTop, rectRest);

        // Float division never throws: a zero height gives infinity or NaN, both compare false
        // here, so verticalVideo becomes false.
        if ((1.0f * surfaceWidth / surfaceHeight) < 1.0f) {
            verticalVideo = true;
        } else {
            verticalVideo = false;
        }


        if (primaryView != null) {
            primaryView.setVerticalVideo(verticalVideo);
        }
        if (secondaryView != null) {
            secondaryView.setVerticalVideo(verticalVideo);
        }
        // Scale is updated before the views receive the new surface size.
        updateScale(false);

        if (primaryView != null) {
            primaryView.onSurfaceChanged(surfaceWidth, surfaceHeight);
        }
        if (secondaryView != null) {
            secondaryView.onSurfaceChanged(surfaceWidth, surfaceHeight);
        }
    }


    public void setVRMode(boolean isVRMode) {

        // The flag is stored even when showing is blocked or a view is missing, so later show
        // calls still honour it.
        inVRMode = isVRMode;
        if (canShowWaterMark()) {
            if (primaryView == null || secondaryView == null) {
                return;
            }
            if (isVRMode) {
                int position = 0;
                if (player != null && player.getPlayerInfo() != null && player.getPlayerInfo().getAlbumInfo() != null) {
                    position = player.getPlayerInfo().getAlbumInfo().getWaterMarkPosition();
                }
                // A position of -1 skips restarting at index 0; both views are still shown below.
                if (position != -1) {
                    primaryView.restart(false);
                    secondaryView.restart(false);
                    primaryView.switchToIndex(0);
                    secondaryView.switchToIndex(0);
                }
                primaryView.setInVRMode(true);
                primaryView.setVisibility(View.VISIBLE);
                primaryView.onStateChanged(0);
                secondaryView.setVisibility(View.VISIBLE);
                primaryView.showPrimary();
                secondaryView.showPrimary();
            } else {
                primaryView.setInVRMode(false);
                primaryView.restart(true);
                primaryView.switchToIndex(0);
                primaryView.setVisibility(View.VISIBLE);
                primaryView.onStateChanged(0);
                secondaryView.setVisibility(View.GONE);
                secondaryView.cancelHandlerMessage();
            }
        }
    }

    /**
     * Argument order is left, top, bottom, right and is passed through unchanged; only the main
     * view gets margins.
     */
    public void setMargins(int left, int top, int bottom, int right) {
        if (primaryView != null) {
            primaryView.setMarginOffsets(left, top, bottom, right);
        }
    }


    /**
     * The controller is stored even when it is null, which clears its position check in
     * canShowWaterMark.
     */
    public void setController(WaterMarkController controller) {
        this.controller = controller;
        if (controller != null) {
            if (primaryView != null) {
                primaryView.setIWaterMarkController(controller);
            }
            if (canShowWaterMark()) {
                int type = resolveLogoState();
                // State 0: position 2 shows right-top, 1 shows right-bottom, and any other
                // position changes nothing. Records are made under fromType 2.
                if (type == 0) {
                    if (controller.getWaterMarkPosition() == 2) {
                        showOnlyRightTop(2);
                    } else if (controller.getWaterMarkPosition() == 1) {
                        showOnlyRightBottom(2);
                    }
                } else if (type == 1) {
                    // A position conflicting with the allowed spot hides everything, and
                    // showOrHideWaterMark(false) also clears waterMarkEnabled.
                    if (controller.getWaterMarkPosition() == 2
                            || controller.getWaterMarkPosition() == 3) {
                        showOrHideWaterMark(false);
                    } else {
                        showOnlyRightBottom(2);
                    }
                } else if (type == 2) {
                    if (controller.getWaterMarkPosition() == 1
                            || controller.getWaterMarkPosition() == 3) {
                        showOrHideWaterMark(false);
                    } else {
                        showOnlyRightTop(2);
                    }
                } else if (type == 3) {
                    showOrHideWaterMark(false);
                }
            }
        }
    }

}
