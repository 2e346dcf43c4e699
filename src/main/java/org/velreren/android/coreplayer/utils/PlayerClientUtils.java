/*
 * Forwards player actions to the client module. Each static method builds a ClientExBean with a
 * numeric action code, fills a Bundle with named extras and, when needed, a context. The bean is
 * then sent through ModuleManager's client module or through
 * PlayerPluginCenterUtils.sendDataToClientModule; getDubiSkinInfo instead asks the module for
 * data. The action codes and Bundle key strings must match what the receiving module reads.
 */
package org.velreren.android.coreplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.util.PlayerPluginCenterUtils;

import org.velreren.android.corejar.model.AD;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.client.exbean.DubiSkinInfo;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Send data to Client 
 */
public class PlayerClientUtils
{
	/**
	 * Values passed as the "type" extra; doPlayerToCinema documents TOMOVIELIST as the list page
	 * and TOMOVIEDETAIL as the detail page.
	 */
	public final static int TOMOVIELIST = 0;
	public final static int TOMOVIEDETAIL = 1;
	public final static int TO_DOWNLOAD_APP = 2;
	/**
	 * Bundle key for the boolean that tells the receiver whether to show or hide the reward
	 * dialog.
	 */
	public final static String ISSHOWORHIDEDIALOG = "isShowOrHideDialog";

    // show or hide reward dialog , isShow is true show , false hide;
    public static void showOrHideRewardDialog(Activity context, String albumId, String rseat, String userIcon, String uId, String userName, boolean isShow, int cid)
    {
        ClientExBean clientExBean = new ClientExBean(110);
        ICommunication client = ModuleManager.getInstance().getClientModule();
        if(isShow) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(ISSHOWORHIDEDIALOG, true);
            bundle.putString("AlbumId", albumId);
            bundle.putString("Rseat", rseat);
            bundle.putString("UserIcon", userIcon);
            bundle.putString("UId", uId);
            bundle.putString("UserName", userName);
            bundle.putInt("cid", cid);
            clientExBean.mBundle = bundle;
            clientExBean.mContext = context;
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean(ISSHOWORHIDEDIALOG, false);
            clientExBean.mBundle = bundle;
        }

        client.sendDataToModule(clientExBean);
    }

	// Search episode play
	public static void doSearchEpisodePlay(Context context, Block data)
	{
		ClientExBean clientExBean = new ClientExBean(111);
		clientExBean.mContext = context;
		Bundle b = new Bundle();
		// The Block is placed in the Bundle as a Serializable under "bData".
		b.putSerializable("bData", data);
		clientExBean.mBundle = b;
		ModuleManager.getInstance().getClientModule()
				.sendDataToModule(clientExBean);
	}

	// Play film and TV, enter the corresponding interface according to flag (TOMOVIELIST list page TOMOVIEDETAIL detail page)
	public static void doPlayerToCinema(
			int flag, Context context, String movieId, String fromType,
			String subType,AD ad) {
        ClientExBean exbean = new ClientExBean(112);
        exbean.mContext = context;
        Bundle bundle = new Bundle();
        bundle.putInt("type", flag);
        bundle.putString("movieId", movieId);
        bundle.putString("fromType", fromType);
        bundle.putString("subType", subType);
        /*Advertisement pingback*/
        if (ad != null) {
            bundle.putBoolean("hasAd", true);
			bundle.putInt("adSoltId", ad.slotid);
            String adid = ad.partner_id + ":" + ad.ad_id;
            bundle.putString("adId", adid);
        }

        exbean.mBundle = bundle;
        PlayerPluginCenterUtils.sendDataToClientModule(exbean);
	}
	
	/**
	 * Get skin module data
	 */
	public static DubiSkinInfo getDubiSkinInfo() {
		ClientExBean exbean = new ClientExBean(100);
        ICommunication client = ModuleManager.getInstance().getClientModule();
        // The module's reply is cast to DubiSkinInfo; a null reply passes through the cast as
        // null.
        return (DubiSkinInfo) client.getDataFromModule(exbean);
	}
	

    /**
     * Background hold APP
     */
    public static void doKeepAppBackground()
    {
        // Sends only action code 115, with no bundle or context.
        ClientExBean exbean = new ClientExBean(115);
        ICommunication client = ModuleManager.getInstance().getClientModule();
        client.sendDataToModule(exbean);
    }

	/**
	 * App Store jump
	 */
    public static void doWithAppstore(int flag,Context context,String qipuId,String recomType,String tunnel,String fromType) {
        // Uses code 113 and sends through the plugin center rather than directly through the
        // client module.
        ClientExBean exbean = new ClientExBean(113);
        exbean.mContext = context;
        Bundle bundle = new Bundle();
        bundle.putInt("type", flag);
        bundle.putString("qipuId", qipuId);
        bundle.putString("recomType", recomType);
        bundle.putString("tunnel", tunnel);
        bundle.putString("fromType", fromType);
        exbean.mBundle = bundle;
        PlayerPluginCenterUtils.sendDataToClientModule(exbean);
	}

    /**
     * Game Center launches
     */
    public static void doWithGameCenter(Context context,CupidToAppStoreParams param) {
        // The parameters travel as one Serializable under "params", with code 114, through the
        // plugin center.
        ClientExBean exbean = new ClientExBean(114);
        exbean.mContext = context;
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", param);
        exbean.mBundle = bundle;
        PlayerPluginCenterUtils.sendDataToClientModule(exbean);
    }
    
}
