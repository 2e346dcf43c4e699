/*
 * Shows the soft keyboard when the text is tapped and shifts a separate row view by an offset
 * worked out from the keyboard height, with the window's own keyboard adjustment switched off
 * while focused. The height comes from the field, then from shared preferences. When neither has
 * it, a full-screen KeyboardHeightDialog opens the keyboard, measures how far its decor view's
 * height changes, stores that and positions the row view. Listeners set through
 * setListenerInterface receive every touch and focus change after this class handles them.
 */
package org.velreren.card.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.display.ScreenUtils;
import com.velreren.baselib.utils.keyboard.SoftInputUtils;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class CardMovableEditText extends EditText {

    private View         rowView;
    private TouchFocusListener listenerInterface;
    /**
     * Restored when focus is lost; no shown code changes it from 32.
     */
    private int softInputMode = 32;// default value
    private static final int DIALOG_SHOW_DELAY = 500;

    public CardMovableEditText(Context context) {
        this(context, null);
    }

    public CardMovableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardMovableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returning false lets the EditText still handle the touch itself; the forwarded listener's
     * return value is ignored.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                adjustForKeyboard(view);
            }
            if (listenerInterface != null) {
                listenerInterface.onTouch(view, event);
            }
            return false;
        }
    };


    private View.OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        public void onFocusChange(View view, boolean hasFocus) {
            // The cast needs the view to sit in an Activity context; any other context throws
            // ClassCastException.
            Activity act = (Activity) (view.getContext());
            if (hasFocus) {
                // ADJUST_NOTHING keeps the window from resizing or panning, so the row offset is
                // the only movement.
                act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            } else {
                act.getWindow().setSoftInputMode(softInputMode);
            }
            if (listenerInterface != null) {
                listenerInterface.onFocusChange(view, hasFocus);
            }
        }
    };


    /**
     * -1 marks the height as unknown and is also the preference default.
     */
    private int keyboardHeight = -1;

    private void adjustForKeyboard(final View view) {
        if (keyboardHeight < 0) {
            keyboardHeight = SharedPreferencesFactory.get(getContext(), "card_sp_keyboard_height", -1);
        }

        // The dialog saves its measurement only to preferences, not to this field, so the next tap
        // picks it up through the lookup above.
        if (keyboardHeight < 0) {
            KeyboardHeightDialog keyboardHeightDialog = new KeyboardHeightDialog(getContext(), this);
            keyboardHeightDialog.setupDialog().show();
        } else {
            setFocusable(true);
            setFocusableInTouchMode(true);
            SoftInputUtils.showSoftInput(view);
            positionRowView(keyboardHeight);
        }
    }

    /**
     * Full-screen overlay used only to measure the keyboard; a tap anywhere or the back key
     * dismisses it.
     */
    static class KeyboardHeightDialog extends Dialog {
        CardMovableEditText editText;
        private Rect initialRect = new Rect();
        private Rect mRect = new Rect();
        private View decorView;

        KeyboardHeightDialog(Context context, CardMovableEditText editText) {
            super(context, CardContext.getResourcesTool().getResourceIdForStyle("ContentOverlay"));
            this.editText = editText;
        }


        KeyboardHeightDialog setupDialog() {
            RelativeLayout layout = new RelativeLayout(getContext());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//dismiss when clicked anywhere
                    dismiss();
                }
            });

            // The overlay covers the screen and its decor reflects the
            // space the keyboard leaves.
            setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (getWindow() != null) {
                getWindow().setLayout(-1, -1);

                getWindow().setWindowAnimations(0);
                decorView = getWindow().getDecorView();
            }

            layout.post(new Runnable() {
                @Override
                public void run() {
                    // Taken once after the first layout, before the keyboard opens, as the
                    // baseline; layout callbacks are ignored until it exists.
                    if (initialRect.isEmpty()) {
                        decorView.getDrawingRect(initialRect);
                    }
                }
            });

            ViewTreeObserver observer = decorView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (initialRect.isEmpty()) {
                        return;
                    }
                    decorView.getDrawingRect(mRect);
                    // abs counts shrinking and growing alike: a baseline of 2000 and a new height
                    // of 1200 store 800. The listener stays attached, so each later change is
                    // stored again.
                    int h = Math.abs(initialRect.height() - mRect.height());
                    if (h > 0) {
                        SharedPreferencesFactory.set(getContext(), "card_sp_keyboard_height", h);
                        editText.positionRowView(h);
                    }
                }
            });//监听器在系统布局时回调，通过高度变化判定KeyBoard是否弹出来
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && dialog != null) {
                        dialog.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            return this;
        }


        @Override
        public void show() {
            super.show();
            // Toggles the keyboard 500 ms after the overlay is shown, posted on the edit text.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftInputUtils.toggleSoftInput(getContext());
                }
            }, DIALOG_SHOW_DELAY);
        }
    }

    private void init() {
        setOnTouchListener(mOnTouchListener);
        setOnFocusChangeListener(focusChangeListener);
    }

    private void positionRowView(int keyboardHeight) {
        if (rowView != null) {
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            int screenHeight = ScreenUtils.getHeight(getContext());
            // Screen height less the keyboard height less the text's visible bottom, plus
            // pxToPx(100): with a screen of 2000, a keyboard of 800 and a bottom at 1500, the
            // offset is -300 plus that value.
            int keyHeight = screenHeight - keyboardHeight - rect.bottom
                    + org.velreren.basecard.common.utils.ScreenUtils.pxToPx(100);
            ViewUtils.offsetView(rowView, keyHeight);
        }
    }

    // -----------------以下是接口部分----------------------

    public interface TouchFocusListener {
        boolean onTouch(View v, MotionEvent event);

        void onFocusChange(View v, boolean hasFocus);

    }

    public void setListenerInterface(TouchFocusListener listenerInterface) {
        this.listenerInterface = listenerInterface;
    }

    /**
     * Without a row view, positionRowView does nothing, though the keyboard still opens.
     */
    public void setRowViewGroup(View rowViewGroup) {
        this.rowView = rowViewGroup;
    }
}
