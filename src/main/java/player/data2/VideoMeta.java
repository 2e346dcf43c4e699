/*
 * Serializable value object describing one video: ids, title, cover, duration, position, error
 * code, flags and a JSON extra. Instances come only from Builder. Builder copies an existing
 * instance and can then override the JSON extra or its public position field.
 */
package player.data2;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoMeta implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable; changing it makes earlier streams fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -6241647221167043749L;
	private int sourceId = -1;
	private String title;
	private String coverUrl;
	/**
	 * -1 marks an int that was never set, and copyFrom carries -1 through unchanged.
	 */
	private int duration = -1;
	private int position = -1;
	private String tvId;
	private String extraJson;
	/**
	 * Transient, so after Java deserialization this is null and getExtraJson returns null even if
	 * the original held JSON.
	 */
	private transient JSONObject extraJson2;
	private int errorCode = -1;
	private int flags = -1;


	public JSONObject getExtraJson() {
		return extraJson2;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getTitle() {
		return title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public int getFlags() {
		return flags;
	}

	public int getPosition() {
		return position;
	}

	public int getDuration() {
		return duration;
	}

	public String getUrl() {
		return extraJson;
	}

	public int getSourceId() {
		return sourceId;
	}

	public String getTvId() {
		return tvId;
	}

	private VideoMeta(Builder builder) {
		sourceId = builder.sourceId;
		title = builder.title;
		duration = builder.duration;
		position = builder.position;
		coverUrl = builder.coverUrl;
		tvId = builder.tvId;
		extraJson2 = builder.extraJson;
		errorCode = builder.errorCode;
		flags = builder.flags;
	}

	public static class Builder {
		public int position = -1;
		private int sourceId = -1;
		private String title;
		private int duration = -1;
		private String coverUrl;
		private String tvId;
		private String url;
		private transient JSONObject extraJson;
		private int errorCode = -1;
		private int flags = -1;

		public Builder() {

		}

		public VideoMeta build() {
			return new VideoMeta(this);
		}

		/**
		 * Null leaves the builder as it is; otherwise every field is overwritten, including
		 * position, so assign position after copying.
		 */
		public final Builder copyFrom(VideoMeta data) {
			if (data == null) return this;
			sourceId = data.getSourceId();
			title = data.getTitle();
			duration = data.getDuration();
			position = data.getPosition();
			coverUrl = data.coverUrl;
			tvId = data.tvId;
			url = data.extraJson;
			extraJson = data.extraJson2;
			errorCode = data.errorCode;
			flags = data.flags;
			return this;
		}

		/**
		 * Stores the reference as given, so later edits to that JSONObject show through the built
		 * instance.
		 */
		public Builder setExtraJson(JSONObject json2){
			extraJson = json2;
			return this;
		}

	}
}
