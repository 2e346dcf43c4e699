package passport.res;

public class LayoutRes {
}
