package netapi;

/** Sends requests through the underlying HTTP library. */
public interface RequestAdapter {
    <T> HttpResponse<T> execute(HttpRequest<T> request);

    <T> void enqueue(HttpRequest<T> request);
}
