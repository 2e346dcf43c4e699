/*
 * Maps a numeric pop type to a concrete card pop window and builds it for a given context. The
 * constructor stores the type. build() switches on it and calls one factory method, which
 * constructs the matching window from the inherited adapter, viewHolder and eventData fields.
 * Types 1 and 7 both produce the common pop dialog, which alone gets an extra bind listener that
 * builds and fills green text rows. A null context or a type with no case yields null instead of a
 * window.
 */
package org.velreren.card.v3.pop;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.pop.AbsCardPopWindowBuilder;
import org.velreren.basecard.v3.pop.ICardWindow;
import org.velreren.card.v3.pop.adreport.AdNegativeFeedbackReportDialog_28;

public class BaseCardPopWindowBuilder extends AbsCardPopWindowBuilder {
    /**
     * The type is the only input chosen here; adapter, viewHolder and eventData are read from the
     * inherited fields at build time, so build() uses whatever values they hold when it runs.
     */
    public BaseCardPopWindowBuilder(int type) {
        this.type = type;
    }

    /**
     * The private factories for types 25 to 37 cannot be overridden, unlike the protected ones
     * below. Each passes the same four values straight to the window's constructor.
     */
    private ICardWindow creatPopType25(Context context) {
        return new FeedDislikeDialog(context, adapter, viewHolder, eventData);
    }

    private ICardWindow creatPopType26(Context context) {
        return new AdNegativeFeedbackDialog26(context, adapter, viewHolder, eventData);
    }

    private ICardWindow creatPopType27(Context context) {
        return new AdNegativeFeedbackDialog_27(context, adapter, viewHolder, eventData);
    }

    private ICardWindow creatPopType28(Context context) {
        return new AdNegativeFeedbackReportDialog_28(context, adapter, viewHolder, eventData);
    }

    private ICardWindow creatPopType29(Context context) {
        return new AdNegativeFeedbackReportDialog_29(context, adapter, viewHolder, eventData);
    }

    private ICardWindow createPopType30(Context context) {
        return new MyCinemaDislikePopDialog(context, adapter, viewHolder, eventData);
    }

    private ICardWindow createPopType31(Context context) {
        return new CinemaMoreDialog(context, adapter, viewHolder, eventData);
    }

    private ICardWindow createPopType32(Context context) {
        return new StarInfoPopDialog(context, adapter, viewHolder, eventData);
    }

    private ICardWindow createPopType33(Context context) {
        return new CinemaFeedMoreDialog(context, adapter, viewHolder, eventData);
    }

    private ICardWindow createPopType34(Context context) {
        return new FollowVideoShortCutDialog(context, adapter, viewHolder, eventData);
    }

    private ICardWindow createPopType35(Context context) {
        return new VipFeedMoreDialog(context, adapter, viewHolder, eventData);
    }

    private ICardWindow createPopType36(Context context) {
        return new AdDeepLinkDialog(context, adapter, viewHolder, eventData);
    }

    private ICardWindow createPopType37(Context context) {
        return new NegativeFeedbackPopDialog(context, adapter, viewHolder, eventData);
    }

    /**
     * Binds the first meta text of each block into a custom green text row of the common pop dialog.
     */
    private void setBindListener(CommonCardPopDialog dialog, final Context context) {
        // Both callbacks must agree on the row shape: getAdapterContentView creates a LinearLayout
        // whose first child is a TextView, and bindData relies on that when it casts child 0.
        dialog.setBindListener(new CommonCardPopDialog.OnBindDataListener() {
            @Override
            public void bindData(View contentView, Block block, int position) {
                // Rows are left untouched when the view is not a LinearLayout, the block is null,
                // or the block has no meta items. Only the first meta's text is shown; any further
                // metas are ignored.
                if (contentView instanceof LinearLayout && block != null && CollectionUtils.size(block.metaItemList) > 0) {
                    // The cast holds only for views made by getAdapterContentView below, where the
                    // TextView is the single child added.
                    TextView textView = (TextView)((LinearLayout) contentView).getChildAt(0);
                    textView.setText(block.metaItemList.get(0).text);
                }
            }

            @Override
            public View getAdapterContentView(RecyclerView recyclerView) {
                // With no RecyclerView no row is built and null is returned, so the dialog gets no
                // custom content view for that call.
                if (recyclerView != null) {
                    LinearLayout linearLayout = new LinearLayout(context);
                    // Each row is a fixed box of 160 by 45 dp, converted to pixels for the current
                    // screen density.
                    int positionWidth = UIUtils.dip2px(160);
                    int positionHeight = UIUtils.dip2px(45);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(positionWidth, positionHeight);
                    // The RecyclerView itself is also resized here: same 160 dp width as a row,
                    // height wrapping its content, so the list grows with the number of rows.
                    recyclerView.setLayoutParams(new LinearLayout.LayoutParams(positionWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout.setLayoutParams(layoutParams);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    TextView textView = new TextView(context);
                    // Only the left edge is padded, by 15 dp; vertical centering comes from the
                    // gravity set below, since the text view fills the whole 45 dp row.
                    textView.setPadding(UIUtils.dip2px(context,(float)15), 0, 0, 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 18);
                    textView.setTextColor(Color.parseColor("#0bbe06"));
                    textView.setLayoutParams(params);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.addView(textView);
                    return linearLayout;
                }
                return null;
            }
        });
    }

    /**
     * Shared by types 1 and 7. The extra true argument is passed only to this dialog and a few
     * others; its meaning lies in the dialog's constructor.
     */
    protected ICardWindow createCommonPopWindow(Context context) {
        CommonCardPopDialog dialog = new CommonCardPopDialog(context, adapter, viewHolder, eventData, true);
        // The listener is attached right after construction and before the dialog is returned, so
        // it is in place before the caller can show the dialog.
        setBindListener(dialog, context);
        return dialog;
    }

    /**
     * The protected factories let a subclass swap in a different window for a type while keeping
     * the switch in build().
     */
    protected ICardWindow createHotspotDeleteButton(Context context) {
        return new HotspotDeletePopButton(context, adapter, viewHolder, eventData);
    }

    protected ICardWindow createHotspotDeleteDialog(Context context) {
        return new HotspotDeletaPopDialog(context, adapter, viewHolder, eventData);
    }

    protected ICardWindow createFeedLikeShareGuide(Context context) {
        return new FeedLikePopShareGuide(context, adapter, viewHolder, eventData);
    }

    protected ICardWindow createFeedSimplePopMenu(Context context) {
        return new FeedSimplePopMenu(context, adapter, viewHolder, eventData, true);
    }

    protected ICardWindow createStarRankPop(Context context) {
        return new StarRankPop(context, adapter, viewHolder, eventData);
    }

    protected ICardWindow createDateSelectorDialog(Context context) {
        return new DateSelectorDialog(context, adapter, viewHolder, eventData, true);
    }


    protected ICardWindow createVipRecommendPopDialog(Context context) {
        return new VipRecommendPopDialog(context, adapter, viewHolder, eventData);
    }

    protected ICardWindow createHotspotSharePopDialog(Context context) {
        return new HotspotSharePopDialog(context, adapter, viewHolder, eventData);
    }

    protected ICardWindow createBulletScreenRuleIntroPopDialog(Context context) {
        return new BulletScreenRuleIntroPopDialog(context, adapter, viewHolder, eventData);
    }

    protected ICardWindow createDailySignInRuleIntro(Context context) {
        return new DailySignInRuleIntro(context, adapter, viewHolder, eventData);
    }

    protected ICardWindow createContinuousSignInPopDialog(Context context) {
        return new ContinuousSignInPopDialog(context, adapter, viewHolder, eventData);
    }

    protected ICardWindow createAgeSelectorDialog(Context context) {
        return new AgeSelectorDialog(context, adapter, viewHolder, eventData, true);
    }

    protected ICardWindow createCartoonUpOrderPopDialog(Context context) {
        return new CartoonUPOrderPopDialog(context, adapter, viewHolder, eventData);
    }

    protected ICardWindow createPopDialog20(Context context) {
        return new PopDialog_20(context, adapter, viewHolder, eventData);
    }

    protected ICardWindow createVipRenewDialog(Context context) {
        return new VipRenewDialog(context, adapter, viewHolder, eventData);
    }

    protected ICardWindow createLiveForetellPopDialog(Context context) {
        return new LiveForetellPopDialog(context, adapter, viewHolder, eventData);
    }

    protected ICardWindow createCalendarRecommendPopDialog(Context context) {
        return new CalendarRecommendPopDialog(context, adapter, viewHolder, eventData);
    }

    @Override
    public ICardWindow build(Context context) {
        // Without a context no window can be constructed, so null is returned before the type is
        // looked at.
        if (context == null)
            return null;
        // Types 4, 8, 12, 14 and 19, any value below 1 or above 37, all fall through the switch.
        // Case order does not matter: 21 before 20 works because each case returns.
        switch (type) {
            case 1:
                return createCommonPopWindow(context);
            case 2:
                return createHotspotDeleteButton(context);
            case 3:
                return createHotspotDeleteDialog(context);
            case 5:
                return createFeedLikeShareGuide(context);
            case 6:
                return createFeedSimplePopMenu(context);
            // Type 7 gives exactly the same result as type 1, including the bind listener.
            case 7:
                return createCommonPopWindow(context);
            case 9:
                return createStarRankPop(context);
            case 10:
                return createDateSelectorDialog(context);
            case 11:
                return createHotspotSharePopDialog(context);
            case 13:
                return createVipRecommendPopDialog(context);
            case 15:
                return createBulletScreenRuleIntroPopDialog(context);
            case 16:
                return createDailySignInRuleIntro(context);
            case 17:
                return createContinuousSignInPopDialog(context);
            case 18:
                return createAgeSelectorDialog(context);
            case 21:
                return createCartoonUpOrderPopDialog(context);
            case 20:
                return createPopDialog20(context);
            case 22:
                return createVipRenewDialog(context);
            case 23:
                return createLiveForetellPopDialog(context);
            case 24:
                return createCalendarRecommendPopDialog(context);
            case 25:
                return creatPopType25(context);
            case 26:
                return creatPopType26(context);
            case 27:
                return creatPopType27(context);
            case 28: //舉報彈層
                return creatPopType28(context);
            case 29: //廣告feedback
                return creatPopType29(context);
            case 30:
                return createPopType30(context);
            case 31:
                return createPopType31(context);
            case 32:
                return createPopType32(context);
            case 33:
                return createPopType33(context);
            case 34:
                return createPopType34(context);
            case 35:
                return createPopType35(context);
            case 36:
                return createPopType36(context);
            case 37:
                return createPopType37(context);
        }
        // Callers must handle null here, since an unmatched type produces no window.
        return null;
    }

}
