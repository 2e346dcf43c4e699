package app.sdkrandom;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.random.RandomIndexer;

/**
 * The random source of newer platforms: each thread draws from the platform's ThreadLocalRandom.
 */
public class SdkRandomSource extends RandomIndexer {

    @Override
    public Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
