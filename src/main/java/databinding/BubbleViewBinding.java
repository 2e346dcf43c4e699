package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.velreren.jalronia.R;

/**
 * The views of layout bubble_view, found once by id.
 */
public final class BubbleViewBinding implements ViewBinding {
    private final View rootView;
    public final View bubbleContent;
    public final View copyOption;
    public final View textShowOption;
    public final View textHideOption;
    public final View likeOption;
    public final View dislikeOption;
    public final View likeIcon;
    public final View dislikeIcon;
    public final View convertIcon;
    public final TextView likeText;
    public final TextView dislikeText;
    public final TextView convertText;

    private BubbleViewBinding(View rootView, View bubbleContent, View copyOption, View textShowOption, View textHideOption, View likeOption, View dislikeOption, View likeIcon, View dislikeIcon, View convertIcon, TextView likeText, TextView dislikeText, TextView convertText) {
        this.rootView = rootView;
        this.bubbleContent = bubbleContent;
        this.copyOption = copyOption;
        this.textShowOption = textShowOption;
        this.textHideOption = textHideOption;
        this.likeOption = likeOption;
        this.dislikeOption = dislikeOption;
        this.likeIcon = likeIcon;
        this.dislikeIcon = dislikeIcon;
        this.convertIcon = convertIcon;
        this.likeText = likeText;
        this.dislikeText = dislikeText;
        this.convertText = convertText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static BubbleViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bubble_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BubbleViewBinding bind(View root) {
        return new BubbleViewBinding(root,
                (View) root.findViewById(R.id.bubble_content),
                (View) root.findViewById(R.id.copy_option),
                (View) root.findViewById(R.id.text_show_option),
                (View) root.findViewById(R.id.text_hide_option),
                (View) root.findViewById(R.id.like_option),
                (View) root.findViewById(R.id.dislike_option),
                (View) root.findViewById(R.id.like_icon),
                (View) root.findViewById(R.id.dislike_icon),
                (View) root.findViewById(R.id.convert_icon),
                (TextView) root.findViewById(R.id.like_text),
                (TextView) root.findViewById(R.id.dislike_text),
                (TextView) root.findViewById(R.id.convert_text));
    }
}
