package requester;

import iqid.network.HttpRequest;
import iqid.network.HttpResponse;
import iqid.network.IqidRequester;

/**
 * The requester in place until the host hands in a network: it sends nothing, and every request
 * fails.
 */
public class NoopRequester implements IqidRequester {

    @Override
    public HttpResponse request(HttpRequest request, Object tag) {
        return new HttpResponse(0, "no requester", null, new IllegalStateException("no network requester set"));
    }
}
