package com.velreren.sns.emotionsdk.emotion.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.velreren.sns.emotionsdk.emotion.entity.Expression;
import com.velreren.sns.emotionsdk.emotion.entity.ExpressionGroup;
import com.velreren.sns.emotionsdk.emotion.views.ExpressionsLayoutBase;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * The cells of a vertical expression grid, one per expression of the group. Pictures load only for
 * the rows on screen (as the panel reports them), so a long group does not load all at once.
 */
public class ExpressionGridAdapter extends RecyclerView.Adapter<ExpressionGridAdapter.Holder> {

    private final ExpressionGroup group;
    private ExpressionsLayoutBase.ExpressionMenuListener listener;
    private int spanCount = 1;
    private int firstVisibleRow = -1;
    private int lastVisibleRow = -1;

    public ExpressionGridAdapter(ExpressionGroup group) {
        this.group = group;
    }

    public void setExpressionLayoutListener(ExpressionsLayoutBase.ExpressionMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        }
    }

    /** The rows now on screen; their cells load their pictures. */
    public void onVisibleRangeChanged(int firstRow, int lastRow) {
        firstVisibleRow = firstRow;
        lastVisibleRow = lastRow;
        int start = Math.max(0, firstRow * spanCount);
        int end = Math.min(getItemCount(), (lastRow + 1) * spanCount);
        if (end > start) {
            notifyItemRangeChanged(start, end - start);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        QiyiDraweeView view = new QiyiDraweeView(parent.getContext());
        int size = (int) (30 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Expression expression = group.getExpressions().get(position);
        QiyiDraweeView view = holder.view;
        int row = position / Math.max(1, spanCount);
        if (row >= firstVisibleRow && row <= lastVisibleRow) {
            Object source = Expression.ExpressionType.NORMAL == expression.getType()
                    ? expression.getImageUrl() : expression.getImageUri(view.getContext());
            if (source == null || !source.equals(view.getTag())) {
                view.setTag(source);
                ImageLoader.loadImage(view);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmotionClick(expression);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return group == null ? 0 : group.getExpressions().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final QiyiDraweeView view;

        Holder(QiyiDraweeView view) {
            super(view);
            this.view = view;
        }
    }
}
