package childrecord;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.velreren.video.module.playrecord.exbean.RC;

/** Child mode's play records: a video played on resumes where it was left. */
public class ChildPlayRecordAdapterTest {

    @Test
    public void aVideoWithoutAnAlbumResumesWhereItWasLeft() {
        ChildPlayRecordAdapter records = new ChildPlayRecordAdapter();
        RC record = new RC();
        record.tvId = "100901";
        record.videoPlayTime = 754L;
        records.saveRC(record, null);
        assertSame(record, records.getRc(0, "", "100901"));
    }
}
