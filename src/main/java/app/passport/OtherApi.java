package app.passport;

/** The host's optional listener of the passport SDK (none is registered here). */
public interface OtherApi {
}
