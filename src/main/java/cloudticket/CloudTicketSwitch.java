package cloudticket;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The cloud switch between the new and the old ticket-buy mask layer; the old one unless the
 * switch ("cloud_ticket_new_layer") is on.
 */
public class CloudTicketSwitch {

    public static boolean isNewLayer() {
        return QyContext.getAppContext() != null
                && SharedPreferencesFactory.get(QyContext.getAppContext(), "cloud_ticket_new_layer", false);
    }
}
