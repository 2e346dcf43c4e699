/*
 * Builds the URL for the play-address lookup from a VPlayParam passed as the first argument. The
 * base address comes from the context utilities, with common parameters added when the param asks
 * for them. Fixed query pairs follow for album, video, content type, platform, cached IP, Dolby
 * display, client type and rate preferences. The H5 page and the H.265 rate are added only when
 * present.
 */
package com.iqiyi.video.qyplayersdk.vplay.syscore;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CommonParamTool;
import com.iqiyi.video.qyplayersdk.util.QYContextUtil;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayRequest;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.mode.PlayerCodecInfo;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.utils.PlatformUtil;

final class SysCoreVPlayRequest extends VPlayRequest
{
	SysCoreVPlayRequest(Context context)
	{
		super(context);
	}

	@Override
	public String buildRequestUrl(Context context, Object... params)
	{
		// Returns an empty URL when the argument check fails or the first argument is not a
		// VPlayParam.
		if (StringUtils.isEmpty(params, 1) || !(params[0] instanceof VPlayParam))
		{
			return "";
		}
		VPlayParam cParam = (VPlayParam) params[0];
		StringBuffer buffer = new StringBuffer();
		String iface2_getPlayAddr = QYContextUtil.getIFACE2_GETPLAYADDR();
		buffer.append(cParam.isNeedCommonParam() ? CommonParamTool.appendCommonParams(iface2_getPlayAddr, context, cParam.getPassportAdapter()) : iface2_getPlayAddr);
		String tvId = cParam.getTvId();
		String albumId = cParam.getAlbumId();
		String contentType = cParam.getContentType();
		String h5Url = cParam.getH5Url();
		// Null album and video ids are sent as empty values rather than as the text null.
		buffer.append('&').append("album_id").append('=').append(albumId == null ? "" : albumId);
		buffer.append('&').append("tv_id").append('=').append(tvId == null ? "" : tvId);
		buffer.append('&').append("play_retry").append('=').append(0);
		buffer.append('&').append("content_type").append('=').append(contentType);
		buffer.append('&').append("secure_p").append('=').append(PlatformUtil.getPlatFormType(context));
		buffer.append('&').append("net_ip").append('=').append(SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "PPS_IP_MESSAGE", ""));
		// ctl_dubi is 0 when the codec runtime status reports dolbyShow equal to 1, and 2
		// otherwise.
		buffer.append('&').append("ctl_dubi").append('=').append(DLController.getInstance().getCodecRuntimeStatus().dolbyShow == 1 ? 0 : 2);
		buffer.append('&').append("src").append('=').append(PlayerStrategy.getInstance().getIQIYIClientType().getValue());
		buffer.append('&').append("res_type").append('=').append(0);
		buffer.append('&').append("res_usr").append('=').append(SharedPreferencesFactory.get(context, "USER_CURRENT_RATE_TYPE", 0));
		// res_support is always sent as the literal list 1,32,2.
		buffer.append('&').append("res_support").append('=').append(1).append(",").append(32).append(",").append(2);
		buffer.append('&').append("qdv").append('=').append("1");
		// h5_url is encoded through StringUtils.encoding and is added only when the emptiness
		// check passes.
		if (!StringUtils.isEmptyArray(h5Url))
		{
			String encodeH5Url = StringUtils.encoding(h5Url);
			buffer.append('&').append("h5_url").append('=').append(encodeH5Url);
		}
		String h265SupportRate = PlayerCodecInfo.getH265SupportedRate();
		// rate is added only when the codec info reports a non-empty H.265 rate string.
		if (!TextUtils.isEmpty(h265SupportRate))
		{
			buffer.append('&').append("rate").append('=').append(h265SupportRate);
		}
		return buffer.toString();
	}
}
