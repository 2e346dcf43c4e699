package app.network2;

/** Posts a form body to a URL and hands back the status code and raw body. */
public interface FormPoster {
    NetworkResponse2 postForm(String url, String body);
}
