package account;

public class VipStatus {
}
