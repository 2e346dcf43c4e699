package player2;

/** Gives the vertical player the containers its layers go into. The player takes it, but asks nothing of it. */
public interface ContainerProvider {
}
