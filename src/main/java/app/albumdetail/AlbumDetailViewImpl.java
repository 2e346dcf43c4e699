/*
 * Shows a detail panel for the entry that BaikeInfoUtil reports as selected, and tears the panel
 * down again on close. release() inflates the panel layout into the container and finds its child
 * views. It then calls bindData, which fills in the texts, adds one key/value row for each extra,
 * and connects both the close button and a voice command to onCloseClicked. show() does the
 * clearing: it empties the container, clears the reopen flag and the loaded flag, and drops the
 * activity reference. Within this class the loaded flag is set true at the end of release() and
 * false in show().
 */
package app.albumdetail;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.util.ContextResolver;

import java.lang.ref.WeakReference;
import java.util.Map;

import player.panel2.PanelView;
import player.panel2.RightPanelManager;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;

import app.model4.ReportParams;
import app.model4.BaikeInfoUtil;

import player.module.StartCallback;
import player.module.VoiceCommandRouter;

/**
 * 树图详情界面
 */
public class AlbumDetailViewImpl implements PanelView {
    private AlbumDetailView presenter;
    private View rootView;
    /**
     * Held weakly so the panel does not keep the activity alive. show() sets this to null, and
     * after that release() builds its context from QyContext.getAppContext() instead.
     */
    private WeakReference<Activity> activityRef;
    private ViewGroup container;
    /**
     * Supplies the shouldReopen flag that the close path reads, and the switchToPanel call it uses
     * to reopen.
     */
    private RightPanelManager playerController;
    private QiyiDraweeView coverImage;
    private TextView titleView;
    private TextView subtitleView;
    private TextView infoView;
    private TextView extraView;
    private LinearLayout infoContainer;
    private ImageView closeButton;


    public AlbumDetailViewImpl(Activity activity,
                               ViewGroup container,
                               RightPanelManager rightPanelManager) {
        this.activityRef = new WeakReference<>(activity);
        this.container = container;
        this.playerController = rightPanelManager;
    }


    @Override
    public void show() {
        // The null check lets this run when no container was given, and an already empty container
        // is left untouched.
        if(null != container && 0 != container.getChildCount()){
            container.removeAllViews();
        }
        // Clearing the flag here means a later close will not reopen unless shouldReopen is set
        // again before then.
        playerController.shouldReopen = false;
        BaikeInfoUtil.INSTANCE.setLoaded(false);
        activityRef = null;

    }

    @Override
    public void hide() {

    }

    private  void bindData(){

        // When no entry is selected, the panel is cleared at once through show() and none of the
        // views are filled.
        ReportParams reportParams = BaikeInfoUtil.INSTANCE.getSelectedStar();
        if(null  == reportParams){
            show();
            return;
        }
        // ImageLoader.loadImage is given only the view, so the value from getEmail is set as the
        // view's tag before that call.
        coverImage.setTag(reportParams.getEmail());
        ImageLoader.loadImage(coverImage);
        titleView.setText(reportParams.getToken());
        extraView.setText(reportParams.getTitle());
        subtitleView.setText(reportParams.getNickname());
        infoView.setText(reportParams.getAvatarUrl());
        // Each extras entry becomes one inflated row appended to infoContainer. An empty map
        // leaves the container exactly as the layout inflated it.
        for(Map.Entry<String, String> entry : reportParams.getExtras().entrySet()){
            System.out.println("key:" + entry.getKey() + "   value:" + entry.getValue());
            // Inflated with no parent and attachToRoot set to false, so the addView call below is
            // what attaches the row.
            ViewGroup infoDetailItemView = (ViewGroup) LayoutInflater.from(infoContainer.getContext()).inflate(LayoutResIds.albumDetailItem, null, false);
            TextView key0 = (TextView) infoDetailItemView.findViewById(IdResIds.albumDetailItemKey);
            TextView key1 = (TextView) infoDetailItemView.findViewById(IdResIds.albumDetailItemValue);
            key0.setText(entry.getKey());
            key1.setText(entry.getValue());
            infoContainer.addView(infoDetailItemView);
        }
        //闭合树图
        VoiceCommandRouter.INSTANCE.registerController(VoiceCommandRouter.INSTANCE.getActiveInstanceId(), "album_detail_close", closeListener);
        // The button and the voice command both go to onCloseClicked, so either way the command is
        // unregistered and the panel is cleared the same way.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });


    }

    /**
     * Needs a non-null container. Each call inflates another copy of the layout into it, and that
     * copy stays until show() removes all views.
     */
    @Override
    public void release() {
        //创建上下文环境
        Context context = ContextResolver.getOriginalOrGlobalContext(activityRef != null && activityRef.get() != null ? activityRef.get() : QyContext.getAppContext());
        // 添加view
        rootView = View.inflate(context, LayoutResIds.albumDetailPanel, container);
        // 绑定view
        coverImage  = (QiyiDraweeView) rootView.findViewById(IdResIds.albumDetailCover);
        titleView = (TextView) rootView.findViewById(IdResIds.albumDetailTitle);
        subtitleView = (TextView) rootView.findViewById(IdResIds.albumDetailSubtitle);
        infoView = (TextView) rootView.findViewById(IdResIds.albumDetailInfo);
        extraView = (TextView) rootView.findViewById(IdResIds.albumDetailExtra);
        infoContainer  = (LinearLayout) rootView.findViewById(IdResIds.albumDetailInfoContainer);
        closeButton  = (ImageView) rootView.findViewById(IdResIds.albumDetailClose);

        // The child views must be found before bindData, which dereferences them. If bindData
        // finds no entry it calls show(), which clears the loaded flag, yet the next line still
        // sets that flag to true.
        bindData();
        BaikeInfoUtil.INSTANCE.setLoaded(true);
    }

    @Override
    public void setPresenter(Object presenter) {
        // Throws ClassCastException if the argument is not an AlbumDetailView.
        bindPresenter((AlbumDetailView)presenter);
    }

    @Override
    public void onActivityResume() {

    }

    public void bindPresenter(AlbumDetailView presenter) {
        this.presenter = presenter;

    }

    /**
     * 闭合树图
     */
    private void onCloseClicked(){
        // Removal uses whichever instance id is active at close time, so it removes the
        // registration made in bindData only if that id has not changed since.
        VoiceCommandRouter.INSTANCE.unregisterController(VoiceCommandRouter.INSTANCE.getActiveInstanceId(), "album_detail_close");
        // With reopen requested, the panel is cleared, switchToPanel is called with 23 and true,
        // and the flag is reset. Otherwise the panel is only cleared.
        if(playerController.shouldReopen){
            show();
            //重新开具
            playerController.switchToPanel(23, true);
            playerController.shouldReopen  = false;
        }else {
            show();
        }
    }

    /**
     * Voice command callback that bindData registers under "album_detail_close". Its args string
     * is ignored.
     */
    private StartCallback closeListener = new StartCallback() {
        @Override
        public void begin(String args) {
            onCloseClicked();
        }
    };
}
