package app.cupid.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;

import org.json.JSONObject;

/**
 * Base of the ad parsers: reads the fields every ad of a slot carries into a PriveMex, and leaves the
 * creative (the "creativeObject" of the ad) to the parser of its kind.
 *
 * @param <T> the creative type
 */
public abstract class CreativeParser<T> {

    /** Reads one creative; the parser of each ad kind knows its fields. */
    public abstract T getCreativeObject(JSONObject jsonObject);

    /**
     * One ad of a slot: id, duration, click-through, skip time, dsp, tunnel and delivery type, with
     * its creative read by getCreativeObject. An ad without a creative object keeps a null creative.
     */
    protected PriveMex<T> getPriveMex(JSONObject adObject) {
        PriveMex<T> ad = new PriveMex<>();
        ad.setAdId(adObject.optInt("adId"));
        ad.setDuration(adObject.optInt("duration"));
        ad.setClickThroughType(adObject.optInt("clickThroughType"));
        ad.setClickThroughUrl(adObject.optString("clickThroughUrl"));
        ad.setSkippableTime(adObject.optInt("skippableTime"));
        ad.setDspType(adObject.optInt("dspType"));
        ad.setDspLogo(adObject.optString("dspLogo"));
        ad.setTunnel(adObject.optString("tunnel"));
        ad.setDeliverType(adObject.optInt("deliverType"));
        JSONObject creative = adObject.optJSONObject("creativeObject");
        if (creative != null) {
            ad.setCreativeObject(getCreativeObject(creative));
        }
        return ad;
    }
}
