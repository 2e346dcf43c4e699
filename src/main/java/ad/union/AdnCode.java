/*
 * Holds the parameters for one ad-network request: network type, code id, adm token and ad type,
 * plus optional view sizes. Instances come either from an ad item's fields or from a JSON object
 * whose missing keys fall back to defaults.
 */
package ad.union;

import org.json.JSONObject;

/**
 * 广告联盟物料信息
 */
class AdnCode {
	/**
	 * These initial values remain for the three-argument constructor; the JSON constructor
	 * overwrites them.
	 */
	int plt = 3;
	int preLoad = 0;
	int hot = 0;
	int adnAdType;
	int adnType;
	String codeId;
	String admToken;

	private int orientation;
	private int imageViewWidth;
	private int imageViewHeight;
	private float expressViewWidth;
	private float expressViewHeight;

	public AdnCode(int adnType, String codeId, String adm) {
		this.admToken = adm;
		this.codeId = codeId;
		this.adnType = adnType;
	}

	AdnCode(JSONObject jsonObject) {
		// Missing keys give plt 3, adnAdType 2, adnType 4, preLoad 0 and hot 0; optString yields
		// an empty codeId, and admToken stays null.
		plt = jsonObject.optInt("plt", 3);
		adnAdType = jsonObject.optInt("adnAdType", 2);
		adnType = jsonObject.optInt("adnType", 4);
		codeId = jsonObject.optString("codeId");
		preLoad = jsonObject.optInt("preLoad", 0);
		hot = jsonObject.optInt("hot", 0);
	}

	public float getExpressViewHeight() {
		return expressViewHeight;
	}

	public float getExpressViewWidth() {
		return expressViewWidth;
	}

	public int getImageViewHeight() {
		return imageViewHeight;
	}

	public int getImageViewWidth() {
		return imageViewWidth;
	}


	public void setExpressViewSize(float expressViewWidth, float expressViewHeight) {
		this.expressViewHeight = expressViewHeight;
		this.expressViewWidth = expressViewWidth;
	}

	public void setImageViewSize(int imageViewWidth, int imageViewHeight) {
		this.imageViewWidth = imageViewWidth;
		this.imageViewHeight = imageViewHeight;
	}

	@Override
	public String toString() {
		// orientation is never assigned here, so it always prints 0.
		return "AdnCode{" + "plt=" + plt + ", adnAdType=" + adnAdType + ", adnType=" + adnType + ", codeId='" + codeId + '\'' + ", admToken='" + admToken + '\'' + ", mOrientation=" + orientation + ", mImageViewWidth=" + imageViewWidth + ", mImageViewHeight=" + imageViewHeight + ", mExpressViewWidth=" + expressViewWidth + ", mExpressViewHeight=" + expressViewHeight + '}';
	}
}
