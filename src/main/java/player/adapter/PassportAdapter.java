/*
 * Answers the player's account and VIP queries from the passport module, which is looked up by the
 * name "passport" on every call. Several checks pass a VIP type code to isVipVaildByType, while
 * others use the dedicated passport calls. The class is abstract and keeps no mutable state.
 */
package player.adapter;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

public abstract class PassportAdapter implements IPassportAdapter {
    private final String firstVipType = "211";
    private final String secondVipType = "212";
    private final String logTag = "PlayerPassportUtils";

    // 超级体育会员
    private final String superiorSportVipType = "18";

    private IPassportApiV2 getPassportApi() {
        // The module is fetched again on each call; nothing is cached here.
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    /**
     * 从passport获取用户的agentType
     */
    @Override
    public String getAgentType() {
        return getPassportApi().getBaseLineAgentType();
    }

    @Override
    public String getVipLevel() {
        return  getPassportApi().getVipLevel();
    }

    @Override
    public boolean isBaijinVip() {
        // Checks validity for VIP type "58".
        return getPassportApi().isVipVaildByType("58");
    }

    @Override
    public boolean isFunVip() {
        throw null;
    }

    @Override
    public boolean isGoldVip() {
        throw null;
    }

    @Override
    public boolean isPlatinumVip() {
        throw null;
    }

    @Override
    public boolean isStudentVip() {
        throw null;
    }

    @Override
    public boolean isBaseVip() {
        return isGoldVip() || isPlatinumVip() || isFunVip() || isStudentVip() || isBaijinVip() || isDiamondVip();
    }

    @Override
    public boolean isBasicVip() {
        return  getPassportApi().isBasicVip();
    }

    @Override
    public boolean isDiamondVip() {
        return  getPassportApi().isDiamondVip();
    }

    @Override
    public boolean isLiteVip() {
        // Always false, whatever the account holds.
        return false;
    }

    @Override
    public boolean isSuperiorSportVip() {
        // Uses the type code "18" from superiorSportVipType.
        return getPassportApi().isVipVaildByType(superiorSportVipType);
    }
}
