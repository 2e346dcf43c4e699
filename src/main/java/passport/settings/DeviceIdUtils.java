package passport.settings;

public class DeviceIdUtils {
}
