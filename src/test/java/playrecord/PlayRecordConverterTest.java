package playrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.history.PlayRecord;

import org.junit.Test;
import org.velreren.video.module.playrecord.exbean.RC;

/** A play history record and its stored form: converting keeps what the history shows and syncs. */
public class PlayRecordConverterTest {

    @Test
    public void aRecordSurvivesTheRoundTrip() {
        RC record = new RC();
        record.tvId = "1001";
        record.albumId = "2002";
        record.videoName = "Episode 3";
        record.videoPlayTime = 754L;
        record.startTime = 95;
        record.syncFlag = 1;
        RC back = PlayRecordConverter.recordFromModel(PlayRecordConverter.modelFromRecord(record));
        assertEquals("1001", back.tvId);
        assertEquals("2002", back.albumId);
        assertEquals("Episode 3", back.videoName);
        assertEquals(754L, back.videoPlayTime);
        assertEquals(95, back.startTime);
        // A record still waiting for its upload keeps that mark.
        assertEquals(1, back.syncFlag);
    }

    @Test
    public void onlyModelsBuiltFromRecordsConvertBack() {
        PlayRecord model = PlayRecordConverter.modelFromRecord(new RC());
        model.type = 2;
        assertNull(PlayRecordConverter.recordFromModel(model));
        assertNull(PlayRecordConverter.modelFromRecord(null));
    }
}
