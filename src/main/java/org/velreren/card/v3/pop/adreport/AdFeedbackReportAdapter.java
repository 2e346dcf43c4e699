/*
 * Builds a single-choice list of ad feedback reasons: tapping a row selects it, tapping it again
 * clears it, and the reason whose id is EDIT_DESCID also opens a free-text box. The click listener
 * keeps the chosen index in `selected`, tells the ICheckedChangedListener whether submitting is
 * possible, and calls setSelection so every row is rebound and only the chosen one shows pressed.
 * One MTextWatcher on the edit row's field counts characters, cuts input at 50 and writes the text
 * into that reason's userDesc. getCurrentReportData returns the chosen reason, or null when
 * nothing is selected.
 */
package org.velreren.card.v3.pop.adreport;

import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.KeyboardUtils;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardToastUtils;
import org.velreren.video.card.R;

public class AdFeedbackReportAdapter extends RecyclerView.Adapter<AdFeedbackReportAdapter.FeedbackReportViewHolder> {


    /**
     * Held by reference; the positions kept in holders and in `selected` index straight into it.
     */
    private List<AdReportData> mAdReportDataList;
    /**
     * Index of the chosen row, or -1 for none; changed only by the click listener and
     * setSelection.
     */
    private int selected = -1;
    /**
     * One watcher per adapter; onCreateViewHolder points it at the views of the latest edit holder
     * it creates.
     */
    private MTextWatcher mTextWatcher = new MTextWatcher();
    // 可输入文字的选项
    private static final int EDIT_DESCID_ITEM_TYPE = 1;
    /**
     * descId of the reason that gets a text box, compared with equals in getItemViewType,
     * onBindViewHolder and the click listener.
     */
    private static final String EDIT_DESCID = "11999";
    private static final int INPUTMAXLENGTH = 50;
    /**
     * Static so the static MTextWatcher can reach it; every constructor call replaces it for all
     * adapter instances.
     */
    private static ICheckedChangedListener clickState;
    //item点击事件
    private View.OnClickListener itemClick = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // The holder comes from the tag set in onCreateViewHolder, which tags both the row and
            // its button so either can be tapped.
            FeedbackReportViewHolder holder = (FeedbackReportViewHolder) v.getTag();
            final AdReportData data = mAdReportDataList.get(holder.position);
            // A tap on a different row selects it; a tap on the row already selected clears the
            // choice in the else branch.
            if (holder.position != selected) {
                // Submit is enabled first, then turned off again if the text reason's box is still
                // empty, so that reason needs text before it can be sent.
                clickState.onCheckedChanged(true);
                selected = holder.position;
                if (EDIT_DESCID.equals(data.descId)) {
                    if (StringUtils.isEmpty(mTextWatcher.mEditText.getText().toString())) {
                        clickState.onCheckedChanged(false);
                    }
                    final FeedbackReportViewEditHolder holderEdit = (FeedbackReportViewEditHolder) holder;
                    holderEdit.editContainer.setVisibility(View.VISIBLE);
                    // Binds the watcher to this reason so text typed from now on lands in its
                    // userDesc.
                    mTextWatcher.setAdReportData(data);
                    // Focus and keyboard are posted so they run on a later pass of the UI thread,
                    // after the box has been made visible.
                    holderEdit.editText.post(new Runnable() {
                        @Override
                        public void run() {
                            holderEdit.editText.setFocusable(true);
                            holderEdit.editText.setFocusableInTouchMode(true);
                            holderEdit.editText.requestFocus();
                            KeyboardUtils.showKeyboard(holderEdit.editText);
                        }
                    });

                }
            } else {
                if (EDIT_DESCID.equals(data.descId)) {
                    final FeedbackReportViewEditHolder holderEdit = (FeedbackReportViewEditHolder) holder;
                    // Deselecting the text reason hides its box and the keyboard; the text typed
                    // so far is not cleared.
                    holderEdit.editContainer.setVisibility(View.GONE);
                    holderEdit.editContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            holderEdit.editText.setFocusable(false);
                            KeyboardUtils.hideKeyboard(holderEdit.editText);
                        }
                    });
                }
                clickState.onCheckedChanged(false);
                selected = -1;
            }
            // Rebinds every row, so the previously pressed row is reset and the new one marked.
            setSelection(selected);
        }
    };

    public AdFeedbackReportAdapter(List<AdReportData> adReportDataList, ICheckedChangedListener event) {
        clickState = event;
        mAdReportDataList = adReportDataList;
    }


    private void setViewState(FeedbackReportViewHolder holder, boolean pressed){
        holder.selectButton.setPressed(pressed);
        holder.itemView.setSelected(pressed);
    }

    /**
     * Null when `selected` is -1.
     */
    public AdReportData getCurrentReportData() {
        if (selected != -1) {
            return mAdReportDataList.get(selected);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mAdReportDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the text reason gets type 1; all other rows get RecyclerView's default type 0 from
        // super.
        AdReportData item = mAdReportDataList.get(position);
        if (EDIT_DESCID.equals(item.descId)) {
            return EDIT_DESCID_ITEM_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final FeedbackReportViewHolder holder, int position) {
        final AdReportData data = mAdReportDataList.get(position);
        holder.descText.setText(data.desc);
        // Stored on every bind because holders are reused for other positions; the click listener
        // reads it.
        holder.position = position;
        if (selected == position) {
            setViewState(holder, true);
        } else {
            setViewState(holder, false);
            // An unselected text row always has its box collapsed. Example: with text row 5
            // selected, tapping row 2 sets `selected` to 2, setSelection rebinds, and row 5 falls
            // into this branch and hides its box.
            if (EDIT_DESCID.equals(data.descId)) {
                FeedbackReportViewEditHolder holderEdit = (FeedbackReportViewEditHolder) holder;
                holderEdit.editContainer.setVisibility(View.GONE);
                holderEdit.editText.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.editText.setFocusable(true);
                        KeyboardUtils.hideKeyboard(holder.editText);
                    }
                });

            }
        }

    }

    @Override
    public FeedbackReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View childView;
        FeedbackReportViewHolder viewHolder;
        if (viewType == EDIT_DESCID_ITEM_TYPE) {
            childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_pop_ad_feedback_report_edit_item, parent, false);
            viewHolder = new FeedbackReportViewEditHolder(childView);
            // Each new edit holder points the shared watcher at its counter and field before the
            // watcher is attached.
            mTextWatcher.setCharacterCountDownView(((FeedbackReportViewEditHolder) viewHolder).characterCountDown);
            mTextWatcher.setEditText(((FeedbackReportViewEditHolder) viewHolder).editText);
            ((FeedbackReportViewEditHolder) viewHolder).editText.addTextChangedListener(mTextWatcher);
        } else {
            childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_pop_ad_feedback_report_item, parent, false);
            viewHolder = new FeedbackReportViewHolder(childView);
        }
        // Tags let the shared itemClick recover the holder from either the row view or the select
        // button.
        childView.setTag(viewHolder);
        viewHolder.selectButton.setTag(viewHolder);
        viewHolder.itemView.setOnClickListener(itemClick);
        viewHolder.selectButton.setOnClickListener(itemClick);
        return viewHolder;
    }

    /**
     * Called after every click as well; each call repaints all rows through notifyDataSetChanged.
     */
    public void setSelection(int selection) {
        this.selected = selection;
        notifyDataSetChanged();
    }


    public static class FeedbackReportViewHolder extends RecyclerView.ViewHolder {

        Button selectButton;
        TextView descText;
        /**
         * Filled only by FeedbackReportViewEditHolder; stays null in plain rows.
         */
        EditText editText;
        /**
         * Adapter position from the latest bind, read by itemClick.
         */
        int position;

        FeedbackReportViewHolder(View itemView) {
            super(itemView);
            selectButton = (Button) itemView.findViewById(R.id.select_btn);
            descText = (TextView) itemView.findViewById(R.id.feedback_desc);
        }

        public void bind(AdReportData adReportData) {
            descText.setText(adReportData.desc);
        }


    }

    public static class FeedbackReportViewEditHolder extends FeedbackReportViewHolder {
        TextView characterCountDown;
        ViewGroup editContainer;

        FeedbackReportViewEditHolder(View itemView) {
            super(itemView);
            characterCountDown = (TextView) itemView.findViewById(R.id.text_has);
            editText = (EditText) itemView.findViewById(R.id.feedback_edit);
            editContainer = (ViewGroup) itemView.findViewById(R.id.fl_edit);
        }

    }

    /**
     * onTextChanged uses the counter view, the field and the report data without null checks, so
     * all three setters must have run before the first text change.
     */
    static class MTextWatcher implements TextWatcher {

        private TextView mCharacterCountDown;
        private EditText mEditText;
        private AdReportData mAdReportData;

        public void setCharacterCountDownView(TextView characterCountDown) {
            mCharacterCountDown = characterCountDown;
        }

        public void setEditText(EditText editText) {
            mEditText = editText;
        }

        public void setAdReportData(AdReportData adReportData) {
            mAdReportData = adReportData;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text disables submit, clears userDesc and shows a count of 0.
            if (s == null || s.length() == 0) {
                clickState.onCheckedChanged(false);
                mCharacterCountDown.setTextColor(CardContext.getContext().getResources().getColor(R.color.qiyi_green));
                mAdReportData.userDesc = null;
                mCharacterCountDown.setText(String.valueOf(0));
            } else {
                clickState.onCheckedChanged(true);
                mCharacterCountDown.setTextColor(CardContext.getContext().getResources().getColor(R.color.default_grean));
                // Over the limit a toast is shown, the text is cut to 50 characters and the cursor
                // moved to the end. Pasting 60 characters makes setText re-enter this method with
                // 50, which sets the counter through the else path.
                if (s.length() > INPUTMAXLENGTH) {
                    CardToastUtils.showDirect(CardContext.getContext().getResources().getString(R.string.over_the_limit));
                    mEditText.setText(s.subSequence(0, INPUTMAXLENGTH));
                    mEditText.setSelection(INPUTMAXLENGTH);
                    mCharacterCountDown.setText(String.valueOf(INPUTMAXLENGTH));
                } else {
                    mCharacterCountDown.setText(String.valueOf(s.length()));
                }
                mAdReportData.userDesc = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
