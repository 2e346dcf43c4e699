package com.velreren.qyui.richtext;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import com.velreren.qyui.config.UIConfig;
import com.velreren.qyui.richtext.factory.SpanFactory;
import com.velreren.qyui.richtext.listener.SpanClickListener;
import com.velreren.qyui.richtext.span.RichSpan;
import com.velreren.qyui.style.theme.StyleSetProvider;

/**
 * Builds a rich text from its parts, each styled by the style set of its css class, and keeps the
 * text view it is bound to up to date when images arrive. The text reads as a CharSequence.
 */
public class RichTextCook implements CharSequence {

    /** Told when the text is complete (every image loaded or failed). */
    public interface ReadyListener {
        void onReady(CharSequence text);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<RichSpan> mSpans;
    private final StyleSetProvider mStyleSetProvider;
    private SpanFactory mDefaultFactory;
    private volatile CharSequence mText;
    private volatile boolean mChangePending;
    private WeakReference<TextView> mTextView;
    private ReadyListener mReadyListener;
    private SpanClickListener mSpanListener;

    public RichTextCook(List<RichSpan> spans, StyleSetProvider styleSetProvider) {
        mSpans = spans;
        mStyleSetProvider = styleSetProvider;
    }

    /** The factory of the android spans; the default one unless a subclass gives another. */
    public SpanFactory getSpanFactory() {
        if (mDefaultFactory == null) {
            mDefaultFactory = new com.velreren.qyui.richtext.span.SpanFactory();
        }
        return mDefaultFactory;
    }

    public CharSequence getText() {
        CharSequence text = mText;
        if (text == null) {
            text = build();
            mText = text;
        }
        return text;
    }

    private CharSequence build() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        SpanFactory factory = getSpanFactory();
        for (RichSpan span : mSpans) {
            String itemClass = span.getItemClass();
            span.appendTo(this, text, itemClass != null && mStyleSetProvider != null
                    ? mStyleSetProvider.getStyleSet(itemClass) : null, factory);
        }
        return text;
    }

    public void bindTextView(TextView textView) {
        mTextView = new WeakReference<>(textView);
        textView.setText(getText());
        for (RichSpan span : mSpans) {
            if (span.isClickable()) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            }
        }
    }

    /** The listener is told at once when the text is complete, else when it becomes so. */
    public void bindTextView(ReadyListener readyListener) {
        mReadyListener = readyListener;
        CharSequence text = getText();
        if (isReady() && !mChangePending && readyListener != null) {
            readyListener.onReady(text);
        }
    }

    public void setSpanListener(SpanClickListener listener) {
        mSpanListener = listener;
    }

    /** The context of the bound text view, else the app's. */
    public Context getContext() {
        TextView view = mTextView != null ? mTextView.get() : null;
        return view != null ? view.getContext() : UIConfig.getContext();
    }

    /** A clickable part was clicked. */
    public void onSpanClick(View widget, Object data) {
        SpanClickListener listener = mSpanListener;
        if (listener != null) {
            listener.onClick(widget, data);
        }
    }

    /** A part changed (an image arrived): the text is built again and shown again. */
    public void onSpanChanged() {
        mChangePending = true;
        MAIN.post(() -> {
            mChangePending = false;
            mText = null;
            CharSequence text = getText();
            TextView view = mTextView != null ? mTextView.get() : null;
            if (view != null) {
                view.setText(text);
            }
            ReadyListener listener = mReadyListener;
            if (listener != null && isReady()) {
                listener.onReady(text);
            }
        });
    }

    private boolean isReady() {
        for (RichSpan span : mSpans) {
            if (!span.isReady()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int length() {
        return getText().length();
    }

    @Override
    public char charAt(int index) {
        return getText().charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return getText().subSequence(start, end);
    }

    @Override
    public String toString() {
        return getText().toString();
    }
}
