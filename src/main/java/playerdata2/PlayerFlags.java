/*
 * Contract for five independent boolean player flags, each with a getter and a setter.
 */
package playerdata2;

public interface PlayerFlags {

    boolean isHidden();

    boolean isLandscape();

    boolean isLocked();

    boolean isPending();

    boolean isReady();

    void setHidden(boolean hidden);

    void setLandscape(boolean landscape);

    void setLocked(boolean locked);

    void setPending(boolean pending);

    void setReady(boolean ready);

}
