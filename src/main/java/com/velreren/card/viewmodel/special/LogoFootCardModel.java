/*
 * Builds a fixed logo footer card whose content is chosen when the view is created, not when data
 * is bound. getModelType and createView both branch on whether the client is a pad. The pad path
 * pairs the pad model type with a full-width ImageView. The phone path pairs type 58 with an
 * aspect-ratio drawee view whose logo drawable depends on the device country. Binding does
 * nothing, and the holder wraps the created view without looking up any child views.
 */
package com.velreren.card.viewmodel.special;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.velreren.baselib.utils.device.LocaleUtils;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.ModelHelper;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/** Logo 脚卡的 model, 手机使用卡类型 58, Pad 使用 Pad 卡类型
 */
public class LogoFootCardModel extends AbstractCardHeader<LogoFootCardModel.ViewHolder> {

    /**
     * Statistics and top banner are passed as null and only the holder is kept, since nothing in
     * this class reads banner data.
     */
    public LogoFootCardModel(CardModelHolder cardModelHolder) {
        super(null, null, cardModelHolder);
    }

    @Override
    public int getModelType() {
        // Uses the same pad check as createView, which keeps the reported type in step with the
        // kind of view that was built.
        if(QYProperties.isClientPad()){
            return getPadModeType() ;
        }
        return 58;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {
        if(QYProperties.isClientPad()){
            return createPadView(parent, resourcesToolForPlugin);
        }
        return createPhoneView(parent, resourcesToolForPlugin);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView,resourceTool);
    }

    /**
     * Left empty because the logo drawable is set when the view is built, so there is nothing per
     * item to bind.
     */
    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin
                             resourcesToolForPlugin, IDependenceHandler dependence) {
    }

    private View createPadView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {
        // Width is the full screen width in pixels rather than the parent's width, and the height
        // comes from ModelHelper.parse(80).
        int width = parent.getResources().getDisplayMetrics().widthPixels;
        int height = ModelHelper.parse(80);

        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(resourcesToolForPlugin.getResourceIdForDrawable("qiyi_banner_logo"));

        // A freshly constructed ImageView normally has no layout params yet, so the first branch
        // creates AbsListView params, and the else branch only resizes params that are already
        // present.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        imageView.setLayoutParams(lp);
        return imageView;
    }

    private View createPhoneView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {
        QiyiDraweeView draweeView = new QiyiDraweeView(parent.getContext());
        String resStr = "qiyi_banner_logo";
        // The region codes TW and HK switch to the _tw variant of the logo, and every other
        // country keeps the default drawable.
        String country = LocaleUtils.getCountry(QyContext.sAppContext);
        if(country.equals("TW") || country.equals("HK")){
            resStr = "qiyi_banner_logo_tw";
        }
        draweeView.setImageResource(resourcesToolForPlugin.getResourceIdForDrawable(resStr));
        // Width matches the parent and height is wrap-content below, so this fixed aspect ratio is
        // what gives the logo its height.
        draweeView.setAspectRatio(3.7533333f);
        ViewGroup.LayoutParams lp = draweeView.getLayoutParams();
        if(lp == null){
            lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                 AbsListView.LayoutParams.WRAP_CONTENT);
            draweeView.setLayoutParams(lp);
        }else{
             lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
             lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
             draweeView.requestLayout();
        }
        return draweeView;
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder{
        
        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
        }
    }
}
