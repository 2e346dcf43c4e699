package passport.res;

public class DrawableRes {
}
