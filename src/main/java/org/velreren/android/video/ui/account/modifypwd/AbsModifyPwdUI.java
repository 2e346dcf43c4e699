package org.velreren.android.video.ui.account.modifypwd;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.register.RegisterHelper;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;

/**
 * Base for the password-change pages; initView fills the fields below from includeView, so it must
 * run before setPwdStrength or that method would dereference null views.
 */
public abstract class AbsModifyPwdUI extends AccountBaseUIPage
{
  protected View pwdStrenthMediemView;
  /**
   * The three bars, weak, medium and strong, are coloured left to right by setPwdStrength.
   */
  protected View pwdStrenthStrongView;
  protected View pwdStrenthWeakView;
  protected TextView tv_strength_tips;

  // Returns the error message for an unacceptable password, or null if it is acceptable.
  protected String checkPasswdValid(String password)
  {
    // Checks run in order and the first failure wins, each also sending a click pingback tagged
    // with getRpage(). For example, a 5-character password of valid characters fails the length
    // check, so the too-short message is returned and complexity is never tested.
    String str = null;
    if (!RegisterHelper.checkValid(password))
    {
      str = this.mActivity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_invalid);
      PassportPingback.click("psprt_mimabaohanwuxiaozifu", getRpage());
    }
    else if (!RegisterHelper.checkLength(8, 20, password))
    {
      str = this.mActivity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short);
      PassportPingback.click("psprt_mimachangduyingweibadaoershigezifu", getRpage());
    }
    else if (!RegisterHelper.checkComplexity(password))
    {
      str = this.mActivity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_hint);
      PassportPingback.click("psprt_mimayingweizimushuzizifuzhongdeliangzhong", getRpage());
    }
    return str;
  }

  public void initView()
  {
    // Lookups go through includeView, so it must already be inflated when initView is called.
    this.tv_strength_tips = ((TextView)this.includeView.findViewById(R.id.tv_strength_tips));
    this.pwdStrenthWeakView = this.includeView.findViewById(R.id.view1);
    this.pwdStrenthMediemView = this.includeView.findViewById(R.id.view2);
    this.pwdStrenthStrongView = this.includeView.findViewById(R.id.view3);
  }

  protected void setPwdStrength(int strength)
  {
    // Shorthand that always updates the tip text as well.
    setPwdStrength(strength, true);
  }

  protected void setPwdStrength(int strength, boolean showTips)
  {
    // strength is the number of bars, counted from the weak end, that get the normal drawable; the
    // rest get the plain shape. For example, 2 marks weak and medium, leaves strong plain and
    // shows the strenth2 tip. Any value outside 0 to 3 returns without changing anything.
    switch (strength)
    {
    default:
      return;
    case 0:
      this.pwdStrenthWeakView.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
      this.pwdStrenthMediemView.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
      this.pwdStrenthStrongView.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
      // With showTips false the previous tip text stays on screen.
      if (showTips)
        this.tv_strength_tips.setText(R.string.psdk_phone_my_account_strenth0);
      return;
    case 1:
      this.pwdStrenthWeakView.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
      this.pwdStrenthMediemView.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
      this.pwdStrenthStrongView.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
      if (showTips)
        this.tv_strength_tips.setText(R.string.psdk_phone_my_account_strenth1);
      return;
    case 2:
      this.pwdStrenthWeakView.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
      this.pwdStrenthMediemView.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
      this.pwdStrenthStrongView.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
      if (showTips)
        this.tv_strength_tips.setText(R.string.psdk_phone_my_account_strenth2);
      return;
    case 3:
    }
    // Only case 3 reaches here, by leaving the switch, and it marks all three bars.
    this.pwdStrenthWeakView.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
    this.pwdStrenthMediemView.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
    this.pwdStrenthStrongView.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
    if (showTips)
      this.tv_strength_tips.setText(R.string.psdk_phone_my_account_strenth3);
  }
}
