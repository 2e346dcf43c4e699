// Stand-in for a UPnP stack's HTTP request listener.
package org.cybergarage.http;

public interface HTTPRequestListener {
    void httpRequestRecieved(HTTPRequest request);
}
