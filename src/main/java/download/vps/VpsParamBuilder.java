package download.vps;

import com.iqiyi.video.download.http.DashInfoRequest;

import download.coderate.DashCodeRateInfo;

import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * The video play service parameters that the cube engine requests a download's streams with: the
 * signed dash query of its video at its definition.
 */
public class VpsParamBuilder {
    private static final VpsParamBuilder INSTANCE = new VpsParamBuilder();

    public static VpsParamBuilder getInstance() {
        return INSTANCE;
    }

    public String build(DownloadObject object) {
        String bid = String.valueOf(DashCodeRateInfo.toBid(object.res_type));
        return DashInfoRequest.buildQuery(QyContext.getAppContext(), object.tvId, 0L, bid);
    }
}
