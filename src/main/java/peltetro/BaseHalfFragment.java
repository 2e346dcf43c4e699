package peltetro;

import androidx.fragment.app.Fragment;

/**
 * [base half window page]
 */
public abstract class BaseHalfFragment extends Fragment {
    /**
     * Subclasses report whether the half page floats over its host.
     */
    public abstract boolean isFloatingMode();
}
