/*
 * Shows the same continuous sign-in content as a full-screen dialog, but fed from a card Block
 * instead of raw JSON. The base class inflates the named layout and calls initViews. bindData then
 * copies the block's first image and its metas into those views. show opens the dialog only when
 * the trigger is a ButtonView. The dialog closes through its cancel icon or an outside touch, and
 * the dismiss hooks here are empty.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.MetaSpan;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class ContinuousSignInPopDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {


	private Dialog mDialog;



	private QiyiDraweeView mTitleImg;
	private TextView mMeta1;
	private QiyiDraweeView mImg2;
	private TextView mMeta2;
	private TextView mMeta3;
	private QiyiDraweeView mCancelImg;


	public ContinuousSignInPopDialog(Context context, ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data) {
		super(context, cardAdapter, viewHolder, data);
		// Full-screen dialog; mContentView becomes its content only if the base constructor
		// produced it.
		mDialog = new Dialog(context, R.style.MyPointDialog);
		mDialog.setCanceledOnTouchOutside(true);
		if (mContentView != null) {
			mDialog.setContentView(mContentView);
		}
		Window wd = mDialog.getWindow();
		if (wd != null) {
			wd.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}

	}

	@Override
	protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data) {
		// obtainBlock is the base class's lookup; without a block nothing is bound and false is
		// returned.
		Block block = obtainBlock(data);
		if (block == null) {
			return false;
		}
		List<Image> imageItems = block.imageItemList;
		if (CollectionUtils.valid(imageItems)) {
			Image image = imageItems.get(0);
			mTitleImg.setImageURI(image.url);
		}

		List<Meta> metas = block.metaItemList;
		// When metas are present, the code reads metas 0 to 2 and the first meta's first three
		// spans, so the data must provide at least that many.
		if (CollectionUtils.valid(metas)) {
			List<MetaSpan> spans = metas.get(0).metaSpanList;
			CharSequence text = makeReqText(spans);
			mMeta1.setText(text);
			Meta meta = metas.get(1);
			// The second meta supplies both the icon and the middle line of text.
			String img2url = meta.getIconUrl();
			mImg2.setImageURI(img2url);
			mMeta2.setText(metas.get(1).text);
			mMeta3.setText(metas.get(2).text);
		}
		// Installs the same dismiss-if-showing listener as initViews, replacing it.
		mCancelImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
		});
		return true;
	}

	/**
	 * Empty: the dialog is closed only by its cancel icon or by a touch outside it.
	 */
	@Override
	protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {

	}

	@Override
	protected String getLayoutId() {
		return "card_mypoint_continuous_sign_in_pop_dialog";
	}

	@Override
	protected void initViews(View cardView) {
		mTitleImg = (QiyiDraweeView) cardView.findViewById(R.id.title_img);
		mMeta1 = (TextView) cardView.findViewById(R.id.meta1);
		mMeta2 = (TextView) cardView.findViewById(R.id.meta2);
		mMeta3 = (TextView) cardView.findViewById(R.id.meta3);
		mImg2 = (QiyiDraweeView) cardView.findViewById(R.id.img2);
		mCancelImg = (QiyiDraweeView) cardView.findViewById(R.id.img_cancel);
		mCancelImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
		});
	}

	@Override
	public boolean shouldPauseVideoOnShow() {
		return false;
	}

	@Override
	public void onDismiss() {

	}

	@Override
	public boolean show(View view) {
		// The trigger view is only type-checked; the dialog is not positioned relative to it.
		if (mDialog != null && view instanceof ButtonView) {
			mDialog.show();
			return true;
		}
		return false;
	}
	/**
	 * Joins three span contents and gives only the middle one the color and 19dp size. For "Signed
	 * ", "7", " days" the styled range is 7 to 8.
	 */
	private CharSequence makeReqText(List<MetaSpan> spanList) {
		String first = spanList.get(0).content;
		String second = spanList.get(1).content;
		String third = spanList.get(2).content;
		String content = first + second + third;
		Spannable sp = new SpannableStringBuilder(content);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF7E00")); // 设置颜色
		sp.setSpan(foregroundColorSpan, first.length(), first.length() + second.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(19, true), first.length(), first.length() + second.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return sp;
	}
}
