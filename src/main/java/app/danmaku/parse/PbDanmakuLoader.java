/*
 * Turns a protobuf Reply read from the holder's stream into a DanmakuList that is ready to render.
 * createDrawable parses the reply and hands its sections to buildDanmakuList. That method turns
 * each supported item into a BaseDanmaku through createDanmaku, which fills the danmaku and
 * attaches a DanmakuExtra built from the item's JSON fields. A second pass over the built list
 * links replies to their parents, picks at most one VIP danmaku, moves shifted layers back and
 * marks random zero-like filter candidates. createDrawable records a status in cacheKey and the
 * reply hint in tag, and describe reads drawable and tag to build the log summary.
 */
package app.danmaku.parse;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.image.DrawableTask;
import app.image.ResourceHolder;
import app.danmaku.cache.AppContext;
import app.danmaku.cache.DanmakuArrayList;
import app.danmaku2.DanmakuUtils;
import app.danmaku2.Logger2;
import app.log3.StringUtil;
import app.proto.Reply;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuExtra;
import danmaku.model.DanmakuIterator;
import danmaku.model.DanmakuList;
import danmaku.model.DanmakuStyle;
import danmaku.model.ExtraInfo;
import danmaku.model.TextStyle;
import danmaku.render.VersionThreshold;
import settings.SettingManager;
import types.DanmakuTypes;

class PbDanmakuLoader extends DrawableTask<ResourceHolder, DanmakuList> {

    /**
     * Created on the first build that needs random picks and reused by later builds on this
     * instance.
     */
    Random random;

    /**
     * Works in two passes: the first builds and adds danmaku in item order, and the second walks
     * the finished list to link and adjust them. Parents removed by linking are taken out only
     * after the walk ends, so the list is not changed while it is being iterated.
     */
    private DanmakuList buildDanmakuList(List<Reply.Section> sections) {
        // Holds the vote ids of paint-code-35 danmaku that carry vote info; a set, so a repeated
        // id counts once when its size is read later.
        Set<String> brushExtra = new HashSet<String>();
        // Keyed by summary text, which comes from the item token; a later danmaku with the same
        // key replaces the earlier one, so a parent lookup finds the last one added.
        Map<String,BaseDanmaku> tmpIdMaps = new HashMap<String, BaseDanmaku>();
        // Parents that got a linked reply; they are removed from the list after the second pass.
        List<BaseDanmaku> removeDm = new ArrayList<BaseDanmaku>();
        DanmakuList danmakuList=new DanmakuArrayList();
        // Counts every built danmaku, including those later dropped for a null config, so
        // loadCount values can have gaps.
        int index = 0;
        BaseDanmaku bDm = null;
        BaseDanmaku vipDm = null;
        // Longest cached text length seen among VIP candidates; the strict comparison below lets
        // the first of equal lengths win.
        int vipTextLen = 0;
        // Turns true when any danmaku starts between 1140 and 1200 seconds inclusive; the VIP
        // search runs only when it is set.
        boolean hasBarrageMask = false;
        if (sections.isEmpty()) {
            return danmakuList;
        }

        // Items from all sections are joined into one list so that index numbering and map lookups
        // span section borders.
        List<Reply.Section.Item> items = new ArrayList<Reply.Section.Item>();

        for (int i = 0; i < sections.size(); i++) {
            items.addAll(sections.get(i).getPartsList());
        }

        for (int i = 0; i < items.size(); i++) {
            Reply.Section.Item item = items.get(i);
            // A badge that is not a number throws here, ends the whole build and reaches the
            // generic handler in createDrawable, which reports code 1106.
            if(DanmakuTypes.isSupported(Integer.parseInt(item.getBadge()))){
                if(item.getThumbnail() == null
                        || VersionThreshold.isOlderThanLatest(item.getThumbnail().getMinVersion())) {
                    BaseDanmaku danmaku = createDanmaku(item);
                    if (danmaku != null) {

                        if(danmaku.getAttachedObject() instanceof DanmakuExtra) {
                            DanmakuExtra extra = (DanmakuExtra) danmaku.getAttachedObject();
                            if (extra.needsMask()) {
                                // The mask starts 500 ms ahead of its danmaku, so a danmaku
                                // stamped 60000 ms gets a mask at 59500 ms. It is added even if
                                // the danmaku itself is dropped below for a null config.
                                BaseDanmaku barrageMask = createView();
                                barrageMask.setStartTime(danmaku.getTimestamp() - 500);
                                danmakuList.add(barrageMask);
                            }

                            ExtraInfo extraInfo1 = extra.getVoteInfo();
                            if (extraInfo1 != null && danmaku.getPaintCode() == 35) {
                                brushExtra.add(extraInfo1.getId());
                            }
                        }
                        // Integer division turns milliseconds into whole seconds: 1140000 and
                        // 1200999 ms both give values in range (1140 and 1200), while 1139999 ms
                        // gives 1139 and is out of range.
                        int startTime = (int) (danmaku.getTimestamp() / 1000);
                        if (startTime >= 1140 && startTime <= 1200) {
                            hasBarrageMask = true;
                        }

                        danmaku.loadCount = index++;
                        if (danmaku.charText == null) {
                            danmaku.charText = "";
                        }
                        // With offsetX 2 the floor is 26, so a danmaku whose scale is 20 gets
                        // minSize 26 and one whose scale is 30 is left alone.
                        float minScale = this.offsetX * 13.0f;
                        if (danmaku.getScale() < minScale) {
                            danmaku.minSize = minScale;
                        }
                        // Only danmaku with a config reach the list and the id map; the others are
                        // dropped here after taking an index.
                        if (danmaku.config != null) {
                            danmaku.setTiming(this.textColor);
                            danmaku.sourceConfig = this.host.danmakuConfig;
                            danmakuList.add(danmaku);
                            tmpIdMaps.put(danmaku.getSummaryText(), danmaku);
                        }
                    }
                }
            }
        }

        // Second pass over the built list; the VIP search, reply linking, layer fixes and filter
        // candidate collection all happen in this one walk.
        DanmakuIterator it = danmakuList.iterator();
        List<BaseDanmaku> cseDms = new ArrayList<BaseDanmaku>();
        boolean extraAdded = false;
        while (it.hasNext()) {
            BaseDanmaku dm = it.next();
            //seek out VIP danmaku
            if (hasBarrageMask && dm.getPaintCode() == 0
                    && !DanmakuTypes.isShiftedLayer(dm.layer) && (dm.hasPaint() || dm.hasCount())
                    && !dm.hasShadowColor() && !dm.hasStrokeColor()
                    && dm.getAttachedObject() instanceof DanmakuExtra) {
                DanmakuExtra extraObj= (DanmakuExtra) dm.getAttachedObject();
                int maxLen=extraObj.getMaxLength();
                int textLen = dm.getCachedLengthValue();
                // A candidate needs text longer than its extra's maximum and longer than the best
                // so far: with maxLen 10 and a best of 12, textLen 14 becomes the VIP and textLen
                // 11 does not.
                if (textLen - maxLen > 0 && textLen > vipTextLen) {
                    vipDm = dm;
                    vipTextLen = textLen;
                }
            }
            // link danmaku to its parent danmaku
            if (!TextUtils.isEmpty(dm.getParentText())) {
                bDm = tmpIdMaps.get(dm.getParentText());
                if (null != bDm) {
                    // A parent with empty extra info has no reply linked yet; once linked, its
                    // extra info holds the summary text of that reply, and the else branch uses it
                    // to look the reply up.
                    if (TextUtils.isEmpty(bDm.getExtraInfo())) {
                        // A paint-code-80 parent only takes paint-code-81 replies whose cached
                        // length is over 5; other parents take any reply.
                        if (bDm.getPaintCode() == 80) {
                            if (dm.getCachedLengthValue() > 5 &&
                                    dm.getPaintCode() == 81) {
                                dm.setParentItem(bDm);
                                bDm.setExtraInfo(dm.getSummaryText());
                                // The parent leaves the list once a reply is linked, so only the
                                // reply is shown and it points back through its parent item.
                                removeDm.add(bDm);
                            }
                        } else {
                            applyInteractionStatus(dm, bDm);
                            dm.setParentItem(bDm);
                            bDm.setExtraInfo(dm.getSummaryText());
                            removeDm.add(bDm);
                        }
                    } else {
                        // tbi is the reply already linked to this parent; a new reply replaces it
                        // only when its line spacing is larger (1.5 beats 1.0, but 1.0 does not
                        // beat 1.0), and the old reply is detached. If the stored key no longer
                        // maps to a danmaku, nothing changes.
                        BaseDanmaku tbi = tmpIdMaps.get(bDm.getExtraInfo());
                        if (bDm.getPaintCode() == 80) {
                            if (null != tbi &&
                                    dm.getPaintCode() == 81 &&
                                    tbi.getLineSpacing() < dm.getLineSpacing()) {
                                dm.setParentItem(bDm);
                                tbi.setParentItem(null);
                                bDm.setExtraInfo(dm.getSummaryText());
                            }
                        } else {
                            if (null != tbi &&
                                    tbi.getLineSpacing() < dm.getLineSpacing()) {
                                applyInteractionStatus(dm, bDm);
                                dm.setParentItem(bDm);
                                tbi.setParentItem(null);
                                bDm.setExtraInfo(dm.getSummaryText());
                            }
                        }
                    }
                }
            }

            // Paint codes 82 and 75 skip the layer fix and the brush count and take the length
            // check in the else branch instead.
            if(dm.getPaintCode() != 82 && dm.getPaintCode() != 75) {
                // move shifted layers back to their base layer
                if(DanmakuUtils.isCode87To90(dm) && DanmakuTypes.isShiftedLayer(dm.layer)){
                    if(dm.layer==8){
                        dm.layer=0;
                    }else if(dm.layer==108){
                        dm.layer=100;
                    }else{
                        dm.layer=200;
                    }
                } else if (dm.getPaintCode() == 35 && !brushExtra.isEmpty() && !extraAdded) {
                    dm.setCacheCount(brushExtra.size() > 1 ? 2 : 1);
                    extraAdded = true;
                }
            } else {
                Object o = dm.getAttachedObject();
                if(o instanceof DanmakuExtra){
                    DanmakuExtra tmpExtra= (DanmakuExtra) o;
                    int tLen=tmpExtra.getMaxLength();

                    // When the text fits the extra's maximum length the paint code drops to 0. The
                    // 75 style below then no longer applies, and the danmaku can become a random
                    // filter candidate further down.
                    if (dm.getCachedLengthValue() <= tLen) {
                        dm.setPaintCode(0);
                    }
                }
                if(dm.getPaintCode() == 75){
                    // Gives the remaining code-75 danmaku a fixed pair of opaque white and opaque
                    // black colors.
                    dm.setPaintStyle(new TextStyle(0xFFFFFFFF, 0xFF000000));
                }
            }

            // The host is notified once for each code-98 danmaku in the list.
            if(dm.getPaintCode() == 98){
                if(this.host!=null) {
                    this.host.onShoppingDanmaku();
                }
            }
            // candidates for the random zero-like filter
            if (AppContext.randomFilterCount != 0 && dm.getAttachedObject() instanceof DanmakuExtra) {
                DanmakuExtra extra = (DanmakuExtra) dm.getAttachedObject();
                if (!extra.isFilterExempt() && !extra.isFilterLocked()) {
                    if (dm.getPaintCode() == 0) {
                        cseDms.add(dm);
                    }
                }
            }
        }

        // Runs after the walk so that parents are never removed while the iterator is active.
        for (BaseDanmaku oDm : removeDm) {
            if (null != oDm) {
                danmakuList.remove(oDm);
            }
        }

        // At most one danmaku is marked VIP: the longest candidate found in the walk.
        if(vipDm != null){
            vipDm.setVip(true);
        }

        if (AppContext.randomFilterCount != 0) {
            if (random == null) {
                random = new Random();
            }
            // Draws without replacement, because each pick is removed from the candidates. With a
            // count of 3 and two candidates, both are marked and the loop then stops through the
            // break.
            for (int i = 0; i < AppContext.randomFilterCount; i++) {
                if (cseDms.size() > 0) {
                    int ri = random.nextInt(cseDms.size());
                    BaseDanmaku rd = cseDms.get(ri);
                    if (rd.getAttachedObject() instanceof DanmakuExtra) {
                        ((DanmakuExtra) rd.getAttachedObject()).setZeroLikeFilter(true);
                        ((DanmakuExtra) rd.getAttachedObject()).setHeadZeroLikeFilter(true);
                    }
                    cseDms.remove(ri);
                } else {
                    break;
                }
            }
            cseDms.clear();
        }

        tmpIdMaps.clear();
        return danmakuList;
    }

    /**
     * Copies the item's string fields onto a new danmaku and its extra. Some numeric parses sit in
     * try blocks and fall back to defaults; the rest are not guarded, so a bad value there throws
     * and ends the whole build.
     */
    private BaseDanmaku createDanmaku(Reply.Section.Item item) {
        // The badge chooses both the danmaku type from the factory and its layer.
        int heightWidth=Integer.parseInt(item.getBadge());

        int tf = 0;
        int inSec = 0, stTag=0;
        int genre=0;
        // The three parses share one try, so if genre fails, stTag and tf stay 0 even when their
        // own strings are valid numbers.
        try {
            genre=!TextUtils.isEmpty(item.getGenre())?Integer.parseInt(item.getGenre()):0;
            stTag=!TextUtils.isEmpty(item.getStoreName())?Integer.parseInt(item.getStoreName()):0;
            tf=!TextUtils.isEmpty(item.getNotes())?Integer.parseInt(item.getNotes()):0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        BaseDanmaku danmaku=host.danmakuFactory.create(DanmakuTypes.toType(heightWidth), host);
        danmaku.setLayer(heightWidth);
        danmaku.setSize(genre);
        danmaku.setCountValue(stTag);
        danmaku.setIndex(tf);

        danmaku.setRawTextValue(item.getSeriesName());
        danmaku.setParentText(item.getCurrency());

        // Stays 1 when the edition is empty or not a number.
        int extra = 1;
        try {
            String src=item.getEdition();
            if (!TextUtils.isEmpty(src)) {
                extra = Integer.parseInt(src);
            }else {
                extra=1;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        danmaku.setFlag(extra);

        danmaku.setSummaryText(item.getToken());
        danmaku.setRawText(item.getTitle());
        danmaku.setInfoText(item.getDescription());
        danmaku.setOverlaySummary(item.getShareUrl());
        danmaku.setSourceText(item.getTimestamp());

        Reply.Section.Item.Metadata metadata = item.getMetadata();
        if(metadata != null){
            danmaku.setContent(metadata.getUnit());
            danmaku.setIdentifier(metadata.getFormat());
            danmaku.setOverlayInfo(metadata.getValue());
            danmaku.setCachedText(metadata.getKey());
            if(!TextUtils.isEmpty(metadata.getScope())) {
                danmaku.setBgColorIndex(Integer.parseInt(metadata.getScope()));
            }
            if(!TextUtils.isEmpty(metadata.getAttribute())) {
                danmaku.setMaxLines(Integer.parseInt(metadata.getAttribute()));
            }
            if(!TextUtils.isEmpty(metadata.getGroup())) {
                danmaku.setCategory(Integer.parseInt(metadata.getGroup()));
            }
            danmaku.setSourceTag(TextUtils.isEmpty(metadata.getModel()) ? "" : metadata.getModel());
            danmaku.setLinkName(TextUtils.isEmpty(metadata.getProvider()) ? "" : metadata.getProvider());
        }

        danmaku.charText = item.getTitle();
        // Visibility depends on the title having a valid character, as judged by DanmakuUtils.
        danmaku.setVisible(DanmakuUtils.hasValidChar(item.getTitle()));

        // Start time is given in seconds and stored in ms. With the offset enabled, category "30"
        // and slogan "5" give 30000 + 5000 = 35000 ms.
        if(!TextUtils.isEmpty(item.getCategory())) {
            long addTime = 0;
            if (AppContext.useTimeOffset && !TextUtils.isEmpty(item.getSlogan())) {
                addTime = Long.parseLong(item.getSlogan())*1000; // ms
            }
            danmaku.setStartTime(Long.parseLong(item.getCategory()) * 1000 + addTime); // ms
        }

        if(!TextUtils.isEmpty(item.getWarning())) {
            danmaku.setMergeFlags(Integer.parseInt(item.getWarning()));
        }
        if(!TextUtils.isEmpty(item.getSummaryShort())) {
            danmaku.setCacheIndex(Integer.parseInt(item.getSummaryShort()));
        }

        if(!TextUtils.isEmpty(item.getLink())){
            // The link is read as hex RGB and ORed with 0xff000000 for an opaque alpha, so
            // "ff0000" becomes 0xffff0000.
            danmaku.setPaintStyle(SettingManager.getInstance().getStyle(0xff000000 | Integer.parseInt(item.getLink(), 16)));
            danmaku.displayHeight=-1728053248;//0x99000000
        }

        // Style type 0 takes one color, the first in the list or 0xFFFFFF when the list is empty.
        // Type 1 needs at least two colors and is ignored otherwise, and orientation "2" is the
        // only value that makes it vertical. Either type needs a numeric id and a hex stroke, or
        // it throws.
        if(!TextUtils.isEmpty(item.getExtra())){
            DanmakuStyle d=parseStyleJson(item.getExtra());
            if(d!=null){
                if(d.getValue()==0){
                    int[] dc=d.getColors();
                    int cl=0xFFFFFF;
                    if(dc!=null&&dc.length>0){
                        cl=dc[0];
                    }
                    int ds=0xff000000;
                    if(!TextUtils.isEmpty(d.getSecondaryText())){
                        ds=0xff000000|Integer.parseInt(d.getSecondaryText(),16);
                    }
                    danmaku.setPaintStyle(new TextStyle(Integer.parseInt(d.getName()), cl, ds));
                }else if(d.getValue()==1){
                    int[] dc=d.getColors();
                    if(dc!=null&&dc.length>1){
                        int ds=0xff000000;
                        if(!TextUtils.isEmpty(d.getSecondaryText())){
                            ds=0xff000000|Integer.parseInt(d.getSecondaryText(),16);
                        }
                        TextStyle.Orientation dkt= TextStyle.Orientation.HORIZONTAL;
                        if(!TextUtils.isEmpty(d.getPrimaryText())) {
                            if("2".equals(d.getPrimaryText())){
                                dkt= TextStyle.Orientation.VERTICAL;
                            }
                        }
                        danmaku.setPaintStyle(new TextStyle(Integer.parseInt(d.getName()),
                                dc[0],
                                ds,
                                dc, dkt));
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(item.getTagline())) {
            danmaku.setPriority(Integer.parseInt(item.getTagline()));
        }
        if (!TextUtils.isEmpty(item.getDirector())) {
            danmaku.setSequence(Integer.parseInt(item.getDirector()));
        }
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            danmaku.setPaintCode(Integer.parseInt(item.getIconUrl()));
        }
        if (!TextUtils.isEmpty(item.getAccent())) {
            danmaku.setExtraText(item.getAccent());
        }
        // Review summary also sets tag text further down, so it wins when both fields are present.
        if (!TextUtils.isEmpty(item.getFooterNote())) {
            danmaku.setTagText(item.getFooterNote());
        }
        if (!TextUtils.isEmpty(item.getSectionName())) {
            danmaku.setSecondaryText(item.getSectionName());
        }
        if (!TextUtils.isEmpty(item.getRating())) {
            danmaku.setImageUrl(item.getRating());
        }
        if (!TextUtils.isEmpty(item.getDuration())) {
            danmaku.setSourceTagValue(item.getDuration());
        }
        if (!TextUtils.isEmpty(item.getPublisher())) {
            danmaku.setThumbUrl(item.getPublisher());
        }
        if (!TextUtils.isEmpty(item.getVersion())) {
            danmaku.setText(item.getVersion());
        }
        if (!TextUtils.isEmpty(item.getAgeRating())) {
            danmaku.setLastText(item.getAgeRating());
        }
        if (!TextUtils.isEmpty(item.getReviewSummary())) {
            danmaku.setTagText(item.getReviewSummary());
        }

        // Only the exact string "true" turns the outline on.
        danmaku.setOutlined("true".equals(item.getTrailerUrl()) ? true : false);

        // A merge count that is not a number is stored as 0.
        if (!TextUtils.isEmpty(item.getTagsLine())) {
            int mergeCount = 0;
            try {
                mergeCount = Integer.parseInt(item.getTagsLine());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            danmaku.setMergeCount(mergeCount);
        }


        // A width that is not a number is still applied, as 0.
        String widthStr= item.getPlatform();
        if (!TextUtils.isEmpty(widthStr)) {
            int tw = 0;
            try {
                tw = Integer.parseInt(widthStr);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            danmaku.setWidth(tw);
        }

        // Line spacing is set only when the parse succeeds, and a bold danmaku has it forced to
        // 1.0 at the end anyway.
        String discountStr=item.getDiscount();
        if(!TextUtils.isEmpty(discountStr)){
            try {
                danmaku.setLineSpacing(Float.parseFloat(discountStr));
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

        String timeStr=item.getSeason();
        if(!TextUtils.isEmpty(timeStr)){
            try {
                danmaku.setTimestamp(Long.parseLong(timeStr));
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

        // A mention span is attached only when length is positive and mentionedId is not empty;
        // malformed JSON leaves the danmaku without a span.
        String mentionJson = item.getExpiry();
        if (!TextUtils.isEmpty(mentionJson)) {
            try {
                JSONObject mj = new JSONObject(mentionJson);
                int bi = mj.optInt("beginIndex", 0);
                int l = mj.optInt("length", 0);
                String mi = mj.optString("mentionedId", "");
                if (l > 0 && !TextUtils.isEmpty(mi)) {
                    BaseDanmaku.TextSpanSegment span = new BaseDanmaku.TextSpanSegment(bi, l, mi);
                    danmaku.setSpanContainer(span);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        DanmakuExtra danmakuExtra = new DanmakuExtra();
        danmakuExtra.setSource(item.getSource());
        danmakuExtra.setCtaLink("true".equals(item.getCtaLink()) ? true : false);
        danmakuExtra.setPreview("true".equals(item.getPreviewUrl()) ? true : false);

        if (!TextUtils.isEmpty(item.getSortOrder())) {
            danmakuExtra.setSortOrder(Integer.parseInt(item.getSortOrder()));
        }
        if (!TextUtils.isEmpty(item.getLabel())) {
            danmakuExtra.setLabel(Integer.parseInt(item.getLabel()));
        }
        if (!TextUtils.isEmpty(item.getAuthor())) {
            danmakuExtra.setAuthorId(Long.parseLong(item.getAuthor()));
        }
        if (!TextUtils.isEmpty(item.getTrackingCode())) {
            danmakuExtra.setTrackingCode(Integer.parseInt(item.getTrackingCode()));
        }
        if (!TextUtils.isEmpty(item.getCtaText())) {
            danmakuExtra.setCtaType(Integer.parseInt(item.getCtaText()));
        }
        if (!TextUtils.isEmpty(item.getAudioUrl())) {
            danmakuExtra.setAudioType(Integer.parseInt(item.getAudioUrl()));
        }

        // Items can arrive already marked for the zero-like filter, apart from the random picks
        // made in buildDanmakuList.
        if (!TextUtils.isEmpty(item.getPromoText())) {
            danmakuExtra.setZeroLikeFilter("true".equals(item.getPromoText()));
        }
        if (!TextUtils.isEmpty(item.getStudio())) {
            danmakuExtra.setStudio("true".equals(item.getStudio()));
        }
        if (!TextUtils.isEmpty(item.getPrice())) {
            danmakuExtra.setPriceFlag("true".equals(item.getPrice()));
        }

        // Experiment flags are applied to the extra before it is attached.
        if(!TextUtils.isEmpty(item.getCast())) {
            applyExperimentFlags(danmaku,danmakuExtra,item.getCast());
        }

        if (!TextUtils.isEmpty(item.getOrigin())) {
            danmakuExtra.setOrigin(Integer.parseInt(item.getOrigin()));
        }

        if(!TextUtils.isEmpty(item.getEpisode())) {
            applyVoteInfo(item.getEpisode(),danmakuExtra);
        }

        if (!TextUtils.isEmpty(item.getReleaseDate())) {
            danmaku.setSelected("true".equals(item.getReleaseDate()));
        }

        // Attached only after every extra field is set, so buildDanmakuList always sees a complete
        // extra.
        danmaku.setAttachedObject(danmakuExtra);

        // Runs last, so it overrides any line spacing parsed from the discount field.
        if(danmaku.isBold()){
            danmaku.setLineSpacing(1.0F);
        }

        return danmaku;
    }

    /**
     * Returns null when the string is empty or is not valid JSON. Missing keys become 0 or empty
     * strings, and the color details are stored only when present.
     */
    private DanmakuStyle parseStyleJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) return null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            DanmakuStyle style = new DanmakuStyle();
            style.setValue(json.optInt("type", 0));
            style.setExtraText(json.optString("ext", ""));
            style.setName(json.optString("id", ""));
            style.setPrimaryText(json.optString("orientation", ""));
            style.setSecondaryText(json.optString("stroke", ""));
            String dataStr=json.optString("details");
            if(!TextUtils.isEmpty(dataStr)){
                //data json exist
                style.setColorsJson(dataStr);
            }

            return style;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each flag is true only when its value is exactly 1; missing keys read as 0. Malformed JSON
     * fails at construction, so no flag is changed at all.
     */
    private void applyExperimentFlags(BaseDanmaku bd, DanmakuExtra danmakuExtra, String jsonStr) {
        try{
            JSONObject json=new JSONObject(jsonStr);
            int alternativeLikeFlag=json.optInt("alternate_like_flag",0);
            int dislikeFlag=json.optInt("not_liking_action_effect_flag",0);
            int badCommentFlag=json.optInt("not_replying_action_effect_flag",0);
            int badUserFlag=json.optInt("low_user_content_comment_del_flag",0);
            int hideFlag=json.optInt("low_user_hide_flag",0);
            int realZeroLikeFlag=json.optInt("zero_likes_experiment_flag",0);
            int zeroLikeFlag=json.optInt("start_zero_likes_experiment_flag",0);
            int hitFlag=json.optInt("new_bullet_pingback_flag",0);
            int doreFlag=json.optInt("drama_fan_flag",0);
            int reportLowFlag=json.optInt("start_low",0);
            // Filter flags go into a set, so repeated entries collapse; the extra's filter flags
            // are left alone when the array is missing or empty.
            JSONArray expArr = json.optJSONArray("experiment_filter_flag");
            if(expArr != null && expArr.length() > 0){
                Set<String> efSet = new HashSet<String>();
                for(int i = 0; i < expArr.length(); i++){
                    efSet.add(expArr.optString(i,""));
                }
                danmakuExtra.setExperimentFilterFlags(efSet);
            }

            danmakuExtra.setAlternateLike(alternativeLikeFlag==1);
            danmakuExtra.setNotLikingActionEffect(dislikeFlag==1);
            danmakuExtra.setNotReplyingActionEffect(badCommentFlag==1);
            danmakuExtra.setLowUserContentCommentDel(badUserFlag==1);
            danmakuExtra.setLowUserHide(hideFlag==1);
            danmakuExtra.setStartZeroLikesExperiment(zeroLikeFlag==1);
            danmakuExtra.setZeroLikesExperiment(realZeroLikeFlag==1);
            danmakuExtra.setNewBulletPingback(hitFlag==1);
            danmakuExtra.setDramaFan(doreFlag==1);
            danmakuExtra.setStartLow(reportLowFlag==1);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Vote info is attached only when an options array exists and holds at least one entry. Each
     * option keeps its join state and clicked background URL.
     */
    private void applyVoteInfo(String jsonStr, DanmakuExtra danmakuExtra){
        try {
            JSONObject json = new JSONObject(jsonStr);
            String voteId = json.optString("voteId", "");
            String vcId = json.optString("vcId", "");
            String competitor = json.optString("competitor", "");
            long activityId = json.optLong("activityId", 0);

            JSONArray options = json.optJSONArray("options");
            if (options != null) {
                List<ExtraInfo.ExtraItem> itemList = new ArrayList<>();

                for (int i = 0; i < options.length(); i++) {
                    JSONObject item = options.optJSONObject(i);
                    String title = item.optString("btnName", "");
                    String barrage = item.optString("bulletContent", "");
                    String oid = item.optString("optionOid", "");
                    String imgUrl = item.optString("icon", "");
                    String redId = item.optString("clickedBgUrl","");
                    boolean clicked = item.optBoolean("userHasJoined", false);
                    int num = item.optInt("optionNum", 0);

                    ExtraInfo.ExtraItem voteItem = new ExtraInfo.ExtraItem(title, barrage, oid, num, imgUrl);
                    voteItem.setJoined(clicked);
                    voteItem.setClickedBgUrl(redId);
                    itemList.add(voteItem);
                }

                if (itemList.size() != 0) {
                    ExtraInfo extraInfo = new ExtraInfo(voteId, vcId, competitor, itemList);
                    extraInfo.setActivityId(activityId);
                    danmakuExtra.setVoteInfo(extraInfo);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * tbi is the reply and bDm its parent. For reply code 230 the statuses pair up as 1 and 3 when
     * the parent is on a primary layer, otherwise as 2 and 4. For reply code 97 only the reply
     * changes, to 5.
     */
    private void applyInteractionStatus(BaseDanmaku tbi, BaseDanmaku bDm) {
        if (null != tbi && null != bDm) {
            if (tbi.getPaintCode() == 230) {
                if (DanmakuTypes.isPrimaryLayer(bDm.layer)) {
                    bDm.setInteractionStatus(1);
                    tbi.setInteractionStatus(3);
                } else {
                    bDm.setInteractionStatus(2);
                    tbi.setInteractionStatus(4);
                }
            } else if (tbi.getPaintCode() == 97) {
                tbi.setInteractionStatus(5);
            }
        }
    }

    /**
     * Parses the holder's stream as a Reply and builds the list. Success sets cacheKey to 1000 and
     * tag to the reply hint. A protobuf error sets 1104, an I/O error 1105 and any other
     * exception, including number parse failures in the build, 1106. On failure a new empty list
     * is returned and the drawable field is left as it was.
     */
    @Override
    protected DanmakuList createDrawable() {
        System.currentTimeMillis();
        ResourceHolder resourceHolder = holder;

        try {
            Reply reply = Reply.parseFrom((InputStream) resourceHolder.get());
            if (reply != null && reply.getItemsList() != null) {
                drawable = buildDanmakuList(reply.getItemsList());

                cacheKey = 1000;
                tag=reply.getHint();
                // Logs describe, which reads the drawable just assigned, so this must come after
                // the assignment.
                Logger2.logDebug("[danmaku][load]", "pb parse success, danmaku info: %s", describe());
                return drawable;
            }
        } catch (InvalidProtocolBufferException e) {
            cacheKey = 1104;
            Logger2.logDebug("[danmaku][load]", "pb parse InvalidProtocolBufferException code:%d;msg:%s", cacheKey, e.getMessage());
        } catch (IOException ex) {
            cacheKey = 1105;
            Logger2.logDebug("[danmaku][load]", "pb parse IOException code:%d;msg:%s", cacheKey, ex.getMessage());
        } catch (Exception e) {
            cacheKey = 1106;
            Logger2.logDebug("[danmaku][load]", "pb parse Exception code:%d;msg:%s", cacheKey, e.getMessage());
        }

        return new DanmakuArrayList();
    }

    /**
     * Summarizes drawable as JSON: size, first and last timestamps, the tag, a count per layer and
     * counts of zero-like flags when non-zero. It returns "empty" for an empty list or on any
     * exception.
     */
    public String describe(){
        int size = drawable == null ? 0 : drawable.size();
        if(size > 0) {
            try {
                JSONObject obj = new JSONObject();
                long st = drawable.first() == null ? 0 : drawable.first().getTimestamp(),
                        et = drawable.last() == null ? 0 : drawable.last().getTimestamp();

                DanmakuIterator it = drawable.iterator();
                int typeInt = 0, zeroLikeFilterCount = 0, headZeroLikeFilterCount = 0;

                obj.put("size", size);
                obj.put("startTime", st);
                obj.put("endTime", et);
                obj.put("ts", StringUtil.nullToEmpty(tag));

                while(it.hasNext()){
                    BaseDanmaku dm = it.next();
                    // Layer numbers become keys in the same object as the fixed keys, so layers 0,
                    // 0 and 100 add "0":2 and "100":1.
                    String type = ""+dm.layer;

                    typeInt = obj.optInt(type, 0);
                    obj.put(type, typeInt + 1);

                    if(dm.getAttachedObject() instanceof DanmakuExtra) {
                        DanmakuExtra extra = (DanmakuExtra)dm.getAttachedObject();
                        if(extra != null){
                            if(extra.isZeroLikeFilter()){
                                zeroLikeFilterCount += 1;
                            }
                            if(extra.isHeadZeroLikeFilter()){
                                headZeroLikeFilterCount += 1;
                            }
                        }
                    }
                }

                // The filter counts are written only when non-zero, so a missing key means no
                // danmaku carried that flag.
                if(zeroLikeFilterCount > 0)
                    obj.put("zeroLikeFilter", zeroLikeFilterCount);

                if(headZeroLikeFilterCount > 0)
                    obj.put("headZeroLikeFilter", headZeroLikeFilterCount);

                return obj.toString();
            } catch (Exception e){
                return "empty";
            }
        }

        return "empty";
    }
}
