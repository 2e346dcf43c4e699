package dlna.avtransport;

import java.util.HashSet;

import dmrmodel.ActionResult;

/**
 * A UPnP action as sent to a renderer: its service, action name, the arguments it needs and the
 * argument its answer is read from.
 */
public enum ActionName {
    PLAY(ServiceTags.AV_TRANSPORT, ServiceAction.Play, new SpeedArgs(), null),
    PAUSE(ServiceTags.AV_TRANSPORT, ServiceAction.Pause, new InstanceIdSetA(), null),
    STOP(ServiceTags.AV_TRANSPORT, ServiceAction.Stop, new InstanceIdSetB(), null),
    SEEK(ServiceTags.AV_TRANSPORT, ServiceAction.Seek, new TargetArgs(), null),
    PUSHURL(ServiceTags.AV_TRANSPORT, ServiceAction.SetAVTransportURI, new UriArgs(), null),
    GETPOSITIONABS(ServiceTags.AV_TRANSPORT, ServiceAction.GetPositionInfo, new InstanceIdSetG(), StateVariable.AbsTime),
    GETPOSITIONREL(ServiceTags.AV_TRANSPORT, ServiceAction.GetPositionInfo, new InstanceIdSetH(), StateVariable.RelTime),
    GETTRACKDURATION(ServiceTags.AV_TRANSPORT, ServiceAction.GetPositionInfo, new InstanceIdSetK(), StateVariable.TrackDuration),
    GETMEDIADURATION(ServiceTags.AV_TRANSPORT, ServiceAction.GetMediaInfo, new InstanceIdSetL(), StateVariable.MediaDuration),
    GETMEDIAINFO(ServiceTags.AV_TRANSPORT, ServiceAction.GetMediaInfo, new InstanceIdSetM(), StateVariable.CurrentURI),
    GETTRANSPORTSTATE(ServiceTags.AV_TRANSPORT, ServiceAction.GetTransportInfo, new InstanceIdSetN(), StateVariable.CurrentTransportState),
    GETVOLUME(ServiceTags.RENDERING_CONTROL, ServiceAction.GetVolume, new ChannelArgs(), StateVariable.CurrentVolume),
    SETVOLUME(ServiceTags.RENDERING_CONTROL, ServiceAction.SetVolume, new VolumeArgs(), null);

    private final String serviceTag;
    private final ServiceAction action;
    private final HashSet<StateVariable> arguments;
    private final StateVariable resultArgument;

    ActionName(String serviceTag, ServiceAction action, HashSet<StateVariable> arguments, StateVariable resultArgument) {
        this.serviceTag = serviceTag;
        this.action = action;
        this.arguments = arguments;
        this.resultArgument = resultArgument;
    }

    public String getServiceTag() {
        return serviceTag;
    }

    public String getActionName() {
        return action.name();
    }

    public HashSet<StateVariable> getArguments() {
        return arguments;
    }

    public StateVariable getResultArgument() {
        return resultArgument;
    }

    /** Wraps the value read back from the action's result argument as a successful result. */
    public static ActionResult createResult(ActionName name, String value) {
        return new ActionResult(ActionResult.SUCCESS, value);
    }

    private static final class ServiceTags {
        static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
        static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";
    }
}
