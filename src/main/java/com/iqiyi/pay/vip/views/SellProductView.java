/*
 * Renders one sell-product card from a ResultLocation: show() sets the icon, title margins, phone
 * line, subheading and card background, then calls showButton() to style and wire the action
 * button, and finally sends a show pingback. Every constructor runs init(), which looks up the
 * child views, so show() can be called straight after construction. setVipType() should come
 * before show(), because the show pingback reads mVipType at once. wxhbData is only read when the
 * button is tapped, so setWXData() just has to come before the tap.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.user.UserLoginTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.view.ShadowDrawable;
import com.iqiyi.pay.vip.models.ResultLocation;
import com.iqiyi.pay.vip.pingback.VipResultPingbackHelper;
import com.iqiyi.pay.vip.utils.VipJumpUtil;
import com.iqiyi.pay.vippayment.models.WXHBData;

import org.velreren.android.video.pay.R;

public class SellProductView extends RelativeLayout {
    private RelativeLayout rootView;
    private TextView sell_title2;
    private TextView sell_title3;
    private TextView sell_title;
    private TextView sell_button;
    private ImageView sell_Img;
    /**
     * Read by both pingbacks and by the bind-phone tap; it stays null until setVipType() is
     * called.
     */
    private String mVipType;
    /**
     * Handed to VipJumpUtil.jump() at tap time, so whichever value was set last is used.
     */
    private WXHBData wxhbData;

    public SellProductView(Context context) {
        super(context);
        init(context);
    }

    public SellProductView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SellProductView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SellProductView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as parent attaches the layout and returns this view itself, so
        // rootView is the card whose background and layout params show() sets.
        rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.p_vip_sell_product_unit, this);
        sell_Img = (ImageView) rootView.findViewById(R.id.sell_Img);
        sell_title = (TextView) rootView.findViewById(R.id.sell_title);
        sell_title2 = (TextView) rootView.findViewById(R.id.sell_title2);
        sell_title3 = (TextView) rootView.findViewById(R.id.sell_title3);
        sell_button = (TextView) rootView.findViewById(R.id.sell_button);
    }

    /**
     * The button tap sends location.fc in its pingback, whereas the bind-phone tap in show() sends
     * an empty fc.
     */
    private void showButton(final ResultLocation location, final String pageSource, final boolean withPassword) {
        if (sell_button != null) {
            // With empty buttonText the button is not touched at all, so it keeps whatever text,
            // style, visibility and listener it already had.
            if (!BaseCoreUtil.isEmpty(location.buttonText)) {
                sell_button.setText(location.buttonText);
                //1:空心样式 2：填充样式 3:灰色填充样式  4:阴影样式
                if ("1".equals(location.buttonStyle)) {
                    sell_button.setTextColor(getResources().getColor(R.color.p_color_c8a06a));
                    sell_button.setBackgroundResource(R.drawable.p_draw_15dp_e2bc81_stroke);
                } else if ("2".equals(location.buttonStyle)) {
                    sell_button.setTextColor(getResources().getColor(R.color.black));
                    sell_button.setBackgroundResource(R.drawable.p_draw_15dp_efcc96_to_cfaa77);
                } else if ("3".equals(location.buttonStyle)) {
                    sell_button.setTextColor(getResources().getColor(R.color.p_color_c8a06a));
                    sell_button.setBackgroundResource(R.drawable.p_draw_15dp_f9f9f9);
                } else if("4".equals(location.buttonStyle)){
                    sell_button.setTextColor(getResources().getColor(R.color.black));
                    // The shadow style enlarges the button to make room for the shade: 30dp tall
                    // plus 4dp twice gives 38dp, and 80dp plus 4dp twice gives 88dp wide. The 4dp
                    // bottom padding lifts the text off the shade.
                    int shadowx = BaseCoreUtil.dip2px(getContext(), 2);
                    int shwodowy = BaseCoreUtil.dip2px(getContext(), 4);
                    int mHeight = BaseCoreUtil.dip2px(getContext(), 30);
                    int mWidth = BaseCoreUtil.dip2px(getContext(), 80);
                    int mRadius = BaseCoreUtil.dip2px(getContext(), 15);
                    sell_button.getLayoutParams().height = mHeight + shwodowy + shwodowy;
                    sell_button.getLayoutParams().width = mWidth + shwodowy + shwodowy;
                    sell_button.setPadding(0, 0, 0, shwodowy);
                    int colorInt =  Color.parseColor("#fff0c16c");
                    ShadowDrawable drawable2 = new ShadowDrawable();
                    // The same colour is used for both fill and shade, and the 15dp radius is half
                    // the 30dp body height.
                    drawable2.setBack(colorInt, colorInt, mRadius);
                    drawable2.setShade(colorInt, shadowx, shwodowy);
                    drawable2.initPaint();
                    ViewCompat.setBackground(sell_button, drawable2);
                    sell_button.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } else {
                    // Any buttonStyle other than 1 to 4 hides the button, though the click
                    // listener below is still attached.
                    sell_button.setVisibility(View.GONE);
                }
                // The listener captures location, pageSource and withPassword as they were at this
                // call, but reads wxhbData and mVipType from the fields when tapped.
                sell_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VipJumpUtil.jump(v,getContext(), location.urlType, location.url, location.text,location.vipType, wxhbData);
                        VipResultPingbackHelper.clickSellProduct(mVipType, location.fc, pageSource, location.pingBack, withPassword);
                    }
                });
            }
        }
    }

    public void setVipType(String mVipType) {
        this.mVipType = mVipType;
    }

    public void setWXData(WXHBData wxhbData) {
        this.wxhbData = wxhbData;
    }

    /**
     * Index 0 marks the first card: it never shows an icon, gets a rounded grey background and a
     * 12dp right margin, while later cards are white with no right margin. Title margins are set
     * in two passes, and the second pass overrides topMargin whenever it sets one.
     */
    public void show(final int index, final ResultLocation location, final String pageSource, final Activity activity, final boolean withPassword) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams titleParams = (LayoutParams) sell_title.getLayoutParams();

        // With no icon, the title is placed 20dp down and 22dp in; with an icon, it is placed 10dp
        // and 10dp.
        if (index == 0 || BaseCoreUtil.isEmpty(location.icon)) {
            sell_Img.setVisibility(View.GONE);
            titleParams.topMargin = BaseCoreUtil.dip2px(getContext(), 20);
            titleParams.leftMargin = BaseCoreUtil.dip2px(getContext(), 22);
        } else {
            // loadImage() receives only the view, so the icon URL is handed over through its tag.
            sell_Img.setTag(location.icon);
            sell_Img.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(sell_Img);
            titleParams.topMargin = BaseCoreUtil.dip2px(getContext(), 10);
            titleParams.leftMargin = BaseCoreUtil.dip2px(getContext(), 10);
        }
        // Empty text leaves the title's previous text in place.
        if (!BaseCoreUtil.isEmpty(location.text)) {
            sell_title.setText(location.text);
        }
        // needPhone "1" shows the phone line: the bound number if there is one, otherwise a
        // bind-phone prompt with a trailing arrow that opens binding when tapped.
        if ("1".equals(location.needPhone)) {
            if (!BaseCoreUtil.isEmpty(location.phone)) {
                sell_title2.setText(location.phone);
            } else {
                sell_title2.setText(getContext().getString(R.string.p_pay_go_bind_phone));
                Drawable drawable = getResources().getDrawable(R.drawable.p_arrow_1);
                // setCompoundDrawables() needs bounds already set on the drawable, so they are set
                // to its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sell_title2.setCompoundDrawables(null, null, drawable, null);
                sell_title2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a null activity the prompt does nothing: it opens no binding page
                        // and sends no pingback.
                        if (activity != null) {
                            UserLoginTools.toBindPhone(activity);
                            VipResultPingbackHelper.clickSellProduct(mVipType, "", pageSource, location.pingBack, withPassword);
                        }
                    }
                });
            }
            sell_title2.setVisibility(View.VISIBLE);
        } else {
            sell_title2.setVisibility(View.GONE);
        }
        if (!BaseCoreUtil.isEmpty(location.subheading)) {
            sell_title3.setText(location.subheading);
            sell_title3.setVisibility(View.VISIBLE);
        } else {
            sell_title3.setVisibility(View.GONE);
        }

        // Example: a card at index 1 with an icon and needPhone "1" gets topMargin 10dp in the
        // first pass, and ends here at 20dp with a 15dp bottom margin. Without a phone line or
        // subheading, the title is centred vertically instead, and the left margin from the first
        // pass still applies.
        if ("1".equals(location.needPhone)) {
            titleParams.topMargin = BaseCoreUtil.dip2px(getContext(), 20);
            titleParams.bottomMargin = BaseCoreUtil.dip2px(getContext(), 15);
        } else {
            if (BaseCoreUtil.isEmpty(location.subheading)) {
                //上下居中
                titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                titleParams.topMargin = BaseCoreUtil.dip2px(getContext(), 20);
                titleParams.bottomMargin = BaseCoreUtil.dip2px(getContext(), 9);
            }
        }

        // Setting the params again makes the title request a new layout with the changed margins
        // and rule.
        sell_title.setLayoutParams(titleParams);

        if (index == 0) {
            rootView.setBackgroundResource(R.drawable.p_draw_10dp_fafafa);
            layoutParams.rightMargin = BaseCoreUtil.dip2px(getContext(), 12);
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.white));
            layoutParams.rightMargin = BaseCoreUtil.dip2px(getContext(), 0);
        }
        // Every card gets a 12dp left margin and a 10dp bottom margin, whatever its index.
        layoutParams.leftMargin = BaseCoreUtil.dip2px(getContext(), 12);
        layoutParams.bottomMargin = BaseCoreUtil.dip2px(getContext(), 10);
        rootView.setLayoutParams(layoutParams);

        showButton(location, pageSource, withPassword);
        // The show pingback is sent on every call, so calling show() again for the same card
        // reports it again.
        VipResultPingbackHelper.showSellProduct(mVipType, location.fc, pageSource, location.pingBack, withPassword);
    }
}
