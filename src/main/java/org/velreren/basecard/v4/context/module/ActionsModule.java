/*
 * Turns a JSON list of actions sent from script into event-bus listeners bound to a card adapter.
 * For each event-bus action, handleAction stores a PageBusActionHandler under the action's
 * identity in a per-adapter map keyed by a weak reference. It then registers this module on that
 * adapter's card event bus. handleEventBusMessage later passes each received event to every stored
 * handler of every adapter still reachable. Entries whose adapter has been collected are removed
 * only during handleAction. Broadcast actions are parsed but do nothing.
 */
package org.velreren.basecard.v4.context.module;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ActionMode;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.eventbus.FocusGroupModelMessageEvent;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v4.context.js.JsEngineManager;
import org.velreren.basecard.v4.context.js.jshandler.PageBusActionHandler;

public class ActionsModule implements IJavaModule{
    private static final String TAG = ActionMode.class.getSimpleName();

    private static final GsonParser GSON = GsonParser.getInstance();
    /**
     * Keys are weak references, so this map does not keep adapters alive. WeakReference keeps
     * Object's identity equality, so lookups walk the entries and compare the referents instead of
     * calling get.
     */
    private HashMap<WeakReference<ICardAdapter>, HashMap<String, PageBusActionHandler>> mBusActions = new HashMap<>();

    private void registerCardEventBus(ICardAdapter ICardAdapter, Action action){
        if(ICardAdapter != null && action != null) {
            // The action argument only gates the call; none of its fields are read.
            ICardEventBusRegister register = ICardAdapter.getCardEventBusRegister();
            if(register != null) {
                register.register(this);
            }
        }
    }

    private void unRegisterCardEventBus(ICardAdapter ICardAdapter){
        if(ICardAdapter != null) {
            if(ICardAdapter.getCardEventBusRegister() != null) {
                ICardAdapter.getCardEventBusRegister().unRegister(this);
            }
        }
    }

    public void handleAction(Activity activity, ICardAdapter ICardAdapter, String uri, String actionsJson) {
        CardLog.d(TAG, TAG, " java  handle Action ....   cardAdapter : ", ICardAdapter, " ", actionsJson);
        if (TextUtils.isEmpty(actionsJson) || ICardAdapter == null) {
            return;
        }

        // Gson fills each Action's public fields by JSON name; the type field selects the branch
        // below.
        List<Action> actions = GSON.parse(actionsJson, new TypeToken<List<Action>>(){}.getType());
        int size = CollectionUtils.size(actions);
        for (int i = 0; i < size; i++) {
            Action action = actions.get(i);
            switch (action.type) {
                case Action.TYPE_EVENTBUS:
                    //first is weak reference, second is action identity
                    HashMap<String, PageBusActionHandler> actionHandlers = null;

                    // Collects references whose adapter was garbage collected. They are removed
                    // after the loop, because removing from a HashMap while iterating its entry
                    // set throws ConcurrentModificationException.
                    List<WeakReference<ICardAdapter>> janitor = new ArrayList<>();
                    for (Map.Entry<WeakReference<ICardAdapter>, HashMap<String, PageBusActionHandler>> entry : mBusActions.entrySet()) {
                        WeakReference<ICardAdapter> weakReference = entry.getKey();
                        ICardAdapter adapter = weakReference.get();
                        if(adapter == null) {
                            janitor.add(weakReference);
                        } else {
                            // Adapters are matched with equals on the live referent, not on the
                            // reference object.
                            if(adapter.equals(ICardAdapter)) {
                                actionHandlers = entry.getValue();
                            }
                        }
                    }

                    // First event-bus action for this adapter: a new inner map is created under a
                    // fresh weak reference.
                    if(actionHandlers == null) {
                        actionHandlers = new HashMap<>();
                        mBusActions.put(new WeakReference<>(ICardAdapter), actionHandlers);
                    }

                    // A later action with the same identity replaces the earlier handler for that
                    // adapter. Registration on the bus follows every such action.
                    actionHandlers.put(action.identity, new PageBusActionHandler(JsEngineManager.getJsEngine(activity), uri, action));
                    registerCardEventBus(ICardAdapter, action);

                    int size1 = CollectionUtils.size(janitor);
                    for (int i1 = 0; i1 < size1; i1++) {
                        mBusActions.remove(janitor.get(i1));
                    }
                    break;
                case Action.TYPE_BROADCAST:

                    break;
            }
        }
        CardLog.d(TAG, TAG, " java  handle Action ....   actions : ", size);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMessage(Object event) {
        // FocusGroupModelMessageEvent instances are ignored. Every other non-null event reaches
        // all handlers of all live adapters.
        if (event != null && !(event instanceof FocusGroupModelMessageEvent)) {
            Iterator<Map.Entry<WeakReference<ICardAdapter>, HashMap<String, PageBusActionHandler>>> iterator = mBusActions.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<WeakReference<ICardAdapter>, HashMap<String, PageBusActionHandler>> entry = iterator.next();
                HashMap<String, PageBusActionHandler> handlerMap = entry.getValue();
                ICardAdapter adapter = entry.getKey().get();

                // Entries whose adapter was collected are skipped here but not removed.
                if(adapter != null) {
                    Iterator<Map.Entry<String, PageBusActionHandler>> iterator1 = handlerMap.entrySet().iterator();

                    while (iterator1.hasNext()) {
                        PageBusActionHandler jsHandler = iterator1.next().getValue();
                        jsHandler.dispatchEventBusMessage(event);
                    }
                }
            }
        }
    }

    /**
     * Shape of one element of the actions JSON. type picks the branch in handleAction, identity
     * keys the handler within an adapter's map, and the whole Action is passed to
     * PageBusActionHandler.
     */
    public static class Action {
        public static final int TYPE_EVENTBUS = 1;
        public static final int TYPE_BROADCAST = 2;

        public int type;
        public String identity;
        public String execute;
    }
}
