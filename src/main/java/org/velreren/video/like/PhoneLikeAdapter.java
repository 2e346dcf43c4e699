/*
 * Backs a RecyclerView list of liked videos grouped into time blocks, with a normal mode where
 * tapping a row opens a player through PlayerHelperForLikePage and an edit mode where each row
 * shows a checkbox for deletion. setData copies the caller's list into the adapter's own list and
 * records the first row's block type, so that block's header gets a smaller top margin when bound.
 * Toggling a row, selecting all or resetting keeps each LikeVideo.inDelete flag and mDeleteCount
 * in step, and posts the count to the handler given at construction as a message with what 1 and
 * the count in arg1. A long press outside edit mode marks the row and passes its position to the
 * registered listener.
 */
package org.velreren.video.like;

import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.video.like.model.bean.LikeVideo;
import org.velreren.video.playrecord.utils.AddTimeTypeConstants;
import org.velreren.video.qycloudrecord.R;
import org.velreren.video.utils.DeliverHelper;

/**
 * 我的喜欢 Adapter
 */
public class PhoneLikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "PhoneLikeAdapter";
    /**
     * When true, binding shows checkboxes and taps toggle selection instead of opening a player;
     * it changes only through setEditState, which rebinds every row.
     */
    private boolean mEditState = false;
    private List<LikeVideo> mData;
    private FragmentActivity mActivity;
    /**
     * 删除个数
     */
    private int mDeleteCount = 0;
    /**
     * 传递删除数量消息
     */
    private Handler mDeleteCountHandler = null;
    /**
     * 列表中第一个块的类型，用于调整其标题的上边距
     */
    private String mFirstBlockType;
    /**
     * The handler may be null, in which case count changes are still kept but never posted.
     */
    public PhoneLikeAdapter(FragmentActivity activity, Handler handler) {
        mActivity = activity;
        mDeleteCountHandler = handler;
        mData = new ArrayList<>();
    }

    /**
     * Returns the adapter's own list, not a copy, and changes made through it are not followed by
     * any notify call.
     */
    public List<LikeVideo> getData() {
        return mData;
    }

    public int getDeleteCount() {
        return mDeleteCount;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void resetRecyclerViewDeleteStatus() {
        if (mData == null) {
            return;
        }
        for (LikeVideo videoBean : mData) {
            if (videoBean != null) {
                videoBean.inDelete = false;
            }
        }
        // Posting 0 here keeps the handler's count in step with the flags just cleared.
        setDeleteCount(0);
        notifyDataSetChanged();
    }

    public void selectOrCancelAll(boolean select) {
        // On an empty list nothing changes and no count is posted.
        if (!StringUtils.isEmptyList(mData)) {
            for (LikeVideo videoBean : mData) {
                if (videoBean != null) {
                    videoBean.inDelete = select;
                }
            }
            // Select-all counts every row by getItemCount, so null entries are included in the
            // posted count.
            setDeleteCount(select ? getItemCount() : 0);
            notifyDataSetChanged();
        }
    }

    public void setData(List<LikeVideo> data) {
        // A null argument leaves the current rows untouched, while an empty list clears them.
        if (data == null) {
            return;
        }
        // Copying into the existing list keeps the reference handed out by getData the same.
        mData.clear();
        mData.addAll(data);
        // The first row's block type decides which header gets the tighter top margin in
        // onBindViewHolder; an unrecognised type leaves mFirstBlockType at its previous value.
        if (!StringUtils.isEmpty(mData)) {//初始化第一个block的type
            if (StringUtils.equals(mData.get(0).getBlockType(), "BLOCK_TODAY_STATE")) {
                mFirstBlockType = "BLOCK_TODAY_STATE";
            } else if (StringUtils.equals(mData.get(0).getBlockType(), "BLOCK_LAST_WEEK_STATE")) {
                mFirstBlockType = "BLOCK_LAST_WEEK_STATE";
            } else if (StringUtils.equals(mData.get(0).getBlockType(), "BLOCK_TYPE_EARLIER")) {
                mFirstBlockType = "BLOCK_TYPE_EARLIER";
            }
        }


        notifyDataSetChanged();
    }


    /**
     * Looks up the row's views once and handles both clicks; the LikeVideo for a row is read from
     * the item view's tag, which onBindViewHolder sets as its last step.
     */
    class LikeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView timeTitle;
        ImageView checkBox;
        ImageView poster;
        TextView duration;
        TextView title;
        TextView likesNum;

        public LikeViewHolder(View view) {
            super(view);
            timeTitle = (TextView) view.findViewById(R.id.phone_classify_by_time_title);
            checkBox = (ImageView) view.findViewById(R.id.phone_like_video_checkbox);
            poster = (ImageView) view.findViewById(R.id.phone_video_image);
            duration = (TextView) view.findViewById(R.id.phone_video_duration);
            title = (TextView) view.findViewById(R.id.like_video_title);
            likesNum = (TextView) view.findViewById(R.id.like_num);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            LikeVideo videoBean = (LikeVideo) v.getTag();
            if (videoBean == null) {
                return;
            }
            // The checkbox's current state decides the toggle: the count goes up when it was
            // unselected and down when it was selected, and only then are the flag and checkbox
            // flipped.
            if (mEditState) {
                PhoneLikeAdapter.this.setDeleteItemCount(!checkBox.isSelected());
                if (checkBox.isSelected()) {
                    videoBean.inDelete = false;
                    checkBox.setSelected(false);
                } else {
                    videoBean.inDelete = true;
                    checkBox.setSelected(true);
                }
            } else {
                //拉起视频
                DeliverHelper.sendPingback(mActivity, "20", "likerecord", null, "click");
                // Outside edit mode the tap opens a player chosen by the video's play mode.
                PlayerHelperForLikePage.pullDifferentPlayer(mActivity, videoBean);
            }
        }

        /**
         * 长按
         * 1. 如果之前没有编辑状态，进入编辑状态，同时选中长按项
         * 2. 如果之前是编辑状态，暂无响应
         */
        @Override
        public boolean onLongClick(View v) {
            LikeVideo videoBean = (LikeVideo) v.getTag();
            // Without a listener, or when already in edit mode, the press is not consumed and
            // false is returned.
            if (mItemClickListener != null && !mEditState) {
                setDeleteItemCount(true);
                // Only the data flag is set; the checkbox shows it once the row is rebound in edit
                // mode.
                videoBean.inDelete = true;
                mItemClickListener.onItemLongClicked(v, getLayoutPosition());
                return true;
            }
            return false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    private IItemLongClickListener mItemClickListener;

    public void setItemClickListener(IItemLongClickListener listener) {
        mItemClickListener = listener;
    }

    public interface IItemLongClickListener {
        void onItemLongClicked(View view, int pos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DebugLog.d(TAG, "onBindViewHolder: position = " + position);
        LikeVideo videoBean = mData.get(position);
        if (holder instanceof LikeViewHolder) {
            LikeViewHolder likeViewHolder = (LikeViewHolder) holder;
            // Only the first row of each block shows the time header; its top margin is 9dp for
            // the list's first block and 18dp for later ones, with a 12dp left margin and a 40dp
            // height.
            if (videoBean.isBlockBegin()) {
                likeViewHolder.timeTitle.setVisibility(View.VISIBLE);
                likeViewHolder.timeTitle.setText(getTimeRangeTitleStrId(videoBean.getBlockType()));
                if (StringUtils.equals(videoBean.getBlockType(), mFirstBlockType)) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(40));
                    layoutParams.setMargins(UIUtils.dip2px(12), UIUtils.dip2px(9), 0, 0);
                    likeViewHolder.timeTitle.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(40));
                    layoutParams.setMargins(UIUtils.dip2px(12), UIUtils.dip2px(18), 0, 0);
                    likeViewHolder.timeTitle.setLayoutParams(layoutParams);
                }

            } else {
                likeViewHolder.timeTitle.setVisibility(View.GONE);
            }
            likeViewHolder.title.setText(videoBean.title);
            // duration is treated as seconds: passing a start of 0 formats the whole value.
            likeViewHolder.duration.setText(convert2Readable(0, videoBean.duration));
            // The image address is stored as the poster's tag before loadImage is called with only
            // the view.
            likeViewHolder.poster.setTag(videoBean.img);
            ImageLoader.loadImage(likeViewHolder.poster);
            // A like count that cannot be parsed falls back to 0, then is shortened by
            // formatInteger.
            String wrappedUsers = formatInteger(StringUtils.toInt(videoBean.like, 0));
            likeViewHolder.likesNum.setText(String.format(mActivity.getString(R.string.phone_like_videos_likes_num), wrappedUsers));
            if (likeViewHolder.checkBox != null) {
                if (mEditState) {
                    likeViewHolder.checkBox.setVisibility(View.VISIBLE);
                    likeViewHolder.checkBox.setSelected(videoBean.inDelete);
                } else {
                    // Leaving edit mode clears the flag of each row as it is bound, so selections
                    // do not carry over to the next edit session.
                    videoBean.inDelete = false;
                    likeViewHolder.checkBox.setSelected(false);
                    likeViewHolder.checkBox.setVisibility(View.GONE);
                }
            }
            // Set last so the click handlers always read the LikeVideo of the latest bind for this
            // recycled view.
            likeViewHolder.itemView.setTag(videoBean);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.likes_list_item, parent, false);
        holder = new LikeViewHolder(itemView);
        return holder;
    }

    /**
     * Formats the difference in seconds as mm:ss, or hh:mm:ss once it reaches an hour; e.g. 3725
     * gives 1 h, 2 min, 5 s, so 01:02:05, while 125 gives 02:05. Negative or reversed inputs give
     * an empty string.
     */
    private String convert2Readable(long startTime, long endTime) {
        if (startTime < 0 || endTime < 0 || startTime > endTime) {
            return "";
        }
        long leftTime = endTime - startTime;
        String readableStr = "";
        int hour = (int) (leftTime / 3600);
        int minute = (int) ((leftTime - 3600 * hour) / 60);
        int second = (int) ((leftTime - 3600 * hour) - 60 * minute);
        if (hour > 0) {
            readableStr = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        } else {
            readableStr = String.format(Locale.getDefault(), "%02d:%02d", minute, second);
        }

        return readableStr;
    }

    /**
     * 超过万以万或亿为单位保留一位小数，小于等于万直接返回
     */
    private String formatInteger(int value) {
        // Example: 123456789 becomes 1.2亿 with DecimalFormat's default half-even rounding, 15000
        // becomes 1.5万, and exactly 10000 stays 10000.
        if (value >= 100000000) {
            return new DecimalFormat("0.0").format(value * 1.0 / 100000000) + "亿";
        } else if (value > 10000) {
            return new DecimalFormat("0.0").format(value * 1.0 / 10000) + "万";
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Rebinds every row so checkboxes appear or hide; turning it off also clears each row's flag
     * as it rebinds.
     */
    public void setEditState(boolean inDelete) {
        mEditState = inDelete;
        notifyDataSetChanged();
    }

    /**
     * Maps a block type to an AddTimeTypeConstants value, which onBindViewHolder passes to setText
     * as a string resource id; unknown types give 0, and blockType must not be null because equals
     * is called on it.
     */
    public static int getTimeRangeTitleStrId(String blockType) {
        if (blockType.equals("BLOCK_TODAY_STATE")) {
            return AddTimeTypeConstants.TODAY;
        } else if (blockType.equals("BLOCK_LAST_WEEK_STATE")) {
            return AddTimeTypeConstants.LAST_WEEK;
        } else if (blockType.equals("BLOCK_TYPE_EARLIER")) {
            return AddTimeTypeConstants.EARLIER;
        } else {
            return 0;
        }
    }

    private void setDeleteItemCount(boolean select) {
        // Moves the count by one from its previous value and posts it, so it relies on earlier
        // calls having kept the count in step with the flags.
        mDeleteCount = select ? mDeleteCount + 1 : mDeleteCount - 1;
        if (mDeleteCountHandler != null) {
            Message message = mDeleteCountHandler.obtainMessage();
            message.what = 1;
            message.arg1 = mDeleteCount;
            mDeleteCountHandler.sendMessage(message);
        }
    }

    /**
     * Sets the count outright and posts it with the same what code 1 as setDeleteItemCount.
     */
    public void setDeleteCount(int deleteCount) {
        mDeleteCount = deleteCount;
        if (mDeleteCountHandler != null) {
            Message message = mDeleteCountHandler.obtainMessage();
            message.what = 1;
            message.arg1 = mDeleteCount;
            mDeleteCountHandler.sendMessage(message);
        }
    }
}
