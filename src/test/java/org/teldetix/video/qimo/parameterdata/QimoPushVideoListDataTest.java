package org.teldetix.video.qimo.parameterdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.teldetix.video.qimo.businessdata.QimoVideoListItem;

/** The cast service's list of videos pushed to the TV: read from its answer and handed between processes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QimoPushVideoListDataTest {

    @Test
    public void theTvListIsReadAndCrossesAParcel() {
        QimoPushVideoListData data = new QimoPushVideoListData().parseData(
                "{\"ok\":true,\"videoList\":[{\"aid\":\"11\",\"tvid\":\"22\",\"title\":\"Film\",\"history\":\"30\"},"
                        + "{\"aid\":\"12\",\"tvid\":\"23\"}]}");
        assertTrue(data.isOk());
        assertEquals(2, data.getVdieoList().size());
        assertEquals("30", data.getVdieoList().get(0).histroy);

        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        QimoPushVideoListData copy = QimoPushVideoListData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        QimoVideoListItem first = copy.getVdieoList().get(0);
        assertEquals("22", first.tvid);
        assertEquals("Film", first.title);
        assertEquals("23", copy.getVdieoList().get(1).tvid);
    }

    @Test
    public void anAnswerThatIsNoJsonGivesNoList() {
        assertNull(new QimoPushVideoListData().parseData("not json"));
        assertNull(new QimoPushVideoListData().parseData(""));
    }
}
