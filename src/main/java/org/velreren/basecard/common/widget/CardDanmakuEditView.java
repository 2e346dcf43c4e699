/*
 * Bottom input bar for typing and sending danmaku of up to 25 characters, built in code as an edit
 * box with a remaining-count badge and a send button. Its own height animates between 0 and 45dp
 * to show or hide it. When a logged-in user taps the box, the bar raises the keyboard and scrolls
 * the host row above it, using a keyboard height saved in shared preferences. When no height is
 * saved yet, a full-screen dialog holding an invisible copy of the bar takes the input instead; it
 * measures the keyboard, stores that height and mirrors typed text back into this bar. Sending
 * checks the text, hands it to ISendClickListener, then clears the box.
 */
package org.velreren.basecard.common.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.device.KeyboardUtils;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.Locale;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardToastUtils;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.ScrollTansfromUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 弹幕输入框View
 */
public class CardDanmakuEditView extends FrameLayout {

    /**
     * Upper bound on characters accepted by send; the countdown badge counts down from it and may
     * go negative.
     */
    private final static int INPUTMAXLENGTH = 25;
    private EditText editText;
    private TextView mCharacterCountDown;
    private TextView sendTextview;
    private LinearLayout linearLayout;


    /**
     * Background, field, button and text colours as ARGB ints; the error colour marks the
     * countdown once the limit is passed.
     */
    private int bgColor = 0xff2e2e2e;
    private int bgEditColor = 0xff4b4b4b;
    private int bgSendColor = 0xff23d41e;
    private int fontHintColor = 0xff999999;
    private int fontErrorHintColor = 0xffeb3d40;
    private int fontColor = 0xffffffff;
    /**
     * Soft input mode put back on the host window when the edit box loses focus; while it is
     * focused, ADJUST_NOTHING replaces it.
     */
    private int defaultSoftMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;

    private ISendClickListener mSendClickListener;
    /**
     * Both animators drive this view's own layout height between 0 and HEIGHT, so the bar
     * collapses instead of only turning invisible.
     */
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    /**
     * Full bar height in pixels, computed once when the class loads.
     */
    private static final int HEIGHT = UIUtils.dip2px(45f);
    /**
     * Cached keyboard height in pixels; a negative value means unknown, which makes showKeyboard
     * fall back to the measuring dialog.
     */
    private int keyBordHeight = -1;
    /**
     * Scrolling container and item position set through setRowView; while the container is null,
     * no scroll happens.
     */
    private View mRowViewGroup;
    private int mRowPosition;


    /**
     * Works out how far the bar's bottom edge sits above the keyboard top and hands that distance
     * to the scroll helper. Example: screen 1920, keyboard 800 and visible bottom 1500 give 1920 -
     * 800 - 1500 = -380, so the bar sits 380px below the keyboard's top edge.
     */
    protected void scrollRowToKeyboard(int keybrodHeight){
        if (mRowViewGroup != null) {
            Rect rowRect = new Rect();
            this.getGlobalVisibleRect(rowRect);
            int towardsDest = ScreenTool.getHeight(getContext()) - keybrodHeight - rowRect.bottom;
            ScrollTansfromUtils.triggerMatchSmoothScroll(mRowViewGroup,mRowPosition, towardsDest);
        }
    }

    public CardDanmakuEditView(Context context) {
        this(context, null);
    }

    public CardDanmakuEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor reaches init, so views built in code and views inflated from XML get the
     * same child hierarchy.
     */
    public CardDanmakuEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        setBackgroundColor(bgColor);
        linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The inner row keeps the full HEIGHT while the outer frame's height animates, so
        // shrinking clips the row instead of squeezing it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, HEIGHT);
        addView(linearLayout, lp);

        RelativeLayout editTextLayout = new RelativeLayout(getContext());

        // The field is inflated from a layout resource looked up by name, then styled in code.
        editText = (EditText) View.inflate(getContext(), CardContext.getResourcesTool().getResourceIdForLayout("card_edittext"), null);
        editText.setHintTextColor(fontHintColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(13f));
        editText.setHint(CardContext.getResourcesTool().getResourceIdForString("danmaku_input_hint"));
        StateListDrawable stateListDrawable = DrawableUtils.createDrawable(bgEditColor, bgEditColor, 0, UIUtils.dip2px(3), 0);
        editText.setBackgroundDrawable(stateListDrawable);
        editText.setTextColor(fontColor);
        editText.setSingleLine();
        // The 40dp right padding keeps typed text clear of the countdown badge laid over the
        // field's right end.
        editText.setPadding(UIUtils.dip2px(7), UIUtils.dip2px(1), UIUtils.dip2px(40), UIUtils.dip2px(1));

        LinearLayout countDownLayout = new LinearLayout(getContext());
        countDownLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView countDownImg = new ImageView(getContext());
        countDownImg.setImageResource(CardContext.getResourcesTool().getResourceIdForDrawable("card_danmaku_tips_icon"));
        LinearLayout.LayoutParams countDownImgLp = new LinearLayout.LayoutParams(UIUtils.dip2px(22), UIUtils.dip2px(22));
        countDownImg.setLayoutParams(countDownImgLp);

        mCharacterCountDown = new TextView(getContext());
        mCharacterCountDown.setTextColor(fontHintColor);
        // Starts at the full limit because the field is empty.
        mCharacterCountDown.setText(String.valueOf(INPUTMAXLENGTH));
        mCharacterCountDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(13f));

        countDownLayout.addView(countDownImg);
        countDownLayout.addView(mCharacterCountDown);
        countDownLayout.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams editTextLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(28f));
        RelativeLayout.LayoutParams countDownLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        countDownLp.rightMargin = UIUtils.dip2px(5);
        countDownLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        countDownLp.addRule(RelativeLayout.CENTER_VERTICAL);

        editTextLayout.addView(editText, editTextLp);
        editTextLayout.addView(countDownLayout, countDownLp);

        // Weight 1 with zero width lets the field take all the width not used by the fixed 50dp
        // send button.
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp0.weight = 1;
        lp0.rightMargin = UIUtils.dip2px(10);
        lp0.leftMargin = UIUtils.dip2px(10);
        sendTextview = new TextView(getContext());
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(UIUtils.dip2px(50f), UIUtils.dip2px(28f));
        lp1.rightMargin = UIUtils.dip2px(10);
        sendTextview.setText(CardContext.getResourcesTool().getResourceIdForString("danmaku_send"));
        StateListDrawable stateListDrawable1 = DrawableUtils.createDrawable(bgSendColor, bgSendColor, 0, UIUtils.dip2px(3), 0);
        sendTextview.setBackgroundDrawable(stateListDrawable1);
        sendTextview.setTextColor(fontColor);
        editText.setOnTouchListener(mOnTouchListener);
        editText.setOnFocusChangeListener(mOnFocusChangeListener);

        sendTextview.setGravity(Gravity.CENTER);
        sendTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(13f));
        // Must run after sendTextview and editText exist, because initAnimators attaches listeners
        // to both.
        initAnimators();

        linearLayout.addView(editTextLayout, lp0);
        linearLayout.addView(sendTextview, lp1);
    }

    private void initAnimators() {
        showAnimator = new ValueAnimator();
        showAnimator.setIntValues(0, HEIGHT);
        showAnimator.setDuration(200);
        hideAnimator = new ValueAnimator();
        hideAnimator.setIntValues(HEIGHT, 0);
        hideAnimator.setDuration(200);
        // Shared by both animators; it rewrites this view's layout params on every frame, so the
        // view must already have a parent that set them.
        ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = currentHeight;
                setLayoutParams(lp);
            }
        };

        showAnimator.addUpdateListener(animatorUpdateListener);
        hideAnimator.addUpdateListener(animatorUpdateListener);
        sendTextview.setOnClickListener(mSendTextViewClickListener);
        editText.addTextChangedListener(mTextWatcher);
    }


    /**
     * On finger up it reports the tap and raises the keyboard only for a logged-in user; returning
     * false lets the EditText still handle the touch normally.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    if (mSendClickListener != null) {
                        mSendClickListener.onEditClick(v);
                    }
                    if (CardContext.isLogin()) {
                        showKeyboard(v);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Switches the host window to ADJUST_NOTHING while the field has focus, so the window neither
     * pans nor resizes and positioning is left to scrollRowToKeyboard; when focus is lost it
     * restores defaultSoftMode. The context must be an Activity, or the cast throws.
     */
    private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Window window = ((Activity) v.getContext()).getWindow();
            window.setSoftInputMode(hasFocus ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING : defaultSoftMode);
        }
    };

    /**
     * Rejects empty text, and text longer than INPUTMAXLENGTH, with a toast; otherwise it passes
     * the text to the listener, then clears the field and hides the keyboard. The dialog reuses
     * this handler, so the handler always reads this view's editText.
     */
    private OnClickListener mSendTextViewClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            int maxLength = INPUTMAXLENGTH;
            Editable editable = editText.getText();
            if (editable == null || editable.length() == 0) {
                CardToastUtils.showDirect(getContext().getString(CardContext.getResourcesTool().getResourceIdForString("danmaku_input_empty")));
            } else if (editable.length() > maxLength) {
                CardToastUtils.showDirect(getContext().getString(CardContext.getResourcesTool().getResourceIdForString("danmaku_content_length_max")));
            } else {
                if (mSendClickListener != null) {
                    mSendClickListener.onClick(v, editable);
                }
                editText.setText("");
                KeyboardUtils.hideKeyboard(editText);
            }
        }
    };

    /**
     * Sets the badge to the characters left. For example, 30 typed characters show -5 in the error
     * colour, while exactly 25 show 0 in the hint colour.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                mCharacterCountDown.setText(String.format(Locale.getDefault(), "%d", INPUTMAXLENGTH - s.length()));
                if (s.length() > INPUTMAXLENGTH) {
                    mCharacterCountDown.setTextColor(fontErrorHintColor);
                } else {
                    mCharacterCountDown.setTextColor(fontHintColor);
                }
            }
        }
    };

    public EditText getEditText() {
        return editText;
    }

    public TextView getSendTextview() {
        return sendTextview;
    }

    public void setDefaultSoftMode(int defaultSoftMode) {
        this.defaultSoftMode = defaultSoftMode;
    }

    /**
     * Registers the scrolling container and item position that scrollRowToKeyboard moves when the
     * keyboard appears.
     */
    public void setRowView(View rowViewGroup,int rowPosition) {
        mRowViewGroup = rowViewGroup;
        mRowPosition = rowPosition;
    }

    public void setSendClickListener(ISendClickListener mSendClickListener) {
        this.mSendClickListener = mSendClickListener;
    }

    /**
     * Cancels the opposite animation first so two animators never write the height at once, then
     * does nothing if the height already matches the target. Hiding also removes focusability so
     * the collapsed field cannot take input.
     */
    public void setVisibilityAnim(boolean show) {
        if (show) {
            if (hideAnimator != null && hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            if (getLayoutParams().height == HEIGHT) {
                return;
            }
            if (showAnimator == null) {
                return;
            }
            showAnimator.start();
        } else {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            linearLayout.setFocusable(false);
            linearLayout.setFocusableInTouchMode(false);
            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }
            if (getLayoutParams().height == 0) {
                return;
            }
            if (hideAnimator == null) {
                return;
            }
            hideAnimator.start();
        }
    }

    /**
     * Sets the height at once; requestLayout is needed because the params object is changed in
     * place instead of being passed to setLayoutParams.
     */
    public void setVisibilityNoAnim(int visibility) {
        if (visibility == View.GONE) {
            getLayoutParams().height = 0;
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            linearLayout.setFocusable(false);
            linearLayout.setFocusableInTouchMode(false);
        } else {
            getLayoutParams().height = HEIGHT;
        }
        requestLayout();
    }

    /**
     * Reads the saved keyboard height once per view and caches it. Without a saved height it opens
     * DanmakuDialog to measure the keyboard; with one, it makes the field focusable, shows the
     * keyboard and scrolls the row by that height.
     */
    protected void showKeyboard(View v) {
        if (keyBordHeight < 0) {
            keyBordHeight = SharedPreferencesFactory.get(getContext(), "card_sp_keyboard_height", -1);
        }

        linearLayout.setFocusable(true);
        linearLayout.setFocusableInTouchMode(true);
        if (keyBordHeight < 0) {
            DanmakuDialog dialog = new DanmakuDialog(getContext(), this);
            dialog.initView().show();
        } else {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            KeyboardUtils.showKeyboard(v);
            scrollRowToKeyboard(keyBordHeight);
        }
    }

    /**
     * Callbacks for a tap on the field and for a send that passed the checks.
     */
    public interface ISendClickListener {

        void onEditClick(View edit);

        void onClick(View sendTextView, Editable editable);
    }

    /**
     * Full-screen overlay used while the keyboard height is unknown. It holds an invisible copy of
     * the bar at its bottom, records the keyboard height when its window shrinks, and forwards
     * text and sends to the owner view.
     */
    static class DanmakuDialog extends Dialog {

        CardDanmakuEditView dialogEditView;
        CardDanmakuEditView ownerEditView;
        /**
         * Must match the key read in showKeyboard, or the measured height is never found.
         */
        private static final String CARD_SP_KEYBOARD_HEIGHT = "card_sp_keyboard_height";
        /**
         * Baseline drawing area of the dialog before the keyboard opens; mRect is reused on each
         * later layout pass.
         */
        private Rect mDisPlayRect = new Rect();
        private Rect mRect = new Rect();

        DanmakuDialog(@NonNull Context context, CardDanmakuEditView ownerEditView) {
            super(context, CardContext.getResourcesTool().getResourceIdForStyle("ContentOverlay"));
            this.ownerEditView = ownerEditView;
        }

        public DanmakuDialog initView() {
            // The copy is fully transparent, so the user sees the owner bar while typing goes into
            // this one.
            dialogEditView = new CardDanmakuEditView(getContext());
            //alpha = 0 透明， 1 不透明
            dialogEditView.setAlpha(0);
            dialogEditView.linearLayout.setFocusable(false);
            dialogEditView.linearLayout.setFocusableInTouchMode(false);
            // The owner's focus listener casts the context to Activity, but this copy's context is
            // the dialog's themed wrapper, so the listener is removed and the keyboard is raised
            // on tap instead.
            dialogEditView.editText.setOnFocusChangeListener(null);

            //手动弹起键盘
            dialogEditView.editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                            KeyboardUtils.showKeyboard(v);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            RelativeLayout relativeLayout = new RelativeLayout(getContext());

            // Tapping anywhere outside the bar closes the overlay.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Sends through the owner's handler and send view; this works because the watcher
            // below keeps the owner's field in step with the copy.
            dialogEditView.sendTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ownerEditView.mSendTextViewClickListener.onClick(ownerEditView.sendTextview);
                    dismiss();
                }
            });

            // Mirrors every edit into the owner's field and moves its cursor to the end, then runs
            // the owner's watcher so its countdown badge updates.
            dialogEditView.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    ownerEditView.mTextWatcher.beforeTextChanged(s, start, count, after);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ownerEditView.mTextWatcher.onTextChanged(s, start, before, count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ownerEditView.editText.setText(s);
                    ownerEditView.editText.setSelection(s.length());
                    ownerEditView.mTextWatcher.afterTextChanged(s);
                }
            });

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayout.addView(dialogEditView, lp);
            setContentView(relativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (getWindow() != null) {
                // Full-screen window with no open or close animation, so the overlay appears
                // without a visible transition.
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getWindow().setWindowAnimations(0);
            }
            final View decorView = getWindow().getDecorView();
            // Captures the full drawing area after the first layout, before the keyboard has
            // shrunk the window; the capture happens only once.
            relativeLayout.post(new Runnable() {

                @Override
                public void run() {
                    if (mDisPlayRect.isEmpty()) {
                        decorView.getDrawingRect(mDisPlayRect);
                    }
                }
            });
            // Each layout pass compares the current area with the baseline, and a positive
            // difference is taken as the keyboard height, saved and used to scroll the owner's
            // row. Example: a baseline 1920 tall against 1120 now saves 800. Until the baseline is
            // set its height is 0, so the difference is never positive and nothing happens.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    decorView.getDrawingRect(mRect);
                    int heightDiff = mDisPlayRect.height() - mRect.height();
                    if (heightDiff > 0) {
                        SharedPreferencesFactory.set(getContext(), CARD_SP_KEYBOARD_HEIGHT, heightDiff);
                        ownerEditView.scrollRowToKeyboard(heightDiff);
                    }
                }
            });
            // Seeds the copy with the owner's current text; the mirroring watcher is already
            // attached, so this also writes the same text back to the owner.
            Editable editable = ownerEditView.editText.getText();
            if (editable != null) {
                dialogEditView.editText.setText(editable);
                dialogEditView.editText.setSelection(editable.length());
            }

            // Back closes the overlay and consumes the key.
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (dialog != null) {
                            dialog.dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });
            return this;
        }

        @Override
        public void show() {
            super.show();
            dialogEditView.post(new Runnable() {

                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(getContext());
                }
            });
        }

    }
}
