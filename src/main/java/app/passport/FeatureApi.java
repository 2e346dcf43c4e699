package app.passport;

/** The host's optional feature handler of the passport SDK (none is registered here). */
public interface FeatureApi {
}
