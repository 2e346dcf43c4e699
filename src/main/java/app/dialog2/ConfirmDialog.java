/*
 * Builds and shows a centered confirmation dialog with an optional title, content, hint and up to
 * two buttons. Builder collects the texts, listeners and flags, and build copies them into a
 * ConfirmDialog. Nothing is bound to views until onCreate, which runs on the first show: it finds
 * the views through initViews and then fills them in bindContent. An empty text hides its view,
 * and each shown button gets a click handler that may run the caller's listener and then
 * dismisses. Every show call applies the window size again after the window is displayed.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils2;

import org.velreren.speaker.base.ViewIds;
import org.velreren.speaker.base.LayoutIds;
import org.velreren.speaker.base.StyleIds;
import org.velreren.speaker.util.ImmersiveUtil;
import org.velreren.speaker.util.ScreenUtils2;

public class ConfirmDialog extends Dialog {
    String title;
    String content;
    String hint;
    String positiveText;
    String negativeText;
    /**
     * When true, content and hint are left-aligned instead of centered; this is applied only when
     * content is non-empty.
     */
    boolean leftAligned = false;
    /**
     * Matters only for buttons that have a listener; a button without one always dismisses on
     * click.
     */
    boolean dismissOnClick = false;

    Context context;

    TextView titleView;
    TextView contentView;
    TextView hintView;
    TextView positiveButton;
    TextView negativeButton;
    View divider;

    View.OnClickListener positiveListener;
    View.OnClickListener negativeListener;

    /**
     * Copies each builder value once, so later setter calls on the same Builder do not reach a
     * dialog that is already built.
     */
    public ConfirmDialog(Context context, Builder builder) {
        super(context, StyleIds.dialogStyle);
        this.context = context;
        this.title = builder.title;
        this.content = builder.content;
        this.hint = builder.hint;
        this.positiveText = builder.positiveText;
        this.negativeText = builder.negativeText;
        this.leftAligned = builder.leftAligned;
        this.dismissOnClick = builder.dismissOnClick;
        this.positiveListener = builder.positiveListener;
        this.negativeListener = builder.negativeListener;
    }

    /**
     * Must run after initViews, because it uses every view field and those are null before then.
     * Each section follows one rule: a text that StringUtils2.isEmpty rejects hides its view with
     * GONE so it takes no space; otherwise the view is made visible and filled.
     */
    private void bindContent() {
        if (StringUtils2.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (StringUtils2.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            // The hint gets its alignment only in this branch; when content is empty, the hint
            // keeps whatever gravity the layout gives it.
            if (leftAligned) {
                contentView.setGravity(Gravity.LEFT);
                hintView.setGravity(Gravity.LEFT);
            } else {
                contentView.setGravity(Gravity.CENTER);
                hintView.setGravity(Gravity.CENTER);
            }
            contentView.setText(content);
        }

        if (StringUtils2.isEmpty(hint)) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hint);
        }

        if (StringUtils2.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            // With a listener, the listener runs first and the dialog closes only when
            // dismissOnClick is set, so the caller's listener can leave the dialog open.
            if (positiveListener != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onClick(v);
                        if (dismissOnClick) {
                            dismiss();
                        }
                    }
                });
            } else {
                // Without a listener, the button only closes the dialog, whatever dismissOnClick
                // says.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        if (StringUtils2.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            // Same rules as the positive button: the listener runs first, and the dialog closes
            // only when dismissOnClick is set.
            if (negativeListener != null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(v);
                        if (dismissOnClick) {
                            dismiss();
                        }
                    }
                });
            } else {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        // The divider is only shown when both buttons are present.
        if (!StringUtils2.isEmpty(positiveText) && !StringUtils2.isEmpty(negativeText)) {
            // With both buttons present, the divider keeps the visibility the layout gives it;
            // nothing here ever sets it to VISIBLE.
            return;
        }
        divider.setVisibility(View.GONE);
    }

    /**
     * Protected, so a subclass can swap the layout through setContentLayout. The IDs looked up
     * must exist in that layout; otherwise findViewById returns null and bindContent fails on that
     * field.
     */
    protected void initViews() {
        setContentLayout();
        titleView = findViewById(ViewIds.dialogTitle);
        contentView = findViewById(ViewIds.dialogContent);
        hintView = findViewById(ViewIds.dialogHint);
        positiveButton = findViewById(ViewIds.dialogPositive);
        negativeButton = findViewById(ViewIds.dialogNegative);
        divider = findViewById(ViewIds.dialogDivider);
    }

    /**
     * A null context gives false and a non-Activity context gives true. An Activity counts as
     * alive only while it is neither destroyed nor finishing.
     */
    public boolean isContextAlive() {
        if (context == null || !(context instanceof Activity)) {
            return context != null;
        }
        return !((Activity) context).isDestroyed() && !((Activity) context).isFinishing();
    }

    /**
     * leftButton maps to the positive button and rightButton to the negative one; if both are
     * true, only the positive button is clicked. performClick runs the handlers set in
     * bindContent, so the same dismiss rules apply. Before onCreate the fields are null and
     * nothing happens.
     */
    public void clickButtons(boolean leftButton, boolean rightButton) {
        if (leftButton && positiveButton != null) {
            positiveButton.performClick();
        } else if (rightButton && negativeButton != null) {
            negativeButton.performClick();
        }
    }

    @Override
    public void dismiss() {
        // Closing only while showing lets handlers and callers call dismiss more than once. Any
        // exception from super.dismiss is printed and not rethrown.
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected void setContentLayout() {
        setContentView(LayoutIds.confirmDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        initViews();
        bindContent();
        ImmersiveUtil.makeDialogImmersive(this);
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (ScreenUtils2.getScreenWidth(getContext()) * 0.5d);
        lp.height = (int) (ScreenUtils2.getScreenHeight(getContext()) * 0.8d);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    /**
     * Mutable collector of dialog settings. Every setter returns this for chaining, and each build
     * call creates a new dialog from the current values.
     */
    public static final class Builder {
        String title;
        String content;
        String hint;
        String positiveText;
        String negativeText;
        View.OnClickListener positiveListener;
        View.OnClickListener negativeListener;
        boolean dismissOnClick = false;
        boolean leftAligned = false;

        public final Builder setHint(String text) {
            this.hint = text;
            return this;
        }

        public final Builder setDismissOnClick(boolean dismiss) {
            this.dismissOnClick = dismiss;
            return this;
        }

        public ConfirmDialog build(Context context) {
            return new ConfirmDialog(context, this);
        }

        public final Builder setContent(String text) {
            this.content = text;
            return this;
        }

        public final Builder setLeftAligned(boolean leftAligned) {
            this.leftAligned = leftAligned;
            return this;
        }

        public final Builder setPositiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public final Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public final Builder setNegativeListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public final Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public final Builder setTitle(String text) {
            this.title = text;
            return this;
        }
    }
}
