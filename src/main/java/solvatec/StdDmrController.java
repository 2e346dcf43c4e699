/*
 * Controller for limited devices that support direct push. It uses the base pushUrl without
 * waiting, asks for the duration with one GETMEDIADURATION request, and seeks with one SEEK
 * request. Its device check is isLimitedDmrDevice, the test the factory applies before creating
 * it.
 */
package solvatec;

import org.cybergarage.upnp.Device;

import dlna.avtransport.ActionName;
import dlna.avtransport.ActionType;
import dmrmodel.ActionRequest;
import dmrmodel.ActionResult;

/**
 * 标准的远程播放设备对象
 */
public class StdDmrController extends BaseDmrController {

    protected StdDmrController(Device device) {
        super(device);
    }

    @Override
    protected void setupDevice(Device device) {
        // Keeps the base list, in which every ActionType is supported.
        super.setupDevice(device);
    }

    @Override
    public ActionResult getDuration() {
        ActionType action = ActionType.GETMEDIADURATION;
        if (!isSupported(action))
            return ActivityObserver.unsupportedActionResult(action);

        ActionRequest data = new ActionRequest(ActionName.GETMEDIADURATION, ActivityObserver.defaultArguments());
        // The reply is returned without the GETTRACKDURATION attempt or the "00:00:00" retry that
        // the base class uses.
        return ActionInvoker.invokeAction(device, data);
    }

    @Override
    protected boolean isSupportedDevice(Device device) {
        return ActivityObserver.isLimitedDmrDevice(device);
    }

    @Override
    public ActionResult seek(String position) {
        ActionType action = ActionType.SEEK;
        if (!isSupported(action))
            return ActivityObserver.unsupportedActionResult(action);
        if (!ActivityObserver.isPositionString(position))
            return ActivityObserver.invalidArgumentResult(position + " is not Position String.");

        ActionRequest data = new ActionRequest(ActionName.SEEK,
                ActivityObserver.seekArguments(position));
        // This is a single attempt, and a failure is returned without the fallback argument retry.
        return ActionInvoker.invokeAction(device, data);
    }
}
