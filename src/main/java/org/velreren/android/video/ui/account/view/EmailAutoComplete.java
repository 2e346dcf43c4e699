/*
 * Offers email address completions in a drop-down while the user types. After each text change it
 * rebuilds a shared list: the typed text first, then the typed text joined with each known mail
 * suffix. The adapter's filter hands back that list as it is. A one-shot flag, set by the
 * constructors, setFrominit and non-empty setText calls, stops the next rebuild from opening the
 * drop-down.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.R;

public class EmailAutoComplete extends AutoCompleteTextView {

    /**
     * The suffix list depends on PL.client().isTaiwanMode() and is chosen once, in init.
     */
    private String[] emailSuffix;

    /**
     * Both constructors start with this flag set, so the first text change after construction does
     * not open the drop-down.
     */
    private boolean forminit = false;
    private static final int INDEX = 3000;

    public EmailAutoComplete(Context context,
                             AttributeSet attrs) {
        super(context, attrs);
        try {
            init(context, true);
        } catch (Exception e) {

        }
    }

    public EmailAutoComplete(Context context) {
        super(context);
        init(context, true);
    }

    private void init(final Context context, boolean forminit) {

        if (PL.client().isTaiwanMode()) {
            emailSuffix = new String[]{"@yahoo.com.tw", "@hotmail.com", "@gmail.com", "@qq.com", "@126.com",
                    "@163.com", "@vip.163.com", "@sina.com", "@sina.cn", "@foxmail.com", "@139.com",
                    "@tom.com", "@188.com"};
        } else {
            emailSuffix = new String[]{"@qq.com", "@126.com",
                    "@163.com", "@vip.163.com", "@sina.com", "@sina.cn", "@hotmail.com", "@gmail.com", "@foxmail.com", "@yahoo.com", "@yahoo.com.cn", "@yahoo.cn", "@139.com", "@tom.com", "@188.com"
            };
        }


        this.forminit = forminit;
        setDropDownBackgroundResource(R.drawable.psdk_phone_autocomplete_input_bg);
        // The text watcher captures this adapter, so each text change rewrites the list that this
        // adapter shows.
        final MyAdatper adapter = new MyAdatper(context);
        setAdapter(adapter);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onAfterTextChange(context, s.toString(), adapter);
            }
        });
        // Completion is considered from the first character typed.
        setThreshold(1);
    }

    private void onAfterTextChange(Context context, String s, MyAdatper adapter) {


        if (adapter.mList != null) {
            adapter.mList.clear();
            adapter.mList.add(s);
        }
        if (s.length() > 0) {
            for (String emailSuffix1 : emailSuffix) {
                StringBuilder builder;
                if (s.contains("@")) {
                    // Example: for "abc@16" the text after "@" is matched anywhere inside each
                    // suffix, not only at its start. Outside Taiwan mode that keeps "@163.com" and
                    // "@vip.163.com". A bare "abc@" matches every suffix.
                    if (emailSuffix1.contains(s.substring(s.indexOf("@") + 1, s.length()))) {
                        builder = new StringBuilder();
                        builder.append(s.substring(0, s.indexOf("@")));
                    } else {
                        continue;
                    }
                } else {
                    builder = new StringBuilder();
                    builder.append(s);
                }
                adapter.mList.add(builder.append(emailSuffix1).toString());
            }

            if (adapter.mList != null && adapter.mList.size() == 2) {
                if (adapter.mList.get(0).equals(adapter.mList.get(1))) {
                    adapter.mList.clear();
                }

            }
        }

        if (context != null) {
            // The flag is cleared after every change, so it suppresses the drop-down for one text
            // change only.
            if (!this.forminit) {
                adapter.notifyDataSetChanged();
                showDropDown();
            }
        }
        this.forminit = false;
    }

    public void setFrominit(boolean forminit) {
        this.forminit = forminit;
    }

    @Override
    public void setSelection(int index) {
        super.setSelection(index);
        // Moving the cursor to any position after 0 closes the drop-down. Position 0 leaves it
        // open.
        if (index > 0) {
            dismissDropDown();
        }
    }

    class MyAdatper extends BaseAdapter implements Filterable {

        /**
         * This list is shared with the filter, which returns this same object instead of a
         * filtered copy.
         */
        List<String> mList;
        private MyFilter mFilter;
        private Context mContext;

        public MyAdatper(Context context) {
            mContext = context;
            mList = new ArrayList<String>();
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView text;
            // A new row is created only when there is no view to recycle. Its padding is in
            // pixels, and setTextSize(14) uses scaled pixels.
            if (convertView == null) {
                text = new TextView(mContext);
                text.setTextColor(mContext.getResources().getColor(R.color.psdk_a3_text));
                text.setTextSize(14);
                text.setPadding(3, 20, 0, 20);

            } else {
                text = (TextView) convertView;
            }

            text.setText(mList.get(position));
            return text;
        }

        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new MyFilter();
            }
            return mFilter;
        }

        private class MyFilter extends Filter {

            /**
             * The constraint is ignored, so the drop-down always shows the list that
             * onAfterTextChange built.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (mList == null) {
                    mList = new ArrayList<String>();
                }
                filterResults.values = mList;
                filterResults.count = mList.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An empty result invalidates the data set instead of reporting a change.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }
    }

    /**
     * Non-empty text set in code sets forminit first, so the onAfterTextChange it causes skips the drop-down.
     * Null or empty text leaves the flag as it is.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && !PsdkUtils.isEmpty(text.toString())) {
            forminit = true;
        }
        super.setText(text, type);
    }
}
