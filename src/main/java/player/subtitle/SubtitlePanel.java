/*
 * Shows the subtitle picker as a panel inside a parent ViewGroup. show inflates the layout into
 * that group and pulls the SubtitleInfo from the attached presenter. It then builds a
 * SubtitleAdapter over the same data, with this panel as the row click listener. A click reads the
 * row's position tag, tells the presenter which subtitle was chosen, moves the adapter's
 * selection, redraws the list and asks the presenter to hide. The presenter must be attached
 * before show, or the list is built with no data.
 */
package player.subtitle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.util.ContextResolver;

import java.lang.ref.WeakReference;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

import player.panel2.PanelView;

public class SubtitlePanel implements PanelView, View.OnClickListener {
    private SubtitleAdapter adapter;
    private WeakReference<Activity> activityRef;
    private ListView listView;
    private ViewGroup parentGroup;
    private SubtitleView presenter;
    private Subtitle selectedSubtitle;
    private SubtitleInfo subtitleInfo;
    private List<Subtitle> subtitles;
    private View view;

    @Override
    public void hide() {
    }

    @Override
    public void release() {
        // Removes every child of the parent group, not just this panel's layout.
        if (!(this.parentGroup == null || this.parentGroup.getChildCount() == 0)) {
            this.parentGroup.removeAllViews();
        }
        this.activityRef = null;
    }

    public SubtitlePanel(Activity activity, ViewGroup parentViewGroup) {
        this.activityRef = new WeakReference<>(activity);
        this.parentGroup = parentViewGroup;
    }

    public void attachPresenter(SubtitleView newPresenter) {
        this.presenter = newPresenter;
    }

    @Override
    public void show() {
        // Passing the parent group as the root attaches the inflated layout to it, so the returned
        // view is the group itself and the list is found inside it.
        this.view = View.inflate(ContextResolver.getOriginalOrGlobalContext(this.activityRef == null || this.activityRef.get() == null ? QyContext.getAppContext() : this.activityRef.get()), LayoutResIds.subtitlePanelLayout, this.parentGroup);
        this.listView = (ListView) this.view.findViewById(IdResIds.subtitleList);
        loadSubtitleData();
        setupAdapter();
    }

    private void loadSubtitleData() {
        if (this.presenter != null) {
            this.subtitleInfo = this.presenter.getSubtitleInfo();
            if (this.subtitleInfo != null) {
                this.subtitles = this.subtitleInfo.getAllSubtitles();
                this.selectedSubtitle = this.subtitleInfo.getCurrentSubtitle();
            }
        }
    }

    private void setupAdapter() {
        try {
            // Any exception while building the adapter is rethrown in debug builds and only
            // printed otherwise, which leaves the list without an adapter.
            this.adapter = new SubtitleAdapter(this.activityRef.get(), this);
            this.adapter.setSubtitleInfo(this.subtitleInfo);
            this.listView.setAdapter(this.adapter);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResume() {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The adapter tags only clickable rows with their Integer position; views without such a
        // tag are ignored.
        if (v.getTag() != null && (v.getTag() instanceof Integer)) {
            int index = ((Integer) v.getTag()).intValue();
            if (this.presenter != null) {
                // The index is looked up in this panel's list, which was read from the same
                // SubtitleInfo as the adapter's list.
                this.presenter.onSubtitleSelected(this.subtitles.get(index));
            }
            if (this.adapter != null) {
                this.adapter.setSelectedSubtitle(this.subtitles.get(index));
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            if (this.presenter != null) {
                this.presenter.hide();
            }
        }
    }

    @Override
    public void setPresenter(Object newPresenter) {
        // The cast throws ClassCastException for any presenter that is not a SubtitleView.
        attachPresenter((SubtitleView) newPresenter);
    }
}
