package passport.res;

public class StyleRes {
}
