/*
 * Immutable description of a web request: its URL, HTTP method and whether it targets the main
 * frame; the one-argument constructor assumes a main-frame GET.
 */
package webview.client;

public class WebRequest
{
	private final String url;
	private final boolean mainFrame;
	private final String method;

	public WebRequest(final String url)
	{
		this(url, "GET", true);
	}

	public WebRequest(String url, String method, boolean mainFrame)
	{
		this.url = url;
		this.method = method;
		this.mainFrame = mainFrame;
	}

	public String getMethod()
	{
		return method;
	}

	public String getUrl()
	{
		return url;
	}

	public boolean isMainFrame()
	{
		return mainFrame;
	}
}
