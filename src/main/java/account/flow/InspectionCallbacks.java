package account.flow;

public class InspectionCallbacks {
}
