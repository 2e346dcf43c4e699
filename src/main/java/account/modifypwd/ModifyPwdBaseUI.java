package account.modifypwd;

public class ModifyPwdBaseUI {
}
