/*
 * Title bar with a left and a right tab, each with an underline, plus an optional service label,
 * forwarding taps to a VipTitleBar.OnClickListener. init inflates the layout and finds the
 * children; it must run before any other method, because every child field stays null until then.
 * setOnClickListener must be called before the first tap, since the click handlers call mListener
 * directly. select switches which tab looks active.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.view.LinearTextView;
import com.iqiyi.pay.vip.models.Location;

import org.velreren.android.video.pay.R;

public class VipTitleBar extends RelativeLayout{

    private RelativeLayout rightPannel;

    private RelativeLayout leftPannel;

    private LinearTextView leftText;

    private LinearTextView rightText;

    private TextView serviceText;

    private View leftLine;

    private View rightLine;

    private View rootView;

    private OnClickListener mListener;

    public VipTitleBar(Context context) {
        super(context);
    }

    public VipTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public VipTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Hiding the right tab also hides the left underline; showRightPannel restores both. While it
     * is hidden, taps on the left tab are ignored.
     */
    public void hideRightPannel() {
        rightPannel.setVisibility(View.GONE);
        leftLine.setVisibility(View.GONE);
    }

    public void init() {
        // Inflating with this as root attaches the layout and returns this view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_pay_title,this);
        leftPannel = (RelativeLayout) rootView.findViewById(R.id.phoneTitleLine);
        rightPannel = (RelativeLayout) rootView.findViewById(R.id.moreTitleLine);
        leftText = (LinearTextView) rootView.findViewById(R.id.phoneTitle);
        rightText = (LinearTextView) rootView.findViewById(R.id.moreTitle);
        leftLine = rootView.findViewById(R.id.titleWhiteLine1);
        rightLine = rootView.findViewById(R.id.titleWhiteLine2);
        serviceText = (TextView) rootView.findViewById(R.id.phoneRightTxt);
        leftPannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left tab forwards a tap only while the right tab is visible, so with a
                // single tab shown tapping it does nothing.
                if (rightPannel.getVisibility() == View.VISIBLE) {
                    mListener.onClickLeft();
                }
            }
        });
        rightPannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickRight();
            }
        });
    }

    /**
     * true highlights the left tab and shows its underline; false highlights the right one.
     * Inactive colors are the same hues with an alpha byte in front, which makes them translucent.
     */
    public void select(boolean isVipPart){
        if(!isVipPart) {
            leftText.setColor("#80f5d2a1","#80e6af64");
            rightText.setColor("#f5d2a1","#e6af64");
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.VISIBLE);
        } else {
            leftText.setColor("#f5d2a1","#e6af64");
            rightText.setColor("#80f5d2a1","#90e6af64");
            leftLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.GONE);
        }
    }

    public void setLeftText(String text) {
        // Text that BaseCoreUtil.isEmpty rejects leaves the current label unchanged.
        if (!BaseCoreUtil.isEmpty(text)) {
            leftText.setText(text);
        }
    }

    /**
     * This overloads rather than overrides View.setOnClickListener, since it takes the nested
     * interface; a plain View.OnClickListener still goes to the superclass method.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    public void setRightText(String text) {
        if (!BaseCoreUtil.isEmpty(text)) {
            rightText.setText(text);
        }
    }

    public void showRightPannel() {
        rightPannel.setVisibility(View.VISIBLE);
        leftLine.setVisibility(View.VISIBLE);
    }

    public void showService(final Location location) {
        // Empty text hides the label and stops here; a tap handler is attached only when the
        // location also has a URL, and it passes that URL to onClickService.
        if (BaseCoreUtil.isEmpty(location.text)) {
            serviceText.setVisibility(GONE);
            return ;
        }
        serviceText.setText(location.text);
        serviceText.setVisibility(View.VISIBLE);
        if (!BaseCoreUtil.isEmpty(location.url)) {
            serviceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickService(location.url);
                }
            });
        }
    }

    public interface OnClickListener {
        void onClickLeft();
        void onClickRight();
        /**
         * Receives the service location's URL, not its text.
         */
        void onClickService(String txt);
    }
}
