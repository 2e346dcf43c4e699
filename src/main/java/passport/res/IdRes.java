package passport.res;

public class IdRes {
}
