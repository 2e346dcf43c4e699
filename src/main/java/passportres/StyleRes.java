package passportres;

public class StyleRes {
}
