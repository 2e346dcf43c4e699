/*
 * Supplies live client values for the parameter provider from the app context helpers, the client,
 * fingerprint and passport modules (the latter two through ParameterUtils), font settings and
 * preferences. Every context-dependent getter goes through getContext, which fills the shared
 * ContextHolder with the application context the first time it finds it empty. After that,
 * DefaultParameters, LegacyParameters and anything else reading ContextHolder see the same
 * context.
 */
package app.params;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.context.font.FontSizeHelper;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.v2.ModuleManager;

public class ClientParameters extends DefaultParameters {

	public ClientParameters() {
	}

	@Override
	public String getClientVersion() {
		return QyContext.getClientVersion(getContext());
	}

	@Override
	public String getDfp() {
		return ParameterUtils.getDfp(getContext());
	}

	@Override
	public String getFkey2() {
		IClientApi clientApi = ModuleManager.getModule("qiyi_client", IClientApi.class);
		return clientApi.getFkey();
	}

	@Override
	public String getFoldStatus2() {
		IClientApi clientApi = ModuleManager.getModule("qiyi_client", IClientApi.class);
		return clientApi.getFoldStatus();
	}

	@Override
	public String getFontMode() {
		// Sends the enum position, not its name: a font size at ordinal 2 becomes "2", so
		// reordering that enum changes the value sent.
		return FontSizeHelper.getCurrentFontSize().ordinal() + "";
	}

	@Override
	public Context getContext() {
		// Seeds ContextHolder lazily: when nothing was set, the application context is stored and
		// returned instead of the null that DefaultParameters.getContext would give.
		Context context= ContextHolder.getContext();
		if(context== null){
			ContextHolder.setContext(QyContext.getAppContext());
			context= QyContext.getAppContext();
		}
		return context;
	}

	@Override
	public String getHu() {
		return ParameterUtils.getVipType();
	}

	@Override
	public String getHuBabel() {
		return ParameterUtils.getAllVipTypes();
	}

	@Override
	public String getHuiduVersion() {
		return QyContext.getHuiduVersion();
	}

	@Override
	public String getPlatformId() {
		return "10";
	}

	@Override
	public String getQiyiId() {
		return QyContext.getQiyiId(getContext());
	}

	@Override
	public String getQyIdV2() {
		return QyContext.getQiyiIdV2(getContext());
	}

	@Override
	public String getSid() {
		return QyContext.getSid(getContext());
	}

	@Override
	public String getScreenType() {
		// Two-value code: "2" when the wide colour gamut config is on, otherwise "1".
		return QyContextUtils.getWideColorGamutConfig(getContext()) ? "2" : "1";
	}

	@Override
	public String getUid() {
		return ParameterUtils.getUserId();
	}

	@Override
	public String getParamKeyPhone() {
		return QyContext.getAppChannelKey();
	}

	@Override
	public String getMode() {
		return ParameterUtils.getMode();
	}

	@Override
	public String getP1() {
		return ParameterUtils.getPackageFlavor(getContext());
	}

	@Override
	public String getLang() {
		return ParameterUtils.getArea(getContext());
	}
}
