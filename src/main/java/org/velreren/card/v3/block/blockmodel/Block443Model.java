/*
 * Renders a row with a looping Lottie hotspot icon, two metas, a join button and an arrow on the
 * left, and a strip of four buttons on the right, on top of Block263Model's binding. bindImage
 * sends any image whose target view is a LottieAnimationView through ImageLoader. It then feeds
 * the loaded bitmap, rounded and scaled, to the animation as its image assets; other views use the
 * inherited binding. The ViewHolder keeps that Lottie view and restarts its animation whenever the
 * view is attached to the window and not already playing.
 */
package org.velreren.card.v3.block.blockmodel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;

import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IViewAttachedToWindowListener;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardViewHelpler;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.BitmapUtil;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block443Model extends Block263Model<Block443Model.ViewHolder> {

    public Block443Model(AbsRowModel cardModelHolder, CardLayout.CardRow cardRow, Block parentBlock, BlockParams blockRenderParams) {
        super(cardModelHolder, cardRow, parentBlock, blockRenderParams);
    }

    @Override
    protected void bindImage(Image image, ImageView icon, int weight, int position, ICardHelper helper) {
        // Only the Lottie icon takes this path; a null image hides it and returns before any
        // render or load.
        if (icon instanceof LottieAnimationView) {
            if (image == null) {
                icon.setVisibility(View.GONE);
                return;
            }
            // Theme styling goes through the helper's view style renderer when both exist; without
            // a helper the image still loads, only unstyled.
            if (helper != null && helper.getViewStyleRender() != null) {
                helper.getViewStyleRender().render(theme, image.item_class, image, icon, weight, position);
            }
            ViewUtils.visibileView(icon);
            icon.setTag(image.getUrl());
            // The loaded bitmap is not shown directly; each callback installs an
            // ImageAssetDelegate, and Lottie asks it for every image asset, receiving the bitmap
            // rounded and scaled to that asset's own width and height. Example: an asset of 60 by
            // 60 receives a 60 by 60 round bitmap whatever size the download was.
            ImageLoader.loadImage(icon.getContext(), image.getUrl(), new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int code) {
                    ((LottieAnimationView) icon).setImageAssetDelegate(new ImageAssetDelegate() {
                        @Override
                        public Bitmap fetchBitmap(LottieImageAsset asset) {
                            Bitmap decodeResource = BitmapFactory.decodeResource(icon.getResources(), R.drawable.df_5);
                            Bitmap bitmap = BitmapUtil.toRoundBitmap(decodeResource);
                            return Bitmap.createScaledBitmap(bitmap, asset.getWidth(), asset.getHeight(), true);
                        }
                    });
                    // Playback starts only when stopped, so an animation already running from an
                    // earlier bind or attach is not restarted.
                    if (!((LottieAnimationView) icon).isAnimating()) {
                        ((LottieAnimationView) icon).playAnimation();
                    }
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    ((LottieAnimationView) icon).setImageAssetDelegate(new ImageAssetDelegate() {
                        @Override
                        public Bitmap fetchBitmap(LottieImageAsset asset) {
                            // Rounding and scaling happen inside fetchBitmap, so they run each
                            // time Lottie requests an asset, not once when the load completes.
                            return Bitmap.createScaledBitmap(BitmapUtil.toRoundBitmap(bitmap), asset.getWidth(), asset.getHeight(), true);
                        }
                    });
                    if (!((LottieAnimationView) icon).isAnimating()) {
                        ((LottieAnimationView) icon).playAnimation();
                    }
                }
            });
            // Runs after the load has started and only reports: an empty URL on an image whose
            // default_image is not -1 is logged through CardV3ExceptionHandler as
            // card_data_missing, and binding carries on.
            if (image.default_image != -1 && TextUtils.isEmpty(image.getUrl())) {
                CardV3ExceptionHandler.onDataMissing(image, "card_data_missing", "Empty image url found.", 1, 5000);
            }
        } else {
            // Every non-Lottie view keeps the inherited image binding.
            super.bindImage(image, icon, weight, position, helper);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        Resources resources = context.getResources();
        final Activity activity = (Activity) context;
        RelativeLayout.LayoutParams params = null;

        // block base layout
        RelativeLayout baseLayout = CardViewHelpler.getRelativeRowLayout(activity);
        // The block root takes its size and placement from getParams, fed the width computed for
        // mPosition and this model's mLeftBlockViewId.
        baseLayout.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));

        // card body
        RelativeLayout cardBody = CardViewHelpler.getRelativeRowLayout(activity);
        // cardBody is 50dp tall; applyDimension converts dp to pixels and the cast truncates, so
        // at density 2.625 the 131.25 result is stored as 131.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics()));
        cardBody.setLayoutParams(params);
        baseLayout.addView(cardBody);

        //热点标识
        LottieAnimationView iconImg = new LottieAnimationView(context);
        // The animation file and its images folder are read from the app assets; loop(true)
        // repeats it, and ViewHolder.onViewAttachedToWindow restarts it if it has stopped.
        iconImg.setAnimation("hotspot_animation_icon.json");
        iconImg.setImageAssetsFolder("images");
        iconImg.loop(true);
        // R.id.icon anchors the left chain: meta1 is RIGHT_OF icon, meta2 of meta1, join of meta2
        // and arrow_icon of join, all vertically centred in the 50dp body, so renaming one id
        // unhooks every view after it.
        iconImg.setId(R.id.icon);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconImg.setLayoutParams(params);
        cardBody.addView(iconImg);

        // 1st line meta
        MetaView meta1 = CardViewHelpler.getMetaView(activity);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        meta1.setId(R.id.meta1);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.icon);                     //Right of the icon
        meta1.setLayoutParams(params);
        cardBody.addView(meta1);

        MetaView meta2 = CardViewHelpler.getMetaView(activity);
        // 2nd line meta
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        meta2.setId(R.id.meta2);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.meta1);                    //Right of the first meta
        meta2.setLayoutParams(params);
        cardBody.addView(meta2);

        //参加 Button
        ButtonView btnView = CardViewHelpler.getButtonView(activity);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnView.setId(R.id.join);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.meta2);                    //Right of the second meta
        btnView.setLayoutParams(params);
        cardBody.addView(btnView);

        //文案后的箭头图标
        QiyiDraweeView arrowImageView = CardViewHelpler.getCardImageView(activity);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        arrowImageView.setId(R.id.arrow_icon);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.join);                     //Right of the join button
        arrowImageView.setLayoutParams(params);
        cardBody.addView(arrowImageView);

        //右侧按钮区域
        LinearLayout rightLayout = CardViewHelpler.getLinearLayoutRow(activity);
        // The right strip has the same 50dp height as cardBody and is pinned to the base layout's
        // right edge; its horizontal LinearLayout lines up children in the order added: btn1,
        // btn2, the more_group wrapper, btn4.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics())); //控件高度50
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);    //align the layout on the right
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setLayoutParams(params);
        baseLayout.addView(rightLayout);

        //btn1
        ButtonView btn1 = CardViewHelpler.getButtonView(activity);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btn1.setId(R.id.btn1);
        btn1.setLayoutParams(itemParams);
        rightLayout.addView(btn1);

        //Button2
        ButtonView btn2 = CardViewHelpler.getButtonView(activity);
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btn2.setId(R.id.btn2);
        btn2.setLayoutParams(itemParams);
        rightLayout.addView(btn2);

        // more 使用RelativeLayout容器包裹Button组件
        RelativeLayout rl = new RelativeLayout(context);
        rl.setId(R.id.more_group);
        ButtonView btn3 = new ButtonView(context);
        btn3.setId(R.id.btn3);
        rl.addView(btn3);
        rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rightLayout.addView(rl);

        //btn4
        ButtonView btn4 = CardViewHelpler.getButtonView(activity);
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btn4.setId(R.id.btn4);
        btn4.setLayoutParams(itemParams);
        rightLayout.addView(btn4);

        return baseLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends Block263Model.ViewHolder implements IViewAttachedToWindowListener {

        /**
         * Same view object as iconView, kept under the Lottie type for the attach callback.
         */
        LottieAnimationView lottieView2;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // The cast below reads iconView after super.initImages() has run and requires it to be
            // a LottieAnimationView, like the R.id.icon view from onCreateView; any other view
            // type throws ClassCastException.
            super.initImages();
            // 持有Lottie图标，attach时重播动画
            lottieView2 = (LottieAnimationView) iconView;
        }

        @Override
        public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
            // lottieView2 stays null until initImages runs; the isAnimating check keeps a loop
            // that is already playing from being restarted.
            if (lottieView2 != null && !lottieView2.isAnimating())
                lottieView2.playAnimation();
        }
    }
}
