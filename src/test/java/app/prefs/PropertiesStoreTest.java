package app.prefs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Values saved in the properties store are on disk, so a new store (a new start) reads them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PropertiesStoreTest {

    @Test
    public void aSavedValueIsReadBackByANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        new PropertiesStore().saveLong(context, "privacy", "count", 42L);
        assertEquals(42L, new PropertiesStore().loadLong(context, "privacy", "count", 0L));
    }
}
