package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.CategoryExt;
import org.velreren.android.corejar.model.CategoryPrefecture;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class IfaceGetCategoryList extends BaseIfaceDataTask<List<CategoryPrefecture>, Object> {
	/**
	 * Stays null until setRequestHeader is called; getRequestHeader returns whatever was stored
	 * last.
	 */
	private Hashtable<String, String> header = null;

	/**
	 * A missing catTabs key yields an empty list rather than null. A JSONException from a value
	 * that is not an array is not caught here and ends up in the catch of paras.
	 */
	private List<CategoryExt.CatTab> getCatTabs(JSONObject object) throws JSONException {
		List<CategoryExt.CatTab> list = new ArrayList<>();
		if (object.has("catTabs")) {
			JSONArray catTabs = object.getJSONArray("catTabs");
			if (catTabs != null) {

				int length = catTabs.length();
				for (int i = 0; i < length; i++) {
					CategoryExt.CatTab tab = new CategoryExt.CatTab();
					JSONObject obj = JsonUtil.readObj(catTabs, i);
					tab.name = JsonUtil.readString(obj, "name", "");
					tab.is_default = JsonUtil.readInt(obj, "is_default");
					tab.interfaceType = JsonUtil.readInt(obj, "interfaceType");
					tab.page_st = JsonUtil.readString(obj, "page_st", "");
					list.add(tab);
				}
			}
		}
		return list;
	}

	private List<CategoryExt> getCatListJson(JSONObject obj) throws JSONException {
		List<CategoryExt> list = new ArrayList<>();
		if (obj.has("cateList")) {
			JSONArray cateList = obj.getJSONArray("cateList");
			if (cateList != null) {
				int length = cateList.length();
				for (int i = 0; i < length; i++) {
					JSONObject object = JsonUtil.readObj(cateList, i);
					String id = JsonUtil.readString(object, "catId", "");
					String title = JsonUtil.readString(object, "catName", "");
					CategoryExt catExt = new CategoryExt(id, title);
					catExt.catIcon = JsonUtil.readString(object, "catIcon", "");
					catExt.catShowType = JsonUtil.readInt(object, "catShowType", 0);
					catExt.defaultType = JsonUtil.readInt(object, "defaultType", 0);
					catExt.hasToplist = JsonUtil.readBoolean(object, "hasToplist", false);
					catExt.defaultSort = JsonUtil.readString(object, "defaultSort", "");
					catExt.allSorts = JsonUtil.readString(object, "allSorts", "");
					catExt.h5_url = JsonUtil.readString(object, "h5_url", "");
					catExt.preset_keys = getPresetKeys(object);
					catExt.subList = getSubList(object);
					catExt.catTabs = getCatTabs(object);
					list.add(catExt);
				}
			}
		}
		return list;
	}

	/**
	 * Each leaf gets subLeaf as its parent, and a leaf whose isDefault is exactly "1" becomes
	 * subLeaf.firstLeaf. Each match overwrites the last, so leaves A, B, C marked 0, 1, 1 leave
	 * firstLeaf pointing at C. With no match, firstLeaf is left untouched.
	 */
	private List<CategoryExt.SortNode> getLeafList(CategoryExt.SortNode subLeaf, JSONObject object) throws JSONException {
		List<CategoryExt.SortNode> list = new ArrayList<>();
		if (object.has("leafList")) {
			JSONArray leafList = object.getJSONArray("leafList");
			if (leafList != null) {
				int length = leafList.length();
				for (int i = 0; i < length; i++) {
					CategoryExt.SortNode leaf = new CategoryExt.SortNode();
					JSONObject obj = JsonUtil.readObj(leafList, i);
					leaf.id = JsonUtil.readString(obj, "leafId", "");
					leaf.name = JsonUtil.readString(obj, "leafName", "");
					leaf.isDefault = JsonUtil.readString(obj, "isDefault", "");
					if (leaf.isDefault.equals("1") && subLeaf != null) {
						subLeaf.firstLeaf = leaf;
					}
					if (subLeaf != null) {
						leaf.parent = subLeaf;
					}
					list.add(leaf);
				}
			}

		}
		return list;
	}

	private List<String> getPresetKeys(JSONObject catObj) throws JSONException {
		List<String> list = new ArrayList<>();
		if (catObj.has("preset_keys")) {
			JSONArray array = catObj.getJSONArray("preset_keys");
			if (array != null) {
				int length = array.length();
				for (int i = 0; i < length; i++) {
					// The cast throws ClassCastException for an element that is not a string, and
					// only the catch-all in paras stops it.
					String key = (String) array.get(i);
					list.add(key);
				}
			}
		}
		return list;
	}

	private List<CategoryExt.SortNode> getSubList(JSONObject object) throws JSONException {
		List<CategoryExt.SortNode> list = new ArrayList<>();
		if (object.has("subList")) {
			JSONArray subList = object.getJSONArray("subList");
			if (subList != null) {
				int length = subList.length();
				for (int i = 0; i < length; i++) {
					// The node exists before its leaves are read so getLeafList can link each leaf
					// back to it.
					CategoryExt.SortNode leaf = new CategoryExt.SortNode();
					JSONObject obj = JsonUtil.readObj(subList, i);
					leaf.id = JsonUtil.readString(obj, "subId", "");
					leaf.name = JsonUtil.readString(obj, "subName", "");
					leaf.leafList = getLeafList(leaf, obj);
					list.add(leaf);
				}
			}

		}
		return list;
	}

	protected int getMethod() {
		return 0;
	}

	protected Hashtable<String, String> getRequestHeader() {
		return this.header;
	}

	protected String getUrl(Context context, Object... params) {
		StringBuffer urlBuilder = new StringBuffer(URLConstants.getIFACE2_CategoryListNew());
		// params is ignored: the URL depends only on the context and the fixed endpoint.
		UrlAppendCommonParamTool.appendCommonParams(urlBuilder, context, 3);
		return urlBuilder.toString();
	}

	/**
	 * Returns null for a null, non-String or empty input, and also when the text is not a JSON
	 * array, since that fails before the list is created. A later failure is caught after the list
	 * exists, for example a bad preset key in the third group, so the groups finished before it
	 * are returned.
	 */
	public synchronized List<CategoryPrefecture> paras(Context context, Object object) {
		List<CategoryPrefecture> list = null;
		if (object != null && (object instanceof String)) {
			String data = (String) object;
			if (StringUtils.isEmpty(data)) {
				return list;
			}
			try {

				JSONArray array = new JSONArray(data);
				int length = array.length();
				list = new ArrayList();
				for (int i = 0; i < length; i++) {
					CategoryPrefecture category = new CategoryPrefecture();
					JSONObject obj = JsonUtil.readObj(array, i);
					category.id = JsonUtil.readString(obj, "id", "");
					category.name = JsonUtil.readString(obj, "name", "");
					category.numOfRow = JsonUtil.readString(obj, "numOfRow", "");
					category.catList = getCatListJson(obj);
					list.add(category);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	public void setRequestHeader(Hashtable<String, String> header) {
		this.header = header;
	}

	/**
	 * The parser treats an empty list as failure, as well as anything that is not a List, so a
	 * well-formed but empty response does not count as success data.
	 */
	public boolean todo(Context context, String id, IDataTask.AbsOnAnyTimeCallBack listener, Object... params) {
		return todo2(context, id, new ParserImp() {
			public boolean isSuccessData(Object result) {
				if (result instanceof List) {
					return !StringUtils.isEmptyList((List) result);
				}
				return false;
			}
		}, listener, params);
	}
}
