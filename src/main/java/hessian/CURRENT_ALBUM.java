package hessian;

import java.io.Serializable;

/** The album being played, as an episode card carries it. */
public class CURRENT_ALBUM implements Serializable {
    private static final long serialVersionUID = 1L;
}
