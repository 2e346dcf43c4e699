package hessian;

import java.io.Serializable;

/** An album as the server sends it. */
public class _A implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Album id. */
    public String _id;
    /** Title. */
    public String _t;
    public String tv_id;
    public String ctype;
    /** Pay/video type. */
    public int _pc;
    public String load_img;
    /** The episode to play, when the server names one; its _id is the episode's id. */
    public _A mT;
}
