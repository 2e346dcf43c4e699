package aspect;

/** Told when the space it is shown in changes its width to height ratio. */
public interface AspectRatioListener {

    void onAspectRatioChange(float ratio);
}
