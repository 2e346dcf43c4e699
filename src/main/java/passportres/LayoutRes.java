package passportres;

public class LayoutRes {
}
