package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.velreren.jalronia.R;

/**
 * The views of layout chat_list_bubble_view, found once by id.
 */
public final class ChatListBubbleViewBinding implements ViewBinding {
    private final View rootView;
    public final View bubbleContent;
    public final View confirmOption;

    private ChatListBubbleViewBinding(View rootView, View bubbleContent, View confirmOption) {
        this.rootView = rootView;
        this.bubbleContent = bubbleContent;
        this.confirmOption = confirmOption;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ChatListBubbleViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.chat_list_bubble_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChatListBubbleViewBinding bind(View root) {
        return new ChatListBubbleViewBinding(root,
                (View) root.findViewById(R.id.bubble_content),
                (View) root.findViewById(R.id.confirm_option));
    }
}
