package passportmodel;

public class LoginVipPop {
}
