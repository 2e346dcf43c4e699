package org.velreren.android.corejar.model.tkcloud;

import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;

/**
 * The buy panel of a cloud-ticket content: the panel of QiyiComBuyData plus replay buttons, an
 * automatic cashier action and the cloud product. The expand list holds the parser's entries.
 */
public class TkCloudBuyData extends QiyiComBuyData {

    private static final long serialVersionUID = 1L;

    /** The cloud product of the content. */
    public static class CloudProduct implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public int type;
    }

    public List<ReplayData> mReplayDataList;
    public QYPurchaseInfo autoPullAction;
    private Map<String, String> pingback;
    private List expandDataList;
    private CloudProduct cloudProduct;

    public Map<String, String> getPingback() {
        return pingback;
    }

    public List getExpandDataList() {
        return expandDataList;
    }

    public CloudProduct getCloudProduct() {
        return cloudProduct;
    }
}
