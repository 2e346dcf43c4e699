package download.agent;

/**
 * The file download agent's instance, listener and manager look-ups, under the name the logging
 * helpers call them by.
 */
public class DownloadAgentProvider extends filedownload.FileDownloadAgent {
}
