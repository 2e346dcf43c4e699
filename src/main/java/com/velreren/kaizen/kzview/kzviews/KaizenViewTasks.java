/*
 * Maps numeric attribute ids to small task objects that each apply one decoded value to a
 * KaizenView: visibility, background, padding, a style string or ids. The map is filled once in
 * the static initializer and only read afterwards, so every caller of the singleton shares the
 * same task instances. A caller looks up a task with getKzViewTask and calls execute with the
 * target and a Val. Most tasks first check the Val's type code, and they return without touching
 * the view when the type or content does not fit.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.content.Context;
import android.view.View;

import com.velreren.kaizen.kzview.utils.ViewUtils;
import com.velreren.kaizen.kzview.val.Res;
import com.velreren.kaizen.kzview.val.Val;
import com.velreren.kaizen.protocol.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;

public class KaizenViewTasks {

    /**
     * Keyed by attribute id. With a capacity of 32, the eleven entries stay well under the resize
     * threshold. The map is static, so every caller shares it.
     */
    private final static Map<Integer, IKzViewTask> mTaskMap;


    static {
        mTaskMap = new HashMap<>(32);
        mTaskMap.put(1, new ViewId());
        mTaskMap.put(35, new Visibility());
        mTaskMap.put(6, new BackgroundColor());
        mTaskMap.put(5, new Background());
        mTaskMap.put(30, new Padding());
        mTaskMap.put(32, new PaddingLeft());
        mTaskMap.put(33, new PaddingRight());
        mTaskMap.put(34, new PaddingTop());
        mTaskMap.put(31, new PaddingBottom());
        mTaskMap.put(7, new CssStyle());
        mTaskMap.put(36, new DataId());
    }

    private KaizenViewTasks() {
    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first used, and JVM class
     * initialization makes that happen once even under concurrent calls.
     */
    public static KaizenViewTasks get() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final KaizenViewTasks INSTANCE = new KaizenViewTasks();
    }


    /**
     * Returns null for any id not registered above, for example 2, so callers must handle a
     * missing task.
     */
    public IKzViewTask getKzViewTask(Integer taskId) {
        if (mTaskMap != null) {
            return mTaskMap.get(taskId);
        }
        return null;
    }

    /**
     * Only View.VISIBLE, INVISIBLE and GONE are applied. Any other int, such as 3, is ignored and
     * the current visibility stays.
     */
    static final class Visibility implements IKzViewTask {

        @Override
        public final void execute(KaizenView target, Val val) {
            switch (val.getInt()) {
                case View.VISIBLE:
                    target.setViewVisibility(View.VISIBLE);
                    break;
                case View.INVISIBLE:
                    target.setViewVisibility(View.INVISIBLE);
                    break;
                case View.GONE:
                    target.setViewVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }

    }


    static final class BackgroundColor implements IKzViewTask {

        @Override
        public final void execute(KaizenView target, Val val) {
            // Type 1 carries a literal color int that is used as is. Type 11 carries a resource
            // reference that is resolved through the target's Context. Other types change nothing.
            switch (val.getType()) {
                case 1:
                    target.setBackgroundColor(val.getInt());
                    break;
                case 11:
                    Res res = val.getRes();
                    // A reference to any other resource type, such as a drawable, or to a color
                    // the app does not have (id 0, or -1 before init), is dropped.
                    if (!"color".equals(res.getResType()) || res.getResId() <= 0) {
                        return;
                    }
                    target.setBackgroundColor(target.getContext().getResources().getColor(res.getResId()));
                    break;
                default:
                    break;
            }
        }

    }

    static final class Background implements IKzViewTask {
        @Override
        public final void execute(KaizenView target, Val val) {
            // Only a type 11 reference whose resource type is drawable is applied here. A color
            // reference is ignored; BackgroundColor is the task that resolves those.
            if (val.getType() != 11) {
                return;
            }
            Res res = val.getRes();
            if (!"drawable".equals(res.getResType())) {
                return;
            }
            target.setBackgroundResource(res.getResId());
        }
    }


    /**
     * Expects a type 3 string of four comma-separated numbers in left, top, right, bottom order.
     * For example, "8,4,8,4" gives left 8, top 4, right 8 and bottom 4, each converted by
     * ViewUtils.dip2px. Parts after the fourth are ignored.
     */
    static final class Padding implements IKzViewTask {
        @Override
        public final void execute(KaizenView target, Val val) {
            if (val.getType() != 3) {
                return;
            }
            String padding = val.getString();
            if (StrUtils.isEmpty(padding)) {
                return;
            }
            // String.split drops trailing empty parts, so "1,2,3," yields three parts and is
            // rejected by the length check below.
            String[] valArray = padding.split(",");
            if (valArray.length < 4) {
                return;
            }

            // All four parts are parsed before any setter runs, so a part that makes
            // Float.parseFloat throw NumberFormatException leaves the old padding fully in place.
            Context context = target.getContext();
            int paddingLeft = ViewUtils.dip2px(context, Float.parseFloat(valArray[0]));
            int paddingTop = ViewUtils.dip2px(context, Float.parseFloat(valArray[1]));
            int paddingRight = ViewUtils.dip2px(context, Float.parseFloat(valArray[2]));
            int paddingBottom = ViewUtils.dip2px(context, Float.parseFloat(valArray[3]));

            target.setPaddingBottom(paddingBottom);
            target.setPaddingLeft(paddingLeft);
            target.setPaddingRight(paddingRight);
            target.setPaddingTop(paddingTop);
        }
    }

    /**
     * Takes a type 1 int and converts it with ViewUtils.sizeSpecToPx against the target's Context.
     * The Right, Top and Bottom tasks below do the same for their own side.
     */
    static final class PaddingLeft implements IKzViewTask {
        @Override
        public final void execute(KaizenView target, Val val) {
            if (val.getType() != 1) {
                return;
            }
            int realPaddingLeft = ViewUtils.sizeSpecToPx(target.getContext(), val.getInt());
            target.setPaddingLeft(realPaddingLeft);
        }
    }


    static final class PaddingRight implements IKzViewTask {
        @Override
        public final void execute(KaizenView target, Val val) {
            if (val.getType() != 1) {
                return;
            }
            int realPaddingLeft = ViewUtils.sizeSpecToPx(target.getContext(), val.getInt());
            target.setPaddingRight(realPaddingLeft);
        }
    }

    static final class PaddingTop implements IKzViewTask {
        @Override
        public final void execute(KaizenView target, Val val) {
            if (val.getType() != 1) {
                return;
            }
            int realPaddingLeft = ViewUtils.sizeSpecToPx(target.getContext(), val.getInt());
            target.setPaddingTop(realPaddingLeft);
        }
    }

    static final class PaddingBottom implements IKzViewTask {
        @Override
        public final void execute(KaizenView target, Val val) {
            if (val.getType() != 1) {
                return;
            }
            int realPaddingLeft = ViewUtils.sizeSpecToPx(target.getContext(), val.getInt());
            target.setPaddingBottom(realPaddingLeft);
        }
    }


    /**
     * Stores the type 3 string on the target as given, without parsing it here.
     */
    static final class CssStyle implements IKzViewTask {
        @Override
        public final void execute(KaizenView target, Val val) {
            if (val.getType() != 3) {
                return;
            }
            target.setCssStyle(val.getString());
        }
    }


    /**
     * Only type 9 values apply. Three accessors of the same Val fill the view id and both IdPair
     * fields, so all three are set together or none are.
     */
    static final class ViewId implements IKzViewTask {

        @Override
        public final void execute(KaizenView target, Val val) {
            if (val.getType() != 9) {
                return;
            }
            target.setId(val.getDoubleIntOne());
            target.getIdPair().setIntId(val.getDoubleIntId());
            target.getIdPair().setStrHashId(val.getDoubleIntAnother());
        }
    }

    /**
     * Reads getInt without checking the Val's type, so any Val reaches setDataId.
     */
    private static class DataId implements IKzViewTask {

        @Override
        public void execute(KaizenView target, Val val) {
            target.setDataId(val.getInt());
        }
    }
}
