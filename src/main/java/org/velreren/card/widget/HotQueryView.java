/*
 * Compound view that inflates the hot_query_view layout into itself and exposes three MetaView and
 * two QiyiDraweeView children as public fields for code that fills them.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

/**
 * 热词卡片View
 **/

public class HotQueryView extends RelativeLayout {

    public MetaView metaView1;
    public MetaView metaView2;
    public MetaView metaView3;
    /**
     * The same object as this view once initView has run.
     */
    public View contentView;
    public QiyiDraweeView imageView1;
    public QiyiDraweeView imageView2;

    public HotQueryView(Context context) {
        super(context);
        initView(context);
    }

    public HotQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HotQueryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor runs this. Inflating with this as root attaches the layout's views here,
     * and inflate then returns the root, so contentView is this view itself.
     */
    private void initView(Context context) {
        // 从layout中获取需要的view
        contentView = LayoutInflater.from(context).inflate(R.layout.hot_query_view,  this);
        metaView1 = contentView.findViewById(R.id.metaId_1);
        metaView2 = contentView.findViewById(R.id.metaId_2);
        metaView3 = contentView.findViewById(R.id.metaId_3);
        imageView1 = contentView.findViewById(R.id.imageId_1);
        imageView2 = contentView.findViewById(R.id.imageId_2);
    }
}
