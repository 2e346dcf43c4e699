package passport.api;

public class UserInfoUtils {
}
