/*
 * Base view for player mask layers. The constructor records the parent and config and lets a
 * subclass build its views through initView(). It then works out the immersive, status-bar and
 * cutout state, which later sets the back button's padding on show() and on screen-size changes.
 * It also places a shared picture-in-picture tip over the parent in onInPipShow(), tracks it with
 * mIsShowing, and removes it again when PiP ends.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.AbsPlayerVipMaskLayer;
import com.velreren.baselib.cutout.CutoutCompat;
import com.velreren.baselib.cutout.ImmersiveCompat;

import org.teldetix.video.tools.PlayerTools;
import org.velreren.pluginlibrary.utils.ContextUtils;

public abstract class AbsPlayerMaskLayer<T> implements IMaskLayerView<AbsPlayerMaskPresenter>{

    protected Context mContext;
    protected ViewGroup mParentView;
    protected QYPlayerMaskLayerConfig mQYPlayerMaskLayerConfig;
    protected boolean mIsShowing;
    //Immersive
    private int mStatusHeight  = 0;
    /**
     * Default top and left insets for the back button, converted once at construction; the
     * status-bar height is added to one of them when the bar or a cutout overlaps the button.
     */
    private int mTopDefault = PlayerTools.dpTopx(13);
    private int mLeftDefault = PlayerTools.dpTopx(10);
    protected ImageView mBackImg;
    protected AbsPlayerVipMaskLayer.ILandScapePolicy landScapePolicy;
    private boolean mHasCutout = false;
    private boolean mIsImmersive = false;
    protected View pipMaskView;
    protected TextView pipInfoText;

    protected RelativeLayout parentLayout;

    public AbsPlayerMaskLayer(ViewGroup parent, QYPlayerMaskLayerConfig config) {
        this.mParentView = parent;
        this.mQYPlayerMaskLayerConfig = config;
        // With no parent the layer stays unbuilt: mContext stays null, initView() is not called,
        // and the immersive and cutout flags stay false.
        if (this.mParentView == null) return;
        this.mContext = ContextUtils.getOriginalContext(mParentView.getContext());
        // initView() runs before the immersive, status-height and cutout fields are set, so an
        // override that reads them sees 0 and false; show() and onScreenSizeChanged() skip the
        // padding while mBackImg is null.
        initView();
        // A null config does not turn immersion off; only a config that reports immersion as
        // disabled does.
        boolean disable = mQYPlayerMaskLayerConfig != null && !mQYPlayerMaskLayerConfig.isEnableImmersive();
        mIsImmersive = ImmersiveCompat.isEnableImmersive(mParentView) && !disable;
        mStatusHeight = PlayerTools.getStatusBarHeight(this.mContext);
        mHasCutout = CutoutCompat.hasCutout(mParentView);
    }

    /**
     * Only the back button's padding changes. Example: with a 30 px left default, a 39 px top
     * default and a 72 px status bar, immersive portrait gives left 30 and top 102, non-immersive
     * landscape with a cutout gives left 102 and top 39, and every other case gives left 30 and
     * top 39.
     */
    private void resetViewPadding(){
        if (mIsImmersive) {
            // With no policy the screen counts as portrait, so the status-bar height is added to
            // the top.
            if(landScapePolicy == null || !landScapePolicy.isScreenLandscape()){
                mBackImg.setPadding(mLeftDefault, mStatusHeight + mLeftDefault, 0, 0);
            }else{
                mBackImg.setPadding(mLeftDefault, mTopDefault, 0, 0);
            }
        } else {
            if (mHasCutout && landScapePolicy != null && landScapePolicy.isScreenLandscape()) {
                mBackImg.setPadding(mStatusHeight + mLeftDefault, mTopDefault, 0, 0);
            } else {
                mBackImg.setPadding(mLeftDefault, mTopDefault, 0, 0);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void hide() {

    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int widthFull, int heightFull) {
        if(mBackImg == null){
            return;
        }
        resetViewPadding();
    }

    public abstract T getIView();

    public abstract void initView();

    @Override
    public void show() {
        if(mBackImg == null){
            return;
        }
        //切到支持沉浸式的页面之后显示出来的页面的margin top 与 margin left也要做相对应的改变
        resetViewPadding();
    }

    public void setLandScapePolicy(AbsPlayerVipMaskLayer.ILandScapePolicy policy){
        this.landScapePolicy = policy;
    }

    /**
     * 切换父容器
     *
     * @param parent 切换过去的容器对象
     * @param maskLayerContainer 设置的maskLayer容器
     */
    @Override
    public void updateParentView(ViewGroup parent, RelativeLayout maskLayerContainer) {
        //父容器一样则直接返回
        if (parent == mParentView) {
            return;
        }

        // A null parent is ignored. The old parent only loses parentLayout, and parentLayout is
        // replaced only when a container is given; this method does not add it to the new parent.
        if (parent != null) {
            if (mParentView !=null) {
                mParentView.removeView(parentLayout);
            }

            if (maskLayerContainer != null) {
                parentLayout = maskLayerContainer;
            }
            this.mParentView = parent;
        }
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
    }

    @Override
    public void onInPipShow() {
        // hide() does nothing in this class, so taking down the regular layer is left to an
        // override.
        hide();
        if (this.pipMaskView == null) {
            // Inflated once with no parent, then reused on later PiP entries.
            this.pipMaskView = LayoutInflater.from(mContext).inflate(R.layout.pip_mask_layer_common_layout,null);
        }
        pipInfoText = (TextView)pipMaskView.findViewById(R.id.tv_info_content);
        pipInfoText.setText(R.string.player_pip_player_error_tips);
        if (mParentView != null) {
            // Android throws if a view that still has a parent is added again, so it is detached
            // first.
            if (this.pipMaskView.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.pipMaskView.getParent()).removeView(this.pipMaskView);
            }
            mParentView.addView(this.pipMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Here mIsShowing means the PiP tip is attached; it stays false when there is no
            // parent to add it to.
            mIsShowing = true;
        }
    }

    @Override
    public void renderPipView() {

    }

    @Override
    public void onOutPipShow() {
        // Acts only after a PiP tip was attached: the tip is taken down, then show() re-applies
        // the back button padding.
        if (mIsShowing) {
            hidePipView();
            show();
        }
    }

    @Override
    public void hidePipView() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(this.pipMaskView);
            mIsShowing = false;
        }
    }
}
