package voice.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Voice search: the speech server's command, read into the result the search screen shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceResultTest {

    @Test
    public void aSearchCommandGivesItsTitleEpisodesAndGuides() {
        VoiceResult result = VoiceResult.parse("{\"type\":3,\"score\":80,\"ts\":5,\"detail\":"
                + "\"{\\\"title\\\":\\\"cats\\\",\\\"episodes\\\":[{\\\"name\\\":\\\"one\\\",\\\"id\\\":\\\"9\\\"}],"
                + "\\\"guides\\\":[\\\"next\\\",7]}\"}");
        assertTrue(result instanceof SearchResult);
        SearchResult search = (SearchResult) result;
        assertEquals(3, search.getType());
        assertEquals("cats", search.title);
        assertEquals("9", search.episodes.get(0).id);
        assertEquals(2, search.guides.size());
        assertEquals("7", search.guides.get(1));
    }

    @Test
    public void anUnknownTypeGivesNoResult() {
        assertNull(VoiceResult.parse("{\"type\":18,\"detail\":\"{}\"}"));
    }
}
