package iqid.network;

/** Sends a request of the device id service and gives its response (the network is handed in). */
public interface IqidRequester {
    HttpResponse request(HttpRequest request, Object tag);
}
