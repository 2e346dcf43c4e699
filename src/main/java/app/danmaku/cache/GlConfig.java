package app.danmaku.cache;

/**
 * What the GL bullet engine is started with: its script and its font file (null when absent).
 */
public class GlConfig {
    private final String scriptPath;
    private final String fontPath;

    public GlConfig(String scriptPath, String fontPath) {
        this.scriptPath = scriptPath;
        this.fontPath = fontPath;
    }

    public String getScriptPath() {
        return scriptPath;
    }

    public String getFontPath() {
        return fontPath;
    }
}
