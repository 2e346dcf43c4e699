package account.flow;

/** A caller of the phone flow that handles the verification step itself. */
public interface InspectionCallbacks {
    void onVerifyRequired();
}
