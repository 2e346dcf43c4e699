/*
 * Places the right-side settings panel content inside an anchor ViewGroup and gets its data from a
 * RightPanelPresenter. release() takes the setting component from the presenter or builds a new
 * one. It points the component at the anchor, gives it the presenter, binds the option flags, and
 * then dismisses AutoTips. show() releases that component and clears the anchor, and hide() asks
 * it to refresh. A presenter must be attached through setPresenter before release() does any work.
 */
package player.rightpanel;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.videoview.util.ContextResolver;

import java.lang.ref.WeakReference;

import app.deadline.AutoTips;

import player.panel2.PanelView;

import org.velreren.android.corejar.debug.DebugLog;

import org.velreren.context.QyContext;

import ui.overlay.RightSettingBaseComponent;

public class RightPanelView implements PanelView<RightPanelPresenter>
{
    /**
     * Held weakly so the view does not keep the activity alive. show() drops it, after which
     * release() falls back to the application context.
     */
    private WeakReference<Activity> activityRef;
    private RightPanelPresenter presenter;
    private ViewGroup anchorView;
    private RightSettingBaseComponent panelView;

    public RightPanelView(Activity mActivity, ViewGroup anchorView)
    {
        this.activityRef = new WeakReference<>(mActivity);
        this.anchorView = anchorView;
    }

    @Override
    public void setPresenter(RightPanelPresenter mIView)
    {
        attachPresenter(mIView);
    }

    @Override
    public void onActivityResume()
    {

    }

    @Override
    public void show()
    {
        if (panelView != null)
        {
            panelView.release();
        }
        if (anchorView != null && anchorView.getChildCount() != 0)
        {
            anchorView.removeAllViews();
        }
        activityRef = null;
    }

    @Override
    public void hide()
    {
        // Expects panelView to have been set by an earlier release(), since refreshAll is called
        // on it directly.
        panelView.refreshAll();
    }


    @Override
    public void release()
    {

        Context mContext;
        // Prefers the live activity and otherwise uses the application context from QyContext. The
        // choice is then passed through ContextResolver before building a component.
        if(activityRef != null  && activityRef.get() != null){

            mContext = activityRef.get();

        }else{
            mContext =  QyContext.getAppContext();
        }

        Context context = ContextResolver.getOriginalOrGlobalContext(mContext);

        RightPanelPresenter present = presenter;
        if (present != null)
        {
            // A component kept by the presenter is re-pointed at this anchor. Otherwise a new one
            // is created and handed back to the presenter for reuse, which only holds when the
            // presenter has a view config.
            panelView = present.getSettingComponent();
            if (panelView == null)
            {
                panelView = new RightSettingBaseComponent(context, anchorView);
                presenter.setSettingComponent(panelView);
            }else{
                panelView.setContainer(anchorView);
            }
            DebugLog.i("RightPanelSettingView","mAnchorView hashCode = "+anchorView.hashCode());
            panelView.setPlayer(presenter);
            panelView.bind(presenter.getOptionMoreConfig());
        } else
        {
            // Without a presenter nothing is built or bound, and AutoTips is not dismissed.
            DebugLog.i("RightPanelSettingView", "must set Presenter firstly");
            return;
        }

        AutoTips.dismiss();
    }


    public void attachPresenter(RightPanelPresenter rightPanelPresenter)
    {
        presenter = rightPanelPresenter;
    }


}
