/*
 * Footer row that shows a fixed text passed to the constructor, not card data. The view is built
 * once in onCreateView as a MetaView. There is no model holder and binding does nothing, so the
 * content is fixed when the view is created. Empty text gives a plain MetaView with default
 * styling and layout.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecard.v3.widget.MetaView;

public class TextFootRowModel extends AbsViewModel<AbsViewHolder, ICardHelper, ICardAdapter> {
    /**
     * Set only by the constructor and read when the view is created.
     */
    protected String mText;

    static class ViewHolder extends AbsViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * Replaced each time onCreateView runs. It is null until the first view is created.
     */
    private MetaView mMetaView;

    public MetaView getMetaView() {
        return mMetaView;
    }

    public TextFootRowModel(String text) {
        mText = text;
    }

    @Override
    public ViewModelHolder getModelHolder() {
        // This row has no model holder, so callers get null.
        return null;
    }

    @Override
    public void onBindViewData(AbsViewHolder viewHolder, ICardHelper helper) {

    }

    @Override
    public AbsViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        mMetaView = new MetaView(parent.getContext());
        // Only non-empty text gets styled: grey text at size 16, centred, in a full-width view
        // 100dp tall converted to pixels by dip2px.
        if (StringUtils.isNotEmpty(mText)) {
            TextView textView = mMetaView.getTextView();
            textView.setText(mText);
            textView.setTextColor(0xff999999);
            textView.setTextSize(16);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConfigUtils.dip2px(100));
            mMetaView.setLayoutParams(layoutParams);
            mMetaView.setGravity(Gravity.CENTER);
        }
        return mMetaView;
    }

    @Override
    public int getModelType() {
        // The view type comes from RowModelType.LOGO alone, with no blocks, row or card data.
        return ViewTypeContainer.getViewType(null, RowModelType.LOGO, null, null);
    }
}
