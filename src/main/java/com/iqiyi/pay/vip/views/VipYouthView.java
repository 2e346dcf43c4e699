/*
 * Builds one line of styled text from up to three Location entries and shows it in youthTitle.
 * show joins the non-empty texts in order, then styles each piece over its own character range. A
 * piece with a url becomes a clickable span that opens that url in the pay web view, and one
 * without a url gets a fixed resource color. The view makes itself visible when any piece has
 * text, and only then replaces the title, so with no text at all its visibility and title stay as
 * they were.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.vip.models.Location;

import org.velreren.android.video.pay.R;

public class VipYouthView extends RelativeLayout {
    private View rootView;
    /**
     * 展示为青少年认证的标题
     */
    private TextView youthTitle;

    public VipYouthView(Context context) {
        super(context);
        init();
    }

    public VipYouthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipYouthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipYouthView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the layout into this RelativeLayout and caches the title view.
     */
    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_youth, this);
        youthTitle = (TextView) rootView.findViewById(R.id.youthTitle);
    }

    /**
     * A null location or empty text contributes nothing, so later pieces shift left; for example,
     * texts "ab", "" and "cde" give "abcde", with styled ranges 0–2 and 2–5.
     */
    public void show(final Location location1, final Location location2, final Location location3) {
        String str1 = "";
        String str2 = "";
        String str3 = "";

        if (location1 != null && !BaseCoreUtil.isEmpty(location1.text)) {
            str1 = location1.text;
        }
        if (location2 != null && !BaseCoreUtil.isEmpty(location2.text)) {
            str2 = location2.text;
        }
        if (location3 != null && !BaseCoreUtil.isEmpty(location3.text)) {
            str3 = location3.text;
        }

        SpannableStringBuilder spanText = new SpannableStringBuilder(str1 + str2 + str3);

        // The range 0 to str1.length covers exactly the first piece.
        if (location1 != null && !BaseCoreUtil.isEmpty(str1)) {
            if (!BaseCoreUtil.isEmpty(location1.url)) {
                spanText.setSpan(new ClickableSpan() {
                    public void onClick(View tv) {
                        // Builds a web view request for this piece's url and hands it to
                        // PayBaseInfoUtils with this view's context.
                        QYPayWebviewBean payWebviewBean = new QYPayWebviewBean.Builder().setUrl(location1.url).build();
                        PayBaseInfoUtils.toWebview(getContext(), payWebviewBean);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Keeps the default link drawing, then overrides the color with a fixed
                        // opaque ARGB value and turns off the underline.
                        super.updateDrawState(ds);
                        ds.setColor(0xffA57459);
                        ds.setUnderlineText(false);//去掉画文本时的下划线
                    }
                }, 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanText.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.p_color_a7a8aa)), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Setting visibility here is also the flag that lets the title be updated at the end.
            setVisibility(VISIBLE);
        }
        // The second piece's range starts where the first piece ends.
        if (location2 != null && !BaseCoreUtil.isEmpty(str2)) {
            if (!BaseCoreUtil.isEmpty(location2.url)) {
                spanText.setSpan(new ClickableSpan() {
                    public void onClick(View tv) {
                        QYPayWebviewBean payWebviewBean = new QYPayWebviewBean.Builder().setUrl(location2.url).build();
                        PayBaseInfoUtils.toWebview(getContext(), payWebviewBean);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xffA57459);
                        ds.setUnderlineText(false);//去掉画文本时的下划线
                    }
                }, str1.length(), str1.length() + str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanText.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.p_color_a7a8aa)), str1.length(), str1.length() + str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setVisibility(VISIBLE);
        }

        // The third piece's range starts after the first two pieces combined.
        if (location3 != null && !BaseCoreUtil.isEmpty(str3)) {
            if (!BaseCoreUtil.isEmpty(location3.url)) {
                spanText.setSpan(new ClickableSpan() {
                    public void onClick(View tv) {
                        QYPayWebviewBean payWebviewBean = new QYPayWebviewBean.Builder().setUrl(location3.url).build();
                        PayBaseInfoUtils.toWebview(getContext(), payWebviewBean);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xffA57459);
                        ds.setUnderlineText(false);//去掉画文本时的下划线
                    }
                }, str1.length() + str2.length(), str1.length() + str2.length() + str3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanText.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.p_color_a7a8aa)), str1.length() + str2.length(), str1.length() + str2.length() + str3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setVisibility(VISIBLE);
        }

        // With no text in any piece, nothing set the view visible here, so the title is left as it
        // was.
        if (getVisibility() == VISIBLE) {
            youthTitle.setText(spanText);
            // LinkMovementMethod is what routes taps to the ClickableSpan onClick handlers.
            youthTitle.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
