package account;

public class BaseAccountPage {
}
