/*
 * Turns a collection response into a flat list of QidanInfor items and refreshes the cached
 * per-item states. parseResponse, which first requires code "A00000", and parseData, which does
 * not, both read the "data" object and call one parser per category array in a fixed order:
 * playlist, collection, video, comic, qixiu, movieTicket, goods. The list is therefore grouped by
 * category in that order. Each parser skips a missing array, and an element that throws
 * JSONException is logged and left out while the loop continues. The "states" array is merged with
 * cache table 3 and then written back over it.
 */
package app.collection2;

import bean.CollectionItem;
import app.playlist.PlaylistType;
import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.dbcache.DbCacheManager;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.collection.exbean.QidanInfor;

public class QidanParser {
    public QidanParser() {
    }

    // Inserts "_width_height" in front of the file extension; empty if any part is missing or there is no extension.
    public static String buildSizedUrl(String originalUrl, String width, String height) {
        // Example: "a/b.jpg" with 220 and 124 gives "a/b_220_124.jpg". lastIndexOf(46) searches
        // for the last '.' character, so only the final extension follows the suffix: "x.tar.gz"
        // becomes "x.tar_220_124.gz".
        if (!StringUtils2.isEmpty(originalUrl) && !StringUtils2.isEmpty(width) && !StringUtils2.isEmpty(height)) {
            int lastSeparatorIndex = originalUrl.lastIndexOf(46);
            if (lastSeparatorIndex < 0) {
                return "";
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(originalUrl.substring(0, lastSeparatorIndex)).append("_").append(width).append("_").append(height).append(originalUrl.substring(lastSeparatorIndex));
                return builder.toString();
            }
        } else {
            return "";
        }
    }

    public static List<QidanInfor> parseData(JSONObject json) {
        List<QidanInfor> qidanList = new ArrayList();
        // No response-code check here, unlike parseResponse; a missing or non-object "data"
        // returns an empty list and leaves the state cache untouched.
        JSONObject playersData = json.optJSONObject("data");
        if (playersData != null) {
            parsePlaylists(playersData.optJSONArray("playlist"), qidanList);
            parseCollections(playersData.optJSONArray("collection"), qidanList);
            parseVideos(playersData.optJSONArray("video"), qidanList);
            parseComics(playersData.optJSONArray("comic"), qidanList);
            parseQixiu(playersData.optJSONArray("qixiu"), qidanList);
            parseMovieTickets(playersData.optJSONArray("movieTicket"), qidanList);
            parseGoods(playersData.optJSONArray("goods"), qidanList);
            // States are handled last and add nothing to the returned list; they only update cache
            // table 3.
            saveStates(playersData.optJSONArray("states"));
        }

        return qidanList;
    }

    private static void parseCollections(JSONArray array, List<QidanInfor> qidanList) {
        // Each element adds one item even when it has no "playList" object; such an item keeps
        // whatever values a new QidanInfor has.
        if (array != null) {
            for(int i = 0; i < array.length(); ++i) {
                try {
                    JSONObject playersData = array.getJSONObject(i);
                    QidanInfor qidanItem = new QidanInfor();
                    JSONObject playlist = MapUtils.readObject(playersData, "playList");
                    if (playlist != null) {
                        qidanItem.subType = MapUtils.readInt(playlist, "subType");
                        qidanItem.subKey = MapUtils.readString(playlist, "subKey");
                        qidanItem.name = MapUtils.readString(playlist, "name");
                        qidanItem.title = MapUtils.readString(playlist, "discription");
                        String rawImageUrl = MapUtils.readString(playlist, "imageUrl");
                        qidanItem.imageUrl = rawImageUrl;
                        // Fixed 220 by 124 variant of the image, or an empty string when the URL
                        // is empty or contains no '.'.
                        qidanItem.sizedImageUrl = buildSizedUrl(rawImageUrl, "220", "124");
                        qidanItem.addTime = MapUtils.readLong(playlist, "createdTime");
                        qidanItem.updateTime = MapUtils.readLong(playlist, "updatedTime");
                        JSONObject user = MapUtils.readObject(playlist, "userInfo");
                        qidanItem.nickname = MapUtils.readString(user, "nickname");
                        qidanItem.userIcon = MapUtils.readString(user, "icon");
                        qidanItem.uid = MapUtils.readInt(user, "uid");
                        qidanItem.totalCount = MapUtils.readInt(playlist, "totalEpisodeCount");
                        // Only these two reads in this block give an explicit fallback of 0 for an
                        // absent key.
                        qidanItem.deleted = MapUtils.readIntOrDefault(playlist, "deleted", 0);
                        qidanItem.templateType = MapUtils.readIntOrDefault(playlist, "playlistTemplateType", 0);
                        qidanItem.isPublic = MapUtils.readInt(playlist, "isPublic");
                        qidanItem.playlistStatus = MapUtils.readInt(playlist, "status");
                    }

                    qidanList.add(qidanItem);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

    }

    private static void parseComics(JSONArray carray, List<QidanInfor> qidanList) {
        if (carray != null) {
            for(int i = 0; i < carray.length(); ++i) {
                try {
                    JSONObject playersData = carray.getJSONObject(i);
                    QidanInfor qidanItem = new QidanInfor();
                    // addTime is read as an int and widened to long, while updateTime below is
                    // read as a long.
                    qidanItem.addTime = (long)playersData.optInt("addTime");
                    // updateTime starts equal to addTime and is replaced only by a present,
                    // nonzero, larger value, so it never ends below addTime. With addTime 100, an
                    // updateTime of 90 keeps 100 and one of 150 gives 150.
                    qidanItem.updateTime = qidanItem.addTime;
                    if(playersData.has("updateTime")) {
                        long updateTime = playersData.optLong("updateTime");
                        if (updateTime != 0L && updateTime > qidanItem.addTime) {
                            qidanItem.updateTime = updateTime;
                        }
                    }

                    qidanItem.imageUrl = playersData.optString("image");
                    qidanItem.subType = playersData.optInt("subType");
                    // optLong returns 0 for a missing comicId, so subKey becomes "0" rather than
                    // empty.
                    qidanItem.subKey = "" + playersData.optLong("comicId");
                    qidanItem.title = playersData.optString("name");
                    qidanItem.current = playersData.optInt("current");
                    qidanItem.end = playersData.optInt("end");
                    qidanList.add(qidanItem);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

    }

    private static void saveStates(JSONArray Jstates) {
        if (Jstates != null) {
            List<CollectionItem> qidanList = parseStates(Jstates);
            // Runs only for a non-empty parsed list, so an empty states array, or one with no
            // object entries, keeps the existing cache.
            if (!StringUtils2.isEmptyList(qidanList)) {
                // parseStates has already queried table 3 before deleteAll clears it, so the merge
                // saw the previous states. The new list then replaces the whole table.
                DbCacheManager.getInstance().deleteAll(3);
                DbCacheManager.getInstance().saveAll(3, qidanList);
            }
        }

    }

    public static List<QidanInfor> parseResponse(JSONObject json) {
        List<QidanInfor> qidanList = new ArrayList();
        // Only a response whose "code" is "A00000" is parsed; any other code or a null json gives
        // an empty list and no cache change.
        if (json != null && "A00000".equals(json.optString("code"))) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                parsePlaylists(data.optJSONArray("playlist"), qidanList);
                parseCollections(data.optJSONArray("collection"), qidanList);
                parseVideos(data.optJSONArray("video"), qidanList);
                parseComics(data.optJSONArray("comic"), qidanList);
                parseQixiu(data.optJSONArray("qixiu"), qidanList);
                parseMovieTickets(data.optJSONArray("movieTicket"), qidanList);
                parseGoods(data.optJSONArray("goods"), qidanList);
                saveStates(data.optJSONArray("states"));
            }
        }
        return qidanList;
    }

    private static void parseGoods(JSONArray carray, List<QidanInfor> qidanList) {
        if (carray != null) {
            for(int i = 0; i < carray.length(); ++i) {
                try {
                    JSONObject playersData = carray.getJSONObject(i);
                    QidanInfor qidanItem = new QidanInfor();
                    qidanItem.addTime = (long)playersData.optInt("addTime");
                    qidanItem.updateTime = qidanItem.addTime;
                    // Same forward-only updateTime rule as for comics.
                    if(playersData.has("updateTime")) {
                        long updateTime = playersData.optLong("updateTime");
                        if (updateTime != 0L && updateTime > qidanItem.addTime) {
                            qidanItem.updateTime = updateTime;
                        }
                    }

                    qidanItem.imageUrl = playersData.optString("thumbnailUrl");
                    qidanItem.subType = playersData.optInt("subType");
                    qidanItem.subKey = "" + playersData.optLong("subKey");
                    qidanItem.title = playersData.optString("title");
                    // For goods, status comes from the "mark" key.
                    qidanItem.status = playersData.optInt("mark");
                    qidanItem.itemId = playersData.optString("itemIdStr");
                    qidanItem.hasVipPromotion = playersData.optInt("hasVipPromotion");
                    // Prices stay strings and are packed into extInfo as JSON text, e.g.
                    // {"originPrice":"59","price":"39"}; a missing price becomes an empty string.
                    JSONObject price = new JSONObject();
                    price.put("originPrice", playersData.optString("originPrice"));
                    price.put("price", playersData.optString("price"));
                    qidanItem.extInfo = price.toString();
                    qidanList.add(qidanItem);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

    }

    private static void parseMovieTickets(JSONArray carray, List<QidanInfor> qidanList) {
        if (carray != null) {
            for(int i = 0; i < carray.length(); ++i) {
                try {
                    JSONObject playersData = carray.getJSONObject(i);
                    QidanInfor qidanItem = new QidanInfor();
                    qidanItem.addTime = (long)playersData.optInt("addTime");
                    qidanItem.updateTime = qidanItem.addTime;
                    // Same forward-only updateTime rule as for comics.
                    if(playersData.has("updateTime")) {
                        long updateTime = playersData.optLong("updateTime");
                        if (updateTime != 0L && updateTime > qidanItem.addTime) {
                            qidanItem.updateTime = updateTime;
                        }
                    }

                    qidanItem.imageUrl = playersData.optString("postPic");
                    qidanItem.subType = playersData.optInt("subType");
                    qidanItem.subKey = "" + playersData.optLong("subKey");
                    qidanItem.title = playersData.optString("movieName");
                    qidanItem.status = playersData.optInt("status");
                    JSONObject extInfo = new JSONObject();
                    // In org.json, putting a null value removes the key, so a missing category
                    // array leaves no "category" entry in extInfo.
                    extInfo.put("category", playersData.optJSONArray("category"));
                    extInfo.put("wantToSee", playersData.optLong("wantToSee"));
                    Double score = StringUtils2.toDouble(playersData.optDouble("score"), 0.0D);
                    // The score is formatted in the default locale with grouping off. In an
                    // English locale, 1234.5 becomes "1234.5" rather than "1,234.5", and the
                    // default limit of three fraction digits turns 8.4567 into "8.457". The locale
                    // still decides the decimal separator.
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    numberFormat.setGroupingUsed(false);
                    extInfo.put("score", numberFormat.format(score));
                    extInfo.put("reason", playersData.optString("reason"));
                    extInfo.put("date", playersData.optString("date"));
                    extInfo.put("movieType", playersData.optString("movieType"));
                    qidanItem.extInfo = extInfo.toString();
                    qidanList.add(qidanItem);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

    }

    private static void parsePlaylists(JSONArray jplaylists, List<QidanInfor> contactlist) {
        if (jplaylists != null) {
            for(int i = 0; i < jplaylists.length(); ++i) {
                try {
                    JSONObject playersData = jplaylists.getJSONObject(i);
                    QidanInfor qidanItem = new QidanInfor();
                    if (playersData != null) {
                        qidanItem.subSource = MapUtils.readInt(playersData, "subSource");
                        // subSource 1 marks a liked-video list; every other value is treated as
                        // the user's own playlist type.
                        if (qidanItem.subSource == 1) {
                            qidanItem.subType = PlaylistType.LIKE_VIDEOList.getCode();
                        } else {
                            qidanItem.subType = PlaylistType.MY_PLAYLIST.getCode();
                        }

                        qidanItem.name = MapUtils.readString(playersData, "name");
                        qidanItem.title = MapUtils.readString(playersData, "desc");
                        String rawImageUrl = MapUtils.readString(playersData, "image");
                        qidanItem.imageUrl = rawImageUrl;
                        qidanItem.sizedImageUrl = buildSizedUrl(rawImageUrl, "220", "124");
                        qidanItem.pid = MapUtils.readInt(playersData, "pid");
                        // subKey is the pid as a decimal string; for example, pid 42 gives "42".
                        qidanItem.subKey = Long.toString(qidanItem.pid);
                        qidanItem.qipuId = MapUtils.readString(playersData, "qipuId");
                        qidanItem.playlistStatus = MapUtils.readInt(playersData, "status");
                        qidanItem.isPublic = MapUtils.readInt(playersData, "isPublic");
                        JSONArray videoIds = MapUtils.readArray(playersData, "videoIds");
                        if (videoIds != null) {
                            // totalCount is the number of ids in videoIds, and the array itself is
                            // kept as JSON text; without the array, neither field is set.
                            qidanItem.totalCount = videoIds.length();
                            qidanItem.videoIds = videoIds.toString();
                        }

                        // Playlists set only addTime; no update time is read for them.
                        qidanItem.addTime = MapUtils.readLong(playersData, "createTime");
                    }

                    contactlist.add(qidanItem);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

    }

    private static void applyPreviousState(CollectionItem item, CollectionItem previous) {
        item.localFlag = previous.localFlag;
        item.localCount = previous.localCount;
        // Used for cached items of type 11: the local flag and count come from the cache, but both
        // reset to 0 when the server now marks the item new (isNew 1) and the cached isNew is not
        // 1.
        if (item.isNew == 1 && previous.isNew != 1) {
            item.localFlag = 0;
            item.localCount = 0;
        }

    }

    private static void parseQixiu(JSONArray carray, List<QidanInfor> qidanList) {
        if (carray != null) {
            for(int i = 0; i < carray.length(); ++i) {
                try {
                    JSONObject playersData = carray.getJSONObject(i);
                    QidanInfor qidanItem = new QidanInfor();
                    qidanItem.addTime = (long)playersData.optInt("addTime");
                    qidanItem.updateTime = qidanItem.addTime;
                    // Same forward-only updateTime rule as for comics.
                    if(playersData.has("updateTime")) {
                        long updateTime = playersData.optLong("updateTime");
                        if (updateTime != 0L && updateTime > qidanItem.addTime) {
                            qidanItem.updateTime = updateTime;
                        }
                    }

                    qidanItem.imageUrl = playersData.optString("image");
                    qidanItem.subType = playersData.optInt("subType");
                    // subKey comes from xid and albumId from pid, each as a decimal string, or "0"
                    // when absent.
                    qidanItem.subKey = "" + playersData.optLong("xid");
                    qidanItem.albumId = "" + playersData.optLong("pid");
                    qidanItem.title = playersData.optString("name");
                    qidanItem.status = playersData.optInt("status");
                    qidanList.add(qidanItem);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

    }

    // Merges each server state with the cached one of the same type and id.
    private static List<CollectionItem> parseStates(JSONArray jarray) {
        List<CollectionItem> itemList = new ArrayList();

        // jarray must be non-null; saveStates checks this before calling.
        for(int i = 0; i < jarray.length(); ++i) {
            JSONObject jstate = jarray.optJSONObject(i);
            // Entries that are not objects are skipped and add nothing.
            if (jstate != null) {
                CollectionItem newItem = new CollectionItem();
                newItem.type = jstate.optInt("type");
                newItem.id = jstate.optString("id");
                newItem.time = jstate.optLong("time");
                newItem.current = jstate.optInt("current");
                newItem.isNew = jstate.optInt("isNew");
                // The cache key joins type and id with '_'; for example, type 2 and id "abc" give
                // "2_abc".
                String sid = newItem.type + "_" + newItem.id;
                CollectionItem dbItem = (CollectionItem)DbCacheManager.getInstance().query(3, sid);
                int dtype;
                // A cached type 11 goes to applyPreviousState, which keeps the server's progress;
                // other cached types compare current values.
                if (dbItem != null && (dtype = dbItem.type) != 11) {
                    if (newItem.current == dbItem.current) {
                        mergeSameProgress(newItem, dbItem);
                    } else if (dtype != 13 && newItem.current < dbItem.current || dtype == 13 && newItem.current > dbItem.current) {
                        newItem.isNew = dbItem.isNew;
                        newItem.current = dbItem.current;
                        newItem.localFlag = dbItem.localFlag;
                        newItem.localCount = dbItem.localCount;
                        newItem.localMark = dbItem.localMark;
                    }
                } else if (dbItem != null) {
                    applyPreviousState(newItem, dbItem);
                }

                // Every object entry is added, whether or not a cached state existed.
                itemList.add(newItem);
            }
        }

        return itemList;
    }

    private static void mergeSameProgress(CollectionItem item, CollectionItem previous) {
        // Called when the server and the cache agree on current. The item stays new only if both
        // say new. If only the server says new and the cache says 0, the cached localMark is kept.
        // Every other case ends with isNew 0.
        if (item.isNew == 1 && previous.isNew == 1) {
            item.isNew = 1;
        } else {
            if (item.isNew == 1 && previous.isNew == 0) {
                item.localMark = previous.localMark;
            }

            item.isNew = 0;
        }

        // In every case, the local flag and count come from the cache.
        item.localFlag = previous.localFlag;
        item.localCount = previous.localCount;
    }

    private static void parseVideos(JSONArray varray, List<QidanInfor> qidanList) {
        if (varray != null) {
            for(int i = 0; i < varray.length(); ++i) {
                try {
                    JSONObject playersData = varray.getJSONObject(i);
                    QidanInfor qidanItem = new QidanInfor();
                    // An element with a "playList" object is read as a playlist entry from that
                    // object's keys; otherwise it is read as a single video from top-level keys.
                    JSONObject playlist = MapUtils.readObject(playersData, "playList");
                    if (playlist != null) {
                        qidanItem.subType = MapUtils.readInt(playlist, "subType");
                        qidanItem.subKey = MapUtils.readString(playlist, "subKey");
                        qidanItem.name = MapUtils.readString(playlist, "name");
                        qidanItem.title = MapUtils.readString(playlist, "discription");
                        String rawImageUrl = MapUtils.readString(playlist, "imageUrl");
                        qidanItem.imageUrl = rawImageUrl;
                        qidanItem.sizedImageUrl = buildSizedUrl(rawImageUrl, "220", "124");
                        // These times are taken as given, without the forward-only check used in
                        // the other branch.
                        qidanItem.addTime = MapUtils.readLong(playlist, "createdTime");
                        qidanItem.updateTime = MapUtils.readLong(playlist, "updatedTime");
                    } else {
                        qidanItem.addTime = (long)playersData.optInt("addTime");
                        qidanItem.updateTime = qidanItem.addTime;
                        // Same forward-only updateTime rule as for comics.
                        if(playersData.has("updateTime")) {
                            long updateTime = playersData.optLong("updateTime");
                            if (updateTime != 0L && updateTime > qidanItem.addTime) {
                                qidanItem.updateTime = updateTime;
                            }
                        }

                        qidanItem.channelId = MapUtils.readInt(playersData, "channelId");
                        qidanItem.subType = playersData.optInt("subType");
                        qidanItem.imageUrl = playersData.optString("image");
                        qidanItem.subKey = "" + playersData.optLong("subKey");
                        qidanItem.tvId = "" + playersData.optLong("tvid");
                        qidanItem.duration = "" + playersData.optInt("duration");
                        qidanItem.title = playersData.optString("title");
                        qidanItem.total = playersData.optInt("total");
                        qidanItem.current = playersData.optInt("current");
                        qidanItem.mpd = playersData.optInt("mpd");
                        qidanItem.panorama = playersData.optInt("panorama");
                        qidanItem.albumId = "" + playersData.optLong("albumId");
                        qidanItem.charge = playersData.optInt("charge");
                        qidanItem.isSeries = playersData.optInt("isSeries");
                        qidanItem.purchaseType = playersData.optInt("purchaseType");
                        qidanItem.type = playersData.optInt("type");
                        // The sized URL is derived from the "image" URL at the same 220 by 124
                        // size.
                        qidanItem.sizedImageUrl = buildSizedUrl(qidanItem.imageUrl, "220", "124");
                        qidanItem.shortTitle = playersData.optString("shortTitle");
                        qidanItem.feedId = "" + playersData.optLong("feedId");
                        qidanItem.playControl = MapUtils.readInt(playersData, "playControl");
                        qidanItem.playlistId = MapUtils.readString(playersData, "playlistId");
                        qidanItem.isDolby = MapUtils.readInt(playersData, "isDolby");
                        qidanItem.is3D = MapUtils.readInt(playersData, "is3D");
                        JSONArray businessType = MapUtils.readArray(playersData, "businessType");
                        // Only the first businessType element counts, parsed as an int with 0 as
                        // fallback; a missing or empty array also gives 0. For example, ["3","5"]
                        // gives 3.
                        qidanItem.businessType = businessType != null && businessType.length() > 0 ? StringUtils2.toInt(businessType.get(0).toString(), 0) : 0;
                        qidanItem.playMode = MapUtils.readIntOrDefault(playersData, "playMode", 0);
                        // These fields use -1 for an absent key, while playMode uses 0;
                        // interactionType stores that fallback as the string "-1".
                        qidanItem.contentType = MapUtils.readIntOrDefault(playersData, "contentType", -1);
                        qidanItem.episodeType = MapUtils.readIntOrDefault(playersData, "episodeType", -1);
                        qidanItem.interactionType = Integer.toString(MapUtils.readIntOrDefault(playersData, "interactionType", -1));
                        qidanItem.isVlog = MapUtils.readIntOrDefault(playersData, "isVlog", -1);
                        qidanItem.uploadVideoType = MapUtils.readIntOrDefault(playersData, "uploadVideoType", -1);
                    }

                    qidanList.add(qidanItem);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

    }
}
