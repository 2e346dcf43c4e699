package capture;

/**
 * Callbacks for conversion progress as a float, a completion result string, or an error message.
 */
public interface ConvertListener {

    public void onConvertProgress(float progress);

    public void onConvertCompleted(String result);

    public void onConvertError(String errMsg);
}
