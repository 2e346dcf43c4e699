/*
 * A title bar view that inflates a layout holding a logo, a title, a content slot, a menu row and
 * a divider, then applies XML attributes in init. Menu items are inflated into a PopupMenu that
 * this class never shows and only uses to store the items. Each item becomes an ImageView or
 * TextView in the menu row, and a click is mapped back to the item at the same child index. With
 * homeAsUp in effect, clicking the logo finishes the host when the context is an Activity.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.velreren.basecore.widget.qytitlebar.R;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;

import org.velreren.context.theme.ThemeUtils;
import io.DensityUtils;

public class Titlebar extends RelativeLayout implements View.OnClickListener {
    /**
     * Receives the MenuItem for a clicked menu view; while null, menu clicks are ignored.
     */
    private MenuItem.OnMenuItemClickListener menuItemClickListener;
    /**
     * Right margin in px for visible icon items that are not the last visible child. It starts at
     * 16 dp and the menuSpace attribute can override it.
     */
    private int menuSpace;
    protected RelativeLayout titleBarLayout;
    private View dividerView;
    /**
     * Menu text size in px; -1 keeps the 16 dp default.
     */
    private int menuItemTextSize = -1;
    /**
     * Field initializers run after the superclass constructor, so getContext already returns the
     * context here.
     */
    protected int menuItemTextColor = ContextCompat.getColor(getContext(), R.color.base_level1_CLR);
    /**
     * Typeface style passed to setTypeface; -1 leaves the typeface unchanged.
     */
    private int menuItemTextStyle = -1;
    protected boolean enableSkin = false;
    /**
     * Set to true when the tb_logo attribute supplies a drawable.
     */
    protected boolean hasCustomLogo = false;
    protected ImageView logoView;
    protected LinearLayout menuContainer;
    protected PopupMenu popupMenu;
    protected FrameLayout contentContainer;
    protected TextView titleView;

    /**
     * menuSpace is set before init, so a menuSpace attribute read in init overrides the 16 dp
     * default.
     */
    public Titlebar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.menuSpace = dp(16);
        init(context, attributeSet);
    }

    public Titlebar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.menuSpace = dp(16);
        init(context, attributeSet);
    }

    /**
     * Rounds to the nearest pixel. For example, 18 dp at density 1.75 is 31.5, plus 0.5 gives 32.
     */
    private int dp(int dpValue) {
        return (int) ((dpValue * getContext().getResources().getDisplayMetrics().density) + 0.5d);
    }

    /**
     * Does nothing when the context is not an Activity.
     */
    private void finishActivity() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Walks the children from last to first, so the first visible child met is the last visible
     * one. Every other visible text item also gets 16 dp, while icon items get menuSpace. Gone
     * children keep their margins. The cast needs LinearLayout.LayoutParams, which inflateMenu
     * supplies. Example: visible [icon, text, icon] with menuSpace 8 dp gives 8, 16 and 16 dp.
     */
    private void updateMenuMargins() {
        int childCount = this.menuContainer.getChildCount() - 1;
        boolean isLastVisible = true;
        while (childCount >= 0) {
            View childAt = this.menuContainer.getChildAt(childCount);
            if (childAt.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                if (!isLastVisible) {
                    ((LinearLayout.LayoutParams) layoutParams).rightMargin = childAt instanceof TextView ? dp(16) : this.menuSpace;
                } else {
                    // The last visible item always gets the default margin
                    ((LinearLayout.LayoutParams) layoutParams).rightMargin = dp(16);
                    isLastVisible = false;
                }
            }
            childCount--;
        }
    }

    /**
     * Needs the views from init to exist. The title size set here in dp replaces any titleTextSize
     * attribute applied earlier.
     */
    public void adjustFontSizes() {
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontUtils.getFontSize("base_font_size_4-2"));
        // Title, content and menu rows all get the same height rowHeight, converted to pixels with the
        // application context.
        float rowHeight = FontUtils.getSizeByLevel(40.0f, 43.0f, 46.0f, 49.0f);
        this.titleView.getLayoutParams().height = DensityUtils.dipToPx(QyContext.getAppContext(), rowHeight);
        this.contentContainer.getLayoutParams().height = DensityUtils.dipToPx(QyContext.getAppContext(), rowHeight);
        this.menuContainer.getLayoutParams().height = DensityUtils.dipToPx(QyContext.getAppContext(), rowHeight);
    }

    public ImageView getLogoView() {
        return this.logoView;
    }

    public LinearLayout getmMenuContainer() {
        return this.menuContainer;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    /**
     * With a null attributeSet all attribute handling is skipped. The title then stays as the
     * layout defines it, and no finish handler is put on the logo, because setHomeAsUp is only
     * called in the attribute branch.
     */
    protected void init(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.phone_title_bar, (ViewGroup) this, true);
        this.titleBarLayout = (RelativeLayout) findViewById(R.id.phone_title_bar);
        this.logoView = (ImageView) findViewById(R.id.phone_title_logo);
        this.titleView = (TextView) findViewById(R.id.phone_title_text);
        this.contentContainer = (FrameLayout) findViewById(R.id.phone_title_content_view);
        this.menuContainer = (LinearLayout) findViewById(R.id.phone_title_menu_container);
        this.dividerView = findViewById(R.id.phone_title_divider);
        // Anchored on the menu row; its menu holds the items that inflateMenu turns into views.
        this.popupMenu = new PopupMenu(context, this.menuContainer);
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.Titlebar);
            if (obtainStyledAttributes.hasValue(R.styleable.Titlebar_enableSkin)) {
                this.enableSkin = obtainStyledAttributes.getBoolean(R.styleable.Titlebar_enableSkin, false);
            }
            // In extra-large font mode an explicit tb_logo_bg_3xl color takes priority over the
            // theme default. The default is applied only when tb_logo_bg_3xl_enable is true. The
            // 10 dp left margin applies either way.
            if (FontUtils.isExtraLargeFont()) {
                int logoBackgroundColor = 0;
                if (obtainStyledAttributes.hasValue(R.styleable.Titlebar_tb_logo_bg_3xl)) {
                    logoBackgroundColor = obtainStyledAttributes.getColor(R.styleable.Titlebar_tb_logo_bg_3xl, 0);
                    setLogoBackgroundColor(context, logoBackgroundColor);
                } else if (obtainStyledAttributes.hasValue(R.styleable.Titlebar_tb_logo_bg_3xl_enable)
                        && obtainStyledAttributes.getBoolean(R.styleable.Titlebar_tb_logo_bg_3xl_enable, false)) {
                    // Default logo background depends on the dark / light theme
                    logoBackgroundColor = ThemeUtils.isDarkMode(context) ? -14934753 : -854534;
                    setLogoBackgroundColor(context, logoBackgroundColor);
                }
                if (this.logoView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    int logoLeftMargin = DensityUtils.dipToPx(context, 10.0f);
                    ((ViewGroup.MarginLayoutParams) this.logoView.getLayoutParams()).leftMargin = logoLeftMargin;
                }
            }
            if (obtainStyledAttributes.hasValue(R.styleable.Titlebar_tb_logo)) {
                this.hasCustomLogo = true;
                this.logoView.setImageDrawable(obtainStyledAttributes.getDrawable(R.styleable.Titlebar_tb_logo));
            }
            // homeAsUp defaults to true when absent, so the logo finishes the Activity unless the
            // attribute is false.
            setHomeAsUp(obtainStyledAttributes.hasValue(R.styleable.Titlebar_homeAsUp) ? obtainStyledAttributes.getBoolean(R.styleable.Titlebar_homeAsUp, true) : true);
            // The title is shown unless showTitle is false.
            this.titleView.setVisibility((obtainStyledAttributes.hasValue(R.styleable.Titlebar_showTitle) ? obtainStyledAttributes.getBoolean(R.styleable.Titlebar_showTitle, true) : true) ? View.VISIBLE : View.GONE);
            if (obtainStyledAttributes.hasValue(R.styleable.Titlebar_tb_title)) {
                CharSequence text = obtainStyledAttributes.getText(R.styleable.Titlebar_tb_title);
                this.titleView.setText(text);
            }
            if (obtainStyledAttributes.hasValue(R.styleable.Titlebar_titleTextColor)) {
                this.titleView.setTextColor(obtainStyledAttributes.getColor(R.styleable.Titlebar_titleTextColor, ContextCompat.getColor(getContext(), R.color.color_gray_7_3)));
            }
            if (obtainStyledAttributes.hasValue(R.styleable.Titlebar_titleTextSize)) {
                // Read as a pixel dimension and applied in px, with a fallback of 18 dp.
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, obtainStyledAttributes.getDimensionPixelSize(R.styleable.Titlebar_titleTextSize, dp(18)));
            }
            if (obtainStyledAttributes.hasValue(R.styleable.Titlebar_dividerColor)) {
                this.dividerView.setBackgroundDrawable(new ColorDrawable(obtainStyledAttributes.getColor(R.styleable.Titlebar_dividerColor, Color.parseColor("#e7e7e7"))));
            }
            // The menu text size, color and style and menuSpace must be read before inflateMenu
            // below. inflateMenu and updateMenuMargins apply them only when the views are created.
            if (obtainStyledAttributes.hasValue(R.styleable.Titlebar_menuItemTextSize)) {
                this.menuItemTextSize = obtainStyledAttributes.getDimensionPixelSize(R.styleable.Titlebar_menuItemTextSize, -1);
            }
            if (obtainStyledAttributes.hasValue(R.styleable.Titlebar_menuItemTextColor)) {
                this.menuItemTextColor = obtainStyledAttributes.getColor(R.styleable.Titlebar_menuItemTextColor, ContextCompat.getColor(getContext(), R.color.color_gray_7_6));
            }
            if (obtainStyledAttributes.hasValue(R.styleable.Titlebar_menuItemTextStyle)) {
                this.menuItemTextStyle = obtainStyledAttributes.getInt(R.styleable.Titlebar_menuItemTextStyle, -1);
            }
            if (obtainStyledAttributes.hasValue(R.styleable.Titlebar_menuSpace)) {
                this.menuSpace = obtainStyledAttributes.getDimensionPixelSize(R.styleable.Titlebar_menuSpace, dp(16));
            }
            if (obtainStyledAttributes.hasValue(R.styleable.Titlebar_tb_menu)) {
                inflateMenu(obtainStyledAttributes.getResourceId(R.styleable.Titlebar_tb_menu, 0));
            }
            // Runs after the other attributes, so its title size and row heights win.
            if (obtainStyledAttributes.hasValue(R.styleable.Titlebar_adjustFont) ? obtainStyledAttributes.getBoolean(R.styleable.Titlebar_adjustFont, false) : false) {
                adjustFontSizes();
            }
            // Recycled once, after every attribute has been read.
            obtainStyledAttributes.recycle();
        }
    }

    @SuppressLint({"WrongConstant"})
    public void inflateMenu(int menuRes) {
        Menu menu = this.popupMenu.getMenu();
        this.popupMenu.getMenuInflater().inflate(menuRes, menu);
        for (int index = 0; index < menu.size(); index++) {
            MenuItem item = menu.getItem(index);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            // An item with an icon becomes an ImageView showing only the icon. An item without one
            // becomes a TextView showing its title.
            View itemView = item.getIcon() != null ? new ImageView(getContext()) : new TextView(getContext());
            if (itemView instanceof ImageView) {
                ImageView iconView = (ImageView) itemView;
                iconView.setImageDrawable(item.getIcon());
                itemView.setBackgroundResource(R.drawable.title_bar_back_bg_dark);
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.rightMargin = dp(16);
                // Only icon views carry their menu index as a tag.
                itemView.setTag(Integer.valueOf(index));
            } else {
                TextView textView = (TextView) itemView;
                textView.setText(item.getTitle());
                textView.setTextColor(this.menuItemTextColor);
                // 16 dp by default, replaced by menuItemTextSize when that is positive.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                int textSize = this.menuItemTextSize;
                if (textSize > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                if (this.menuItemTextStyle >= 0) {
                    textView.setTypeface(textView.getTypeface(), this.menuItemTextStyle);
                }
                layoutParams.rightMargin = dp(16);
            }
            itemView.setId(item.getItemId());
            itemView.setOnClickListener(this);
            layoutParams.weight = 1.0f;
            this.menuContainer.addView(itemView, layoutParams);
            // Visibility follows the item and is applied after the view is added;
            // updateMenuMargins then skips hidden items.
            itemView.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
        }
        // Margins are recomputed once, after all the children exist.
        updateMenuMargins();
    }

    @Override
    public void onClick(View view) {
        // Finds the clicked view's position among the menu row's children and passes the menu item
        // at that position. Views added to the row any other way, for example through
        // getmMenuContainer, would change which item a position maps to.
        for (int i = 0; i < this.menuContainer.getChildCount(); i++) {
            if (this.menuContainer.getChildAt(i) == view) {
                Menu menu = this.popupMenu.getMenu();
                MenuItem.OnMenuItemClickListener onMenuItemClickListener = this.menuItemClickListener;
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(menu.getItem(i));
                    return;
                }
                return;
            }
        }
    }

    /**
     * Hides the logo and shows the content slot. Earlier views are not removed, so repeated calls
     * stack views in the FrameLayout.
     */
    public void setContentView(View view) {
        ImageView imageView = this.logoView;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        this.contentContainer.setVisibility(View.VISIBLE);
        this.contentContainer.addView(view);
    }

    /**
     * true installs a finish-on-click listener on the logo. false does not clear a listener that
     * is already set.
     */
    public void setHomeAsUp(boolean homeAsUp) {
        ImageView imageView;
        if (homeAsUp && (imageView = this.logoView) != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Titlebar.this.finishActivity();
                }
            });
        }
    }

    public void setLogo(Drawable drawable) {
        ImageView imageView = this.logoView;
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Takes the logo's existing layout params and sets its width, height, padding and oval
     * background.
     */
    public void setLogoBackgroundColor(Context context, int color) {
        // A 28.6 dp oval plus 6 dp padding on each side, so the logo becomes about 28.6 + 12 =
        // 40.6 dp square (logoSize + 2 * padding in px).
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        if (shapeDrawable.getPaint() != null) {
            shapeDrawable.getPaint().setColor(color);
        }
        int logoSize = DensityUtils.dipToPx(context, 28.599998f);
        shapeDrawable.setIntrinsicWidth(logoSize);
        shapeDrawable.setIntrinsicHeight(logoSize);
        int padding = DensityUtils.dipToPx(getContext(), 6.0f);
        ViewGroup.LayoutParams layoutParams = this.logoView.getLayoutParams();
        layoutParams.width = logoSize + (padding * 2);
        layoutParams.height = logoSize + (padding * 2);
        this.logoView.setPadding(padding, padding, padding, padding);
        this.logoView.setBackground(shapeDrawable);
    }

    public void setLogoVisibility(boolean visible) {
        ImageView imageView = this.logoView;
        if (imageView != null) {
            imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces any listener, including the finish handler set by setHomeAsUp.
     */
    public void setOnLogoClickListener(View.OnClickListener onClickListener) {
        ImageView imageView = this.logoView;
        if (imageView != null) {
            imageView.setOnClickListener(onClickListener);
        }
    }

    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
        this.menuItemClickListener = onMenuItemClickListener;
    }

    public void setOnTitleClickListener(View.OnClickListener onClickListener) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Takes a string resource id; unlike setTitleVisibility, this has no null check on titleView.
     */
    public void setTitle(int resId) {
        this.titleView.setText(resId);
    }

    public void setTitleVisibility(boolean visible) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes a color int, not a resource id.
     */
    public void setTitlebarBackground(int color) {
        setBackgroundColor(color);
    }

    public void setTitle(CharSequence charSequence) {
        this.titleView.setText(charSequence);
    }
}
