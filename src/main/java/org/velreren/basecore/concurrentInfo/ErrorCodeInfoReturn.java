package org.velreren.basecore.concurrentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The error-code texts the server hands out (what to tell the user and which button to offer for
 * each error code), as stored whole in the object record table.
 */
public class ErrorCodeInfoReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<ErrorCodeInfo> data = new ArrayList<>();

    /** One error code's texts; the _traditional fields are the zh_TW ones. */
    public static class ErrorCodeInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String button_name;
        public String button_name_new;
        public String button_name_new_traditional;
        public String button_name_traditional;
        public String entity_url;
        public String mbd_error_code;
        public String platform;
        public String proper_title;
        public String proper_title_traditional;
        public String unfreeze_time_max;
        public String unfreeze_time_min;
        public String url_new;

        @Override
        public String toString() {
            return "ErrorCodeInfo{mbd_error_code=" + mbd_error_code + ", platform=" + platform
                    + ", proper_title=" + proper_title + ", button_name=" + button_name
                    + ", entity_url=" + entity_url + "}";
        }
    }
}
