package com.iqiyi.cable;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A module call through Cable to a process that does not answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CableTest {

    public interface Counter {
        long count();
    }

    @Test
    public void aLongCallGetsZeroWhenTheProcessIsAbsent() {
        Cable.init(RuntimeEnvironment.getApplication(), null);
        Counter counter = Cable.getModule(Counter.class, "com.example.CounterImpl", "com.example:remote");
        assertEquals(0L, counter.count());
    }
}
