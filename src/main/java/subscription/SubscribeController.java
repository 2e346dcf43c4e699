/*
 * Sends subscription requests and routes their replies to one SubscribeCallback. Each request
 * method stores its request type, builds the matching request object and hands it to
 * PlayerRequestManager to run on a worker thread with the shared requestCallback. A successful
 * reply is parsed as JSON and, when its code is "A00000", dispatched by the stored type to the
 * add, cancel or state callbacks. Only one type is held at a time, so every reply is read using
 * the most recently requested type. setCallback must be called before replies arrive, because
 * without it they are dropped.
 */
package subscription;

import com.velreren.baselib.utils.StringUtils2;

import java.util.Iterator;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

import app.playerlog.PlayerLogger;

public class SubscribeController {
    private SubscribeCallback callback;
    /**
     * Holds the type of the last request sent. It is read when the reply comes back to choose how
     * the reply is parsed and which callback is used.
     */
    private int requestType;

    private AddSubscribeRequest addRequest;
    private CancelSubscribeRequest cancelRequest;
    private CountAndStateRequest countAndStateRequest;
    private AreSubscribedRequest areSubscribedRequest;
    private SaveBatchRequest saveBatchRequest;
    private DeleteBatchRequest deleteBatchRequest;

    /**
     * onFail reports the stored type to onError. onSuccess expects the response object to be a
     * String.
     */
    IPlayerRequestCallBack requestCallback = new IPlayerRequestCallBack() {

        @Override
        public void onFail(int id, Object arg1) {
            if (callback != null) {
                callback.onError(requestType);
            }
        }

        @Override
        public void onSuccess(int id, Object response) {
            parseResponse((String) response);
        }
    };

    // 0 if any item has a count of 0, otherwise 1
    private void parseCountAndState(JSONObject json) {
        if (json == null) {
            return;
        }
        // Starting at 1 means an absent or empty data object reports 1. optInt with default 0
        // treats a missing or non-numeric value as a count of 0, so {"a":3,"b":"x"} gives 0. This
        // method is reached for request type 4.
        int state = 1;
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            Iterator<String> itr = data.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                int count = data.optInt(key, 0);
                if (count == 0) {
                    state = 0;
                    break;
                }
            }
        }
        callback.onStateResult(requestType, state);
    }

    // 0 if any item has state 0, otherwise 1 if any item has state 1, otherwise -1
    private void parseStates(JSONObject json) {
        if (json == null) {
            return;
        }

        // The two flags record which states were seen, and values other than 0 and 1 are ignored.
        // States {1,2} give 1, while {2} or no items give -1. This method is reached for request
        // type 1.
        boolean role0 = false;
        boolean role1 = false;
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject value = data.optJSONObject(key);
                if (value != null) {
                    // optInt returns 0 when "state" is missing or not a number, so such an item
                    // counts as state 0 and forces the result to 0.
                    int role = value.optInt("state");
                    if (role == 0) {
                        role0 = true;
                    } else if (role == 1) {
                        role1 = true;
                    }
                }
            }
        }

        int result = 0;
        if (role0 == false) {
            if (role1 == true) {
                result = 1;
            } else {
                result = -1;
            }
        }
        callback.onStateResult(requestType, result);
    }

    private void parseResponse(String response) {
        // Without a callback the reply is discarded unparsed.
        if (callback == null) {
            return;
        }

        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL", "SubscribeRequestController", "requestType:", requestType, " parseSuccessResponse: ", response);
        }
        try {
            // Text that is not valid JSON only has its stack trace printed, and no callback is
            // made.
            JSONObject json = new JSONObject(response);
            final String code = json.optString("code");
            // "A00000" is treated as success. Any other code, including a missing one (optString
            // gives ""), goes to onError. A success whose stored type is not 1 to 6 produces no
            // callback.
            if (StringUtils2.equals(code, "A00000")) {
                switch (requestType) {
                    case 2:
                    case 5:
                        callback.onAddResult(requestType);
                        break;
                    case 3:
                    case 6:
                        callback.onCancelResult(requestType);
                        break;
                    case 1:
                        parseStates(json);
                        break;
                    case 4:
                        parseCountAndState(json);
                        break;
                }
            } else {
                callback.onError(requestType);
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }


    // requestType: 1 count and state, 2 add, 3 cancel
    public void requestSubscribe(int requestType, final String subKeys) {
        // The type is stored before sending so the reply handler can see it. Types other than 1, 2
        // and 3 are stored but send nothing.
        this.requestType = requestType;
        if (requestType == 2) {
            addRequest = new AddSubscribeRequest();
            PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext,
                    addRequest, requestCallback, subKeys);
        } else if (requestType == 3) {
            cancelRequest = new CancelSubscribeRequest();
            PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext,
                    cancelRequest, requestCallback, subKeys);
        } else if (requestType == 1) {
            countAndStateRequest = new CountAndStateRequest();
            PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext,
                    countAndStateRequest, requestCallback, subKeys);
        }
    }

    // requestType: 4 are subscribed, 5 save batch, 6 delete batch
    public void requestSubscribeBatch(int requestType, final String subKeys, final String itemkey, final String eventid) {
        // All three arguments are passed for every type. AreSubscribedRequest reads only the first
        // two, as album ids and channel id.
        this.requestType = requestType;
        if (requestType == 4) {
                areSubscribedRequest = new AreSubscribedRequest();
                PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext,
                    areSubscribedRequest, requestCallback, subKeys, itemkey, eventid);
        } else if (requestType == 5) {
            saveBatchRequest = new SaveBatchRequest();
            PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext,
                    saveBatchRequest, requestCallback, subKeys, itemkey, eventid);
        } else if (requestType == 6) {
                deleteBatchRequest = new DeleteBatchRequest();
                PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext,
                    deleteBatchRequest, requestCallback, subKeys, itemkey, eventid);
        }
    }


    public void setCallback(SubscribeCallback callback) {
        this.callback = callback;
    }
}
