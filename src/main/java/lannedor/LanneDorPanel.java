/*
 * Hosts the star list inside a container supplied by the player. show resolves a context, inflates
 * the panel layout into the container and creates the adapter once, passing it whatever listener
 * is set at that moment, so setPresenter must come before show. release empties the container and
 * drops the references to it and to the activity.
 */
package lannedor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.util.ContextResolver;

import player.core.PlayerModel;

import java.lang.ref.WeakReference;

import org.velreren.context.QyContext;

import player.panel2.PanelView;

public class LanneDorPanel implements PanelView {

    /**
     * Held weakly so the panel does not keep the activity alive.
     */
    private WeakReference<Activity> activityRef;
    private ViewGroup container;
    private LanneDorListener listener;

    private View rootView;
    private RecyclerView recyclerView;
    private LanneDorAdapter adapter;

    private PlayerModel playerHost;

    public LanneDorPanel(Activity activity, ViewGroup container, PlayerModel playerHost) {
        this.activityRef = new WeakReference<>(activity);
        this.container = container;
        this.playerHost = playerHost;
    }

    private void setupAdapter(Context context) {
        // Without a host or repository no adapter is created and the list stays empty.
        if (playerHost == null || playerHost.getLanneDorRepository() == null) {
            return;
        }
        // Created only once per panel; later calls keep the existing adapter.
        if (adapter == null) {
            adapter = new LanneDorAdapter(context, playerHost, listener);
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    public void show() {
        Context context;
        try {
            // If resolving the context throws, the application context is used instead.
            context = ContextResolver.getOriginalOrGlobalContext(activityRef.get());
        } catch (Exception e) {
            context = QyContext.getAppContext();
        }

        // Inflating with a non-null root attaches the layout to the container and returns the
        // container itself, so rootView is the container.
        rootView = LayoutInflater.from(context).inflate(LayoutResIds.lanneDorPanelLayout, container);
        recyclerView = rootView.findViewById(IdResIds.lanneDorRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        setupAdapter(context);
    }

    @Override
    public void setPresenter(Object presenter) {
        setListener((LanneDorListener) presenter);
    }

    public void setListener(LanneDorListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        // Views are removed only when the container still has children.
        if (container != null && container.getChildCount() != 0) {
            container.removeAllViews();
        }
        container = null;
        rootView = null;
        activityRef = null;
    }

    @Override
    public void hide() {
    }

    @Override
    public void onActivityResume() {

    }

}
