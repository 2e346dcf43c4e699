package kg;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view floated over a parent next to an anchor view: type 0 above the anchor, 1 below it, and
 * any other type centred over it; shifted by the offsets, and kept margin px from the anchor.
 */
public class FloatingPanel {
    private final View anchor;
    private final View content;
    private final ViewGroup parent;
    private final int type;
    private final int offsetX;
    private final int offsetY;
    private final int margin;

    private FloatingPanel(Builder builder) {
        this.anchor = builder.anchor;
        this.content = builder.content;
        this.parent = builder.parent;
        this.type = builder.type;
        this.offsetX = builder.offsetX;
        this.offsetY = builder.offsetY;
        this.margin = builder.margin;
    }

    public void show() {
        if (content == null || parent == null) {
            return;
        }
        if (content.getParent() == null) {
            parent.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        content.setVisibility(View.VISIBLE);
        content.post(new Runnable() {
            @Override
            public void run() {
                place();
            }
        });
    }

    public void hide() {
        if (content != null) {
            content.setVisibility(View.GONE);
        }
    }

    private void place() {
        if (anchor == null) {
            return;
        }
        Rect bounds = new Rect(0, 0, anchor.getWidth(), anchor.getHeight());
        if (anchor != parent && anchor.getParent() != null) {
            try {
                parent.offsetDescendantRectToMyCoords(anchor, bounds);
            } catch (IllegalArgumentException e) {
                // the anchor is not inside the parent: use its own bounds
            }
        }
        float x = bounds.left + (bounds.width() - content.getWidth()) / 2f + offsetX;
        float y;
        if (type == 0) {
            y = bounds.top - content.getHeight() - margin;
        } else if (type == 1) {
            y = bounds.bottom + margin;
        } else {
            y = bounds.top + (bounds.height() - content.getHeight()) / 2f;
        }
        content.setX(x);
        content.setY(y + offsetY);
    }

    public static class Builder {
        private View anchor;
        private View content;
        private ViewGroup parent;
        private int type;
        private int offsetX;
        private int offsetY;
        private int margin;

        public Builder anchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder content(View content) {
            this.content = content;
            return this;
        }

        public Builder parent(ViewGroup parent) {
            this.parent = parent;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder offsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder offsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public FloatingPanel build() {
            return new FloatingPanel(this);
        }
    }
}
