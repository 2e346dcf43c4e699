package org.velreren.basecard.v3.mark;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ResourcesTool;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.v3.builder.mark.IMarkViewBuilder;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.viewholder.AbsMarkViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.card.v3.R;

/**
 * Lays the mark views of an image over it. Each mark view is a child of the RelativeLayout that
 * holds the image, aligned to the image by its key: "lu_" top left, "ru_" top right, "ld_" bottom
 * left, "rd_" bottom right, "bt_" along the bottom, "ct_" centred (other keys top left). The holders
 * of the marks shown are kept on the image view, so a later bind reuses the views of the same key
 * and model and removes the others.
 */
public class MarkViewController implements IMarkViewController {

    private IMarkViewBuilder mMarkViewBuilder;

    public void setMarkViewBuilder(IMarkViewBuilder markViewBuilder) {
        mMarkViewBuilder = markViewBuilder;
    }

    @Override
    public IMarkViewBuilder getMarkViewBuilder() {
        return mMarkViewBuilder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attachMarkView(AbsBlockModel blockModel, Map<String, AbsMarkViewModel> markModels,
                               CardEventSubscriber subscriber, RelativeLayout parent, View contentView,
                               ResourcesTool resourcesTool, ICardHelper helper) {
        if (parent == null || contentView == null) {
            return;
        }
        Map<String, AbsMarkViewHolder> reusable = new HashMap<>();
        for (AbsMarkViewHolder old : ViewTagUtils.getMarkHolderListTag(contentView)) {
            if (old != null && old.mRootView != null) {
                Object signature = old.mRootView.getTag(R.id.mark_list_tag);
                reusable.put(String.valueOf(signature), old);
            }
        }

        List<AbsViewHolder> shown = new ArrayList<>();
        if (markModels != null && !markModels.isEmpty()) {
            ensureId(contentView);
            for (Map.Entry<String, AbsMarkViewModel> entry : markModels.entrySet()) {
                AbsMarkViewModel model = entry.getValue();
                if (model == null) {
                    continue;
                }
                String key = entry.getKey();
                if (model.getMarkKey() == null) {
                    model.setMarkKey(key);
                }
                String signature = key + '|' + model.getClass().getName() + '|' + model.getMarkViewType();
                AbsMarkViewHolder holder = reusable.remove(signature);
                try {
                    if (holder == null) {
                        View markView = model.onCreateView(parent);
                        if (markView == null) {
                            continue;
                        }
                        holder = model.onCreateViewHolder(markView);
                        markView.setTag(R.id.mark_list_tag, signature);
                        detach(markView);
                        parent.addView(markView, layoutParams(key, contentView));
                    } else if (holder.mRootView.getParent() != parent) {
                        detach(holder.mRootView);
                        parent.addView(holder.mRootView, layoutParams(key, contentView));
                    } else {
                        holder.mRootView.setLayoutParams(layoutParams(key, contentView));
                    }
                    if (holder.mRootView instanceof RelativeLayout && key != null && key.startsWith("ct")) {
                        ((RelativeLayout) holder.mRootView).setGravity(Gravity.CENTER);
                    }
                    if (subscriber instanceof AbsViewHolder) {
                        holder.setParentHolder((AbsViewHolder) subscriber);
                        holder.setAdapter(((AbsViewHolder) subscriber).getAdapter());
                    }
                    holder.mRootView.setVisibility(View.VISIBLE);
                    model.onCreated(blockModel);
                    model.onBindViewData(parent.getContext(), blockModel, holder, subscriber, helper);
                    shown.add(holder);
                } catch (RuntimeException e) {
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                    CardV3ExceptionHandler.onException(e, "card_mark_bind_failed");
                    if (holder != null && holder.mRootView != null) {
                        parent.removeView(holder.mRootView);
                    }
                }
            }
        }
        for (AbsMarkViewHolder stale : reusable.values()) {
            parent.removeView(stale.mRootView);
        }
        ViewTagUtils.setMarkHolderListTag(contentView, shown.isEmpty() ? null : shown);
    }

    private static void ensureId(View view) {
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
    }

    private static void detach(View view) {
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }
    }

    /** Aligns a mark to the content view by the position that its key names. */
    static RelativeLayout.LayoutParams layoutParams(String key, View contentView) {
        int anchor = contentView.getId();
        String position = key == null ? "" : key;
        RelativeLayout.LayoutParams params;
        if (position.startsWith("ct")) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_LEFT, anchor);
            params.addRule(RelativeLayout.ALIGN_RIGHT, anchor);
            params.addRule(RelativeLayout.ALIGN_TOP, anchor);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, anchor);
            return params;
        }
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position.startsWith("bt")) {
            params.addRule(RelativeLayout.ALIGN_LEFT, anchor);
            params.addRule(RelativeLayout.ALIGN_RIGHT, anchor);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, anchor);
        } else if (position.startsWith("ru") || position.startsWith("rt")) {
            params.addRule(RelativeLayout.ALIGN_RIGHT, anchor);
            params.addRule(RelativeLayout.ALIGN_TOP, anchor);
        } else if (position.startsWith("ld") || position.startsWith("lb")) {
            params.addRule(RelativeLayout.ALIGN_LEFT, anchor);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, anchor);
        } else if (position.startsWith("rd") || position.startsWith("rb")) {
            params.addRule(RelativeLayout.ALIGN_RIGHT, anchor);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, anchor);
        } else {
            params.addRule(RelativeLayout.ALIGN_LEFT, anchor);
            params.addRule(RelativeLayout.ALIGN_TOP, anchor);
        }
        return params;
    }
}
