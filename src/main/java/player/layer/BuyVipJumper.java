/*
 * Opens a VIP purchase flow from the player. It picks the s2 and s4 tracking values by landscape
 * (isLand) or half-screen mode, bundles them with a fixed s3 and logs them. It then calls one
 * PlayerPayHelper entry chosen by interactType: 7, 14 and 13 each have their own call, and any
 * other value goes to openGoldVipByParams.
 */
package player.layer;

import android.content.Context;
import android.os.Bundle;

import app.player.bridge.PlayerPayHelper;
import app.playerlog.PlayerLogger;

public class BuyVipJumper {

    public static void jumpToBuyVip(Context ctx, int interactType, String albumId, String bossRid, String halfRSEAT, String halfBlock, boolean isLand) {
        String s2, s3, s4;
        if (!isLand) {
            s2 = "half_ply";
            s4 = "half_ply_ggmgg";
        } else {
            s2 = "full_ply";
            s4 = "full_ply_ggmgg";
        }
        Bundle extras = new Bundle();
        extras.putString("s2", s2);
        s3 = "qiyue_interact_916abeefb882c0aa";
        extras.putString("s3", s3);
        extras.putString("s4", s4);
        PlayerLogger.debugArgs("JumpToBuyVipTag", "jump to Buy Vip, s2 = " + s2, " s3 = ", s3, " s4 = ", s4);
        String rseat = halfRSEAT;
        String block = halfBlock;
        // Only type 7 swaps the caller's rseat and block for an empty rseat and a fixed block;
        // types 13 and default pass the caller's values on.
        if (interactType == 7) {
            block = "9b878799cab86963";
            rseat = "";
        }
        if (interactType == 7) {
            PlayerPayHelper.openTennisVip("a0226bd958843452", "lyfeh7jy54ogokdz", albumId, rseat, block);
        } else if (interactType == 14) {
            // Only ctx and bossRid are used here; albumId, rseat, block and extras have no effect.
            PlayerPayHelper.openSportsVip(ctx, 2, bossRid);
        } else if (interactType == 13) {
            PlayerPayHelper.openFunVip("a0226bd958843452", "lyfeh7jy54ogokdz", albumId, rseat, block, extras);
        } else {
            PlayerPayHelper.openGoldVipByParams("a0226bd958843452", "lyfeh7jy54ogokdz", albumId, rseat, block, extras);
        }
        PlayerLogger.debug("JumpToBuyVipTag", "jump to Buy Vip, type = " + interactType);
    }
}
