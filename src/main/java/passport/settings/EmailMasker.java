package passport.settings;

public class EmailMasker {
}
