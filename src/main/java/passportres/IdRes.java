package passportres;

public class IdRes {
}
