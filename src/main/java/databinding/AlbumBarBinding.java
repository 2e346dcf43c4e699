package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.velreren.jalronia.R;

/**
 * The views of layout album_bar, found once by id.
 */
public final class AlbumBarBinding implements ViewBinding {
    private final View rootView;
    public final TextView albumTitle;
    public final RecyclerView roleList;

    private AlbumBarBinding(View rootView, TextView albumTitle, RecyclerView roleList) {
        this.rootView = rootView;
        this.albumTitle = albumTitle;
        this.roleList = roleList;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static AlbumBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.album_bar, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AlbumBarBinding bind(View root) {
        return new AlbumBarBinding(root,
                (TextView) root.findViewById(R.id.album_title),
                (RecyclerView) root.findViewById(R.id.role_list));
    }
}
