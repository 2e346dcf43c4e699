package org.velreren.basecard.common.share;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of share platforms: each cell shows the platform's icon (the drawable named by
 * {@link ShareEntity#getIcon()}) above its name.
 */
public class ShareGridAdapter extends BaseAdapter {

    /** light text, for dark backgrounds such as the landscape video layer */
    public static final int STYLE_DARK_BACKGROUND = 0;
    /** dark text, for light backgrounds */
    public static final int STYLE_LIGHT_BACKGROUND = 1;

    private final Context mContext;
    private final int mStyle;
    private final GridView mGridView;
    private final List<ShareEntity> mData = new ArrayList<>();

    public ShareGridAdapter(Context context, int style, GridView gridView) {
        mContext = context;
        mStyle = style;
        mGridView = gridView;
    }

    public void setDataSource(List<ShareEntity> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    /** Redraws the grid with the current data. */
    public void notifyDatasetChanged() {
        notifyDataSetChanged();
        if (mGridView != null) {
            mGridView.invalidateViews();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ShareEntity getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = dp(8);
            cell.setPadding(0, pad, 0, pad);
            holder = new Holder();
            holder.icon = new ImageView(mContext);
            cell.addView(holder.icon, new LinearLayout.LayoutParams(dp(44), dp(44)));
            holder.name = new TextView(mContext);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.name.setGravity(Gravity.CENTER);
            holder.name.setSingleLine(true);
            holder.name.setTextColor(mStyle == STYLE_LIGHT_BACKGROUND ? 0xff333333 : Color.WHITE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(6);
            cell.addView(holder.name, lp);
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (Holder) convertView.getTag();
        }
        ShareEntity entity = getItem(position);
        if (entity != null) {
            int iconId = entity.getIcon() == null ? 0 : mContext.getResources()
                    .getIdentifier(entity.getIcon(), "drawable", mContext.getPackageName());
            if (iconId != 0) {
                holder.icon.setImageResource(iconId);
            } else {
                holder.icon.setImageDrawable(null);
            }
            holder.name.setText(entity.getName());
        }
        return convertView;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    private static final class Holder {
        ImageView icon;
        TextView name;
    }
}
