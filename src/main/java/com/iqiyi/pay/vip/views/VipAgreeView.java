/*
 * Shows up to two agreement rows and one question row from server data. Rows with empty text are
 * hidden, and taps are passed to a listener set through setOnClickListener(). Every constructor
 * runs init() to inflate the layout, and show() then fills the three fixed rows agree1, agree2 and
 * agree3. The listener must be set before any row is tapped, because the tap handlers call it
 * directly.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.vip.models.Location;

import java.util.List;

import org.velreren.android.video.pay.R;

public class VipAgreeView extends LinearLayout {

    private View rootView;
    public VipAgreeView(Context context)
    {
        super(context);
        init();
    }

    public VipAgreeView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public VipAgreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipAgreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    public void init()
    {
        // Inflating with this view as parent attaches the layout and returns this view, so
        // rootView is the view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_agreement,this);
    }
    private OnClickListener mListener;
    /**
     * This class's own callback type. It shadows View.OnClickListener inside the class, which is
     * why show() names View.OnClickListener in full. onClick serves the agreement rows and
     * onQuesClick the question row.
     */
    public interface OnClickListener{
        void onClick(String title,String url);
        void onQuesClick(String title,String url);
    }
    /**
     * Overloads View's setOnClickListener with this interface. It only stores the callback and
     * does not make the whole view clickable.
     */
    public void setOnClickListener(OnClickListener paramOnClickListener)
    {
        this.mListener = paramOnClickListener;
    }
    /**
     * A null or empty list hides the whole view, question row included, even when questionLocation
     * has text. Only list items 0 and 1 are used; any further items are ignored.
     */
    public void show(final List<Location> list,final Location questionLocation) {
        if(list != null && list.size() > 0) {
            final RelativeLayout layout1 = (RelativeLayout)rootView.findViewById(R.id.agree1);
            final RelativeLayout layout2 = (RelativeLayout)rootView.findViewById(R.id.agree2);
            final View div1 = rootView.findViewById(R.id.div1);
            final View div2 = rootView.findViewById(R.id.div2);
            final RelativeLayout layout3= (RelativeLayout)rootView.findViewById(R.id.agree3);
            // An item with empty text hides its row together with its paired divider: div1 for the
            // first row, div2 for the second.
            if (list.size() >= 1&&!BaseCoreUtil.isEmpty(list.get(0).text)) {
                TextView leftTitle = (TextView) layout1.findViewById(R.id.left_title);
                TextView rightTitle = (TextView) layout1.findViewById(R.id.right_title);
                rightTitle.setVisibility(View.VISIBLE);
                leftTitle.setText(list.get(0).text);
                layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is read from the list at tap time, so later changes to the list
                        // show up in what is reported.
                        String url = list.get(0).url;
                        String title = list.get(0).text;
                        mListener.onClick(title, url);
                    }
                });

            }else{
                layout1.setVisibility(View.GONE);
                div1.setVisibility(View.GONE);
            }

            if (list.size() >= 2&&!BaseCoreUtil.isEmpty(list.get(1).text)) {
                TextView leftTitle = (TextView)layout2.findViewById(R.id.left_title);
                TextView rightTitle = (TextView)layout2.findViewById(R.id.right_title);
                leftTitle.setText(list.get(1).text);
                rightTitle.setVisibility(View.VISIBLE);
                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = list.get(1).url;
                        String title = list.get(1).text;
                        mListener.onClick(title, url);
                    }
                });
            }else{
                layout2.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
            }

            // The question row has no divider of its own and is hidden when questionLocation is
            // null or its text is empty.
            if (questionLocation!=null&&!BaseCoreUtil.isEmpty(questionLocation.text)) {
                TextView leftTitle = (TextView)layout3.findViewById(R.id.left_title);
                TextView rightTitle = (TextView)layout3.findViewById(R.id.right_title);
                leftTitle.setText(questionLocation.text);
                rightTitle.setVisibility(View.VISIBLE);
                layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = questionLocation.url;
                        String title = questionLocation.text;
                        mListener.onQuesClick(title, url);
                    }
                });
            }else{
                layout3.setVisibility(View.GONE);
            }
        }else{
            setVisibility(View.GONE);
        }
    }

}
