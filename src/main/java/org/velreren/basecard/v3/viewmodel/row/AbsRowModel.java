/*
 * Base view model for one row of a card: it resolves row styling from the card's theme and applies
 * it to the row's root view on every bind. The constructor stores the holder, mode and types,
 * looks up the theme through the card mode and reads any card-level background colour. initMargin
 * and initBackground(row) then pull the row margin, block gap and row background colour from the
 * theme's style sets. Binding always runs through the final onBindViewData: it first re-checks the
 * global theme id (recomputing mBackColor when it changed), then applies padding or margins,
 * background and visibility. Style names that cannot be resolved are reported through
 * CardV3ExceptionHandler and a CardExStatsCardModel event.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.attribute.BackgroundColorStyle;
import com.velreren.qyui.style.attribute.MarginStyle;
import com.velreren.qyui.style.attribute.PaddingStyle;
import com.velreren.qyui.style.attribute.WidthStyle;
import com.velreren.qyui.style.unit.SizeValue;
import com.velreren.qyui.style.unit.Spacing;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.utils.CardToastUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.style.IWindowStyle;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

/**
 * CardV3 Row Models
 *
 */

public abstract class AbsRowModel<VH extends RowViewHolder> extends AbsViewModel<VH, ICardHelper, ICardAdapter> {
    private static final String TAG = "AbsRowModel";

    /**
     * Row spacing taken from the row margin style. When null, setRowPadding applies zero padding
     * and getRowWidth subtracts nothing.
     */
    protected Spacing mRowPadding = null;
    /**
     * Starts transparent. It is replaced by a valid card-level background colour in the
     * constructor, by a valid row style colour in initBackground(row), and again by
     * setRealBackColor whenever the theme id changes.
     */
    protected int mBackColor = Color.TRANSPARENT;
    /**
     * Gap between blocks in pixels. It is set only from a block gap width style in EXACT mode,
     * otherwise it stays 0.
     */
    protected int mBlockMargin = 0;
    protected Theme theme;
    protected int mRowWidth = 0;
    protected String localTheme;

    /**
     * 卡片行的布局样式
     */
    protected StyleSet mRowMarginStyle;
    protected StyleSet mBackgroundStyle;

    /**
     * When true, the row pads its own root view from mRowPadding. When false, setRowPadding and
     * getRowWidth read margin or padding from mRowMarginStyle instead.
     */
    boolean isSetOwnRowPadding = true;
    /**
     * When false, dispatchOnBindViewData leaves the root view's background untouched.
     */
    boolean isSetOwnRowBackground = true;

    private AbsRowModel mParentRow;

    protected boolean mHasAd = false;

    /**
     * Default height used by the one- and two-argument generateDefaultLayoutParams overloads;
     * setHeight changes it.
     */
    protected int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected CardModelHolder mCardHolder;
    protected ICardMode mCardMode;
    protected RowModelType mRowType;

    public AbsRowModel(CardModelHolder cardHolder, final ICardMode cardMode, final int modelType, final RowModelType rowType) {
        mCardHolder = cardHolder;
        mModelType = modelType;
        mCardMode = cardMode;
        mRowType = rowType;
        // Must come after mCardMode and mCardHolder are assigned, because getTheme needs both to
        // look up the layout theme. initBackground then needs the theme.
        theme = getTheme();
        // cardHolder and its Card must be non-null here, since show_control is read directly from
        // the card.
        initBackground(cardHolder.getCard().show_control);
    }

    public boolean hasAd() {
        return mHasAd;
    }

    protected void initMargin(CardLayout.CardRow row) {
        if (row != null) {
            // Without a theme, debug builds throw only when the row actually names a margin style.
            // Otherwise the method returns and leaves the padding and block gap at their defaults.
            if (theme == null) {
                if (CardContext.isDebug() && row.getRowMarginStyle() != null) {
                    throw new CardRuntimeException(" theme  is null");
                }
                return;
            }
            StyleSet style = theme.getStyleSetV2(row.getRowMarginStyle());

            if (style != null) {
                MarginStyle marginStyle = style.getMargin();
                // Only a valid margin becomes mRowPadding; an invalid one leaves the previous
                // value (null by default).
                if (marginStyle != null && marginStyle.valid()) {
                    mRowPadding = (Spacing) marginStyle.getAttribute();
                }
            } else {
                // The toast and error log appear only in debug builds of that package and only for
                // a non-empty style name. The exception report below runs in every build.
                if(CardContext.isDebug() && !TextUtils.isEmpty(row.getRowMarginStyle())) {
                    if(CardContext.isQiyiPackage()) {
                        if(getCardHolder()!=null && getCardHolder().getCard()!=null && getCardHolder().getCard().page!=null) {
                            String errorMessage="ROW_MARGIN_STYLE: "+row.getRowMarginStyle()+" is null"+"\n"+ getCardHolder().getCard().page.getPageName()+" : "+ getCardHolder().getCard().id+ " : "+ getCardHolder().getCard().page.request_url;
                            CardToastUtils.show(CardContext.getContext(), errorMessage);
                            CardLog.e(TAG, mCardHolder.getCard().card_Class, "    ", errorMessage);

                        } else {
                            String errorMessage="ROW_MARGIN_STYLE: "+row.getRowMarginStyle()+" is null";
                            CardToastUtils.show(CardContext.getContext(), errorMessage);
                            CardLog.e(TAG, mCardHolder.getCard().card_Class, "    ", errorMessage);
                        }
                    }
                }
                reportLayoutCssException(mCardHolder, row, row.getRowMarginStyle());
            }

            style = theme.getStyleSetV2(row.getBlockGapStyle());
            if (style != null) {
                WidthStyle widthStyle = style.getWidth();
                if (widthStyle != null) {
                    SizeValue width = (SizeValue) widthStyle.getAttribute();
                    // Only an exact size is used, truncated to int; for example a width size of
                    // 12.7 gives mBlockMargin 12. Other modes leave mBlockMargin at 0.
                    if (width != null && width.getMode() == SizeValue.Mode.EXACT) {
                        mBlockMargin = (int) width.getSize();
                    }
                }
                if (CardContext.isDebug()) {
                    CardLog.d(TAG, row.getBlockGapStyle() + ":" + widthStyle + ";mBlockMargin:" + mBlockMargin);
                }
            } else {
                if(CardContext.isDebug() && !TextUtils.isEmpty(row.getBlockGapStyle())) {
                    if(CardContext.isQiyiPackage()) {
                        String errorMessage=row.getBlockGapStyle()+"  getBlockGapStyle() is null";
                        CardToastUtils.show(CardContext.getContext(), errorMessage);
                        CardLog.e(TAG, mCardHolder.getCard().card_Class, "    ", errorMessage);
                    }
                }
                // Reached when the block gap style is missing; reportLayoutCssException ignores an
                // empty style name.
                reportLayoutCssException(mCardHolder, row, row.getBlockGapStyle());
            }

        }
    }

    /**
     * 在卡片级的设置的背景色优先级会最高。
     * @param cardShowControl 卡片级的show control
     */
    private void initBackground(ShowControl cardShowControl) {
        // Nothing happens without a theme or without a named card-level background colour, so
        // mBackColor stays transparent.
        if(theme == null || cardShowControl == null || TextUtils.isEmpty(cardShowControl.background_color)) {
            return;
        }

        // The style set is kept in mBackgroundStyle so that setRealBackColor can fall back to it
        // after a theme change.
        mBackgroundStyle = theme.getStyleSetV2(cardShowControl.background_color);
        if (mBackgroundStyle != null) {
            BackgroundColorStyle backgroundColor = mBackgroundStyle.getBackgroundColor();
            if (backgroundColor != null && backgroundColor.valid()) {
                mBackColor = (int)backgroundColor.getAttribute();
            }
        } else {
            reportCardCssException(mCardHolder, cardShowControl.background_color);
        }
    }

    /**
     * Applies the row style's background colour over any card-level colour already in mBackColor.
     * It keeps the style set in mRowMarginStyle, which setRowPadding, getRowWidth and
     * setRealBackColor read later.
     */
    void initBackground(CardLayout.CardRow row) {
        if (theme == null) {
            return;
        }
        if (row != null && !StringUtils.isEmpty(row.getRowMarginStyle())) {
            mRowMarginStyle = theme.getStyleSetV2(row.getRowMarginStyle());
            if (mRowMarginStyle != null ) {
                BackgroundColorStyle backgroundColor = mRowMarginStyle.getBackgroundColor();
                if (backgroundColor != null && backgroundColor.valid()) {
                    mBackColor = (int)backgroundColor.getAttribute();
                }
            } else {
                reportLayoutCssException(mCardHolder, row, row.getRowMarginStyle());
            }
        }
    }

    /**
     * 如果用户需要手动进行卡片dt的上报，此方法返回true。
     */
    public boolean manualCardShowPingback() {
        return false;
    }

    public void setParentRow(AbsRowModel row) {
        mParentRow = row;
    }

    public boolean displayMeasureSample() {
        return false;
    }

    public RowModelType getRowType() {
        return mRowType;
    }

    public ICardMode getCardMode() {
        return mCardMode;
    }

    public CardModelHolder getCardHolder() {
        return mCardHolder;
    }

    public void setCardHolder(CardModelHolder cardHolder) {
        mCardHolder = cardHolder;
    }

    @Override
    public int getModelType() {
        return mModelType;
    }

    @Override
    public ViewModelHolder getModelHolder() {
        return mCardHolder;
    }

    public void onRemove(){
        // Do nothing
    }

    public boolean checkAndRefreshTheme(String themeId) {
        // A null id means the global theme id from CardContext.
        if(themeId == null) {
            themeId = CardContext.getTheme();
        }

        // Returns false when the stored id equals the requested one; two nulls count as equal. On
        // a change it stores the id, recomputes mBackColor and returns true.
        if(TextUtils.equals(localTheme, themeId)) {
            return false;
        } else {
            setLocalTheme(themeId);
            setRealBackColor();

            return true;
        }
    }


    public void setLocalTheme(String theme) {
        this.localTheme = theme;
    }

    /**
     * Caches the first non-null theme. It returns null, and retries on the next call, while the
     * card mode or card holder is missing.
     */
    public Theme getTheme() {
        if (theme != null) {
            return theme;
        }

        if (mCardMode != null && mCardHolder != null) {
            theme = mCardMode.getLayoutTheme(mCardHolder.getCard());
        }

        return theme;
    }

    @Override
    public final void onBindViewData(VH holder, ICardHelper helper) {
        notifyBeforeBindView(holder);
        dispatchOnBindViewData(holder, helper);
    }

    /**
     * 在bindViewData之前的通知，用以触发某些元素的初始化之类的。
     * @param holder VH
     */
    private void notifyBeforeBindView(VH holder) {

        checkAndRefreshTheme(CardContext.getTheme());
    }

    public void dispatchOnBindViewData(VH holder, ICardHelper helper) {

        // The order matters: padding or margins first, then the background built from the possibly
        // refreshed mBackColor, and visibility last so that GONE can zero the layout size.
        setRowPadding(holder, mRowPadding);

        if(isSetOwnRowBackground){
            setBackground(holder);
        }

        setRowVisible(holder, mVisible);
    }

    public void beforeHandleMassage(CardModelHolder holder, CardRowModelMessageEvent event, HashMap<String, String> cardState) {

    }

    public void afterHandleMassage(CardModelHolder holder, CardRowModelMessageEvent event, HashMap<String, String> cardState) {


    }

    public ViewGroup.LayoutParams generateDefaultLayoutParams(ViewGroup group) {
        return generateDefaultLayoutParams(group, ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    public ViewGroup.LayoutParams generateDefaultLayoutParams(ViewGroup group, int width) {
        return generateDefaultLayoutParams(group, width, height);
    }

    public ViewGroup.LayoutParams generateDefaultLayoutParams(ViewGroup group, int width, int height) {
        return ViewUtils.createLayoutParams(group, width, height);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    protected void setBackground(VH holder) {
        int backgroundColor;
        // If the card's show_control declares a background, the row is made transparent so the
        // card-level background shows through.
        if(mCardHolder.getCard()!=null && mCardHolder.getCard().show_control!=null && mCardHolder.getCard().show_control.background!=null) {
            backgroundColor = Color.TRANSPARENT;
        } else if (holder != null && holder.mRootView !=null && holder.mRootView.getContext() instanceof IWindowStyle && ((IWindowStyle)holder.mRootView.getContext()).getWindowBackgroundColor() == mBackColor) {
            holder.mRootView.setBackgroundDrawable(null);
            return;
        } else {
            backgroundColor = mBackColor;
        }
        setRowBackground(holder, backgroundColor);
    }

    protected void setRowBackground(VH holder, int backgroundColor) {
        if (holder != null) {
            ViewUtils.setBackgroundColor(holder.mRootView, backgroundColor);
        }
    }

    public void switchData(Context context, List<Block> blockList) {

    }

    public void setRowWidth(int width) {
        mRowWidth = width;
        requestLayout();
    }


    /**
     * An explicit mRowWidth wins. Otherwise the width is the parent row's width, or the screen
     * width via ConfigUtils for a top row, minus the horizontal spacing. For example a screen of
     * 1080 with own padding of 24 left and 24 right gives 1032.
     */
    public int getRowWidth(Context context) {
        int width = 0;
        if (mRowWidth != 0) {
            return mRowWidth;
        }
        if (isSetOwnRowPadding) {
            if ( mRowPadding != null) {
                width = mRowPadding.getLeft() + mRowPadding.getRight();
            }
        } else {
            if ( mRowMarginStyle != null) {
                PaddingStyle paddingStyle = mRowMarginStyle.getPadding();
                if (paddingStyle != null) {
                    width = ((Spacing) paddingStyle.getAttribute()).getLeft() + ((Spacing) paddingStyle.getAttribute()).getRight();

                }
                // When the style has both padding and a margin, this assignment replaces the
                // padding sum rather than adding to it.
                MarginStyle marginStyle = mRowMarginStyle.getMargin();
                if (marginStyle != null) {
                    width = ((Spacing) marginStyle.getAttribute()).getLeft() + ((Spacing) marginStyle.getAttribute()).getRight();

                }
            }
        }

        return (mParentRow != null ? mParentRow.getRowWidth(context) : ConfigUtils.getWidth(context)) -width;
    }


    /**
     * The parameter shadows the field of the same name; the caller passes mRowPadding.
     */
    protected void setRowPadding(VH holder, Spacing mRowPadding ) {
        if (isSetOwnRowPadding) {
            int left = mRowPadding == null ? 0: mRowPadding.getLeft();
            int top = mRowPadding == null ? 0 : mRowPadding.getTop();
            int right = mRowPadding == null ? 0: mRowPadding.getRight();
            int bottom = mRowPadding == null ? 0 : mRowPadding.getBottom();
            // With own padding, a null spacing gives zero on all four sides.
            holder.mRootView.setPadding(left, top, right, bottom);
        } else {
            StyleSet mStyleSet =mRowMarginStyle;
            // In style mode the root view's layout params must be MarginLayoutParams for this
            // cast.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams();
            if (mStyleSet != null) {
                // A margin in the style takes precedence; the padding is applied only when the
                // style has no margin. The margins are written into the existing params object.
                if (mStyleSet.getMargin() != null) {

                    MarginStyle marginStyle = mStyleSet.getMargin();

                    marginLayoutParams.leftMargin = ((Spacing) marginStyle.getAttribute()).getLeft();
                    marginLayoutParams.rightMargin = ((Spacing) marginStyle.getAttribute()).getRight();
                    marginLayoutParams.topMargin = ((Spacing) marginStyle.getAttribute()).getTop();
                    marginLayoutParams.bottomMargin = ((Spacing) marginStyle.getAttribute()).getBottom();

                } else if (mStyleSet.getPadding() != null) {
                    PaddingStyle paddingStyle = mStyleSet.getPadding();
                    int left = ((Spacing) paddingStyle.getAttribute()).getLeft();
                    int top = ((Spacing) paddingStyle.getAttribute()).getTop();
                    int right = ((Spacing) paddingStyle.getAttribute()).getRight();
                    int bottom = ((Spacing) paddingStyle.getAttribute()).getBottom();
                    holder.mRootView.setPadding(left, top, right, bottom);
                }
            }


        }




    }

    void setRowVisible(VH holder, int visible) {
        if (holder != null && holder.mRootView != null) {
            holder.mRootView.setVisibility(visible);
            // GONE also shrinks the layout params to 0×0. Setting a visible state later does not
            // restore the earlier width and height here.
            if (visible == View.GONE) {
                ViewGroup.LayoutParams lp = holder.mRootView.getLayoutParams();
                if (lp != null) {
                    lp.width = 0;
                    lp.height = 0;
                }
            }

        }
    }


    /**
     * Order of precedence: a valid row style colour first, then a valid card-level colour. If
     * neither is valid, mBackColor keeps its current value.
     */
    protected void setRealBackColor() {
        if(mRowMarginStyle != null) {
            BackgroundColorStyle backgroundColor = mRowMarginStyle.getBackgroundColor();
            if (backgroundColor != null && backgroundColor.valid()) {
                mBackColor = (int)backgroundColor.getAttribute();
                return;
            }
        }

        if (mBackgroundStyle != null) {
            BackgroundColorStyle backgroundColor = mBackgroundStyle.getBackgroundColor();
            if (backgroundColor != null && backgroundColor.valid()) {
                mBackColor = (int) backgroundColor.getAttribute();
            }
        }
    }


    @Override
    public void requestLayout() {

    }

    public void setOwnRowPadding(boolean ownRowPadding) {
        this.isSetOwnRowPadding = ownRowPadding;
    }

    public void setSetOwnRowBackground(boolean ownRowBackground) {
        this.isSetOwnRowBackground = ownRowBackground;
    }


    @Override
    public abstract boolean hasVideo();

    public abstract void setHasVideo(boolean hasVideo);

    @Override
    public void setVisible(int visible) {
        // Flags the model data as changed only on a real change of visibility, so repeated calls
        // with the same value trigger nothing.
        if(visible != mVisible) {
            mVisible = visible;
            setModelDataChanged(true);
        }
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append(getClass().getName());
        sb.append("mCardHolder=").append(mCardHolder);
        sb.append(", mModelType=").append(mModelType);
        sb.append(", mCardMode=").append(mCardMode);
        sb.append(", mRowPadding=").append(mRowPadding);
        sb.append(", mBackColor=").append(mBackColor);
        sb.append(", mBlockMargin=").append(mBlockMargin);
        sb.append(", mRowType=").append(mRowType);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Skips an empty style name or a holder without a card. Otherwise it sends both an
     * exception-handler callback and a stats event with type "card_css_not_found".
     */
    private static void reportCardCssException(CardModelHolder cardHolder, String styleName) {
        if(TextUtils.isEmpty(styleName)) {
            return;
        }
        Card card = cardHolder.getCard();
        if(card == null) {
            return;
        }

        CardV3ExceptionHandler.onCardException(new Throwable(),card,
            "card_css_not_found",
            "The css ["+styleName+"] of show control is not found!",1, 100);
        CardExStatsCardModel .obtain() .setCard(card) .setExType("card_css_not_found") .setExDes("The css ["+styleName+"] of show control is not found!") .setCt("runerr") .send();
    }

    /**
     * Row-level counterpart: it passes the row to onLayoutCssNotFound and sends the same stats
     * type with a row-specific description.
     */
    private static void reportLayoutCssException(CardModelHolder cardHolder, CardLayout.CardRow cardRow, String styleName) {
        if(TextUtils.isEmpty(styleName)) {
            return;
        }
        Card card = cardHolder.getCard();
        if(card == null) {
            return;
        }

        CardV3ExceptionHandler.onLayoutCssNotFound(card,null, cardRow,  "The css ["+styleName+"] of row is not found!");
        CardExStatsCardModel .obtain() .setCard(card) .setExType("card_css_not_found") .setExDes("The css ["+styleName+"] of row is not found!") .setCt("runerr") .send();
    }

}
