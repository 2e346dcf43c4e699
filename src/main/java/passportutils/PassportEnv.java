package passportutils;

public class PassportEnv {
}
