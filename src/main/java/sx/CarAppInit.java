package sx;

/** The player set up inside the car client: the same steps as the baseline app. */
public class CarAppInit extends BaselineAppInit {
    public CarAppInit(AppInitConfig config) {
        super(config);
    }
}
