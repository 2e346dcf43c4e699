package passport;

public class VipStatus {
}
