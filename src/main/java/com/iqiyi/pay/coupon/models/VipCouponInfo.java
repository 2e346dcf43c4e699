/*
 * Holds one membership coupon read from a JSON object and answers whether it can be used or
 * picked. parse sends each key through the setters, so the condition text and the extra amount
 * lose one leading asterisk whether they come from JSON or are set by hand. isRealCoupon, isUsable
 * and isSelectable are stacked checks, each adding one condition to the one before, while isFrozen
 * looks only at status. The no-argument constructor fills every string with "" and leaves status
 * at 0, which is STATUS_INACTIVE, whereas parse passes STATUS_NORMAL as the fallback for status.
 */
package com.iqiyi.pay.coupon.models;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class VipCouponInfo extends PayBaseModel implements Serializable {
    public static final int STATUS_INACTIVE = 0;
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_FROZEN = 2;
    public static final int STATUS_USED = 3;
    public static final int STATUS_LOCKED = 4;
    public static final int STATUS_DESTROYED = 5;

    /**
     * Limits int values annotated with CouponStatus to the six constants above; SOURCE retention
     * means the check exists only for build-time lint and nothing is kept at runtime.
     */
    @IntDef({STATUS_INACTIVE, STATUS_NORMAL, STATUS_FROZEN, STATUS_USED, STATUS_LOCKED, STATUS_DESTROYED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CouponStatus {
    }

    public String key;           //优惠券的标识,即券码
    public String fee;       //优惠券的面值
    public String name;       //优惠券的名称
    public String conditionDes;   //使用条件描述
    public String startTime;         //开始时间
    public String deadline;          //失效时间
    public Long deadlineTime;        //失效时间的时间戳形式
    public String usable;          //能否使用，1表示当前状态可以使用
    public String suitableAmount;   //满足使用优惠券需要额外支付的金额
    public String remind;//角标文本
    public int status;//优惠券的状态

    public VipCouponInfo() {
        this.key = "";
        this.fee = "";
        this.name = "";
        this.conditionDes = "";
        this.suitableAmount = "";
        this.startTime = "";
        this.deadline = "";
        this.deadlineTime = 0L;
        this.usable = "";
        this.remind = "";
    }

    /**
     * Skips the empty-string defaults of the other constructor, so every field comes from parse
     * and the fallbacks it passes; the JSON object must be non-null.
     */
    public VipCouponInfo(@NonNull JSONObject json) {
        parse(json);
    }

    /**
     * Returns "" when BaseCoreUtil.isEmpty reports the input empty, otherwise drops a single
     * leading '*': "*Over 30" becomes "Over 30", while "**5" loses only the first star and becomes
     * "*5".
     */
    private static String trimStar(String src) {
        if (BaseCoreUtil.isEmpty(src)) {
            return "";
        }
        if (src.startsWith("*")) {
            return src.substring(1);
        }
        return src;
    }

    /**
     * Parses fee as a double with 0 as the fallback given to ParseUtil, so "12.5" yields 12.5.
     */
    public double getFeeValue() {
        return ParseUtil.parseDouble(fee, 0d);
    }

    //是否可用
    public boolean isUsable() {
        return isRealCoupon() && "1".equals(usable);
    }

    /**
     * A coupon counts as real only when both fee and key are non-empty; a placeholder made with
     * the no-argument constructor fails here and therefore also fails isUsable and isSelectable.
     */
    public boolean isRealCoupon() {
        return !(BaseCoreUtil.isEmpty(fee) || BaseCoreUtil.isEmpty(key));
    }

    //是否可选中
    public boolean isSelectable() {
        // Needs all three conditions: a real coupon, usable equal to "1" and STATUS_NORMAL. A
        // coupon with key "A1", fee "10", usable "1" and status STATUS_FROZEN is usable but not
        // selectable, and isFrozen returns true for it.
        return isUsable() && status == STATUS_NORMAL;
    }

    //该优惠券是否处于冻结状态
    public boolean isFrozen() {
        return status == STATUS_FROZEN;
    }

    /**
     * Returns this so a call can be chained after construction; each setter writes one field and
     * none reads another, so the order of the calls does not change the result.
     */
    public VipCouponInfo parse(@NonNull JSONObject json) {
        setKey(readString(json, "key", ""));
        setFee(readString(json, "fee", ""));
        setName(readString(json, "name", ""));
        setConditionDes(readString(json, "conditionDes", ""));
        setSuitableAmount(readString(json, "suitableAmount", ""));
        setStartTime(readString(json, "startTime", ""));
        setDeadline(readString(json, "deadline", ""));
        setDeadlineTime(readLong(json, "deadlineTime", 0L));
        setUsable(readString(json, "usable", ""));
        setRemind(readString(json, "remind", ""));
        setStatus(readInt(json, "status", STATUS_NORMAL));
        return this;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConditionDes(String conditionDes) {
        this.conditionDes = trimStar(conditionDes);
    }

    public void setSuitableAmount(String suitableAmount) {
        this.suitableAmount = trimStar(suitableAmount);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setDeadlineTime(Long deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }
}
