package passportres;

public class DrawableRes {
}
