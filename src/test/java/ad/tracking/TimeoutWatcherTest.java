package ad.tracking;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.download7.HttpResponse;

import org.junit.Test;

/** The watcher that gives an ad request's answer to its caller, or a timeout when none comes. */
public class TimeoutWatcherTest {

    @Test
    public void anAnswerThatCameBeforeTheWatchIsPassedOnAtOnce() {
        HttpResponse answer = new HttpResponse("{}", 0);
        HttpResponse[] received = new HttpResponse[1];
        TimeoutWatcher watcher = new TimeoutWatcher(3000, 1, System.currentTimeMillis(),
                response -> received[0] = response);

        watcher.deliver(answer);
        long start = System.currentTimeMillis();
        watcher.run();

        assertSame(answer, received[0]);
        assertTrue(System.currentTimeMillis() - start < 1000);
    }
}
