/*
 * Connects card click events to a listener object that is built by reflection from a class loaded
 * by its fully qualified name, with no compile-time reference to that class. The constructor tries
 * to load that class and construct it with the Context, and keeps the Class and the instance in
 * two public fields; any of the caught reflection failures leaves one or both of them null.
 * handleEvent then looks up a method by name with a fixed five-parameter signature. The lookup
 * starts at the instance's runtime class and climbs through its superclasses, returning the first
 * successful call's boolean result, or false. Every other method overrides a CardEventListener
 * hook and returns false, except handlePaoPaoDefaultEvent, which forwards to handleCustomEvent107.
 */
package com.iqiyi.qyplayercardview.event;

import android.content.Context;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.card.v3.event.CardEventListener;

/**
 * Each override below returns a constant false, or forwards to another override that does, so that
 * result replaces the inherited handling. A subclass acts on a specific event by overriding that
 * one hook again.
 */
public class PlayerBaseEventListener extends CardEventListener {

    /**
     * The reflectively built listener, set only after construction fully succeeds and otherwise
     * left null. handleEvent reads it on every call, and because it is public and non-final, code
     * outside can replace it at any time.
     */
    public Object mClientEventListener = null;
    /**
     * Set as soon as the class loads, so it can be non-null while mClientEventListener stays null.
     * For example, when the class exists but has no matching constructor, getConstructor throws
     * before the instance is assigned. That is why handleEvent checks both fields.
     */
    public Class<?> mClazz = null;

    public PlayerBaseEventListener(Context context) {
        super(context);
        try {
            // Class.forName loads the class with the caller's class loader and initializes it. A
            // missing class ends here with ClassNotFoundException, and both fields stay null.
            mClazz = Class.forName("com.iqiyi.paopao.client.common.cardv3.actions.PaoPaoCardEventListener"); //通过反射获得类
            // getConstructor matches only public constructors whose parameter types equal this
            // list exactly. A public constructor taking a Context subclass such as Activity would
            // not be found and raises NoSuchMethodException.
            Class[] parameterTypes = {Context.class}; //获得反射对象传递的参数
            // The Context passed to this constructor is handed straight to the new instance. Any
            // exception thrown inside the target constructor arrives wrapped in
            // InvocationTargetException. InstantiationException covers an abstract target class.
            Object listener = mClazz.getConstructor(parameterTypes).newInstance(context);
            // Assigned last, so a failure in any earlier step leaves the field null rather than
            // half-initialised.
            mClientEventListener = listener;
        } catch (ClassNotFoundException e) {
            // Every caught failure only prints its stack trace, and this listener is still
            // constructed, just without a client instance. Unchecked problems such as
            // SecurityException, or an error thrown while the target class initializes, are not
            // caught and propagate out of this constructor.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the client listener's method named methodName with the five event arguments and
     * returns its boolean result. Returns false when there is no client instance, no matching
     * method, or every attempt failed. Unlike the hooks below, this is not an override and carries
     * no event number.
     */
    public boolean handleEvent(String methodName, View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        // Both guards are needed because the constructor can leave mClazz set while the instance
        // is null. mClazz is not used again after this check.
        if (mClazz == null) return false;
        if (mClientEventListener == null) return false;

        // getDeclaredMethod compares parameter types exactly. A client method declared with Object
        // in place of String, or with a subclass of View, will not match this signature.
        Class[] parameterTypes = {View.class, AbsViewHolder.class, ICardAdapter.class, String.class, EventData.class};
        // Element order must line up with parameterTypes, because invoke passes the arguments
        // positionally.
        Object[] objs = {v, holder, adapter, clickEvent, data};

        // The search starts from the instance's runtime class, not mClazz, because
        // getDeclaredMethod sees only methods declared in that exact class and ignores inherited
        // ones. Worked example: if the runtime class C extends B and only B declares the method,
        // the lookup on C fails, then B is tried and its result is returned. If neither declares
        // it, the next step reaches Object, the loop ends, and the call returns false.
        Class mClientClazz = mClientEventListener.getClass();
        // 从子类向父类逐级查找声明的方法
        while (mClientClazz != Object.class) {
            // Each pass of the loop handles one class. An exception from any step only skips to
            // that class's superclass, so failures never escape this method.
            try {
                // Finds a method of any visibility, but only among those declared directly in
                // mClientClazz.
                Method clientMethod = mClientClazz.getDeclaredMethod(methodName, parameterTypes);
                // Needed for private, protected or package-private client methods. Without it,
                // invoke throws IllegalAccessException, and the search would silently move on to
                // the superclass.
                clientMethod.setAccessible(true);
                // invoke returns a boxed result that is cast and unboxed here. If the found method
                // returns void, invoke yields null and unboxing throws NullPointerException; if it
                // returns a non-Boolean type, a ClassCastException follows. Both land in the
                // generic catch below, and the search continues upward.
                return (boolean)clientMethod.invoke(mClientEventListener, objs);
            } catch (NoSuchMethodException e) {
                // This is the normal outcome whenever the method is declared higher in the
                // hierarchy, yet it still prints a stack trace on every such step.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                // Should not normally happen after setAccessible(true), but it is caught
                // separately and likewise moves the search to the superclass.
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // Means the client method ran and threw, and the search still continues upward. If
                // a superclass also declares a method with this name and signature, it is looked
                // up and invoked too. For an overridable instance method, Method.invoke dispatches
                // virtually, so that second call runs the subclass version again.
                e.printStackTrace();
            } catch (Exception e) {
                // Catches the remaining runtime exceptions, including the unboxing and cast
                // failures described above.
                e.printStackTrace();
            }

            // For any class, the chain of getSuperclass calls ends at Object, which ends the loop.
            // Object itself is never searched.
            mClientClazz = mClientClazz.getSuperclass();  //获得父类的字节码文件
        }
        // Reached when no class below Object declares a matching method, or when every matching
        // method threw or returned a value that is not a Boolean.
        return false;
    }

    /**
     * 自定义101事件
     */
    @Override
    public boolean handleCustomEvent101(View view, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String eventType, EventData data) {
        // Ignores every argument and reports false, and each of the numbered custom-event hooks
        // from 101 through 113 below does the same. A subclass overrides the specific hook it
        // needs in order to act.
        return false;
    }

    /**
     * 自定义102事件
     */
    @Override
    protected boolean handleCustomEvent102(View view, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String eventType, EventData data) {
        return false;
    }

    /**
     * 自定义103事件
     */
    @Override
    protected boolean handleCustomEvent103(View view, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String eventType, EventData data) {
        return false;
    }

    /**
     * 自定义104事件
     */
    @Override
    protected boolean handleCustomEvent104(View view, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String eventType, EventData data) {
        return false;
    }

    /**
     * 自定义105事件
     */
    @Override
    protected boolean handleCustomEvent105(View view, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String eventType, EventData data) {
        // Has the same constant-false body as its neighbours, so only a subclass override changes
        // the result for this event.
        return false;
    }

    /**
     * 自定义106事件
     */
    @Override
    protected boolean handleCustomEvent106(View view, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String eventType, EventData data) {
        return false;
    }

    /**
     * 自定义107事件
     */
    @Override
    protected boolean handleCustomEvent107(View view, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String eventType, EventData data) {
        // handlePaoPaoDefaultEvent forwards to this method. Overriding it in a subclass therefore
        // changes both the 107 event and that default event.
        return false;
    }

    /**
     * 自定义108事件
     */
    @Override
    protected boolean handleCustomEvent108(View view, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String eventType, EventData data) {
        return false;
    }

    /**
     * 自定义109事件
     */
    @Override
    protected boolean handleCustomEvent109(View view, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String eventType, EventData data) {
        return false;
    }

    /**
     * 自定义110事件
     */
    @Override
    protected boolean handleCustomEvent110(View view, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String eventType, EventData data) {
        return false;
    }

    /**
     * 自定义111事件
     */
    @Override
    protected boolean handleCustomEvent111(View view, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String eventType, EventData data) {
        return false;
    }

    /**
     * 自定义112事件
     */
    @Override
    protected boolean handleCustomEvent112(View view, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String eventType, EventData data) {
        return false;
    }

    /**
     * 自定义113事件
     */
    @Override
    protected boolean handleCustomEvent113(View view, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String eventType, EventData data) {
        // Last of the custom-event stubs. Like the rest, it never reads view, viewHolder,
        // cardAdapter, eventType or data.
        return false;
    }

    /***
     * 处理泡泡默认事件，交由handleCustomEvent107处理
     */
    @Override
    protected boolean handlePaoPaoDefaultEvent(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data, int eventId) {
        // Drops eventId and passes the other five arguments through unchanged. Because the call is
        // virtual, a subclass override of handleCustomEvent107 receives it. Without one, the
        // result here is false.
        return handleCustomEvent107(v, holder, adapter, clickEvent, data);
    }

    @Override
    protected boolean handleCustomEvent(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data, int eventId) {
        // The generic custom-event hook receives the numeric eventId but discards it and reports
        // false.
        return false;
    }

    /**
     * Start of the 10001 to 10011 hooks. Every one is public here and returns false without
     * looking at its arguments.
     */
    @Override
    public boolean handleEvent10001(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent10002(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent10003(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent10004(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent10005(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent10006(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent10007(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }


    @Override
    public boolean handleEvent10008(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent10009(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent10010(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent10011(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    /**
     * Start of the 301 series. These hooks, from 301 through 319, are public and return false.
     */
    @Override
    public boolean handleEvent301(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent302(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent303(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent304(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent305(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent306(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent307(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent308(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent309(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent310(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    /**
     * Has the same constant-false body as the rest of this series, so it is a place for a subclass
     * to add behaviour, not to change it here.
     */
    @Override
    public boolean handleEvent311(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent312(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent313(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent314(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent315(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent316(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent317(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent318(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent319(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }


    /**
     * From 320 onward, most hooks in this series are protected here, while 337, 348, 356, 357, 359
     * and 360 are public. A subclass override can keep or widen that access but never narrow it,
     * so overrides of the protected ones must be protected or public.
     */
    @Override
    protected boolean handleEvent320(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent321(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent322(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent323(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent324(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent325(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent327(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent328(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent330(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent332(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent333(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent334(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent336(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    /**
     * One of the public hooks among the protected ones nearby. A subclass override of it must stay
     * public.
     */
    @Override
    public boolean handleEvent337(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent338(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent339(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent340(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent341(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent342(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent343(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    /**
     * Like every hook in this series, it returns false. The argument objects are passed in
     * untouched and not retained.
     */
    @Override
    protected boolean handleEvent345(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent346(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent348(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent349(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent350(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    protected boolean handleEvent351(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    /**
     * 356, 357, 359 and 360 close the 3xx series, and all four are public constant-false
     * overrides.
     */
    @Override
    public boolean handleEvent356(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent357(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }


    @Override
    public boolean handleEvent359(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }
    @Override
    public boolean handleEvent360(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }


    /**
     * Start of the 501 series. These hooks, up to 558, are public here and each returns false
     * without reading its arguments.
     */
    @Override
    public boolean handleEvent501(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent502(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent503(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent505(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent506(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent507(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent508(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent509(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent510(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent511(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent512(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent513(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent514(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    /**
     * Overriding in a subclass must keep this public signature, with the same five parameters and
     * boolean return.
     */
    @Override
    public boolean handleEvent515(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent516(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent517(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent518(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent519(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent520(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent521(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent522(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent523(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent524(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent525(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }


    /**
     * Continues the public 5xx stubs, all returning false.
     */
    @Override
    public boolean handleEvent526(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent527(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent528(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent529(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent530(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent531(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent532(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent533(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent534(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent535(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }



    /**
     * Has the same constant-false body as the public 5xx hooks before and after it.
     */
    @Override
    public boolean handleEvent539(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent542(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent543(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent544(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent545(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent546(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent547(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }


    @Override
    public boolean handleEvent551(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent552(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent553(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent554(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent555(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent556(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent557(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

    @Override
    public boolean handleEvent558(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }



    /**
     * The final hook is protected, unlike the public 5xx hooks above it, and returns false like
     * all of them.
     */
    @Override
    protected boolean handleEvent570(View v, AbsViewHolder holder, ICardAdapter adapter, String clickEvent, EventData data) {
        return false;
    }

}
