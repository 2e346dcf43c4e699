package org.velreren.video.playrecord.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.basecore.db.AbstractTask;
import org.velreren.basecore.db.DbOperationWrapper;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.playrecord.exbean.ViewHistory;
import org.velreren.video.playrecord.ad.ADTool;
import org.velreren.video.playrecord.model.bean.BannerAdObject;
import org.velreren.video.playrecord.model.bean.ItemEntity;
import org.velreren.video.playrecord.model.source.local.DBTaskGetFinishedObj;
import org.velreren.video.playrecord.utils.AddTimeTypeConstants;
import org.velreren.video.playrecord.utils.ModuleFetcher;
import org.velreren.video.playrecord.utils.TerminalFactory;
import org.velreren.video.qycloudrecord.R;
import org.velreren.video.utils.DeliverHelper;

/**
 * 播放记录ListView适配器
 */
public class PhoneViewHistoryAdapter extends BaseAdapter {
    private static final String TAG = "PhoneViewHistoryAdapter#";
    private Activity mActivity;
    /**
     * Replaced by reference in setData, so the caller's list is the one read and the one whose
     * toDelete flags are changed.
     */
    private List<ItemEntity> mData = new ArrayList<>();
    /**
     * When true, the header's whole filter block is hidden and click pingbacks use the rpage
     * "fyt_playrecord" instead of "playrecord".
     */
    private boolean mFromVideoHall;
    private View.OnLongClickListener  mLongClickListener;
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = null;
    private Handler mDeleteCountHandler = null;
    /**
     * When true, bindHeaderData hides only the live filter layout and skips the checkbox wiring
     * and the ad; the short-video controls are left as they are.
     */
    private boolean mHideFilterLayout = false;
    private boolean mHideAd = false;
    private boolean mCheckboxEnable = true;
    /**
     * Edit mode shows the delete checkbox on each record, turns a row click into a selection
     * toggle, and widens the space getTitleViewWidth reserves beside the title.
     */
    private boolean mInEditedState = false;
    /**
     * These two flags only drive the header checkboxes; nothing in this adapter removes rows from
     * mData because of them.
     */
    private boolean mFilterShortVideoFlag = false;
    private boolean mFilterDoneLiveFlag = false;
    /**
     * Kept in step with the toDelete flags by selectAll, cancelSelectAll, resetItemsDeleteStatus
     * and the per-row toggles; each change is forwarded to mDeleteCountHandler.
     */
    private int mDeleteCount = 0;
    /**
     * Title font size in pixels, the measured width of "..." and the screen width, fixed at
     * construction and used by getVideoTitle to truncate titles.
     */
    private int mTitleFontSize;
    private float mEllipsisMeasuredWidth;
    private int mScreenWidth;

    //广告相关
    private View.OnClickListener mAdClickListener;
    /**
     * Once true, sendAdPingback sends nothing more; it becomes true after the first success or
     * error response for the ad image.
     */
    private boolean mAdLoaded = false;
    private BannerAdObject mAdObject;

    /**
     * 初始化
     *
     * @param activity 父Activity
     */
    PhoneViewHistoryAdapter(Activity activity, boolean fromVideoHall) {
        this.mActivity = activity;
        this.mFromVideoHall = fromVideoHall;
        // 14dp converted to pixels is the font size every title-width measurement uses, so
        // measurements match a title drawn at 14dp.
        mTitleFontSize = UIUtils.dip2px(activity, 14f);
        mEllipsisMeasuredWidth =  StringUtils.getStringMeasuredWidth("...", mTitleFontSize);
        mScreenWidth = ScreenTool.getWidth(activity);
    }

    /**
     * 设置过滤复选框是否可用，并显示过滤器
     */
    void setCheckboxEnable(boolean enable) {
        // Only the live-filter hiding is cleared here; mHideAd keeps whatever setHideFilterAndAd
        // set.
        mHideFilterLayout = false;
        mCheckboxEnable = enable;
        notifyDataSetChanged();
    }

    public void cancelSelectAll() {
        // Clears only record rows (viewType 1), then reports a count of 0 to the handler.
        if (!StringUtils.isEmptyList(mData)) {
            for (ItemEntity itemEntity : mData) {
                if (itemEntity != null && itemEntity.viewType == 1) {
                    setDeleteState(itemEntity, false);
                }
            }

            setDeleteCount(0);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置是否隐藏过滤器和广告
     */
    void setHideFilterAndAd(boolean hideFilterLayout, boolean hideAd) {
        mHideFilterLayout = hideFilterLayout;
        mHideAd = hideAd;
        notifyDataSetChanged();
    }

    public boolean getAdLoad() {
        return mAdLoaded;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return mData != null ? mData.size() : 0;
    }

    public List<ItemEntity> getData() {
        return mData;
    }

    public int getDeleteCount() {
        return mDeleteCount;
    }

    @Override
    public ItemEntity getItem(int position) {
        // Positions outside the list yield null, which getView and getItemViewType treat like a
        // header row.
        return (position >= 0 && position < mData.size() && !StringUtils.isEmptyList(mData)) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ItemEntity itemEntity = getItem(position);
        // The ListView recycles convertViews per type, so a record row is never handed a header
        // view; the value must stay below getViewTypeCount.
        return itemEntity != null ? itemEntity.viewType : 0;
    }

    /**
     * Counts record rows only; with one header and five records the result is 5, the same total
     * selectAll reports.
     */
    public int getRCCount() {
        int count = 0;
        if(mData != null) {
            for (ItemEntity itemEntity : mData) {
                if (itemEntity != null && itemEntity.viewType == 1) {
                    count++;
                }
            }
        }

        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ItemEntity itemEntity = getItem(position);
        ViewHolder holder;
        // A fresh row inflates the layout that matches its type and stores a new holder as the
        // view's tag for later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            if (itemEntity != null && itemEntity.viewType == 1) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_history_list_item, viewGroup, false);
                findRCView(holder, convertView);
            } else {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_history_filter_layout, viewGroup, false);
                findHeaderView(holder, convertView);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            // A recycled record view may still show the section title of the row it last held;
            // hiding it here lets bindRCViewData show it again only on block-begin rows.
            if (itemEntity != null && itemEntity.viewType == 1) {
                holder.classifyTimeTitle.setVisibility(View.GONE);
                holder.classifyTimeTitle.setOnClickListener(null);
            }
        }

        if(itemEntity != null && itemEntity.viewType == 1) {
            // The holder points at the current entity so the click and checkbox handlers act on
            // this row and not the one the view held before.
            holder.mItemEntity = itemEntity;
            bindRCViewData(holder);
            if (itemEntity.getViewHistory() != null) {
                DebugLog.d("VIEW_HISTORY", TAG, "bindRCViewData: pos = ", position, ", ", itemEntity.getViewHistory().toString());
            } else {
                DebugLog.d("VIEW_HISTORY", TAG, "bindRCViewData: pos = ", position, ", viewHistory is null!");
            }
        }else {
            bindHeaderData(holder);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Item types must fall in 0 to 2; only two layouts are inflated here, record for type 1
        // and header for every other value.
        return 3;
    }

    /**
     * 恢复数据的删除标卷
     */
    public void resetItemsDeleteStatus() {
        // Clears every entry, header rows included; setDeleteState ignores entries without a
        // ViewHistory.
        if(mData == null) {
            return;
        }

        for(ItemEntity itemEntity : mData) {
            setDeleteState(itemEntity, false);
        }
        
        setDeleteCount(0);
        notifyDataSetChanged();
    }

    /**
     * 全选所有数据的删除标卷
     */
    public void selectAll() {
        // The count sent to the handler is the number of record rows marked, matching getRCCount.
        if (!StringUtils.isEmptyList(mData)) {
            int count = 0;
            for (ItemEntity itemEntity : mData) {
                if (itemEntity != null && itemEntity.viewType == 1) {
                    setDeleteState(itemEntity, true);
                    count++;
                }
            }

            setDeleteCount(count);
            notifyDataSetChanged();
        }
    }

    /**
     * Resetting this to false lets sendAdPingback report events again, for example after a new ad
     * object is set.
     */
    public void setAdLoad(boolean adLoad) {
        mAdLoaded = adLoad;
    }

    /**
     * 设置广告View
     *
     * @param bannerAdObject 广告对象
     */
    public void setAdvertise(BannerAdObject bannerAdObject) {
        mAdObject = bannerAdObject;
        notifyDataSetChanged();
    }

    /**
     * 设置数据
     *
     * @param data 数据
     */
    public void setData(final List<ItemEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Overwrites the count and, if a handler is set, posts what 1 with arg1 set to the new count;
     * obtainMessage ties the message to that handler.
     */
    public void setDeleteCount(int count) {
        mDeleteCount = count;
        if(mDeleteCountHandler != null) {
            Message message = mDeleteCountHandler.obtainMessage();
            message.what = 1;
            message.arg1 = mDeleteCount;
            mDeleteCountHandler.sendMessage(message);
        }
    }

    /**
     * 接受选中删除的View的数量与全选取消全选的消息的handler对象
     */
    public void setDeleteCountHandler(Handler handler) {
        mDeleteCountHandler = handler;
    }

    /**
     * 过滤掉直播记录
     */
    public void setFilterDoneLive(boolean doneLive) {
        // Stored only, with no rebind; the header checkbox picks it up the next time the header
        // row is bound.
        mFilterDoneLiveFlag = doneLive;
    }

    /**
     * 过滤掉短视频记录
     */
    public  void setFilterShortVideo(boolean shortVideo) {
        mFilterShortVideoFlag = shortVideo;
    }

    /**
     * Rebinding makes the delete checkboxes appear or disappear and measures titles again against
     * the changed width.
     */
    public void setInEditedState(boolean edited) {
        mInEditedState = edited;
        notifyDataSetChanged();
    }

    /**
     * 设置长按某项的Listener
     */
    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }

    public void setOnAdClickListener(View.OnClickListener onClickListener) {
        this.mAdClickListener = onClickListener;
    }

    /**
     * 设置复选框的Listener
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        mCheckedChangeListener = onCheckedChangeListener;
    }
    
    /**
     * The content view gets the shared long-click listener and a click listener whose action
     * depends on mInEditedState at click time, not at bind time.
     */
    private void bindClickListener(final ViewHolder holder, final boolean ifIgnoreCopyrightControl) {
        holder.content.setOnLongClickListener(mLongClickListener);
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new selection is taken from the icon before it flips, so count, flag and
                // icon agree; an unselected icon gives count plus one, toDelete true, then
                // selected.
                if (mInEditedState) {
                    if(holder.deleteIcon != null) {
                        setDeleteItemCount(!holder.deleteIcon.isSelected());
                        setDeleteState(holder.mItemEntity, !holder.deleteIcon.isSelected());
                        holder.deleteIcon.setSelected(!holder.deleteIcon.isSelected());
                    }
                } else {
                    // bindRCViewData tags the content view with its holder, so the entity is read
                    // from the view that was clicked.
                    Object object = view.getTag();
                    if (object instanceof ViewHolder) {
                        ItemEntity itemEntity = ((ViewHolder) object).mItemEntity;
                        ViewHistory viewHistory = itemEntity.getViewHistory();
                        if(viewHistory == null) {
                            return;
                        }
                        // Types other than 1 to 5 do nothing on click.
                        if (viewHistory.type == 1) {//点击RC
                            videoClickEvent(itemEntity, ifIgnoreCopyrightControl);
                        } else if (viewHistory.type == 2) {//跳转漫画
                            comicsClickEvent(viewHistory);
                        } else if (viewHistory.type == 3) {//跳转文学
                            bookClickEvent(viewHistory);
                        } else if (viewHistory.type == 4) {//跳转奇秀
                            qixiuClickEvent(viewHistory);
                        } else if(viewHistory.type == 5) {//跳转游戏直播
                            gameClickEvent(viewHistory);
                        }
                    }
                }
            }
        });
    }

    /**
     * In edit mode the icon's selection comes from the entity's toDelete flag, so a recycled view
     * shows the right state for its new row.
     */
    private void bindDeleteCheckBox(final ViewHolder holder) {
        if(holder.deleteIcon != null) {
            if (mInEditedState) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setSelected(isDeleteState(holder.mItemEntity));

                // Same toggle order as the row click: count and flag use the old selection, then
                // the icon flips.
                holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setDeleteItemCount(!view.isSelected());
                        setDeleteState(holder.mItemEntity, !view.isSelected());
                        view.setSelected(!view.isSelected());
                    }
                });
            } else {
                // Leaving edit mode clears the flag on each record as it is bound; bindRCViewData
                // later calls bindClickListener, which puts a new click listener on content.
                setDeleteState(holder.mItemEntity, false);
                holder.deleteIcon.setSelected(false);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.content.setOnClickListener(null);
                holder.content.setClickable(false);
            }
        }
    }
    
    private void bindHeaderData(final ViewHolder holder) {
        // A non-null shortVideoFilterLayout means the holder came from the header layout; record
        // holders leave it null.
        if (holder != null && holder.shortVideoFilterLayout != null) {
            if(mFromVideoHall) {
                holder.filterLayout.setVisibility(View.GONE);
            } else {
                // Disabling dims both checkboxes, their labels and their layouts together, so taps
                // on the layouts are ignored too.
                if (mCheckboxEnable) {
                    holder.shortVideoCheckbox.setEnabled(true);
                    holder.shortVideoTitle.setEnabled(true);
                    holder.liveCheckbox.setEnabled(true);
                    holder.liveTitle.setEnabled(true);
                    holder.shortVideoFilterLayout.setEnabled(true);
                    holder.liveFilterLayout.setEnabled(true);
                } else {
                    holder.shortVideoCheckbox.setEnabled(false);
                    holder.shortVideoTitle.setEnabled(false);
                    holder.liveCheckbox.setEnabled(false);
                    holder.liveTitle.setEnabled(false);
                    holder.shortVideoFilterLayout.setEnabled(false);
                    holder.liveFilterLayout.setEnabled(false);
                }

                if (mHideFilterLayout) {
                    holder.liveFilterLayout.setVisibility(View.GONE);
                } else {
                    holder.liveFilterLayout.setVisibility(View.VISIBLE);
                    // In these modes the live checkbox and label are hidden; the enclosing live
                    // layout stays visible.
                    if (ModeContext.isTaiwanMode() || ModeContext.isPPSShortVideoMode()) {
                        holder.liveCheckbox.setVisibility(View.GONE);
                        holder.liveTitle.setVisibility(View.GONE);
                    }
                    
                    // The checkboxes show the adapter's flags; user changes go to
                    // mCheckedChangeListener.
                    holder.shortVideoCheckbox.setChecked(mFilterShortVideoFlag);
                    holder.liveCheckbox.setChecked(mFilterDoneLiveFlag);
                    holder.shortVideoCheckbox.setOnCheckedChangeListener(mCheckedChangeListener);
                    holder.liveCheckbox.setOnCheckedChangeListener(mCheckedChangeListener);
                    // Tapping the layout flips the flag; setChecked then changes the checkbox, and
                    // CompoundButton reports that change to mCheckedChangeListener.
                    holder.shortVideoFilterLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mFilterShortVideoFlag) {
                                mFilterShortVideoFlag = false;
                                DebugLog.d(TAG, "不过滤短视频");
                            } else {
                                mFilterShortVideoFlag = true;
                                DebugLog.d(TAG, "过滤短视频");
                            }

                            holder.shortVideoCheckbox.setChecked(mFilterShortVideoFlag);
                        }
                    });
                    holder.liveFilterLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(mFilterDoneLiveFlag) {
                                mFilterDoneLiveFlag = false;
                                DebugLog.d(TAG, "不过滤直播");
                            } else {
                                mFilterDoneLiveFlag = true;
                                DebugLog.d(TAG, "过滤直播");
                            }

                            holder.liveCheckbox.setChecked(mFilterDoneLiveFlag);
                        }
                    });

                    // loadAdView can still hide the ad layout when no ad creative is set.
                    if (mHideAd) {
                        holder.adLayout.setVisibility(View.GONE);
                    } else {
                        holder.adLayout.setVisibility(View.VISIBLE);
                        loadAdView(holder);
                    }
                }
            }
        }
    }
    
    /**
     * An offline video record with no poster URL asks the database for its download; the callback
     * uses the download's request URL as the image tag, or img220124 when no download is found.
     */
    private void bindPoster(ViewHistory viewHistory, final ViewHolder holder) {
        if(viewHistory.type == 1 && NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity) == null && StringUtils.isEmpty(viewHistory.img220124)) {
            final ViewHistory mRecord = viewHistory;

            DBTaskGetFinishedObj task = new DBTaskGetFinishedObj(mRecord.albumId, mRecord.tvId, DBTaskGetFinishedObj.KEY_TYPE.TV_ID, new AbstractTask.CallBack() {

                @Override
                public void callBack(int action, Object result) {
                    DownloadObject downloadObject = (DownloadObject)result;
                    if (downloadObject != null) {
                        holder.rcImage.setImageResource(R.drawable.phone_my_main_placeholder_image);
                        // ImageLoader reads the URL from the view's tag, so the tag is set before
                        // each load.
                        holder.rcImage.setTag(downloadObject.fDownloadRequestUrl);
                        ImageLoader.loadImage(holder.rcImage);
                    } else { 
                        holder.rcImage.setTag(mRecord.img220124);
                        ImageLoader.loadImage(holder.rcImage, R.drawable.phone_my_main_placeholder_image);
                    }
                }

            });
            DbOperationWrapper.addDBTask(task);
           
        } else  {
            // Video records use img220124 and other types use videoImageUrl; with no URL the tag
            // is cleared and a default drawable is shown.
            if (viewHistory.type == 1 && !StringUtils.isEmpty(viewHistory.img220124)) {
                holder.rcImage.setTag(viewHistory.img220124);
                ImageLoader.loadImage(holder.rcImage, R.drawable.phone_my_main_placeholder_image);
            } else if (viewHistory.type != 1 && !StringUtils.isEmpty(viewHistory.videoImageUrl)) {
                holder.rcImage.setTag(viewHistory.videoImageUrl);
                ImageLoader.loadImage(holder.rcImage, R.drawable.phone_my_main_placeholder_image);
            } else {
                holder.rcImage.setTag(null);
                holder.rcImage.setImageResource(R.drawable.phone_category_detail_rec_horizontal_small_default);
            }
        }
    }
    
    private void bindRCViewData(final ViewHolder holder) {
        if(holder == null || holder.mItemEntity == null) {
            return;
        }

        // Only the first row of a time block shows the section title; getRecordTypeTitle maps the
        // block type to a string resource.
        if (holder.mItemEntity.isBlockBegin()) {
            holder.classifyTimeTitle.setVisibility(View.VISIBLE);
            holder.classifyTimeTitle.setText(getRecordTypeTitle(holder.mItemEntity.getBlockType()));
            RelativeLayout.LayoutParams params;
            
            // Both cases are 40dp tall with a 12dp left margin; every block except today also gets
            // an 18dp top gap from the rows above.
            if (!"BLOCK_TODAY_STATE".equals(holder.mItemEntity.getBlockType())) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(40f));
                params.setMargins(UIUtils.dip2px(12f), UIUtils.dip2px(18f), 0, 0);
            } else {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(40f));
                params.setMargins(UIUtils.dip2px(12f), 0, 0, 0);
            }
            holder.classifyTimeTitle.setLayoutParams(params);
        } else {
            holder.classifyTimeTitle.setVisibility(View.GONE);
        }
            
        // Rows without a ViewHistory stop after the section title.
        final ViewHistory viewHistory = holder.mItemEntity.getViewHistory();
        if(viewHistory == null) {
            return;
        }

        // Computed once per bind and shared by the title colour, the progress text, the source
        // icon and the click handler.
        final boolean ifIgnoreCopyrightControl = ifIgnoreCopyrightControl(viewHistory);
        bindDeleteCheckBox(holder);
        bindPoster(viewHistory, holder);

        // Types 2 to 5 each get their own badge; a type 1 record with businessType 3 gets the
        // knowledge mark; all others hide the badge.
        if(viewHistory.type == 2) {
            holder.mViewHistoryType.setVisibility(View.VISIBLE);
            holder.mViewHistoryType.setImageResource(R.drawable.phone_download_icon_comic);
        } else if(viewHistory.type == 3) {
            holder.mViewHistoryType.setVisibility(View.VISIBLE);
            holder.mViewHistoryType.setImageResource(R.drawable.phone_download_icon_book);
        } else if(viewHistory.type == 4) {
            holder.mViewHistoryType.setVisibility(View.VISIBLE);
            holder.mViewHistoryType.setImageResource(R.drawable.phone_type_qixiu);
        } else if(viewHistory.type == 5) {
            holder.mViewHistoryType.setVisibility(View.VISIBLE);
            holder.mViewHistoryType.setImageResource(R.drawable.phone_type_iqiyi_live);
        } else if(viewHistory.businessType == 3) {
            holder.mViewHistoryType.setVisibility(View.VISIBLE);
            holder.mViewHistoryType.setImageResource(R.drawable.knowledge_mark);
        } else {
            holder.mViewHistoryType.setVisibility(View.GONE);
        }

        holder.mMark.setVisibility(View.GONE);
        holder.rcDuration.setVisibility(View.GONE);
        if(viewHistory.type == 1) {
            //点播记录才显示时长
            holder.rcDuration.setVisibility(View.VISIBLE);
            // Passing 0 as the start formats the whole duration in seconds, e.g. 5400 becomes
            // "01:30:00".
            holder.rcDuration.setText(convert2Readable(0, viewHistory.videoDuration));
        }
        // A playable row sends a display pingback: video records outside businessType 3 send the
        // plain one, and the rest send a plugin pingback keyed by businessType.
        if(viewHistory.playcontrol == 0 || ifIgnoreCopyrightControl) {
            if (viewHistory.type == 1 && viewHistory.businessType != 3) {
                DeliverHelper.sendPingback(mActivity, "21", "playrecord", "playrecord_content", "");
            } else {
                // 记录所有插件上报
                if(viewHistory.businessType == 3) {
                    DeliverHelper.deliverPluginPingback(mActivity, "21", "playrecord", "playrecord_content", "", "9036");
                } else if(viewHistory.businessType == 2) {
                    DeliverHelper.deliverPluginPingback(mActivity, "21", "playrecord", "playrecord_content", "", "9008");
                } else if(viewHistory.businessType == 3) {
                    DeliverHelper.deliverPluginPingback(mActivity, "21", "playrecord", "playrecord_content", "", "6500");
                } else if(viewHistory.businessType == 4) {
                    DeliverHelper.deliverPluginPingback(mActivity, "21", "playrecord", "playrecord_content", "", "1016");
                } else if(viewHistory.businessType == 5) {
                    DeliverHelper.deliverPluginPingback(mActivity, "21", "playrecord", "playrecord_content", "", "9009");
                }
            }

            holder.recordTitle.setTextColor(0xff333333);
            holder.rcImage.setColorFilter(0);
        } else {
            //版权无效
            DeliverHelper.sendPingback(mActivity, "21", "playrecord", "areainvalid", null);
            holder.recordTitle.setTextColor(0xff999999);
            holder.rcImage.setColorFilter(0x4dffffff);//版权失效，图片变灰色样式
        }

        // The title may use two lines, so the width budget is twice the single-line width; e.g. at
        // 1080px wide and density 3, 1080 - 393 = 687 and the budget is 1374px.
        holder.recordTitle.setText(getViewHistoryTitle(viewHistory, getTitleViewWidth() * 2));

        // The source icon is hidden first and shown only when terminalId maps to a known terminal.
        if(viewHistory.playcontrol != 0 && !ifIgnoreCopyrightControl) {
            //版权失效时不显示来源
            holder.contentFromType.setVisibility(View.GONE);
        } else {
            TerminalFactory.Terminal terminal = TerminalFactory.terminalMap.get(viewHistory.terminalId);
            boolean hasTerminal = terminal != null;
            holder.contentFromType.setVisibility(View.GONE);
            if(hasTerminal) {
                setVideoRecordFromType(holder, terminal.name, viewHistory);
            }
        }

        bindViewProgress(viewHistory, holder, ifIgnoreCopyrightControl);
        bindClickListener(holder, ifIgnoreCopyrightControl);
        // The content tag is what bindClickListener's handler reads to find the clicked entity.
        holder.content.setTag(holder);
    }

    /**
     * Live types 4 and 5 with status 1 swap the subtitle for a looping animation; every other row
     * shows the subtitle and hides the animation.
     */
    private void bindViewProgress(ViewHistory viewHistory, ViewHolder holder, boolean ifIgnoreCopyrightControl) {
        // Colour is reset on every bind so a recycled view does not keep an old style.
        holder.subRecordTitle.setTextColor(mActivity.getResources().getColor(R.color.default_gary));
        if (viewHistory.type == 4 && viewHistory.status == 1) {
            holder.subRecordTitle.setVisibility(View.GONE);
            holder.liveAnimation.setVisibility(View.VISIBLE);
            holder.liveAnimation.setAnimation("qixiu_live_animation.json");
            holder.liveAnimation.loop(true);
            holder.liveAnimation.playAnimation();
        } else if(viewHistory.type == 5 && viewHistory.status == 1) {
            holder.subRecordTitle.setVisibility(View.GONE);
            holder.liveAnimation.setVisibility(View.VISIBLE);
            holder.liveAnimation.setAnimation("iqiyi_live_animation.json");
            holder.liveAnimation.loop(true);
            holder.liveAnimation.playAnimation();
        } else {
            holder.subRecordTitle.setVisibility(View.VISIBLE);
            holder.liveAnimation.setVisibility(View.GONE);
            if (viewHistory.type == 1 && viewHistory.playcontrol != 0 && !ifIgnoreCopyrightControl) {
                //版权失效
                holder.subRecordTitle.setPadding(UIUtils.dip2px(10f), 0, 0, 0);
                holder.subRecordTitle.setText(mActivity.getResources().getString(R.string.copyright_not_granted_in_current_region));
            } else {
                //版权有效
                holder.subRecordTitle.setPadding(UIUtils.dip2px(2f), 0, 0, 0);
                holder.subRecordTitle.setText(getViewHistoryProgress(viewHistory));
            }
        }
    }

    /**
     * Jumps to the reader first, then sends the click pingback; rpage depends on mFromVideoHall.
     */
    private void bookClickEvent(ViewHistory viewHistory) {
        JumpHelper.jumpToBook(mActivity, viewHistory.ext, viewHistory.tvId, "60");

        PingbackSimplified.obtain().setRpage(mFromVideoHall ? "fyt_playrecord" : "playrecord")
                .setRseat("click").setBlock("playrecord_content").setT("20").setUseNewUrl(true)
                .addExtraParam("c_rclktp", "101").addExtraParam("mcnt", "chuixiandaoliu0907")
                .addExtraParam("f_sid", "6500").addExtraParam("f_from", "6")
                .addExtraParam("f_subfrom", "0").send();
    }

    private void comicsClickEvent(ViewHistory viewHistory) {
        JumpHelper.jumpToCommic(mActivity, viewHistory.ext, viewHistory.tvId, "3");

        PingbackSimplified.obtain().setRpage(mFromVideoHall ? "fyt_playrecord" : "playrecord")
                .setRseat("click").setBlock("playrecord_content").setT("20").setUseNewUrl(true)
                .addExtraParam("c_rclktp", "101").addExtraParam("mcnt", "chuixiandaoliu0907")
                .addExtraParam("f_sid", "9008").addExtraParam("f_from", "6")
                .addExtraParam("f_subfrom", "0").send();
    }

    /**
     * Times are in seconds and the result is the time left, total minus start; a negative value or
     * a start past the total gives "". E.g. (600, 4325) leaves 3725 = 1h 2m 5s, so "01:02:05", and
     * (0, 125) gives "02:05".
     */
    public static String convert2Readable(final long startPlayTime, final long totalPlayTime) {
        if(startPlayTime < 0 || totalPlayTime < 0 || startPlayTime > totalPlayTime) {
            return "";
        }
        long leftSeconds = totalPlayTime - startPlayTime;

        int hours = (int)(leftSeconds / 3600);
        int minutes = (int)((leftSeconds - hours * 3600) / 60);
        int seconds = (int)(leftSeconds - hours * 3600 - minutes * 60);
        // The hour field appears only from one hour up, so short clips show mm:ss.
        if (hours > 0) {
            return String.format(Locale.getDefault(),"%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(),"%02d:%02d", minutes, seconds);
    }
    
    private void findHeaderView(final ViewHolder viewHolder, View convertView) {
        viewHolder.shortVideoFilterLayout = (LinearLayout)convertView.findViewById(R.id.filter_short_video_layout);
        viewHolder.shortVideoCheckbox = (CheckBox)convertView.findViewById(R.id.filter_short_video_checkbox);
        viewHolder.shortVideoTitle = (TextView)convertView.findViewById(R.id.filter_short_video_title);
        viewHolder.liveFilterLayout = (LinearLayout)convertView.findViewById(R.id.filter_done_live_layout);
        viewHolder.liveCheckbox = (CheckBox)convertView.findViewById(R.id.filter_done_live_checkbox);
        viewHolder.liveTitle = (TextView)convertView.findViewById(R.id.filter_done_live_title);
        viewHolder.adLayout = (RelativeLayout) convertView.findViewById(R.id.phone_play_record_advise);
        viewHolder.adImage = (ImageView) convertView.findViewById(R.id.ad_image);
        viewHolder.adTip = (ImageView) convertView.findViewById(R.id.ad_tip);
        viewHolder.filterLayout = convertView.findViewById(R.id.phone_play_record_filter_layout);
    }
    
    private void findRCView(final ViewHolder viewHolder, View convertView) {
        viewHolder.classifyTimeTitle = (TextView) convertView.findViewById(R.id.phone_play_record_time_title);
        viewHolder.content = (RelativeLayout) convertView.findViewById(R.id.phone_play_record_item_content_layout);
        viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.phone_play_record_item_delete_check);
        viewHolder.rcImage = (ImageView) convertView.findViewById(R.id.phone_play_record_item_image);
        viewHolder.rcDuration = (TextView) convertView.findViewById(R.id.phone_play_record_item_duration);
        viewHolder.recordTitle = (TextView) convertView.findViewById(R.id.phone_play_record_item_title);
        viewHolder.contentFromType = (ImageView)convertView.findViewById(R.id.phone_play_record_item_from_type);
        viewHolder.subRecordTitle = (TextView) convertView.findViewById(R.id.phone_play_record_item_progress);
        viewHolder.liveAnimation = (LottieAnimationView) convertView.findViewById(R.id.live_animation);
        viewHolder.mViewHistoryType = (ImageView) convertView.findViewById(R.id.phone_play_record_type);
        viewHolder.mMark = (ImageView) convertView.findViewById(R.id.phone_play_record_mark);
    }
    
    /**
     * Turns an eight-digit yyyyMMdd string into yyyy-MM-dd followed by the character 期; an empty
     * input or a parse failure returns "".
     */
    private String formatDate(String yearStr) {
        if(StringUtils.isEmpty(yearStr)) {
            return "";
        }
        // New formatter objects are built on each call, so no formatter is shared between calls.
        SimpleDateFormat mInDf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat mOutDf = new SimpleDateFormat("yyyy-MM-dd期", Locale.getDefault());
        try {
            Date dDate = mInDf.parse(yearStr);

            yearStr = mOutDf.format(dDate);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            yearStr = "";
        }
        return yearStr;
    }

    private void gameClickEvent(ViewHistory viewHistory) {
        JumpHelper.jumpToGameLive(mActivity, viewHistory.ext);

        PingbackSimplified.obtain().setRpage(mFromVideoHall ? "fyt_playrecord" : "playrecord")
                .setRseat("click").setBlock("playrecord_content").setT("20").setUseNewUrl(true)
                .addExtraParam("c_rclktp", "101").addExtraParam("mcnt", "chuixiandaoliu0907")
                .addExtraParam("f_sid", "9009").addExtraParam("f_from", "6")
                .addExtraParam("f_subfrom", "0").send();
    }

    /**
     * Book progress is read from the JSON in ext: finished when both wend there and record.end are
     * 1; otherwise the chapter title, taken from chapterTitle then ctitle, or else the chapter
     * number corder.
     */
    private String getBookProgress(ViewHistory record) {
        try {
            if (StringUtils.isEmpty(record.ext)) {
                return "";
            } else {
                String sub = record.ext;
                JSONObject jsonBean = new JSONObject(sub);
                int wasFinish = JsonUtil.readInt(jsonBean, "wend");
                int isFinish = record.end;
                if (wasFinish == 1 && isFinish == 1) {
                    return mActivity.getString(R.string.phone_my_record_play_postion_finish_no_tmnl);
                }
                String mChapterTitle = JsonUtil.readString(jsonBean, "chapterTitle");
                if (StringUtils.isEmpty(mChapterTitle)) {
                    mChapterTitle = JsonUtil.readString(jsonBean, "ctitle");
                }
                
                if (!StringUtils.isEmpty(mChapterTitle)) {
                    return String.format(mActivity.getString(R.string.phone_view_history_book_chapter_title), mChapterTitle);
                } else {
                    int corder = JsonUtil.readInt(jsonBean, "corder");                
                    return String.format(mActivity.getString(R.string.phone_view_history_book_progress1), corder);
                }
            }
        } catch (JSONException e) {
            // Malformed ext JSON gives an empty progress line instead of failing the bind.
            ExceptionUtils.printStackTrace(e);
            return "";
        }
    }
    
    /**
     * Average width of one character, used to turn a leftover pixel width into a character count.
     */
    private float getCharMeasuredWidth(float totalMeasuredWidth, int totalLength) {
        return totalMeasuredWidth / totalLength;
    }

    /**
     * Comic progress uses the same finished test as books, then shows the chapter number read from
     * index.
     */
    private String getComicsProgress(ViewHistory record) {
        try {
            if (StringUtils.isEmpty(record.ext)) {
                return "";
            } else {
                String sub = record.ext;
                JSONObject jsonBean = new JSONObject(sub);
                int wasFinish = JsonUtil.readInt(jsonBean, "wend");
                int isFinish = record.end;
                if (wasFinish == 1 && isFinish == 1) {
                    return mActivity.getString(R.string.phone_my_record_play_postion_finish_no_tmnl);
                }
                int mChapterOrder = JsonUtil.readInt(jsonBean, "index");
                return String.format(mActivity.getString(R.string.phone_view_history_commic_progress), mChapterOrder);
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return "";
        }
    }

    /**
     * Returns a string resource id for setText; any block type not listed gives 0.
     */
    private int getRecordTypeTitle(String type) {
        if(type.equals("BLOCK_TODAY_STATE")) {
            return AddTimeTypeConstants.TODAY;
        } 
        
        if(type.equals("BLOCK_LAST_WEEK_STATE")) {
            return AddTimeTypeConstants.LAST_WEEK;
        }
        
        if(type.equals("BLOCK_TYPE_EARLIER")) {
            return AddTimeTypeConstants.EARLIER;
        }
        
        return 0;
    }

    /**
     * 获取title的控件宽度
     * 屏幕的宽度减去其他控件的占用的宽度，编辑状态下占用更多
     */
    private int getTitleViewWidth() {
        float width = 131f;
        if(mInEditedState) {
            width = 173f;
        }
        int widthPx = UIUtils.dip2px(mActivity, width);
        return mScreenWidth - widthPx;
    }
    
    /**
     * Builds name, delimiter and year, cutting the name when name plus year is at least the width
     * budget. E.g. a 20-char name 600px wide is 30px per char; with year 150, ellipsis 30 and
     * budget 500, floor(320 / 30) = 10, so substring(0, 9) is kept, then "...", then the year.
     */
    private String getVideoTitle(String videoName, String tvYear, int totalMeasuredWidth) {
        StringBuilder titleBuilder = new StringBuilder();
        float videoNameMeasuredWidth = StringUtils.getStringMeasuredWidth(videoName, mTitleFontSize);
        float yearMeasuredWidth = StringUtils.getStringMeasuredWidth(tvYear, mTitleFontSize);
        DebugLog.d(TAG, "videoName宽度》》》" + videoNameMeasuredWidth);
        DebugLog.d(TAG, "tvYear宽度》》》" + yearMeasuredWidth);
        float titleMeasuredWidth = videoNameMeasuredWidth + yearMeasuredWidth;

        DebugLog.d(TAG, "完整标题的宽度titleMeasuredWidth：", titleMeasuredWidth);
        String delimiter = " ";
        // A budget of 0 or less, or a title that fits, keeps the full name followed by a space and
        // the year.
        if (totalMeasuredWidth > 0 && titleMeasuredWidth >= totalMeasuredWidth) {
            float charMeasuredWidth = getCharMeasuredWidth(videoNameMeasuredWidth, videoName.length());
            int displayLength = (int)Math.floor((totalMeasuredWidth - yearMeasuredWidth - mEllipsisMeasuredWidth) / charMeasuredWidth);
            // When the year and ellipsis alone fill the budget, the count is 0 or less and the
            // full name is kept with a space.
            if (displayLength > 0) {
                titleBuilder.append(videoName.substring(0, displayLength - 1));
                delimiter = "...";
            } else {
                titleBuilder.append(videoName);
            }
        } else {
            titleBuilder.append(videoName);
        }
        
        titleBuilder.append(delimiter).append(tvYear);
        String videoTitle = titleBuilder.toString();
        DebugLog.d(TAG, "处理后title：", videoTitle);
        return videoTitle;
    }
    
    /**
     * For videos, videoPlayTime 0 means finished, and -1 or under 60 seconds means only just
     * started; otherwise the time left is shown, e.g. play 1800 of 5400 gives "01:00:00".
     */
    private String getViewHistoryProgress(ViewHistory viewHistory) {
        if(viewHistory.type == 1) {
            if ( viewHistory.videoPlayTime == 0 ) {
                return mActivity.getString(R.string.phone_my_record_play_postion_finish_no_tmnl);
            } else if ( viewHistory.videoPlayTime == -1 || viewHistory.videoPlayTime < 60 )
                return mActivity.getString(R.string.phone_my_record_play_postion_start_no_tmnl);
            else {
                return String.format(mActivity.getString(R.string.phone_my_record_video_left_time), convert2Readable(viewHistory.videoPlayTime, viewHistory.videoDuration));
            }
        } else if(viewHistory.type == 2) {
            return getComicsProgress(viewHistory);
        } else if(viewHistory.type == 3){
            return getBookProgress(viewHistory);   
        } else if((viewHistory.type == 4 || viewHistory.type == 5)) {
            if(viewHistory.status == 1) {
                return String.format(mActivity.getString(R.string.phone_view_history_live_status));
            }
        }

        return "";
    }

    /**
     * Only video records (type 1) build a title; every other type shows videoName as it is, as do
     * videos whose videoType is neither 0 nor 1.
     */
    private String getViewHistoryTitle(final ViewHistory record, int totalMeasuredWidth) {
        String videoName = record.videoName;
        if (record.type == 1) {
            // videoType 0 uses album plus episode order through a format resource, else album plus
            // name, else name, else the fixed placeholder.
            if (record.videoType == 0) {
                if (!StringUtils.isEmpty(record.albumName) && !StringUtils.isEmpty(record.videoOrder)) {
                    videoName = String.format(mActivity.getResources().getString(R.string.title_for_video_by_set), record.albumName, record.videoOrder); 
                } else if (!StringUtils.isEmpty(record.albumName)) {
                    videoName = new StringBuilder().append(record.albumName).append(" ").append(record.videoName).toString();
                } else if (!StringUtils.isEmpty(record.videoName)) {
                    videoName = record.videoName;
                } else {
                    videoName = "未命名";
                }
            } else if (record.videoType == 1) {
                // videoType 1 with a short title only changes the name when a year exists; a short
                // title without a year keeps videoName.
                if (!StringUtils.isEmpty(record.shortTitle)) {
                    if (!StringUtils.isEmpty(record.albumName) && !StringUtils.isEmpty(record.tvYear)) {
                        videoName = getVideoTitle( record.albumName + " " + record.shortTitle, formatDate(record.tvYear), totalMeasuredWidth);
                    } else if (!StringUtils.isEmpty(record.tvYear)) {
                        videoName = getVideoTitle(record.shortTitle, formatDate(record.tvYear), totalMeasuredWidth);
                    }
                } else if (!StringUtils.isEmpty(record.albumName) && !StringUtils.isEmpty(record.tvYear)) {
                    videoName = getVideoTitle(record.albumName, formatDate(record.tvYear), totalMeasuredWidth);
                } else if (!StringUtils.isEmpty(record.albumName)) {
                    videoName = new StringBuilder().append(record.albumName).append(" ").append(record.videoName).toString();
                } else if (!StringUtils.isEmpty(record.videoName)) {
                    videoName = record.videoName;
                } else {
                    videoName = "未命名";
                }
            }
        }
        
        return videoName;
    }

    /**
     * 判断是否忽略版权控制：mPassCopyright为1，或该影片已下载完成时，记录里可以点击播放
     */
    private boolean ifIgnoreCopyrightControl(ViewHistory viewHistory) {
        if (UrlAppendCommonParamTool.mPassCopyright == 1) {
            DebugLog.d(TAG, "ifIgnoreCopyrightControl:[", viewHistory.videoName, "] true for QIYICOM!");
            return true;
        } else {
            // The cache key is albumId~tvId, or albumId~albumId when tvId is empty or "0"; e.g.
            // album A1 with tvId "0" looks up "A1~A1".
            String key = TextUtils.isEmpty(viewHistory.tvId) ||  viewHistory.tvId.equals("0") ? (viewHistory.albumId + "~" + viewHistory.albumId) : (viewHistory.albumId + "~" + viewHistory.tvId);
            Object object = ModuleFetcher.getDownloadModule().getObjectFromCache("DOWNLOAD", key);

            DownloadObject downloadObject = null;
            if (object instanceof DownloadObject) {
                downloadObject = (DownloadObject)object;
            }

            if(downloadObject == null) {
                DebugLog.d(TAG, "ifIgnoreCopyrightControl:[", viewHistory.videoName, "] false for not downloaded!");
                return false;
            }
            // Downloads that exist but have not finished still count as blocked.
            if(downloadObject.status != DownloadStatus.FINISHED){
                return false;
            } else {
                //已经下载
                DebugLog.d(TAG, "ifIgnoreCopyrightControl:[", viewHistory.videoName, "] true for has downloaded!");
                return true;
            }
        }
    }

    /**
     * Reads the selection kept on the ViewHistory, so it survives view recycling; entries without
     * one read as not selected.
     */
    private boolean isDeleteState(ItemEntity itemEntity) {
        if(itemEntity != null && itemEntity.getViewHistory() != null) {
            return itemEntity.getViewHistory().isToDelete();
        }

        return false;
    }

    /**
     * Without an ad creative the ad layout is hidden; otherwise a loading pingback is sent and the
     * creative URL is put on the image tag for ImageLoader.
     */
    private void loadAdView(final ViewHolder holder) {
        if (mAdObject == null || mAdObject.getCreativeObject() == null) {
            holder.adLayout.setVisibility(View.GONE);
            return;
        }
        DebugLog.i(TAG, "loadAdView");
        holder.adLayout.setVisibility(View.VISIBLE);
        sendAdPingback(CreativeEvent.CREATIVE_LOADING, null);
        holder.adImage.setTag(mAdObject.getCreativeObject().getUrl());
        ImageLoader.loadImage(holder.adImage, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int errorCode) {
                // The callback may arrive late, so a cleared ad object stops it from reporting.
                if (mAdObject == null) {
                    return;
                }
                DebugLog.d(TAG, "load ad image error>>>" + errorCode);
                // The error is reported before mAdLoaded is set, because sendAdPingback stops
                // sending once that flag is true.
                sendAdPingback(CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, null);
                if(holder.adLayout != null) {
                    holder.adLayout.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.GONE);
                }
                mAdLoaded = true;
            }

            @Override
            public void onSuccessResponse(Bitmap response, String imageUrl) {
                if (mAdObject == null) {
                    return;
                }
                DebugLog.d(TAG, "load ad image success");
                // Success sends both the creative event and the ad start event, then sets
                // mAdLoaded so later binds of the header report nothing.
                sendAdPingback(CreativeEvent.CREATIVE_SUCCESS, AdEvent.AD_EVENT_START);
                mAdLoaded = true;
            }
        });
        holder.adImage.setOnClickListener(mAdClickListener);

        // The badge is shown only when the creative's value is exactly the string "true".
        if (mAdObject.getCreativeObject().getNeedAdBadge().equals("true")) {
            holder.adTip.setVisibility(View.VISIBLE);
        } else {
            holder.adTip.setVisibility(View.GONE);
        }
    }

    private void qixiuClickEvent(ViewHistory viewHistory) {
        JumpHelper.jumpToQiXiu(mActivity, viewHistory.ext, "playrecord_content");

        PingbackSimplified.obtain().setRpage(mFromVideoHall ? "fyt_playrecord" : "playrecord")
                .setRseat("click").setBlock("playrecord_content").setT("20").setUseNewUrl(true)
                .addExtraParam("c_rclktp", "101").addExtraParam("mcnt", "chuixiandaoliu0907")
                .addExtraParam("f_sid", "1016").addExtraParam("f_from", "6")
                .addExtraParam("f_subfrom", "0").send();
    }

    /**
     * Sends only while an ad creative exists and no image result has come back yet, so each ad's
     * loading, success or error is reported until the first response.
     */
    private void sendAdPingback(CreativeEvent creativeEvent, AdEvent adEvent) {
        if (mAdObject != null && mAdObject.getCreativeObject() != null && !mAdLoaded) {
            ADTool.deliverAd(mAdObject.getAdId(), creativeEvent, -1, mAdObject.getCreativeObject().getUrl(), adEvent);
        }
    }

    /**
     * 设置删除的item的数量
     * @param isChecked 是否选中
     */
	private void setDeleteItemCount(boolean isChecked) {
        if(isChecked) {
            mDeleteCount++;
        } else {
            mDeleteCount--;
        }
        
        if(mDeleteCountHandler != null) {
            Message message = mDeleteCountHandler.obtainMessage();
            message.what = 1;
            message.arg1 = mDeleteCount;
            mDeleteCountHandler.sendMessage(message);
        }
    }

    /**
     * The flag is written on the ViewHistory itself, which is what isDeleteState and
     * bindDeleteCheckBox read on later binds.
     */
    private void setDeleteState(final ItemEntity itemEntity, boolean state) {
        if(itemEntity != null && itemEntity.getViewHistory() != null) {
            itemEntity.getViewHistory().setToDelete(state);
        }
    }

    /**
     * RC播放来源样式
     *
     * @param viewHistory histories
     */
    private void setVideoRecordFromType(final ViewHolder holder, String terminalName, ViewHistory viewHistory) {
        if(viewHistory == null) {
            return;
        }

        if (viewHistory.type == 4 || viewHistory.type == 5) {
            return;
        }
        holder.contentFromType.setVisibility(View.VISIBLE);

        if (terminalName.equals("手机")) {
            holder.contentFromType.setImageResource(R.drawable.record_ic_phone);
        } else if (terminalName.equals("平板电脑")) {
            holder.contentFromType.setImageResource(R.drawable.record_ic_pad);
        } else if (terminalName.equals("电脑")) {
            holder.contentFromType.setImageResource(R.drawable.record_ic_mac);
        } else if (terminalName.equals("电视")) {
            holder.contentFromType.setImageResource(R.drawable.record_ic_tv);
        }
    }

    /**
     * Builds one click pingback; rpage follows mFromVideoHall and block is fixed.
     */
    private void videoClickEvent(final ItemEntity itemEntity, boolean ifIgnoreCopyrightControl) {
        ViewHistory viewHistory = itemEntity.getViewHistory();

        ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
        statistics.rpage = "playrecord";
        if(mFromVideoHall) {
            statistics.rpage = "fyt_playrecord";
        }
        statistics.block = "playrecord_content";

        if(viewHistory.businessType == 3) {


            String timeType;
            if(StringUtils.equals(itemEntity.getBlockType(), "BLOCK_TODAY_STATE") ) {
                timeType = "today";
            } else if(StringUtils.equals(itemEntity.getBlockType(), "BLOCK_LAST_WEEK_STATE")) {
                timeType = "one_week";
            } else {
                timeType = "before";
            }
            JumpHelper.jumpToKnowledge(mActivity, viewHistory.tvId, "", timeType);

            statistics.rseat = "click";
            statistics.f_sid = "9036";
            statistics.f_from = "6";
            statistics.f_subfrom = "0";
        } else if (viewHistory.playcontrol != 0 && !ifIgnoreCopyrightControl) {
            //版权失效点击则不跳转
            DeliverHelper.sendPingback(mActivity, "20", "playrecord", "areainvalid", "click_invalid");
            return;
        } else {
            // Playable videos open the player through PlayerHelper, with rseat playrecord_play.
            statistics.rseat = "playrecord_play";
            PlayerHelper.pullDifferentPlayer(mActivity, viewHistory, mFromVideoHall);
        }

        DeliverHelper.deliverNewPingback(mActivity, statistics);
    }

    /**
     * One holder class serves both layouts; the find methods fill only the fields of the layout
     * inflated, and the rest stay null.
     */
    public class ViewHolder {
        public ImageView adImage;
        public RelativeLayout adLayout;
        public ImageView adTip;
        public TextView classifyTimeTitle;
        public RelativeLayout content;
        public ImageView contentFromType;
        public ImageView deleteIcon;
        public View filterLayout;
        public LottieAnimationView liveAnimation;
        public CheckBox liveCheckbox;
        private LinearLayout liveFilterLayout;
        public TextView liveTitle;
        public ItemEntity mItemEntity;
        private ImageView mMark;
        public ImageView mViewHistoryType;
        public TextView rcDuration;
        public ImageView rcImage;
        public TextView recordTitle;
        public CheckBox shortVideoCheckbox;
        private LinearLayout shortVideoFilterLayout;
        public TextView shortVideoTitle;
        public TextView subRecordTitle;
    }
    
}
