package sx;

/** The player set up inside another client app of the family: the same steps as the baseline app. */
public class ClientAppInit extends BaselineAppInit {
    public ClientAppInit(AppInitConfig config) {
        super(config);
    }
}
