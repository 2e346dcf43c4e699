package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.velreren.jalronia.R;

/**
 * The views of layout recommend_bar, found once by id.
 */
public final class RecommendBarBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView recommendRecycler;

    private RecommendBarBinding(View rootView, RecyclerView recommendRecycler) {
        this.rootView = rootView;
        this.recommendRecycler = recommendRecycler;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static RecommendBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.recommend_bar, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecommendBarBinding bind(View root) {
        return new RecommendBarBinding(root,
                (RecyclerView) root.findViewById(R.id.recommend_recycler));
    }
}
