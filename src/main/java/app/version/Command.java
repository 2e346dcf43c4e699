/*
 * Mutable holder for one command's descriptive fields, a numeric code and an argument list. String
 * fields start empty rather than null, type starts as "command" and code starts as -1, so a
 * command reads as these defaults until its setters run.
 */
package app.version;

import java.util.ArrayList;
import java.util.List;

public final class Command {

  /**
   * Created once and returned directly by getArguments, so callers add arguments through the
   * returned list; there is no setter for it.
   */
  private final List<String> arguments = new ArrayList<String>();
  private String title = "";
  private String url = "";
  private String extra = "";
  private String type = "command";
  private String packageName = "";
  private String message = "";
  private String subtitle = "";

  /**
   * -1 is the value of a code that was never set.
   */
  private int code = -1;

  public final String getUrl() {
    return url;
  }

  public final String getType() {
    return type;
  }

  public final int getCode() {
    return code;
  }

  public final String getTitle() {
    return title;
  }

  public final String getSubtitle() {
    return subtitle;
  }


  public final String getPackageName() {
    return packageName;
  }

  public final String getExtra() {
    return extra;
  }

  public final String getMessage() {
    return message;
  }

  public final List<String> getArguments() {
    return arguments;
  }

  /**
   * Setters store the given value as is, so passing null replaces the empty-string default.
   */
  public final void setUrl(String url) {
    this.url = url;
  }

  public final void setType(String type) {
    this.type = type;
  }

  public final void setCode(int code) {
    this.code = code;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }


  public final void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public final void setExtra(String extra) {
    this.extra = extra;
  }

  public final void setMessage(String message) {
    this.message = message;
  }
}
