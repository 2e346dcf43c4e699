package com.velreren.video.speaker.galroto;

import android.graphics.Outline;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder;
import com.velreren.video.speaker.galroto.bean.Block;
import com.velreren.video.speaker.galroto.bean.Image;
import com.velreren.video.speaker.galroto.bean.Mark;
import com.velreren.video.speaker.galroto.bean.Page;

import io.ScreenConfig;

import org.velreren.context.utils.DynamicIconResolver;
import org.velreren.speaker.util.ScreenUtils2;

/**
 * View helpers of the card pages: rounded corners, grid column counts, the staggered item height
 * and the top-right corner mark.
 */
public class GalroToUIUtil {
    // View type of the staggered block holder.
    private static final int STAGGERED_VIEW_TYPE = 4311;

    private GalroToUIUtil() {
    }

    /**
     * Clips the view to a rounded rectangle of the given radius in dp.
     */
    public static void setViewWithRoundCorner(View view, final int radiusDp) {
        if (view == null) {
            return;
        }
        final float radius = radiusDp * view.getResources().getDisplayMetrics().density;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Columns of the record and collection grids: 5 on a wide large screen, else 3.
     */
    public static int getRCColumnNum() {
        return ScreenUtils2.isLargeScreen() && ScreenConfig.isWideLayout() ? 5 : 3;
    }

    /**
     * Builds a staggered block view for the block, lays it out at one column's width and returns
     * its height; WRAP_CONTENT when there is nothing to measure against.
     */
    public static int measureStaggeredViewHeight(RecyclerView recyclerView, Page page, Block block) {
        if (recyclerView == null || block == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        int width = recyclerView.getWidth();
        if (width <= 0) {
            width = recyclerView.getResources().getDisplayMetrics().widthPixels;
        }
        width = (width - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) / Math.max(1, spanCount);
        if (width <= 0) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        HMBaseViewHolder holder = GalroToUtil.INSTANCE.createViewHolderByType(recyclerView, STAGGERED_VIEW_TYPE);
        holder.bindData(page, block.card, block);
        View view = holder.itemView;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        return height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Shows the image's top-right ("ru_mark") icon at the mark view's height and the icon's aspect
     * ratio; the mark view stays as it is when the image has no such mark or no cached icon.
     */
    public static void renderRightTopMarks(View itemView, SimpleDraweeView rtMarkView, Image image) {
        if (itemView == null || rtMarkView == null || image == null || image.marks == null) {
            return;
        }
        Mark mark = image.marks.get("ru_mark");
        if (mark == null || TextUtils.isEmpty(mark.icon_n)) {
            return;
        }
        DynamicIconResolver.CachedIcon icon = DynamicIconResolver.getCachedIcon(itemView.getContext(), mark.icon_n);
        if (icon == null || TextUtils.isEmpty(icon.url)) {
            return;
        }
        rtMarkView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = rtMarkView.getLayoutParams();
        float iconWidth = parse(icon.width);
        float iconHeight = parse(icon.height);
        if (lp != null && lp.height > 0 && iconWidth > 0 && iconHeight > 0) {
            lp.width = (int) (lp.height * iconWidth / iconHeight);
            rtMarkView.setLayoutParams(lp);
        }
        rtMarkView.setImageURI(Uri.parse(icon.url));
    }

    private static float parse(String value) {
        try {
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}
