/*
 * Turns a JSON login reply into an AccountInfo. Only code "A00000" counts as success, and only
 * then are the message, the data fields and the account list read. Every list entry becomes an
 * AccountItem, and each item inherits the reply-level phone and area code. The multi-account flags
 * are derived from how many items were built. Any other code returns an object with only success
 * set to false.
 */
package passport3;

import com.iqiyi.passportsdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import passportparser.BaseParser;

public class MultiAccountParser extends BaseParser<AccountInfo> {

    @Override
    public AccountInfo parse(JSONObject object) {
        // {"code":"A00000","msg":"...","data":{"area_code":"...","phone":"...","list":[{"name":"...","token":"..."}]}}
        AccountInfo accountInfo = new AccountInfo();
        // Explicitly false so that every non-"A00000" reply, including one with no code, reports
        // failure.
        accountInfo.success = false;
        String code = getString(object, "code");
        if ("A00000".equals(code)) {
            accountInfo.success = true;
            accountInfo.message = getString(object, "msg");
            JSONObject dataJson = getJsonObject(object, "data");
            accountInfo.areaCode = getString(dataJson, "area_code");
            accountInfo.phone = getString(dataJson, "phone");
            // When "list" is absent, no list is assigned here and both multi-account flags come
            // out false.
            JSONArray userList = JsonUtils.getJsonArray(dataJson, "list");
            if (userList != null) {
                accountInfo.list = new ArrayList<>();
                for (int i = 0; i < userList.length(); i++) {
                    AccountInfo.AccountItem item = new AccountInfo.AccountItem();
                    JSONObject jsonObjectAt = JsonUtils.getJsonObjectAt(userList, i);
                    item.name = getString(jsonObjectAt, "name");
                    item.token = getString(jsonObjectAt, "token");
                    item.vipType = getString(jsonObjectAt, "vipType");
                    // Entries carry no phone or area code of their own, so every item copies them
                    // from data.
                    item.phone = accountInfo.phone;
                    item.areaCode = accountInfo.areaCode;
                    item.icon = getString(jsonObjectAt, "icon");
                    item.nickname = getString(jsonObjectAt, "nickname");
                    accountInfo.list.add(item);
                }
            }
            // Example: one entry gives false, two or more give true, and a missing list gives
            // false because of the null check.
            accountInfo.hasMultiAccount = accountInfo.list != null && accountInfo.list.size() > 1;
            accountInfo.hasMultipleAccounts = accountInfo.hasMultiAccount;
            // The title is simply the reply's msg.
            accountInfo.title = accountInfo.message;
        }

        return accountInfo;
    }
}
