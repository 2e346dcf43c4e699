/*
 * Fetches album and video info for an album or tv id and turns the reply into a Qimo for casting.
 * requestVPlayData sends the query through a shared VPlayHelper and reports to a VipTypeCallback.
 * It gives failure codes for missing ids or a failed request, and otherwise the Qimo built by
 * constructQimo with the requested resolution. One instance is shared through getInstance.
 */
package cast;

import android.text.TextUtils;

import app.cast.PassportAdapter;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import hessian.Qimo;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

import callback.VipTypeCallback;

public class VPlayRequester
{
    private final VPlayHelper vPlayHelper = new VPlayHelper(1);
    private static final String TAG = "d";

    /**
     * The holder class is initialised on the first call, so the shared instance is created lazily,
     * and JVM class initialisation makes that creation happen once.
     */
    public static VPlayRequester getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Qimo constructQimo(final PlayerAlbumInfo playerAlbumInfo, final PlayerVideoInfo playerVideoInfo, final int resolution) {
        Qimo build = null;
        // Needs both infos; if either is null, this logs and returns null, which onSuccess passes
        // on to the callback as is.
        if (playerAlbumInfo != null && playerVideoInfo != null) {
            final String id = playerAlbumInfo.getId();
            final String videoId = playerVideoInfo.getId();
            final String plistId = playerAlbumInfo.getPlistId();
            final int cid = playerAlbumInfo.getCid();
            final int ctype = playerAlbumInfo.getCtype();
            String boss;
            // boss is "1" when the album's getPc() is positive, else "0"; ctype and channel id are
            // stored as strings, so cid 2 becomes "2".
            if (playerAlbumInfo.getPc() > 0) {
                boss = "1";
            } else {
                boss = "0";
            }
            final String title = playerVideoInfo.getTitle();
            build = new Qimo.Builder(id, videoId).videoName(title).pListId(plistId).build();
            build.setBoss(boss);
            build.setCtype("" + ctype);
            build.setChannel_id(cid + "");
            build.setBegTimeStamp(System.currentTimeMillis());
            build.setResolution(resolution);
            build.setLocalPath("");
            DebugLog.d(TAG, new Object[] { " constructQimo video data is : ", build.toString() });
            return build;
        }
        DebugLog.e(TAG, " constructQimo playerVideoInfo || playerAlbumInfo is null");
        return build;
    }

    public void requestVPlayData(final String albumId, final String tvId, final int resolution, final VipTypeCallback callback) {
        // It fails only when both ids are empty, and then at once with "200037"; one id is enough
        // to send the request. The callback is used without a null check on every path.
        if (TextUtils.isEmpty(tvId) && TextUtils.isEmpty(albumId)) {
            DebugLog.e(TAG, " requestVPlayData # tvid && aid is null ");
            callback.onFailed("200037");
            return;
        }
        this.vPlayHelper.requestVPlay(QyContext.getAppContext(), new VPlayParam.Builder().albumId(albumId).tvId(tvId).contentType("1,2,3").needCommonParam(true).passportAdapter(PassportAdapter.getInstance()).build(), new IVPlay.IVPlayCallback() {
            @Override
            public void onFail(final int i, final Object o) {
                // Any request failure maps to "200038", whatever code i holds.
                DebugLog.e(VPlayRequester.TAG, "requestVPlayData request vPlay info fail. code is : ", i);
                callback.onFailed("200038");
            }

            @Override
            public void onSuccess(final VPlayResponse vPlayResponse) {
                final PlayerVideoInfo playerVideoInfo = vPlayResponse.getPlayerVideoInfo();
                final PlayerAlbumInfo playerAlbumInfo = vPlayResponse.getPlayerAlbumInfo();
                callback.onSuccess(VPlayRequester.this.constructQimo(playerAlbumInfo, playerVideoInfo, resolution));
            }
        });
    }
    
    private static final class InstanceHolder
    {
        private static final VPlayRequester INSTANCE;
        
        static {
            INSTANCE = new VPlayRequester();
        }
    }
}
