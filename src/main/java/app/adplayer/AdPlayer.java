/*
 * Wraps one player view that plays ad videos inside a given RelativeLayout and relays its playback
 * events to an AdPlayerListener. createView must run first: it builds the view, sets its surface
 * and core options, anchors it to the layout and attaches the internal event listener. Without a
 * view, every other method either does nothing or returns 0. playUrl or playUrlAlt starts
 * playback. releaseView or onActivityDestroyed drops the view and marks the player released until
 * the next playUrl.
 */
package app.adplayer;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;

import app.player2.PlayerError2;
import app.playerlog.PlayerLogger;

// 广告播放的处理内容
public class AdPlayer
{
	private RelativeLayout parentLayout;
	private AdPlayerListener listener;
	private Context context;
	private boolean released=false;
	private QYVideoView videoView;

	/**
	 * Starts from the view's current config, so the view must already exist, and overrides only
	 * the control and statistics parts. isSuface true gives surface type 1 and false gives 2,
	 * pridavia false forces the system core, and play-count upload is turned off.
	 */
	private QYPlayerConfig buildConfig(boolean isSuface, boolean pridavia)
	{
		PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "QYAdPlayer"," initQYPlayerConfig useSurfaceView:",isSuface,", usePridaVia:",pridavia);
		QYPlayerConfig.Builder builder= new QYPlayerConfig.Builder().copyFrom(videoView.getPlayerConfig());
		QYPlayerControlConfig control= new QYPlayerControlConfig.Builder().copyFrom(videoView.getPlayerConfig().getControlConfig()).
				surfaceType(isSuface ? 1 : 2).
				forceUseSystemCore(!pridavia).
				build();
		QYPlayerStatisticsConfig statistics= new QYPlayerStatisticsConfig.Builder().isNeedUploadVV(false).build();
		builder.controlConfig(control).statisticsConfig(statistics);
		return builder.build();
	}
	public AdPlayer(Context con, RelativeLayout layout, AdPlayerListener lis){
		this.context = con; this.parentLayout = layout; this.listener=lis;
	}
	public void setVideoSize(int w, int h, boolean isfull){
		// Full screen is passed as mode 2 and anything else as mode 1, with 0 as the last
		// argument.
		if(this.videoView!=null)this.videoView.doChangeVideoSize(w,h,isfull?2:1,0);
	}
	public int getSurfaceHeight(){
		return this.videoView!=null?this.videoView.getSurfaceHeight():0;
	}
	public int getSurfaceWidth(){
		return this.videoView!=null?this.videoView.getSurfaceWidth():0;
	}
	/**
	 * Does nothing while a view exists, so new isSuface or pridavia values take effect only after
	 * releaseView has cleared it.
	 */
	public void createView(boolean isSuface, boolean pridavia){
		if(this.videoView==null){
			this.videoView = new QYVideoView(this.context);
			this.videoView.updatePlayerConfig(buildConfig(isSuface, pridavia));
			this.videoView.setParentAnchor(this.parentLayout);
			this.videoView.setPlayerListener(this.playerListener);
		}
	}

	public boolean isReleased(){return this.released;}


	public void pause(){if(this.videoView!=null)this.videoView.pause();}


	public void start(){ if(this.videoView!=null)this.videoView.start(); }

	public void onActivityDestroyed(){
		if(this.videoView!=null){
			this.videoView.onActivityDestroyed();
			// The view is told of the destroy before it is released, because releaseView drops the
			// only reference to it.
			this.releaseView();
		}
	}
	public void pauseAd(){
		if(this.videoView!=null)this.videoView.pause();
	}
	public void playUrl(String url){
		if(!TextUtils.isEmpty(url)){
			// The released mark is cleared before playing, even when no view exists and nothing
			// plays; playUrlAlt leaves the mark as it is.
			this.released=false;
			// Address type 4 here; playUrlAlt builds the same request with type 6 and without the
			// log line.
			PlayData playData = new PlayData.Builder().playAddr(url).playAddressType(4).build();
			PlayerLogger.debugArgs("PLAY_SDK_AD_MAIN","QYAdPlayer"," play url:", url);
			if(this.videoView!=null)this.videoView.doPlay(playData); // 开始播放视频的
		}
	}
	public void playUrlAlt(String url) {
		if(!TextUtils.isEmpty(url)){
			PlayData playData = new PlayData.Builder().playAddr(url).playAddressType(6).build();
			if(this.videoView!=null)this.videoView.doPlay(playData);
		}
	}
	public void releaseView(){
		if(this.videoView!=null){
			this.released=true;
			// Clears every child of the view's parent, not only the player. Dropping the reference
			// then turns later calls into no-ops until createView runs again.
			if(this.videoView.getParentView()!=null) this.videoView.getParentView().removeAllViews();
			this.videoView=null;
		}
	}
	public void setMute(boolean mut){if(this.videoView!=null)this.videoView.setMute(mut);}
	public void resume(){ if(this.videoView!=null)this.videoView.start(); }
	public void stop(){ if(this.videoView!=null){
		PlayerLogger.debugArgs("PLAY_SDK_AD_MAIN", "QYAdPlayer"," stop");
		this.videoView.stopPlayback(true);
	}}

	/**
	 * Built with the object and handed to each new view by createView; each forwarding callback
	 * checks listener for null because the constructor accepts any value.
	 */
	private PlayerDefaultListener playerListener = new PlayerDefaultListener(){
		@Override public void onCompletion(){
			if(listener!=null)listener.onCompletion();
		}

		// Both error callbacks reach the same listener.onError: this one passes the numeric code
		// as a decimal string, the newer one passes its code string.
		@Override @Deprecated public void onError(PlayerError playerError){
			if(listener!=null)listener.onError(""+playerError.getErrorCode());
		}
		@Override public void onErrorV2(PlayerError2 error){
			if(listener!=null)listener.onError(error.toCodeString());
		}
		@Override public void onMovieStart(){
			if(listener!=null)listener.onMovieStart();
		}
		// Pause and surface callbacks are only logged and never forwarded to the listener.
		@Override public void onPaused(){
			PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "QYAdPlayer"," onPaused");
		}
		@Override public void onPrepared(){
			if(listener!=null)listener.onPrepared();
		}
		@Override public void onProgressChanged(long progress){
			if(listener!=null)listener.onProgressChanged(progress);
		}
		@Override public void onSurfaceCreate(int width,int height){
			PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "QYAdPlayer"," onSurfaceCreate. ");
		}
		@Override public void onSurfaceDestroy(){
			PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "QYAdPlayer"," onSurfaceDestroy. ");
		}
		@Override public void onVideoSizeChanged(int width, int height){
			PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "QYAdPlayer"," onVideoSizeChanged. ");
			if(listener!=null)listener.onVideoSizeChanged(width,height);
		}
	};
}
