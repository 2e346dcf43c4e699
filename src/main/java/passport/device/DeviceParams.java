package passport.device;

public class DeviceParams {
}
