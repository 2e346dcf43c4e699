/*
 * A view model that stores styling attributes for one Android View and pushes only the changed
 * ones onto it. Each public setter ignores an unchanged value; otherwise it sets a bit in
 * mDirtyFlags under the object lock, then stores the new value. inflateView builds the View and
 * attaches a KzViewHolder to it. bindView then applies the flagged groups through onBindView and
 * records this model in the holder, so the next bind can compare against the model that was
 * applied last. copyOf clones the model, and applyAttrTasks turns raw attribute entries into
 * setter calls through keyed tasks.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.kaizen.kzview.IViewBackgroundHelper;
import com.velreren.kaizen.kzview.KzContext;
import com.velreren.kaizen.kzview.creators.CopyableDelegate;
import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKzViewGroup;
import com.velreren.kaizen.kzview.pairs.IdPair;
import com.velreren.kaizen.kzview.record.KzViewHolder;
import com.velreren.kaizen.kzview.record.KzViewHolderUtils;
import com.velreren.kaizen.kzview.utils.DrawableUtils;
import com.velreren.kaizen.kzview.utils.ViewUtils;
import com.velreren.kaizen.kzview.val.Val;
import com.velreren.kaizen.protocol.utils.HashUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * View model that holds view attributes and binds the changed ones to an Android {@link android.view.View View}.
 */
public class KaizenView<V extends View, B extends IDataBinder> implements IKaizenView<V, B> {

    /**
     * Sentinel for "not set" on integer and float fields, chosen because Integer.MIN_VALUE is not
     * a real padding, width or id; float fields store it as -2147483648f.
     */
    public static final int VALUE_NOT_SET = Integer.MIN_VALUE;
    /**
     * Colors use 0 as "not set", so fully transparent black can never be requested explicitly;
     * every color check below treats 0 as absent.
     */
    public static final int COLOR_VALUE_NOT_SET = 0;

    // Define Dirty Flags
    // =================================================================================================================
    private static final long ID_DIRTYFLAG = 1L << 0L;
    /**
     * Each flag is a distinct bit of mDirtyFlags, so several groups can be pending at once;
     * setters OR them in and the bind steps test them with a mask.
     */
    private static final long PADDINGDIRTYFLAG = 1L << 1L;
    private static final long COLORDIRTYFLAG = 1L << 2L;
    private static final long BACKGROUND_DIRTYFLAG = 1L << 3L;
    private static final long INNERALIGN_DIRTYFLAG = 1L << 4L;
    private static final long MINWIDTHDIRTYFLAG = 1L << 5L;
    private static final long VISIBILITY_DIRTYFLAG = 1L << 6L;
    private static final long BACKRES_DIRTYFLAG = 1L << 7L;
    private static final long CSSSTYLE_DIRTYFLAG = 1L << 8L;

    /**
     * Inner-alignment codes for subclasses; onBindInnerAlign here does nothing with them.
     */
    protected static class Align {
        public static final int LEFT = 0;
        public static final int RIGHT = 1;
        public static final int CENTER = 2;
        public static final int TOP = 3;
        public static final int BOTTOM = 4;
    }

    /**
     * Name reported by getTplComponentName; nothing else in this class reads it.
     */
    protected String tplComponentName;
    /**
     * Lookup table for attribute tasks, obtained from KaizenViewTasks.get() and used by
     * getKzViewTask during applyAttrTasks.
     */
    private final KaizenViewTasks mKzViewTasks;
    protected IKzViewGroup parent;
    /**
     * Raw attribute values keyed by attribute id; applyAttrTasks feeds each entry to its task, and
     * copyAttrs hands this same map to a copy.
     */
    protected Map<Integer, Val> attrs;
    /**
     * Held weakly so the model does not keep a bound View alive; getView and requestViewDataChange
     * yield nothing once it is collected or unBindView clears it.
     */
    private WeakReference<V> mView;
    /**
     * Produced by the parent group in setLayoutParams; while null, getLayoutParams returns a fresh
     * default instance instead.
     */
    private KzViewGroup.KzLayoutParams<ViewGroup.LayoutParams> mLayoutParams;
    private CopyableDelegate mCopyableDelegate;
    /**
     * Stored by setDataId and read back only through getDataId.
     */
    private int mDataId = VALUE_NOT_SET;
    private Object mTag;
    private long mTimeStamp;

    // Custom Fields
    // =================================================================================================================
    private int mColor = COLOR_VALUE_NOT_SET;
    /**
     * Bitmask of pending groups; bits are only ever ORed in by the setters and tested by the bind
     * methods.
     */
    private long mDirtyFlags = 0;
    private int mId = VALUE_NOT_SET;
    private int mPaddingLeft = VALUE_NOT_SET;
    private int mPaddingTop = VALUE_NOT_SET;
    /**
     * Backs getPaddingBottom and setPaddingBottom despite the spelling.
     */
    private int mPaddingButtom = VALUE_NOT_SET;
    private int mPaddingRight = VALUE_NOT_SET;
    private int mPressColor = COLOR_VALUE_NOT_SET;
    private int mSelectColor = COLOR_VALUE_NOT_SET;
    private String mBackgroundUrl;
    private boolean isBackgroundNinePatch;
    private int mBorderColor = COLOR_VALUE_NOT_SET;
    private int mBorderWidth = VALUE_NOT_SET;
    /**
     * Per-corner radii, compared by reference in setBorderRadii, so mutating the same array in
     * place does not mark the background dirty.
     */
    private float[] mBorderRadii = null;
    private float mBorderRadius = VALUE_NOT_SET;
    private int mPressBorderColor = COLOR_VALUE_NOT_SET;
    private int mPressBorderWidth = VALUE_NOT_SET;
    private float[] mPressBorderRadii = null;
    private float mPressBorderRadius = VALUE_NOT_SET;
    private int mBackgroundColor = COLOR_VALUE_NOT_SET;
    private int mBackgroundPressColor = COLOR_VALUE_NOT_SET;
    private int mBackgroundSelectedColor = COLOR_VALUE_NOT_SET;
    private int mBackgroundPressRippleColor = COLOR_VALUE_NOT_SET;
    private int mInnerAlign = VALUE_NOT_SET;
    private int mMinWidth = VALUE_NOT_SET;
    private int mViewVisibility = VALUE_NOT_SET;
    private int mBackRes = VALUE_NOT_SET;
    private String mCssStyle = null;

    /**
     * Integer id and string hash id of this KaizenView.
     */
    protected final IdPair idPair;

    /**
     * Returns null only when width, color and radii are all unset; otherwise a rectangle whose
     * stroke defaults to width 0 and color 0 when those are unset.
     */
    protected static GradientDrawable createGradientDrawable(final int borderColor, final int borderWidth, final
    int color, final float[] radii) {
        if(borderWidth == VALUE_NOT_SET && color == VALUE_NOT_SET && radii == null){
            return null;
        }
        final GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setStroke(borderWidth == VALUE_NOT_SET ? 0 : borderWidth, borderColor == COLOR_VALUE_NOT_SET ? 0 :
                borderColor);
        // A one-element array carries a uniform radius: {8f} leads to setCornerRadius(8). A null
        // array gives radius 0, and any other length goes to setCornerRadii.
        if(radii!=null && radii.length != 1) {
            normal.setCornerRadii(radii);
        }else{
            normal.setCornerRadius(radii != null ? radii[0] : 0);
        }

        // The fill color is applied only when set, leaving the drawable's default fill otherwise.
        if(color!= COLOR_VALUE_NOT_SET) {
            normal.setColor(color);
        }

        return normal;
    }

    /**
     * Resource background first, then the attribute-built background; the second step replaces the
     * first when both groups are dirty.
     */
    private void bindViewBackground(final V view, final KzViewHolder holder) {
        onBindBackgroudRes(view, holder);
        applyBackground(view, holder);
    }

    private void bindViewId(final V view) {
        // The id is written only after setId changed it; createView already applied any initial
        // id.
        if ((mDirtyFlags & ID_DIRTYFLAG) == 0) {
            return;
        }
        view.setId(mId);
    }

    /**
     * Delegates to the onBindInnerAlign hook only when setInnerAlign changed the value.
     */
    private void bindViewInnerAlign(final V view, final ViewGroup.LayoutParams layoutParams, final KzViewHolder holder) {
        if ((mDirtyFlags & INNERALIGN_DIRTYFLAG) == 0) {
            return;
        }

        onBindInnerAlign(view, layoutParams, holder);
    }

    private void bindViewMinWidth(final V view, final KzViewHolder holder) {
        applyMinWidth(view, holder);
    }

    private void bindViewPadding(final V view, final KzViewHolder holder) {
        applyPadding(view, holder);
    }

    private void bindViewVisibility(final V view) {
        applyVisibility(view);
    }

    /**
     * The holder is attached to the View here, and bindView later reads it back through
     * KzViewHolderUtils.
     */
    private V createView(final Context context, @Nullable final ViewGroup parent) {
        final V view = newView(context, parent);
        // Skips setId while the id is still the sentinel, so the View keeps its default id.
        if (getId() != VALUE_NOT_SET) {
            view.setId(getId());
        }
        final KzViewHolder viewHolder = createViewHolder(view);
        KzViewHolderUtils.setKzViewHolder(view, viewHolder);
        return view;
    }

    private KzViewHolder createViewHolder(final V view) {
        return newViewHolder(view);
    }

    private int getPressBorderColor() {
        return mPressBorderColor;
    }

    private float getPressBorderRadius() {
        return mPressBorderRadius;
    }

    private int getPressBorderWidth() {
        return mPressBorderWidth;
    }

    /**
     * Attributes start as an empty map with room for 32 entries; the copy delegate is given this
     * instance.
     */
    public KaizenView() {
        idPair = new IdPair();
        mKzViewTasks = KaizenViewTasks.get();
        this.attrs = new HashMap<>(32);
        mCopyableDelegate = new CopyableDelegate(this);
    }

    /**
     * The resource is set only when there is no previous model, or the previous model's resource
     * differs from this one.
     */
    private void onBindBackgroudRes(final V view, final KzViewHolder holder) {
        if ((mDirtyFlags & BACKRES_DIRTYFLAG) == 0) {
            return;
        }

        // The holder still points to the model from the previous bind, because bindView records
        // this model only after onBindView returns.
        final KaizenView lastKzView = holder.getViewModel();
        if (lastKzView == null || lastKzView.getBackgroundResource() != getBackgroundResource()) {
            view.setBackgroundResource(mBackRes);
        }
    }

    /**
     * On Lollipop and later the ripple uses color as its ripple color, drawable as its content and
     * an opaque white mask, and the border and radii arguments are unused. On older releases it
     * falls back to a plain gradient fill.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected Drawable createRippleDrawable(int borderColor, int borderWidth, int color, Drawable drawable, float[]
            radii) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            final ColorDrawable mask = new ColorDrawable(0xFFFFFFFF);
            return new RippleDrawable(ColorStateList.valueOf(color), drawable, mask);
        } else {
            return createGradientDrawable(borderColor, borderWidth, color, radii);
        }
    }

    /**
     * Method that will be called to create the View.
     *
     * @param context The Context associated with the Container which will host the view.
     * @param parent  The Container that will be the parent of the inflated view. Do not attach it
     *                here.
     * @return a View to be inflated by the given container
     */
    protected V newView(final Context context, @Nullable final ViewGroup parent) {
        // The unchecked cast means a subclass whose V is narrower than View must override this to
        // create its own type.
        return (V) new View(context);
    }

    /**
     * Hook with an empty body, called only when INNERALIGN_DIRTYFLAG is set.
     */
    protected void onBindInnerAlign(final V view, final ViewGroup.LayoutParams layoutParams, final KzViewHolder
            holder) {
    }

    /**
     * Two paths: when KzContext supplies a background helper, every color, border and press-border
     * field is forwarded to it in the argument order it expects. Otherwise the state drawables are
     * built locally from GradientDrawable.
     */
    protected void applyBackground(final V view, final KzViewHolder holder) {
        if ((mDirtyFlags & BACKGROUND_DIRTYFLAG) == 0) {
            return;
        }

        final IViewBackgroundHelper viewBackgroundHelper = KzContext.getViewBackgroundHelper();
        //Utilize Css Drawable instead
        if (viewBackgroundHelper != null) {
            final int normalColor = getColor();
            final int pressedColor = getBackgroundColor();
            final int activatedColor = getBackgroundPressColor();
            final int pressedWithRippleColor = getBackgroundPressRippleColor();
            final int mask = getBackgroundSelectedColor();
            final int borderColor = getBorderColor();
            final int borderWidth = getBorderWidth();
            final float[] borderRadii = getBorderRadii();
            final float borderRadius = getBorderRadius();
            final int pressBorderColor = getPressBorderColor();
            final int pressBorderWidth = getPressBorderWidth();
            final float[] pressBorderRadii = getPressBorderRadii();
            final float pressBorderRadius = getPressBorderRadius();
            viewBackgroundHelper.setCssDrawable(view, normalColor, pressedColor, mask, borderColor, borderWidth,
                    borderRadii, borderRadius, pressedWithRippleColor, activatedColor, pressBorderColor,
                    pressBorderWidth, pressBorderRadii, pressBorderRadius);
        } else {
            // In the local path the background color is the normal fill, and mColor, the press
            // colors and the press-border fields are not read.
            final int normalColor = getBackgroundColor();
            final int activatedColor = getBackgroundPressColor();
            final int pressedWithRippleColor = getBackgroundPressRippleColor();
            final int borderColor = getBorderColor();
            final int borderWidth = getBorderWidth();
            final float borderRadius = getBorderRadius();
            // A set, non-zero uniform radius is wrapped in a one-element array so
            // createGradientDrawable uses setCornerRadius. Otherwise the per-corner array is used,
            // which may be null.
            final float[] radii = borderRadius != 0 && borderRadius != VALUE_NOT_SET
                    ? new float[]{borderRadius} : mBorderRadii;
            final int selectColor = getBackgroundSelectedColor();

            // The && binds tighter than the || chain, so this path is taken when both press and
            // selected colors are set, or any border color, border width or radius is set. A lone
            // background color of 0xFF00FF00 skips it and reaches setBackgroundColor below.
            if (activatedColor != 0 && selectColor != 0 || borderColor != 0 || borderWidth !=
                    VALUE_NOT_SET || radii != null) {
                final Drawable normal = createGradientDrawable(borderColor, borderWidth, normalColor, radii);
                // Press, ripple and selected drawables exist only for non-zero colors, and they
                // share the normal drawable's border and radii.
                final GradientDrawable pressed = activatedColor != 0
                        ? createGradientDrawable(borderColor, borderWidth, activatedColor, radii) : null;
                final Drawable pressedWithRipple = pressedWithRippleColor != 0
                        ? createRippleDrawable(borderColor, borderWidth, pressedWithRippleColor, normal, radii) : null;
                final GradientDrawable selected = selectColor != 0
                        ? createGradientDrawable(borderColor, borderWidth, selectColor, radii) : null;
                // A state list is built whenever any state drawable exists, or when the normal
                // drawable is null; otherwise the single normal drawable is set directly.
                view.setBackgroundDrawable(normal == null || pressed != null || selected != null
                        || pressedWithRipple != null
                        ? DrawableUtils.createDrawableStateList(normal, pressed, selected, pressedWithRipple) : normal);
                // Clipping to the outline makes the rounded corners clip the View's content as
                // well, and is only available from Lollipop on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setClipToOutline(true);
                }
            } else if(normalColor!=0 ) {
                setBackgroundColor(view, normalColor);
            }
        }

    }

    /**
     * The id pair is copied first, then attributes; copyOf adds the timestamp afterwards.
     */
    protected void copyStateTo(final IKaizenView kaizenView) {
        copyIdPair(kaizenView);
        copyAttrs(kaizenView);
    }

    protected void setDataId(int id) {
        mDataId = id;
    }

    /**
     * The width is written only when there is no previous model or the previous model's min width
     * differs.
     */
    protected void applyMinWidth(final V view, final KzViewHolder holder) {
        if ((mDirtyFlags & MINWIDTHDIRTYFLAG) == 0) {
            return;
        }

        final KaizenView lastKzView = holder.getViewModel();
        if (lastKzView == null || lastKzView.getMinWidth() != getMinWidth()) {
            view.setMinimumWidth(getMinWidth());
            // From Jelly Bean on, getMinimumWidth can be read back, and the width is set a second
            // time only if the View reports a different value while a real width is set. Before
            // Jelly Bean the value cannot be read back, so the second call always runs.
            if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && view.getMinimumWidth()
                    != getMinWidth() && getMinWidth() != VALUE_NOT_SET) || android.os.Build.VERSION.SDK_INT <
                    android.os.Build.VERSION_CODES.JELLY_BEAN) {
                view.setMinimumWidth(getMinWidth());
            }
        }
    }

    /**
     * Copies both the integer id and the string hash id, so findKzViewByStr matches on the copy as
     * it does on the source.
     */
    protected void copyIdPair(final IKaizenView kaizenView) {
        kaizenView.getIdPair().setIntId(getIdPair().getIntId());
        kaizenView.getIdPair().setStrHashId(getIdPair().getStrHashId());
    }

    @Override
    public void bindData(final B binder) {
    }

    /**
     * Order matters: visibility is applied before the GONE check, so a model that hides the View
     * stops there on rebinds, while the very first bind (no model in the holder yet) still applies
     * everything.
     */
    public final void bindView(final V view) {
        mView = new WeakReference<>(view);
        bindViewVisibility(view);
        final KzViewHolder viewHolder = KzViewHolderUtils.getKzViewHolder(view);

        if(view.getVisibility() == View.GONE && viewHolder.getViewModel() != null) {
            return;
        }


        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The fallback params are passed to the bind steps only and are not attached to the View.
        layoutParams = layoutParams != null ? layoutParams : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        onBindView(view, layoutParams, viewHolder);
        // Recorded last, so the comparisons inside onBindView saw the previously bound model
        // rather than this one.
        viewHolder.setViewModel(this);
    }

    /**
     * Unset sides keep the View's current padding: with only left set to 10 and a View padded 4 on
     * every side, the call is setPadding(10, 4, 4, 4).
     */
    protected void applyPadding(final V view, final KzViewHolder holder) {
        if ((mDirtyFlags & PADDINGDIRTYFLAG) == 0) {
            return;
        }

        final int paddingLeft = mPaddingLeft == VALUE_NOT_SET ? view.getPaddingLeft() : mPaddingLeft;
        final int paddingRight = mPaddingRight == VALUE_NOT_SET ? view.getPaddingRight() : mPaddingRight;
        final int paddingBottom = mPaddingButtom == VALUE_NOT_SET ? view.getPaddingBottom() : mPaddingButtom;
        final int paddingTop = mPaddingTop == VALUE_NOT_SET ? view.getPaddingTop() : mPaddingTop;
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Hands over the same map reference, so the copy and the source share one attribute map
     * afterwards.
     */
    protected void copyAttrs(final IKaizenView kaizenView) {
        ((KaizenView) kaizenView).setAttrs(getAttrs());
    }

    /**
     * Default copy method. You may want to override {@link #createCopy()}
     */
    @Override
    public IKaizenView copyOf() {
        // createCopy goes through the copy delegate; only the id pair, the attribute map and the
        // timestamp are then carried over here.
        final KaizenView kzView = (KaizenView) createCopy();
        copyStateTo(kzView);
        kzView.setTimeStamp(getTimeStamp());
        return kzView;
    }

    @Override
    public IKaizenView findKzViewByStr(final String strHashId) {
        // Compares by hash, so the string is hashed with HashUtils exactly as the stored string
        // hash id was expected to be; this class checks only itself and returns null on no match.
        final int id = HashUtils.hashCode(strHashId);
        if (getIdPair().getStrHashId() == id) {
            return this;
        }
        return null;
    }

    @Override
    public V inflateView(final Context context, final ViewGroup parent) {
        return createView(context, parent);
    }

    @Override
    public Map<Integer, Val> getAttrs() {
        return attrs;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getBackgroundPressColor() {
        return mBackgroundPressColor;
    }

    public int getBackgroundPressRippleColor() {
        return mBackgroundPressRippleColor;
    }

    public int getBackgroundResource() {
        return mBackRes;
    }

    public int getBackgroundSelectedColor() {
        return mBackgroundSelectedColor;
    }

    public String getBackgroundUrl() {
        return mBackgroundUrl;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public float[] getBorderRadii() {
        return mBorderRadii;
    }

    public float getBorderRadius() {
        return mBorderRadius;
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Read from the shared KzContext, not from any bound View.
     */
    @Override
    public Context getContext() {
        return KzContext.get().getContext();
    }

    public String getCssStyle() {
        return mCssStyle;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public IdPair getIdPair() {
        return idPair;
    }

    public int getInnerAlign() {
        return mInnerAlign;
    }

    @Override
    public IKaizenView getKzRootView() {
        // Climbs parent links until one has no parent; a model with no parent is its own root.
        IKaizenView rootView = this;
        while (rootView.getParent() != null) {
            rootView = rootView.getParent();
        }
        return rootView;
    }

    @Override
    public int getKzTagId() {
        // Always 0 in this class.
        return 0;
    }

    @Override
    public IKzViewTask getKzViewTask(int key) {
        return mKzViewTasks.getKzViewTask(key);
    }

    protected int getDataId(){
        return  mDataId;
    }

    /**
     * Returns a new default instance, without keeping it, while no layout params have been set.
     */
    public KzViewGroup.KzLayoutParams<ViewGroup.LayoutParams> getLayoutParams() {
        if (mLayoutParams != null) {
            return mLayoutParams;
        }
        return new KzViewGroup.KzLayoutParams<ViewGroup.LayoutParams>();
    }

    public int getMinWidth() {
        return mMinWidth;
    }

    public int getPaddingBottom() {
        return mPaddingButtom;
    }

    public int getPaddingLeft() {
        return mPaddingLeft;
    }

    public int getPaddingRight() {
        return mPaddingRight;
    }

    public int getPaddingTop() {
        return mPaddingTop;
    }

    @Override
    public IKzViewGroup getParent() {
        return parent;
    }

    public float[] getPressBorderRadii() {
        return mPressBorderRadii;
    }

    public int getPressColor() {
        return mPressColor;
    }

    public int getSelectColor() {
        return mSelectColor;
    }

    @Override
    public Object getTag() {
        return mTag;
    }

    @Override
    public long getTimeStamp() {
        return mTimeStamp;
    }

    @Override
    public String getTplComponentName() {
        return tplComponentName;
    }

    @Override
    public V getView() {
        return mView == null ? null : mView.get();
    }

    public int getViewVisibility() {
        return mViewVisibility;
    }

    /**
     * For each attribute entry the shared task table is tried first, then the layout params' task
     * for that key; keys with neither are skipped silently.
     */
    final void applyAttrTasks() {
        final Map<Integer, Val> attrs = getAttrs();
        if (attrs != null) {
            final Iterator<Map.Entry<Integer, Val>> iterator = attrs.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<Integer, Val> entry = iterator.next();
                final int key = entry.getKey();
                final Val val = entry.getValue();

                IKzViewTask task = getKzViewTask(key);
                if (task == null) {
                    // getLayoutParams never returns null, so before the parent's params exist,
                    // layout keys are looked up on a throwaway default instance.
                    final KzViewGroup.KzLayoutParams<ViewGroup.LayoutParams> layoutParams = getLayoutParams();
                    if (layoutParams != null) {
                        task = layoutParams.getLayoutKzTask(key);
                    }
                }
                if (task != null) {
                    task.execute(this, val);
                }
            }
        }
    }

    protected IKaizenView createCopy() {
        return (IKaizenView) mCopyableDelegate.copyOf();
    }

    public boolean isBackgroundNinePatch() {
        return isBackgroundNinePatch;
    }

    /**
     * Fixed order: padding, id, min width, inner align, background, then the layout params' own
     * binding, which runs only once params exist.
     */
    protected void onBindView(final V view, final ViewGroup.LayoutParams layoutParams, final KzViewHolder holder) {
        bindViewPadding(view, holder);
        bindViewId(view);
        bindViewMinWidth(view, holder);
        bindViewInnerAlign(view, layoutParams, holder);
        bindViewBackground(view, holder);
        if(mLayoutParams!=null) {
            mLayoutParams.bindView2(view, layoutParams, holder);
        }
    }

    /**
     * Rebinding runs inline on the main thread; from any other thread it is posted to the View's
     * message queue. Nothing happens if the View was never bound, was unbound or has been
     * collected.
     */
    public void requestViewDataChange() {
        if(mView != null) {
            final View view = mView.get();

            if(view!= null) {
                if(Looper.myLooper() == Looper.getMainLooper()) {
                    bindView((V) view);
                } else {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            bindView((V) view);
                        }
                    });
                }
            }
        }
    }

    public void setAttrs(final Map<Integer, Val> attrs) {
        this.attrs = attrs;
    }

    /**
     * The equality check means setting the current value again does not mark the background dirty.
     */
    public void setBackgroundColor(int backgroundColor) {
        if (mBackgroundColor == backgroundColor) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= BACKGROUND_DIRTYFLAG;
        }
        mBackgroundColor = backgroundColor;
    }

    protected void setBackgroundColor(final V view, final int color) {
        ViewUtils.setBackgroundColor(view, color);
    }

    public void setBackgroundNinePatch(final boolean backgroundNinePatch) {
        isBackgroundNinePatch = backgroundNinePatch;
    }

    public void setBackgroundPressColor(int backgroundPressColor) {
        if (mBackgroundPressColor == backgroundPressColor) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= BACKGROUND_DIRTYFLAG;
        }
        mBackgroundPressColor = backgroundPressColor;
    }

    public void setBackgroundPressRippleColor(int backgroundPressWithRippleColor) {
        if (mBackgroundPressRippleColor == backgroundPressWithRippleColor) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= BACKGROUND_DIRTYFLAG;
        }
        mBackgroundPressRippleColor = backgroundPressWithRippleColor;
    }

    public void setBackgroundResource(int backgroundResource) {

        if (this.mBackRes == backgroundResource) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= BACKRES_DIRTYFLAG;
        }
        this.mBackRes = backgroundResource;
    }

    public void setBackgroundSelectedColor(int backgroundSelectedColor) {
        if (mBackgroundSelectedColor == backgroundSelectedColor) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= BACKGROUND_DIRTYFLAG;
        }
        mBackgroundSelectedColor = backgroundSelectedColor;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        if(TextUtils.equals(mBackgroundUrl, backgroundUrl)){
            return;
        }

        synchronized (this) {
            mDirtyFlags |= BACKGROUND_DIRTYFLAG;
        }
        mBackgroundUrl = backgroundUrl;
    }

    public void setBorderColor(int borderColor) {
        if (mBorderColor == borderColor) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= BACKGROUND_DIRTYFLAG;
        }
        mBorderColor = borderColor;
    }

    /**
     * Unlike most setters, the value is stored before the flag is set; the check compares array
     * references, not contents.
     */
    public void setBorderRadii(float[] mBorderRadii) {
        if(this.mBorderRadii == mBorderRadii) {
            return;
        }

        this.mBorderRadii = mBorderRadii;
        synchronized (this) {
            mDirtyFlags |= BACKGROUND_DIRTYFLAG;
        }
    }

    public void setBorderRadius(float borderRadius) {
        if (mBorderRadius == borderRadius) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= BACKGROUND_DIRTYFLAG;
        }
        mBorderRadius = borderRadius;
    }

    public void setBorderWidth(int borderWidth) {
        if (mBorderWidth == borderWidth) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= BACKGROUND_DIRTYFLAG;
        }
        mBorderWidth = borderWidth;
    }

    /**
     * Sets no dirty flag, so a new color reaches the View only when another background change
     * marks BACKGROUND_DIRTYFLAG.
     */
    public void setColor(int color) {
        mColor = color;
    }

    public void setCssStyle(final String cssStyle) {

        // TextUtils.equals treats two nulls as equal, so clearing an already-null style is
        // ignored.
        if(TextUtils.equals(mCssStyle, cssStyle)) {
            return;
        }

        synchronized (this) {
            mDirtyFlags |= CSSSTYLE_DIRTYFLAG;
        }
        mCssStyle = cssStyle;
    }

    public void setId(int id) {
        if (mId == id) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= ID_DIRTYFLAG;
        }
        mId = id;
    }

    public void setInnerAlign(int innerAlign) {
        if (mInnerAlign == innerAlign) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= INNERALIGN_DIRTYFLAG;
        }
        mInnerAlign = innerAlign;
    }

    /**
     * Runs at most once successfully. Once the parent has produced params, later calls do nothing,
     * but with a null group the params stay null and attribute tasks run again on the next call.
     */
    @Override
    public void setLayoutParams(final IKzViewGroup viewGroup) {
        if (mLayoutParams == null) {
            if (viewGroup != null)  {
                mLayoutParams = viewGroup.generateLayoutParams();
            }
            // Tasks are applied after the params exist, so layout-specific keys resolve against
            // the parent's params type.
            applyAttrTasks();
        }
    }

    public void setMinWidth(int minWidth) {

        if (mMinWidth == minWidth) {
            return;
        }

        synchronized (this) {
            mDirtyFlags |= MINWIDTHDIRTYFLAG;
        }
        mMinWidth = minWidth;
    }

    public void setPaddingBottom(int paddingBottom) {
        if (mPaddingButtom == paddingBottom) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= PADDINGDIRTYFLAG;
        }
        mPaddingButtom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        if (mPaddingLeft == paddingLeft) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= PADDINGDIRTYFLAG;
        }
        mPaddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        if (mPaddingRight == paddingRight) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= PADDINGDIRTYFLAG;
        }
        mPaddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        if (mPaddingTop == paddingTop) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= PADDINGDIRTYFLAG;
        }
        mPaddingTop = paddingTop;
    }

    @Override
    public void setParent(final IKzViewGroup parent) {
        this.parent = parent;
    }

    public void setPressBorderColor(int pressBorderColor) {

        if (mPressBorderColor == pressBorderColor) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= BACKGROUND_DIRTYFLAG;
        }
        mPressBorderColor = pressBorderColor;
    }

    public void setPressBorderRadii(float[] pressBorderRadii) {
        if (mPressBorderRadii == pressBorderRadii) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= BACKGROUND_DIRTYFLAG;
        }
        mPressBorderRadii = pressBorderRadii;
    }

    public void setPressBorderRadius(float pressBorderRadius) {

        if (mPressBorderRadius == pressBorderRadius) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= BACKGROUND_DIRTYFLAG;
        }
        mPressBorderRadius = pressBorderRadius;
    }

    public void setPressBorderWidth(int pressBorderWidth) {

        if (mPressBorderWidth == pressBorderWidth) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= BACKGROUND_DIRTYFLAG;
        }
        mPressBorderWidth = pressBorderWidth;
    }

    /**
     * Marks both the color and background groups, though only the background group is read by the
     * bind steps.
     */
    public void setPressColor(int pressColor) {
        if (mPressColor == pressColor) {
            return;
        }

        synchronized (this) {
            mDirtyFlags |= COLORDIRTYFLAG;
        }
        synchronized (this) {
            mDirtyFlags |= BACKGROUND_DIRTYFLAG;
        }
        mPressColor = pressColor;
    }

    public void setSelectColor(int selectColor) {
        if (mSelectColor == selectColor) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= COLORDIRTYFLAG;
        }
        synchronized (this) {
            mDirtyFlags |= BACKGROUND_DIRTYFLAG;
        }
        mSelectColor = selectColor;
    }

    @Override
    public void setTag(Object tag) {
        mTag = tag;
    }

    @Override
    public void setTimeStamp(final long timestamp) {
        mTimeStamp = timestamp;
    }

    @Override
    public void setTplComponentName(final String tplComponentName) {
        this.tplComponentName = tplComponentName;
    }

    public void setViewVisibility(int viewVisibility) {
        if (mViewVisibility == viewVisibility) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= VISIBILITY_DIRTYFLAG;
        }
        mViewVisibility = viewVisibility;
    }


    @Override
    public String toString() {
        return "KaizenView{" +
                "mView=" + mView +
                ", mTplComponentName='" + tplComponentName + '\'' +
                ", mIdPair=" + idPair +
                ", mKzViewTasks=" + mKzViewTasks +
                ", mAttrs=" + attrs +
                ", mParent=" + parent +
                ", mLayoutParams=" + mLayoutParams +
                '}';
    }

    /**
     * Only drops the weak reference; the View keeps its holder and the holder still points to this
     * model.
     */
    public void unBindView(final V view) {
        mView = null;
    }

    protected void applyVisibility(final V view) {
        if ((mDirtyFlags & VISIBILITY_DIRTYFLAG) == 0) {
            return;
        }
        // Any value other than INVISIBLE or GONE, including a value outside the View constants,
        // results in VISIBLE.
        if (mViewVisibility == View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        } else if (mViewVisibility == View.GONE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Subclasses can override this to attach their own holder type; createView calls it once per
     * inflated View.
     */
    protected KzViewHolder newViewHolder(final V view) {
        return new KzViewHolder(view);
    }
}
