package vipcasher;

/** A cashier request still pending for a VIP mask layer; released when the layer lets go of it. */
public interface CasherRequest {

    void release();
}
