/*
 * Shared base for live casting requests: it keeps the play source type sent with every pingback,
 * and it orders and chooses stream rates. LiveUrlRequest.parseStreams sorts the rate list with
 * ResolutionComparator and then lets selectResolution set the Qimo's resolution. reportError turns
 * each failure into a cast pingback.
 */
package cast;

import app.cast.DlanPingback;
import app.player2.DlanPlayDataCenter;

import hessian.Qimo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveRequestBase
{
    protected int type;

    public class ResolutionComparator implements Comparator<DlanPlayDataCenter.RateItem> {

        @Override
        public int compare(DlanPlayDataCenter.RateItem first, DlanPlayDataCenter.RateItem second) {
            // Subtracts first from second, so items sort in descending order of mapped rate; with
            // mapped values 3 and 5, the item mapping to 5 comes first.
            return DlanPlayDataCenter.mapVutToRate(second.rate) - DlanPlayDataCenter.mapVutToRate(first.rate);
        }
    }

    public LiveRequestBase(int playSrc) {
        this.type = playSrc;
    }

    // Picks the first available of rates 2, 4, 1 and 96 unless a casting stream already matched
    public void selectResolution(Qimo qimo, List<DlanPlayDataCenter.RateItem> list, boolean matched) {
        if (!DlanPlayDataCenter.getInstance().getCasting() || !matched) {
            // Collects the raw rate numbers so indexOf can find where a preferred rate sits. The
            // preference order ignores the sort, and with none of the four present or a null qimo
            // the resolution stays as it was.
            ArrayList rates = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                rates.add(Integer.valueOf(list.get(i).rate));
            }
            if (qimo != null) {
                if (rates.contains(Integer.valueOf(2))) {
                    qimo.setResolution(list.get(rates.indexOf(Integer.valueOf(2))).rate);
                } else if (rates.contains(Integer.valueOf(4))) {
                    qimo.setResolution(list.get(rates.indexOf(Integer.valueOf(4))).rate);
                } else if (rates.contains(Integer.valueOf(1))) {
                    qimo.setResolution(list.get(rates.indexOf(Integer.valueOf(1))).rate);
                } else if (rates.contains(Integer.valueOf(96))) {
                    qimo.setResolution(list.get(rates.indexOf(Integer.valueOf(96))).rate);
                }
            }
        }
    }

    public void reportError(String code, String message, String manufacturer, String deviceModel, Qimo qimo, String... extras) {
        String defaultExtra = "1";
        // Only the first extra is sent; with none given, "1" is used.
        DlanPingback.sendCastPingback(this.type, code, message, manufacturer, deviceModel, qimo, "3", extras != null && extras.length != 0 ? extras[0] : defaultExtra);
    }

    public void sortByResolution(List<DlanPlayDataCenter.RateItem> list) {
        Collections.sort(list, new ResolutionComparator());
    }
}
