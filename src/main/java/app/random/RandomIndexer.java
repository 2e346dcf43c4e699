package app.random;

import java.util.Random;

public abstract class RandomIndexer extends RandomSource {
    public abstract Random getRandom();

    @Override
    public int nextBits(final int bits) {
        // The result holds the given number of random low-order bits; zero bits yields 0.
        return bits == 0 ? 0 : this.getRandom().nextInt() >>> (32 - bits);
    }

}
