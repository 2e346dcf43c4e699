/*
 * Plays a three-stage Lottie sequence over one player container and shows an animated Dolby badge
 * in a second container. start inflates a layout holding start, middle and end animation views.
 * Each stage's end listener hides that stage and begins the next; the middle stage repeats until
 * loopCount reaches maxLoops or setLocked(true) is called. Each stage reads its composition from a
 * zip already stored in the player directory and fills two text layers from the current
 * PlayerRate. While a stage runs, the inflated root view swallows touches; the end stage clears
 * the views and resets the lock. The show methods replace the badge container's content with a
 * fresh image view and animate it once posted.
 */
package player.dolby;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.TextDelegate;
import com.iqiyi.videoview.DrawableResIds;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.viewcomponent.dolbyvision.DolbyImageView;
import com.iqiyi.videoview.LayoutResIds;
import com.velreren.baselib.utils.StringUtils2;

import player.core.PlayerModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

import animation.DolbyCallback;

import org.teldetix.video.mode.PlayerRate;
import org.velreren.context.QyContext;

import ad.util2.FilePathUtils;

public class DolbyVisionAnimationManager {
    private static final String TAG = "DolbyVisionAnimationManager";
    /**
     * Number of middle passes started since the start stage began; reset to 0 in
     * playStartAnimation and incremented before each middle pass.
     */
    private int loopCount = 0;
    /**
     * Upper bound on middle passes, set to 2 in the constructor: the middle stage plays again only
     * while loopCount is below it.
     */
    private int maxLoops;
    private final ViewGroup parentContainer;
    /**
     * Root of the inflated Lottie layout; a touch listener on it consumes events while a stage
     * runs, and releases them between stages and in clearViews.
     */
    private View rootView;
    private LottieAnimationView startView;
    private LottieAnimationView middleView;
    private LottieAnimationView endView;
    private DolbyCallback listener;
    /**
     * When true, the middle stage stops repeating at the end of its current pass and the sequence
     * moves to the end stage; onAnimationFinished clears it.
     */
    private boolean touchLocked;
    private final ViewGroup dolbyContainer;
    /**
     * Stream description read for the two text layers; setRate replaces it only with a non-null
     * rate.
     */
    private PlayerRate playerRate;
    private final PlayerModel playerContext;
    /**
     * Most recently inflated badge image. Each show method overwrites it, and the posted runnables
     * read this field rather than a local, so they animate whichever image is current when they
     * run.
     */
    private DolbyImageView dolbyImage;

    // Lottie download URL -> local zip file name
    public static final Map<String, String> lottieFileNames = new HashMap<>();

    static {
        // Each map value is the same zip name that playLottie builds and reads for that stage.
        lottieFileNames.put("http://static.cdn.example/lequ/20230824/player_zqyh_start_lottie_v3_1692858622079.zip", lottieZipName("player_zqyh_start_v3"));
        lottieFileNames.put("http://static.cdn.example/lequ/20230824/player_zqyh_middle_lottie_v3_1692858780805.zip", lottieZipName("player_zqyh_middle_v3"));
        lottieFileNames.put("http://static.cdn.example/lequ/20230824/player_zqyh_end_lottie_v3_1692858833563.zip", lottieZipName("player_zqyh_end_v3"));
    }

    /**
     * adLottieRoot hosts the Lottie sequence and adDolbyRoot hosts the badge; if either is null,
     * the methods that use it do nothing.
     */
    public DolbyVisionAnimationManager(ViewGroup adLottieRoot, ViewGroup adDolbyRoot, PlayerRate playerRate, PlayerModel playerContext) {
        parentContainer = adLottieRoot;
        dolbyContainer = adDolbyRoot;
        this.playerRate = playerRate;
        this.playerContext = playerContext;
        maxLoops = 2;
    }

    /**
     * Runs the last stage; its end listener releases touches and calls onAnimationFinished, which
     * resets the lock and tears the views down. It returns early if the views were never inflated,
     * which it tests through startView.
     */
    private void playEndAnimation() {
        if (startView == null) {
            return;
        }
        endView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (rootView != null) {
                    rootView.setOnTouchListener((v, event) -> true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (rootView != null) {
                    rootView.setOnTouchListener((v, event) -> false);
                }
                onAnimationFinished();
            }
        });
        playLottie(endView, "player_zqyh_end_v3");
    }

    /**
     * Plays one middle pass, and its end listener decides whether to play another. Trace with
     * maxLoops 2: the first call raises loopCount to 1; at its end 1 < 2, so a second pass raises
     * it to 2; at that end 2 < 2 fails and the end stage starts. If touchLocked is true when a
     * pass ends, the end stage starts at once.
     */
    private void playMiddleAnimation() {
        if (startView == null) {
            return;
        }
        // The listener is registered again on every pass, so old ones are removed first; without
        // this, end callbacks from earlier passes would also run each time.
        middleView.removeAllAnimatorListeners();
        middleView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (rootView != null) {
                    rootView.setOnTouchListener((v, event) -> true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i(TAG, "onAnimationEnd:" + loopCount);
                if (loopCount < maxLoops && !touchLocked) {
                    playMiddleAnimation();
                } else {
                    // Leaving the loop: hide the middle view, reveal the end view and let touches
                    // through before the end stage starts.
                    middleView.cancelAnimation();
                    middleView.setVisibility(View.GONE);
                    endView.setVisibility(View.VISIBLE);
                    if (rootView != null) {
                        rootView.setOnTouchListener((v, event) -> false);
                    }
                    playEndAnimation();
                }
            }
        });
        // Counted before playing, so loopCount equals the number of passes started, including this
        // one.
        loopCount += 1;
        playLottie(middleView, "player_zqyh_middle_v3");
    }

    /**
     * Begins the sequence. When the start stage ends, its view is hidden, the middle view is shown
     * and the first middle pass starts.
     */
    private void playStartAnimation() {
        if (startView == null) {
            return;
        }
        startView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (rootView != null) {
                    rootView.setOnTouchListener((v, event) -> true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startView.cancelAnimation();
                startView.setVisibility(View.GONE);
                middleView.setVisibility(View.VISIBLE);
                if (rootView != null) {
                    rootView.setOnTouchListener((v, event) -> false);
                }
                playMiddleAnimation();
            }
        });
        // Reset here so each new sequence gets the full maxLoops middle passes.
        loopCount = 0;
        playLottie(startView, "player_zqyh_start_v3");
    }

    /**
     * Loads the named stage from a local zip and plays it once. The zip name comes from
     * lottieZipName, so player_zqyh_start_v3 becomes player_zqyh_start_v3_lottie.zip, with the
     * lottieFilePath directory put in front. If the file is absent or the zip holds no
     * composition, the method returns after making the view visible. Nothing plays and no animator
     * listener fires, so the sequence stays at that stage.
     */
    private void playLottie(LottieAnimationView target, String fileName) {
        target.setVisibility(View.VISIBLE);
        // Every font family the composition asks for resolves to the default typeface.
        FontAssetDelegate fontDelegate = new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.DEFAULT;
            }
        };
        TextDelegate textDelegate = new TextDelegate(target);
        String zipName = lottieZipName(fileName);
        String filePath = lottieFilePath(zipName);
        FileInputStream fis = openLottieStream(filePath);
        if (fis != null) {
            // fileName serves as the cache key for the parsed composition.
            LottieResult<LottieComposition> composition = LottieCompositionFactory.fromZipStreamSync(new ZipInputStream(fis), fileName);
            if (composition.getValue() == null) {
                return;
            }
            target.setComposition(composition.getValue());
            target.setFontAssetDelegate(fontDelegate);
            // The composition's text layers key1 and key2 receive the stream label and the loading
            // message.
            textDelegate.setText("key1", getRateLabel());
            textDelegate.setText("key2", getLoadingText());
            target.setTextDelegate(textDelegate);
            target.playAnimation();
            // Looping is off, so each stage ends once and its onAnimationEnd listener drives the
            // next step.
            target.loop(false);
        }
    }

    /**
     * Cancels whichever stage views are visible, releases touches and empties the Lottie
     * container; the view fields keep their references until the next inflate.
     */
    private void clearViews() {
        if (startView != null && startView.getVisibility() == View.VISIBLE) {
            startView.cancelAnimation();
            startView.setVisibility(View.GONE);
        }
        if (middleView != null && middleView.getVisibility() == View.VISIBLE) {
            middleView.cancelAnimation();
            middleView.setVisibility(View.GONE);
        }
        if (endView != null && endView.getVisibility() == View.VISIBLE) {
            endView.cancelAnimation();
            endView.setVisibility(View.GONE);
        }
        if (rootView != null) {
            rootView.setOnTouchListener((v, event) -> false);
        }
        if (parentContainer != null) {
            parentContainer.removeAllViews();
        }
    }

    /**
     * Returns false, so the show methods that check it go on to build the badge.
     */
    private boolean isDolbyDisabled() {
        return false;
    }


    /**
     * Opens the zip for reading; returns null for an empty path, a missing file or a file that
     * cannot be opened.
     */
    private FileInputStream openLottieStream(String filePath) {
        if (StringUtils2.isEmpty(filePath)) {
            return null;
        }
        File f = new File(filePath);
        if (!f.exists()) {
            return null;
        }

        try {
            return new FileInputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Appends _lottie.zip to the given name, so player_zqyh_end_v3 becomes
     * player_zqyh_end_v3_lottie.zip; an empty input yields an empty string.
     */
    private static String lottieZipName(String url) {
        if (StringUtils2.isEmpty(url)) return "";

        return url + "_" + "lottie.zip";
    }

    /**
     * Joins the path of the player directory's playZqyhLottie folder directly to the zip name,
     * adding no separator here; playLottie reads stage files from this path.
     */
    public static String lottieFilePath(String lottieZipName) {
        return FilePathUtils.getPlayerDir(QyContext.getAppContext(), "playZqyhLottie") + lottieZipName;
    }

    /**
     * Picks the label for the first text layer. Every specific branch needs rate 2048 and bitrate
     * level 100; anything unmatched, including a null rate, gets the default 4K label. The cuva
     * test must come before the plain HDR type 2 test: for rate 2048, HDR type 2, cuva, level 100
     * and 25 fps, the second branch returns the HDR Vivid label, which the third branch would
     * otherwise take. At 60 fps, only HDR types 4 and 102, and type 2 with cuva, get their own
     * labels.
     */
    private String getRateLabel() {
        if (playerRate == null) {
            return "超高清·4K";
        }
        int bitStream = playerRate.getRate();
        if (bitStream == 2048 && (playerRate.getHdrType() == 4 || playerRate.getHdrType() == 102) && playerRate.getBitrateLevel() == 100 && playerRate.getFrameRate() == 25) {
            return "超高清·4K";
        }
        if (bitStream == 2048 && playerRate.getHdrType() == 2 && "cuva".equals(playerRate.getTsiHdrType()) && playerRate.getBitrateLevel() == 100 && playerRate.getFrameRate() == 25) {
            return "4K·HDR Vivid";
        }
        if (bitStream == 2048 && playerRate.getHdrType() == 2 && playerRate.getBitrateLevel() == 100 && playerRate.getFrameRate() == 25) {
            return "4K·星光HDR";
        }
        if (bitStream == 2048 && playerRate.getHdrType() == 1 && playerRate.getBitrateLevel() == 100 && playerRate.getFrameRate() == 25) {
            return "4K·杜比视界";
        }
        if (bitStream == 2048 && (playerRate.getHdrType() == 4 || playerRate.getHdrType() == 102) && playerRate.getBitrateLevel() == 100 && playerRate.getFrameRate() == 60) {
            return "4K·60帧";
        }
        if (bitStream == 2048 && playerRate.getHdrType() == 2 && "cuva".equals(playerRate.getTsiHdrType()) && playerRate.getBitrateLevel() == 100 && playerRate.getFrameRate() == 60) {
            return "4K·HDR·60帧";
        }
        return "超高清·4K";
    }

    /**
     * Text for the second layer: a member trial-viewing message when getS() returns 2, otherwise a
     * generic opening message, which a null rate also gets.
     */
    private String getLoadingText() {
        if (playerRate == null) {
            return "开启中...";
        }
        switch (playerRate.getS()) {
            case 2:
                return "体验会员权益，正在开启试看...";
            default:
                return "开启中...";
        }
    }

    /**
     * Inflates a fresh layout on each call and makes it the only child of the Lottie container,
     * hiding the start and middle views until their stages begin.
     */
    private void inflateLottieViews() {
        if (parentContainer != null) {
            rootView = View.inflate(parentContainer.getContext(), LayoutResIds.dolbyLottie, null);
            startView = rootView.findViewById(IdResIds.lottieStart);
            middleView = rootView.findViewById(IdResIds.lottieMiddle);
            endView = rootView.findViewById(IdResIds.lottieEnd);
            parentContainer.removeAllViews();
            parentContainer.addView(rootView);
            startView.setVisibility(View.GONE);
            middleView.setVisibility(View.GONE);
            middleView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the final badge directly, or its up variant when needFlip is true, then scales it in
     * once posted.
     */
    private void showDolbyImage(boolean needFlip) {
        if (isDolbyDisabled()) {
            return;
        }
        if (dolbyContainer != null) {
            View rootView = View.inflate(dolbyContainer.getContext(), LayoutResIds.dolbyImage, null);
            dolbyImage = rootView.findViewById(IdResIds.dolbyImage);
            if (!needFlip) {
                dolbyImage.setImageResource(DrawableResIds.dolbyVision);
            } else {
                dolbyImage.setImageResource(DrawableResIds.dolbyVisionUp);
            }
            dolbyContainer.removeAllViews();
            dolbyContainer.addView(rootView);
            // Posting defers showing and scaling until the UI thread runs queued work, after the
            // view has been added to the container.
            dolbyImage.post(new Runnable() {
                @Override
                public void run() {
                    if (dolbyImage != null) {
                        dolbyImage.setVisibility(View.VISIBLE);
                        dolbyImage.playScale();
                    }
                }
            });
        }
    }

    /**
     * Starts from the default badge. With needFlip false it flips to the Dolby Vision image; with
     * true it swaps to the done image and scales it instead of flipping.
     */
    private void showDolbyImageWithFlag(boolean needFlip) {
        if (isDolbyDisabled()) {
            return;
        }
        if (dolbyContainer != null) {
            View rootView = View.inflate(dolbyContainer.getContext(), LayoutResIds.dolbyImage, null);
            dolbyImage = rootView.findViewById(IdResIds.dolbyImage);
            dolbyImage.setImageResource(DrawableResIds.dolbyDefault);
            dolbyContainer.removeAllViews();
            dolbyContainer.addView(rootView);
            dolbyImage.post(new Runnable() {
                @Override
                public void run() {
                    if (dolbyImage != null) {
                        if (!needFlip) {
                            dolbyImage.setVisibility(View.VISIBLE);
                            dolbyImage.playFlip(DrawableResIds.dolbyVision);
                        } else {
                            dolbyImage.setImageResource(DrawableResIds.dolbyVisionDone);
                            dolbyImage.setVisibility(View.VISIBLE);
                            dolbyImage.playScale();
                        }
                    }
                }
            });
        }
    }

    /**
     * Last step of the sequence: clears the lock so the next start loops normally, then tears down
     * the views.
     */
    private void onAnimationFinished() {
        touchLocked = false;
        clearViews();
    }

    /**
     * Takes effect when the current middle pass ends; locking does not interrupt a stage already
     * running.
     */
    public void setLocked(boolean lock) {
        touchLocked = lock;
    }

    /**
     * Inflates fresh stage views and plays the start stage; calling it again replaces the previous
     * views.
     */
    public void start() {
        inflateLottieViews();
        playStartAnimation();
    }

    public void setPlayerCallback(DolbyCallback listener) {
        this.listener = listener;
    }

    /**
     * Tears the sequence down at once through clearViews, whatever the flag; dismiss does the
     * same.
     */
    public void hide(boolean animation) {
        clearViews();
    }

    /**
     * A null rate is ignored, so the text layers keep using the previous one.
     */
    public void setRate(PlayerRate rate) {
        if (rate != null) {
            this.playerRate = rate;
        }
    }

    /**
     * afterAnimation is passed on as the chosen helper's needFlip argument: needFlip true picks
     * the path that starts from the default image and may flip, otherwise the direct path is used.
     */
    public void showDolbyVision(boolean afterAnimation, boolean needFlip) {
        if (needFlip) {
            showDolbyImageWithFlag(afterAnimation);
        } else {
            showDolbyImage(afterAnimation);
        }
    }

    /**
     * Shows the default badge and scales it in, replacing whatever the badge container held.
     */
    public void showDolbyDefault() {
        if (isDolbyDisabled()) {
            return;
        }
        if (dolbyContainer != null) {
            View rootView = View.inflate(dolbyContainer.getContext(), LayoutResIds.dolbyImage, null);
            dolbyImage = rootView.findViewById(IdResIds.dolbyImage);
            dolbyImage.setImageResource(DrawableResIds.dolbyDefault);
            dolbyContainer.removeAllViews();
            dolbyContainer.addView(rootView);
            dolbyImage.post(new Runnable() {
                @Override
                public void run() {
                    if (dolbyImage != null) {
                        dolbyImage.setVisibility(View.VISIBLE);
                        dolbyImage.playScale();
                    }
                }
            });
        }
    }

    /**
     * Starts from the loading image. isUp wins and flips it to the up image; otherwise
     * withAnimation flips it to the Dolby Vision image; with neither flag, the loading image
     * itself scales in.
     */
    public void showDolbyVisionLoading(boolean withAnimation, boolean isUp) {
        if (isDolbyDisabled()) {
            return;
        }
        if (dolbyContainer != null) {
            View rootView = View.inflate(dolbyContainer.getContext(), LayoutResIds.dolbyImage, null);
            dolbyImage = rootView.findViewById(IdResIds.dolbyImage);
            dolbyImage.setImageResource(DrawableResIds.dolbyLoading);
            dolbyContainer.removeAllViews();
            dolbyContainer.addView(rootView);
            dolbyImage.post(new Runnable() {
                @Override
                public void run() {
                    if (dolbyImage != null) {
                        if (withAnimation || isUp) {
                            if (dolbyImage != null && isUp) {
                                dolbyImage.setVisibility(View.VISIBLE);
                                dolbyImage.playFlip(DrawableResIds.dolbyVisionUp);
                            } else if (dolbyImage != null && withAnimation) {
                                dolbyImage.setVisibility(View.VISIBLE);
                                dolbyImage.playFlip(DrawableResIds.dolbyVision);
                            }
                        } else {
                            dolbyImage.setVisibility(View.VISIBLE);
                            dolbyImage.playScale();
                        }
                    }
                }
            });
        }
    }

    public void dismiss() {
        hide(true);
    }

}
