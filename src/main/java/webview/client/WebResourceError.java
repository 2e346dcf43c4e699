/*
 * Immutable pair of an error code and a description for a failed web resource load.
 */
package webview.client;

public class WebResourceError
{
	private final String description;
	private final int errorCode;

	public WebResourceError(final int errorCode, final String description)
	{
		this.errorCode = errorCode;
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
