package passport.res;

public class StringRes {
}
