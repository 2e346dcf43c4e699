package hessian;

import java.io.Serializable;

/** The album that a card of episodes belongs to (B form), as the server sends it. */
public class _B implements Serializable {
    private static final long serialVersionUID = 1L;
}
