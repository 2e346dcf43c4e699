/*
 * Adapts related search suggestions to a list, colouring in green the part at the start of each
 * suggestion that matches the typed key. getLength works out the matched length, and getView spans
 * the text from 0 to that length. setData replaces the list and the key together, so both come
 * from the same search.
 */
package com.velreren.video.speaker.search;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.speaker.R;

import java.util.List;

public class SearchRelatedAdapter extends BaseAdapter {

    private Context mContext;
    private static final String TAG = "SearchRelated";
    private List<String> mRelatedData;
    /**
     * Starts as an empty string, so getLength returns 0 and nothing is coloured before setData is
     * called.
     */
    private String mKey = "";

    public SearchRelatedAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Counts the leading characters of str, the key, that agree with strAim, the suggestion. Key
     * "ax" against "abcd" returns 1. Key "ab" against "abcd" runs out of key and returns 2. Key
     * "abcd" against "ab" stops when i reaches 2, the suggestion length. An empty suggestion
     * throws on substring, and the catch returns 0.
     */
    private int getLength(String str, String strAim) {
        try {
            if (TextUtils.isEmpty(str)) {
                return 0;
            }

            for (int i = 1; i < str.length() + 1; i++) {
                if (i == strAim.length()) {
                    return i;
                }
                if (!str.substring(0, i).equals(strAim.substring(0, i))) {
                    return i - 1;
                }
            }
            return str.length() < strAim.length() ? str.length() : strAim.length();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getCount() {
        return StringUtils.isEmptyList(mRelatedData) ? 0 : mRelatedData.size();
    }

    @Override
    public String getItem(int position) {
        return mRelatedData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.search_related_item, parent, false);
            holder.title = convertView.findViewById(R.id.title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            SpannableString sb = new SpannableString(getItem(position));
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at the
            // span edges. A length of 0 gives an empty span with no colour.
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#0AB707")), 0, getLength(mKey, sb.toString()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(sb);
        }catch (Exception e) {
            holder.title.setText(getItem(position));
            e.printStackTrace();
        }
        return convertView;
    }

    public void setData(List<String> data, String key) {
        mRelatedData = data;
        mKey = key;
    }

    private class ViewHolder {
        TextView title;
    }
}
