/*
 * Renders a card row with a background image, one fixed top block and an auto-looping roll of the
 * remaining blocks. It also reacts to background taps and to scroll and press messages carried on
 * the card event bus. The constructor reads image URLs, heights and an "ip" value from the card's
 * kvPair and compares the ip with the one saved in shared preferences; a changed ip selects the
 * large image and height. Binding splits the block list into the top block and the rolling ones,
 * then prepares the roll and press animations. The loop position lives in the row model, so a
 * rebind resumes where the roll stopped.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.math.FloatUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.ScreenUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import pingback.PingbackBuilder;
import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.ImageLoader2;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.widget.AutoLoopRollView;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.DiscoveryIPBGClickEvent;
import org.velreren.basecard.v3.eventbus.DiscoveryIPScrollMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CubicBezierInterpolator;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.R;
import org.velreren.context.QyContext;

public class DiscoveryIPContentRowModel extends CommonRowModel<DiscoveryIPContentRowModel.ViewHolder> {
    private String contentIP;

    public String getBackgroundRectJsonString(){
        return "";
    }

    public static final String DISCOVERY_CONTENT_IP = "discovery_content_ip";
    /**
     * Static, so the value from the most recent construction is seen by every instance.
     */
    public static boolean ipNotChanged;
    /**
     * Static and shared by all instances; this class only ever sets it to true, in the constructor
     * when the ip differs from the saved one. setBackground and transToPx read it to choose
     * between the big and normal image and height.
     */
    public static boolean shouldDisPlayBigImage = false;
    protected Card mCard;
    private String firstImgUrl;
    private String normalImgUrl;

    private AbsBlockModel mTopModel;
    private List<AbsBlockModel> mScrollModels;
    /**
     * Position of the visible rolling item; the holder's roll callback reads and writes it so the
     * position survives a rebind.
     */
    protected int mLoopIndex;
    /**
     * Raw kvPair strings; transToPx halves them before converting to pixels.
     */
    private String firstIPCardHeight;
    private String normalIPCardHeight;

    /**
     * Lets the first bind reset the loop index to 0, while later binds keep the stored position.
     */
    private boolean isFirstBind;
    /**
     * Read only when blocks are bound, to decide whether the roll starts; changing it does not
     * start or stop a running roll.
     */
    private boolean isPageVisible = true;

    /**
     * With a null kvPair every kvPair-derived field stays null, so contentIP is null, ipNotChanged
     * returns false and the big image is chosen.
     */
    public DiscoveryIPContentRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int type, RowModelType rowModelType, List list, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, blockBuilderFactory, type, rowModelType, list, row);
        mCard = cardModelHolder.getCard();
        isFirstBind = true;
        if (mCard.show_control != null && mCard.show_control.background != null){
            firstImgUrl = mCard.show_control.background.getUrl();
        }
        if(mCard.kvPair != null) {
            normalImgUrl = mCard.kvPair.get("vague_img");
            firstIPCardHeight = mCard.kvPair.get("firstIPCardHeight");
            normalIPCardHeight = mCard.kvPair.get("normalIPCardHeight");
            contentIP = mCard.kvPair.get("ip");
        }

        // ipNotChanged writes the new ip to preferences as a side effect, so it is called only
        // once per construction.
        ipNotChanged = ipNotChanged();
        // ip变化时展示大图
        if (!ipNotChanged){
            shouldDisPlayBigImage = true;
        }
    }

    /**
     * Returns true only when a saved ip exists, equals contentIP and contentIP is non-empty.
     * Otherwise a non-empty contentIP is saved and false is returned; an empty or null one is
     * neither saved nor counted as unchanged. Example: saved "a", new "b" saves "b" and returns
     * false; the next model with "b" then returns true.
     */
    public boolean ipNotChanged(){
        // 旧ip存在 && 新旧ip相等 && ip不为空 说明是同一个ip
        boolean ipNotChanged = false;
        if (SharedPreferencesFactory.hasKey(QyContext.getAppContext(), DISCOVERY_CONTENT_IP)
                && StringUtils.equals(contentIP,
                SharedPreferencesFactory.get(QyContext.getAppContext(), DISCOVERY_CONTENT_IP, ""))
                && !StringUtils.isEmpty(contentIP)){
            ipNotChanged = true;

        } else if (!StringUtils.isEmpty(contentIP)){
            SharedPreferencesFactory.set(QyContext.getAppContext(), DISCOVERY_CONTENT_IP, contentIP);
            ipNotChanged = false;
        }
        return ipNotChanged;
    }

    @Override
    protected void onBindBlocksViewData(DiscoveryIPContentRowModel.ViewHolder holder, ICardHelper helper) {
        // Needs at least two blocks, one for the top and one or more to roll; with fewer, nothing
        // is bound.
        if ( !CollectionUtils.isNullOrEmpty(mAbsBlockModelList) && mAbsBlockModelList.size() > 1){
            if (isFirstBind){
                isFirstBind = false;
                mLoopIndex = 0;
            }
            // Restores the roll to the position recorded by onItemSelected, so rebinding a
            // recycled view does not jump back to the first item.
            holder.mScrollTextView.setCurrentIndex(mLoopIndex);
            mTopModel = mAbsBlockModelList.get(0);
            // subList is a view backed by mAbsBlockModelList, so it holds every block after the
            // first.
            mScrollModels = mAbsBlockModelList.subList(1, mAbsBlockModelList.size());
            holder.setBlocks(mAbsBlockModelList);
            holder.showTopBlockModel( holder, mTopModel, helper);
            holder.showScrollBlockModel(holder, mScrollModels, helper, isPageVisible);
            //初始化动画
            holder.initScrollAnim();
            holder.initAnimation(holder);
            // Clears any scale or alpha left over from a press animation on a reused holder.
            holder.resetView();
        }
    }

    @Override
    public DiscoveryIPContentRowModel.ViewHolder onCreateViewHolder(View view) {
        return  new DiscoveryIPContentRowModel.ViewHolder(view);
    }

    @Override
    protected int getViewLayoutId(){
        return R.layout.discovery_ip_content_card_layout;
    }

    @Override
    protected void setBackground(final DiscoveryIPContentRowModel.ViewHolder viewHolder) {
        super.setBackground(viewHolder);
        // Height comes from the kvPair string for the current image size; for example "600" gives
        // 300 dp, while an empty value falls back to 300 dp or 135 dp.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams)viewHolder.bg.getLayoutParams();
        layoutParams.height = transToPx(shouldDisPlayBigImage ? firstIPCardHeight : normalIPCardHeight);
        viewHolder.bg.setLayoutParams(layoutParams);

        // The URL goes into the view's tag, and loadImage receives only the view.
        viewHolder.bg.setTag(shouldDisPlayBigImage ? firstImgUrl : normalImgUrl);
        ImageLoader.loadImage(viewHolder.bg);

        // The whole row, not just the image, handles the tap.
        viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToIPActivityAfterAnimation(viewHolder.bg);
            }
        });
    }

    /**
     * 点击背景时发送跳转事件和pingback
     */
    private void jumpToIPActivityAfterAnimation(View view) {
        //点击响应
        if (mCard.kvPair == null) {
            return;
        }
        // Without a click_event string the tap does nothing.
        String clickEvent = mCard.kvPair.get("click_event");
        if (clickEvent == null) {
            return;
        }
        // The kvPair "click_event" must be valid JSON and contain "statistics", "biz_data" and
        // "biz_params"; a missing one ends the click here.
        try {
            JSONObject clickEventObj = new JSONObject(clickEvent);
            //action
            JSONObject statisticsObj = clickEventObj.optJSONObject("statistics");
            JSONObject bizDataObj = clickEventObj.optJSONObject("biz_data");
            if (statisticsObj == null || bizDataObj == null || bizDataObj.optJSONObject("biz_params") == null) {
                return;
            }
            // rseat is the only statistics value passed to the pingbacks.
            String pageStatistics = statisticsObj.optString("rseat");
            clickEventObj.optString("action_type");
            bizDataObj.optJSONObject("biz_params").optString("biz_statistics");

            // Posts the biz_data JSON as text for any bus subscriber handling background taps.
            final DiscoveryIPBGClickEvent clickIpEvent = new DiscoveryIPBGClickEvent();
            clickIpEvent.setAction("ipBGClickAction");
            clickIpEvent.setData(bizDataObj.toString());
            CardEventBusManager.getInstance().post(clickIpEvent);

            // 发送点击pingback带s2
            PingbackBuilder.create("20", mCard.page.getStatistics().rpage, mCard.getStatistics().block, pageStatistics, null).send();

            //点击没有跳转pingback，手动发送跳转pingback
            PingbackBuilder.create("20", mCard.page.getStatistics().rpage, mCard.getStatistics().block, pageStatistics, null).send();

            // Handled in handleLoopMessage of every registered holder of this class, which
            // refreshes the top block's button text.
            final DiscoveryIPScrollMessageEvent buttonChangeEvent = new DiscoveryIPScrollMessageEvent();
            buttonChangeEvent.setAction("changeButtonAction");
            CardEventBusManager.getInstance().post(buttonChangeEvent);
        } catch (JSONException e) {
            // Invalid click_event JSON lands here before any event is posted or any pingback is
            // sent.
            e.printStackTrace();
        }
    }

    /**
     * Takes effect at the next bind, where it is passed to showScrollBlockModel.
     */
    public void setPageVisible(boolean isPageVisible) {
        this.isPageVisible = isPageVisible;
    }

    /**
     * 转换为安卓标准px
     */
    public int transToPx(String dp){
        // An empty or null value falls back to 300 dp for the big image and 135 dp otherwise.
        if (StringUtils.isEmpty(dp)){
            return ConfigUtils.dip2px(shouldDisPlayBigImage ? 300.0f : 135.0f);
        } else {
            // Integer division halves the value before conversion, so "601" and "600" both become
            // 300 dp; a non-numeric string makes parseInt throw NumberFormatException, which is
            // not caught here.
            return ConfigUtils.dip2px(Integer.parseInt(dp)/2);
        }

    }

    /**
     * Owns the background, top layout and rolling view, and subscribes to the card bus so that
     * scroll and press messages can drive them.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {
        public static final float ANIM_SCALE_FACTOR = 0.95f;

        private QiyiDraweeView bg;
        private RelativeLayout mTopLayout;
        private AutoLoopRollView mScrollTextView;
        private List<AbsBlockModel> absBlockModelList;
        private ValueAnimator mScaleAnimator;
        private ValueAnimator mAlphaAnimator;

        public ViewHolder(View view) {
            super(view);
            this.mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
            mScrollTextView = (AutoLoopRollView) findViewById(R.id.scroll_text);
            // Sets the roll's delay setting to 3500.
            mScrollTextView.setDelayTile(3500);
            bg =  (QiyiDraweeView) findViewById(R.id.bg);
            // setClipToOutline exists only from API 21, so older devices skip outline clipping.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mScrollTextView.setClipToOutline(true);
            }
        }


        @Override
        public void setViewBackground(final View view, String backgroundUrl) {
            // The drawable is set only when a bitmap arrives; on failure the view keeps its
            // previous background.
            ImageLoader2.getInstance().loadImage(view.getContext(), backgroundUrl, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception ex, Bitmap result) {
                    if (result != null) {
                        view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), result));
                    }
                }
            }, new ImageLoader2.Converter<Bitmap>() {
                @Override
                public Bitmap convert(byte[] bytes) {
                    Bitmap bitmap = ImageLoader2.decodeBitmap(CardContext.getContext(), bytes);

                    if (bitmap != null) {
                        int windowWidth = ScreenUtils.getWidth(CardContext.getContext());
                        int imageWidth = bitmap.getWidth();
                        int imageHeight = bitmap.getHeight();
                        // Only images wider than the window are scaled down; narrower ones keep
                        // their decoded size.
                        if (imageWidth > windowWidth) {
                            float scale = windowWidth * 1.0f / imageWidth;
                            // 屏幕密度为2.5时高度再按2.5/3缩放
                            boolean heightFix = FloatUtils.floatsEqual(view.getContext().getResources().getDisplayMetrics().density, 2.5f);
                            // Example: window 1080, image 1440 by 800 gives scale 0.75, so 1080 by
                            // 600; at density 2.5 the height becomes 500.
                            float scaledHeight = imageHeight * scale;
                            bitmap = Bitmap.createScaledBitmap(bitmap,
                                    (int) (imageWidth * scale), (int) (heightFix ? scaledHeight * 2.5f / 3.0f : scaledHeight), true);
                        }
                    }
                    return bitmap;
                }
            });
        }

        /**
         * Runs on every bind and inflates fresh animators each time; the in and out animators are
         * reused for each item by retargeting.
         */
        public void initScrollAnim(){
            if (mScrollTextView != null) {
                final ObjectAnimator anim_in = (ObjectAnimator) AnimatorInflater.loadAnimator(
                        mScrollTextView.getContext(), R.animator.block720_anim_in);

                final ObjectAnimator anim_out = (ObjectAnimator) AnimatorInflater.loadAnimator(
                        mScrollTextView.getContext(), R.animator.block720_anim_out);

                ObjectAnimator alpha_in = (ObjectAnimator) AnimatorInflater.loadAnimator(
                        mScrollTextView.getContext(), R.animator.block720_anim_in_alpha);
                ObjectAnimator alpha_out = (ObjectAnimator) AnimatorInflater.loadAnimator(
                        mScrollTextView.getContext(), R.animator.block720_anim_out_alpha);

                // The alpha pair is passed to the roll view, while the position animators are
                // driven from the listener below.
                mScrollTextView.setAnimators(alpha_in, alpha_out);

                // Clears any item animator builder, so the listener below drives each item's in
                // and out motion.
                mScrollTextView.setItemAnimatorBuilder(null);

                mScrollTextView.setItemAnimatorListener(new AutoLoopRollView.AnimationListener() {
                    @Override
                    public void onAnimationIn(int index) {
                        // Children are cast to RelativeLayout, so each rolled item view must be
                        // one.
                        final RelativeLayout view = (RelativeLayout) mScrollTextView.getChildAt(index);
                        //进来的动画
                        anim_in.setTarget(view);
                        // Animates from 83 dp to 0 on the property set in the animator resource,
                        // bringing the item in from 83 dp away.
                        anim_in.setFloatValues(ConfigUtils.dip2px(83.0f), 0f);
                        anim_in.start();
                        mScrollTextView.setChildVisible(index, true);

                    }

                    @Override
                    public void onAnimationOutStart(int index) {
                        final RelativeLayout view = (RelativeLayout) mScrollTextView.getChildAt(index);
                        //消失的动画
                        anim_out.setTarget(view);
                        // The mirror of the in motion, from 0 to minus 83 dp, so the outgoing item
                        // leaves on the opposite side.
                        anim_out.setFloatValues(0f, -ConfigUtils.dip2px(83.0f));
                        anim_out.start();
                        mScrollTextView.setChildVisible(index, true);
                    }

                    @Override
                    public void onAnimationOutEnd(int index) {
                        final RelativeLayout view = (RelativeLayout) mScrollTextView.getChildAt(index);
                        // Restores full opacity after leaving, so the item is opaque when it rolls
                        // in again.
                        view.setAlpha(1.0f);
                    }
                });
            }

        }

        /**
         * Both animators are created once per holder, so their listeners keep the views captured
         * on the first call.
         */
        public void initAnimation(final DiscoveryIPContentRowModel.ViewHolder viewHolder) {
            if (viewHolder == null) {
                return;
            }

            final View background =  viewHolder.bg;
            final View topLayout =  viewHolder.mTopLayout;
            final View scrollTextView =  viewHolder.mScrollTextView;
            if (background == null || topLayout == null || scrollTextView == null) {
                return;
            }

            // Scales the background, top layout and roll from 1.0 to 0.95 over 200 ms with the
            // given Bezier curve.
            if (mScaleAnimator == null) {
                mScaleAnimator = ValueAnimator.ofFloat(1.0f, ANIM_SCALE_FACTOR);
                mScaleAnimator.setDuration(200);
                //使用动画曲线过渡
                mScaleAnimator.setInterpolator(new CubicBezierInterpolator(0.84f, 0.0f, 0.16f, 1.0f));
                mScaleAnimator.addUpdateListener(new
                         ValueAnimator.AnimatorUpdateListener() {
                             @Override
                             public void onAnimationUpdate(ValueAnimator animator) {
                                 float value = (float) animator.getAnimatedValue();
                                 background.setScaleX(value);
                                 background.setScaleY(value);

                                 topLayout.setScaleX(value);
                                 topLayout.setScaleY(value);

                                 scrollTextView.setScaleX(value);
                                 scrollTextView.setScaleY(value);
                             }
                         });
                // Only the end callback does work; it reports where the pressed background now
                // sits.
                mScaleAnimator.addListener(new Animator.AnimatorListener(){

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        final View ipBgView = viewHolder.bg;
                        final View view = ipBgView;
                        // Posting to the view runs the measurement on the UI thread after the
                        // current frame.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                // 获取当前view在窗体中的坐标
                                int[] loc = new int[2];
                                view.getLocationInWindow(loc);
                                int width = view.getWidth();
                                int height = view.getHeight();
                                // 缩放后的宽高
                                int scaleWidth = (int)(width * ANIM_SCALE_FACTOR);
                                int scaleHeight = (int)(height * ANIM_SCALE_FACTOR);
                                int left = loc[0];
                                int top = loc[1];

                                // Example: location (20, 300), size 1000 by 400 gives left 20,
                                // right 970, top 300, bottom 680.
                                JSONObject bgAreaJson = new JSONObject();
                                try {
                                    bgAreaJson.put("leftPos", left);
                                    bgAreaJson.put("rightPos", left + scaleWidth);
                                    bgAreaJson.put("topPos", top);
                                    bgAreaJson.put("bottomPos", top + scaleHeight);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Other bus subscribers receive the shrunken background rectangle
                                // as JSON text.
                                final DiscoveryIPScrollMessageEvent stopLoopEvent =  new DiscoveryIPScrollMessageEvent(bgAreaJson.toString());
                                stopLoopEvent.setAction("noticeBlockPressAnimationEnd");
                                CardEventBusManager.getInstance().post(stopLoopEvent);
                                // Waits 300 ms before restoring normal scale and alpha; the
                                // Handler uses the looper of the thread running this posted task,
                                // here the UI thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetView();
                                    }
                                }, 300);
                            }

                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            // Fades only the top layout and roll from 1 to 0 over 200 ms; the background keeps its
            // alpha.
            if (mAlphaAnimator == null) {
                mAlphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                mAlphaAnimator.setDuration(200);
                mAlphaAnimator.addUpdateListener(new
                        ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                float value = (float) animator.getAnimatedValue();

                                topLayout.setAlpha(value);
                                scrollTextView.setAlpha(value);

                            }
                        });
            }

        }

        /**
         * Does nothing until initAnimation has created both animators; both run together, so scale
         * and fade finish at the same time.
         */
        public void startAnimation() {
            if (mAlphaAnimator != null && mScaleAnimator != null) {
                mAlphaAnimator.start();
                mScaleAnimator.start();
            }
        }

        /**
         * 使view重置为正常态，不缩放，透明度为1
         * 该方法会在bindView时调用到
         */
        private void resetView() {
            // Background alpha is not reset because the fade never changes it.
            bg.setScaleX(1.0f);
            bg.setScaleY(1.0f);

            mTopLayout.setScaleX(1.0f);
            mTopLayout.setScaleY(1.0f);
            mTopLayout.setAlpha(1.0f);

            mScrollTextView.setScaleX(1.0f);
            mScrollTextView.setScaleY(1.0f);
            mScrollTextView.setAlpha(1.0f);

        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        public void setBlocks(List<AbsBlockModel> absBlockModelList) {
            this.absBlockModelList = absBlockModelList;
        }

        /**
         * The bus delivers each message to every registered holder of this class, not just one
         * row.
         */
        @Subscribe
        public void handleLoopMessage(DiscoveryIPScrollMessageEvent msg) {
            if (msg == null) {
                return;
            }
            // Start and stop messages control the roll directly, regardless of isPageVisible.
            if ("noticeBlockLoopStart".equals(msg.getAction())) {
                mScrollTextView.start();
            } else if ("noticeBlockLoopStop".equals(msg.getAction())) {
                mScrollTextView.stopLoop();
            } else if ("changeButtonAction".equals(msg.getAction())) {
                if (CollectionUtils.isNullOrEmpty(absBlockModelList)) {
                    return;
                }
                // The first block is the top block and must be a BlockModel, or the cast throws.
                BlockModel model = (BlockModel) absBlockModelList.get(0);
                Button btn = null;
                if (model != null) {
                    List<Button> buttons = model.getBlock().buttonItemList;
                    if (buttons != null && buttons.size() > 0) {
                        // 取第一个preText为空串的按钮
                        for (Button button : buttons) {
                            // Picks the first button whose preText value is the empty string; with
                            // none, the text is left unchanged.
                            if ("".equals(button.getVauleFromKv("preText"))) {
                                btn = button;
                                break;
                            }
                        }
                    }
                    if (btn != null) {
                        String btnStr = btn.text;
                        // Expects the top block view to be a RelativeLayout whose second child is
                        // the ButtonView; other layouts are skipped.
                        View view = mTopLayout.getChildAt(0);
                        if (view instanceof RelativeLayout) {
                            view = ((RelativeLayout) view).getChildAt(1);
                            if (view instanceof ButtonView) {
                                ((ButtonView) view).setText(btnStr);
                            }
                        }
                    }
                }
            } else if ("noticeBlockStartPressAnimation".equals(msg.getAction())) {
                // Starts the press animation that initAnimation prepared, which on completion
                // reports the background rectangle.
                startAnimation();
            }
        }

        private void showTopBlockModel(DiscoveryIPContentRowModel.ViewHolder holder, AbsBlockModel blockModel, ICardHelper helper) {
            if (blockModel == null || helper == null) {
                return;
            }
            // Clearing first keeps repeated binds from stacking top block views.
            mTopLayout.removeAllViews();
            View view = blockModel.createView(mTopLayout);
            mTopLayout.addView(view);
            BlockViewHolder blockViewHolder = blockModel.createViewHolder(view);
            blockViewHolder.setParentHolder(holder);
            blockViewHolder.setAdapter(holder.getAdapter());
            // Passes this holder as the row holder; it is the same object as holder here.
            blockModel.bindViewData(this, blockViewHolder, helper);
        }

        /**
         * Rebuilds every rolling item view on each bind and binds it through its own block view
         * holder.
         */
        private void showScrollBlockModel(DiscoveryIPContentRowModel.ViewHolder holder, List<AbsBlockModel> scrollModels, ICardHelper helper, boolean isPageVisible) {
            if (CollectionUtils.isNullOrEmpty(scrollModels) && helper == null) {
                return;
            }

            // Called before items are added, so the items come from this bind's blocks.
            mScrollTextView.init();
            for (int i = 0; i < scrollModels.size(); i++) {
                AbsBlockModel blockModel = scrollModels.get(i);
                View view = blockModel.createView(mScrollTextView);
                BlockViewHolder blockViewHolder = blockModel.createViewHolder(view);
                blockViewHolder.setParentHolder(holder);
                blockViewHolder.setAdapter(holder.getAdapter());
                blockModel.bindViewData(holder, blockViewHolder, helper);
                mScrollTextView.addItem(view);
            }

            // Ties the roll position to whichever row model is currently bound to this holder, not
            // to the model that built the views.
            mScrollTextView.setItemShowCallBack(new AutoLoopRollView.ItemSelectCallBack() {
                @Override
                public int getCurrentIndex() {
                    // Returns -1 when the bound model is not this row type.
                    if (mCurrentModel instanceof DiscoveryIPContentRowModel) {
                        DiscoveryIPContentRowModel model = (DiscoveryIPContentRowModel)mCurrentModel;
                        return model.mLoopIndex;
                    }
                    return -1;
                }

                @Override
                public void onItemSelected(int position, boolean isSelected) {
                    if (mCurrentModel instanceof DiscoveryIPContentRowModel) {
                        if (isSelected) {
                            DiscoveryIPContentRowModel model = (DiscoveryIPContentRowModel) mCurrentModel;
                            // Only a selected item updates the stored index, which the next bind
                            // passes to setCurrentIndex.
                            model.mLoopIndex = position;
                        }
                    }
                }
            });

            // When the page is hidden, the roll stays idle until a noticeBlockLoopStart message or
            // a later bind with the page visible.
            if (isPageVisible) {
                mScrollTextView.start();
            }
        }
    }
}
