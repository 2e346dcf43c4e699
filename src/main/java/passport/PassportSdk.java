package passport;

public class PassportSdk {
}
