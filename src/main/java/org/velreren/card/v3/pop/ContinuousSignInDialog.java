/*
 * Displays a full-screen continuous sign-in dialog whose title image, highlighted count line and
 * two further lines come from a JSON string. newInstance stores the string in the fragment
 * arguments, and onCreate reads it back. onCreateDialog inflates the views first and then parses
 * the JSON into them, because the parsing writes straight to those views. Inflation and the dialog
 * both use the context captured in onAttach.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velreren.baselib.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class ContinuousSignInDialog extends DialogFragment {
	public static final String POP_KV_PAIRS = "pop_kv_pairs";
	private static final String TAG = "ContinuousSignInDialog";
	private String jsonData;


	private Context mContext;
	private Dialog mSignInDialog;
	private View contentView;

	private QiyiDraweeView mTitleImg;
	private TextView mMeta1;
	private QiyiDraweeView mImg2;
	private TextView mMeta2;
	private TextView mMeta3;
	private QiyiDraweeView mCancelImg;


	/**
	 * Expects a JSON array whose first object holds an images array and a metas array. The first
	 * image's url is the title image, and metas needs at least three entries: the first with three
	 * spans, the second with icon_url and text, the third with text. A JSONException is logged and
	 * stops parsing, leaving the views set before it unchanged.
	 */
	private void initDatas() {
		JSONArray json;
		try {
			json = new JSONArray(jsonData);
			JSONObject obj = json.getJSONObject(0);

			JSONArray images = JsonUtil.readArray(obj, "images");
			JSONObject imgTitleObj = images.getJSONObject(0);
			String titleBg = JsonUtil.readString(imgTitleObj, "url");
			mTitleImg.setImageURI(titleBg);

			JSONArray metas = JsonUtil.readArray(obj, "metas");
			JSONObject meta1 = metas.getJSONObject(0);
			JSONArray spans = JsonUtil.readArray(meta1, "spans");
			String f = JsonUtil.readString(spans.getJSONObject(0), "content");
			String s = JsonUtil.readString(spans.getJSONObject(1), "content");
			String t = JsonUtil.readString(spans.getJSONObject(2), "content");
			CharSequence text = makeReqText(f, s, t);
			mMeta1.setText(text);

			meta1 = metas.getJSONObject(1);
			String img2url = JsonUtil.readString(meta1, "icon_url");
			String txt2String = JsonUtil.readString(meta1, "text");
			mImg2.setImageURI(img2url);
			mMeta2.setText(txt2String);

			meta1 = metas.getJSONObject(2);
			String meta3String = JsonUtil.readString(meta1, "text");
			mMeta3.setText(meta3String);

		} catch (JSONException e) {
			CardLog.e(TAG, e);

		}
	}

	private void initView(Context context) {
		// Inflated without a parent; the dialog later sizes it through its window layout.
		contentView = LayoutInflater.from(context).inflate(R.layout.card_mypoint_continuous_sign_in_pop_dialog, null);
		mTitleImg = (QiyiDraweeView) contentView.findViewById(R.id.title_img);
		mMeta1 = (TextView) contentView.findViewById(R.id.meta1);
		mMeta2 = (TextView) contentView.findViewById(R.id.meta2);
		mMeta3 = (TextView) contentView.findViewById(R.id.meta3);
		mImg2 = (QiyiDraweeView) contentView.findViewById(R.id.img2);
		mCancelImg = (QiyiDraweeView) contentView.findViewById(R.id.img_cancel);
		// The cancel icon closes the dialog only if it is currently showing.
		mCancelImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSignInDialog != null && mSignInDialog.isShowing()){
					mSignInDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Joins the three parts and styles only the middle one, with a color and a 19dp text size. For
	 * "Day ", "5", " streak" the styled range is 4 to 5. SPAN_INCLUSIVE_EXCLUSIVE lets text
	 * inserted at the range's start take the style, but not text inserted at its end.
	 */
	private CharSequence makeReqText(String first, String second, String third) {
		String content = first + second + third;
		Spannable sp = new SpannableStringBuilder(content);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF7E00")); // 设置颜色
		sp.setSpan(foregroundColorSpan, first.length(), first.length() + second.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(19, true), first.length(), first.length() + second.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return sp;
	}

	/**
	 * Stores the JSON in the arguments bundle, which the framework restores when it re-creates the
	 * fragment.
	 */
	public static ContinuousSignInDialog newInstance(String kv) {
		Bundle args = new Bundle();
		args.putString(POP_KV_PAIRS, kv);
		ContinuousSignInDialog fragment = new ContinuousSignInDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// jsonData stays null when no arguments were set.
			jsonData = bundle.getString(POP_KV_PAIRS);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		initView(mContext);
		initDatas();

		// Built after the views exist and stretched to fill the screen; touching outside cancels
		// it.
		mSignInDialog = new Dialog(mContext, R.style.MyPointDialog);
		mSignInDialog.setContentView(contentView);
		mSignInDialog.setCanceledOnTouchOutside(true);
		Window wd = mSignInDialog.getWindow();
		if(wd != null) {
			wd.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
		return mSignInDialog;
	}

}
