/*
 * Header above the product list: a title, an optional subtitle and an optional expcode link. Every
 * constructor calls init, so the views exist before show is called. show stores the expcode
 * Location for getExpcode and styles the link. It sets expType to 1 when
 * ZalriVelInfoUtils.isTwMode() is true, or to 2 when the link has a url. Link taps go to the
 * IOnExpcodeCallback set through setExpcodeCallback.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.vip.models.Location;

import org.velreren.android.video.pay.R;

public class VipProductTitleView extends LinearLayout {

    private TextView vipTitle;
    private TextView vip_subtitle;
    private TextView expcode_title;
    private View rootView;
    private IOnExpcodeCallback mExpcodeCallback;
    private Location mExpcode;
    /**
     * 0 until show sets it. A later show call that sets no type keeps the previous value.
     */
    private int expType;

    public VipProductTitleView(Context context) {
        super(context);
        init();
    }

    public VipProductTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipProductTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipProductTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void setExpcode(Location expcode){
        mExpcode = expcode;
    }

    public Location getExpcode(){
        return mExpcode;
    }

    public int getType(){
        return expType;
    }

    /**
     * Inflates the layout into this view, so rootView refers to this view and the three text views
     * are looked up inside it.
     */
    public void init(){
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_product_title,this);
        vipTitle = (TextView) rootView.findViewById(R.id.vipTitle);
        expcode_title = (TextView) rootView.findViewById(R.id.expcode_title);
        vip_subtitle = (TextView) rootView.findViewById(R.id.vip_subtitle);
    }

    public void setExpcodeCallback(IOnExpcodeCallback expcodeCallback){
        mExpcodeCallback = expcodeCallback;
    }

    /**
     * A null title Location leaves the subtitle exactly as a previous call left it. A non-null one
     * with empty text hides the subtitle.
     */
    public void show(String title, Location subTitle, final Location expcode){
        vipTitle.setText(title);
        setExpcode(expcode);
        if(subTitle != null){
            if(!BaseCoreUtil.isEmpty(subTitle.text)) {
                vip_subtitle.setVisibility(View.VISIBLE);
                vip_subtitle.setText(subTitle.text);
            }
            else {
                vip_subtitle.setVisibility(View.GONE);
            }
        }
        // The link is shown only when expcode has text. A null expcode still replaces the stored
        // one, so getExpcode then returns null.
        if(expcode!=null && !BaseCoreUtil.isEmpty(expcode.text)){
            expcode_title.setVisibility(View.VISIBLE);
            expcode_title.setText(expcode.text);
            // When isTwMode() is true, the link always gets the arrow and a separate colour and is
            // clickable whatever its url. The callback receives two empty strings instead of the
            // expcode's text and url.
            if(ZalriVelInfoUtils.isTwMode()){
                expcode_title.setTextColor(getResources().getColor(R.color.p_color_ba8d50));
                Drawable drawable = getResources().getDrawable(R.drawable.p_arrow_16);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//这一步必须要做,否则不会显示.
                expcode_title.setCompoundDrawables(null, null, drawable, null);
                expType = 1;
                expcode_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mExpcodeCallback.onClick("","");
                    }
                });
            }
            else {
                // Outside that mode the link is clickable only with a non-empty url, and the
                // callback then gets the expcode's text and url. Without a url the arrow is
                // removed and expType is not set.
                if(!BaseCoreUtil.isEmpty(expcode.url)){
                    expType = 2;
                    expcode_title.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mExpcodeCallback.onClick(expcode.text,expcode.url);
                        }
                    });
                    Drawable drawable = getResources().getDrawable(R.drawable.p_arrow_16);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//这一步必须要做,否则不会显示.
                    expcode_title.setCompoundDrawables(null, null, drawable, null);
                    // The 5dp gap between the text and the arrow is set only on this path.
                    expcode_title.setCompoundDrawablePadding(BaseCoreUtil.dip2px(getContext(),5));
                }
                else {
                    expcode_title.setCompoundDrawables(null,null,null,null);
                }
            }
        }
        else {
            expcode_title.setVisibility(View.GONE);
        }
    }

    /**
     * The title and url arguments are empty strings for taps made while isTwMode() is true.
     */
    public interface IOnExpcodeCallback{
        void onClick(String title, String url);
    }
}
