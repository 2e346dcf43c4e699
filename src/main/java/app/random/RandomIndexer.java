package app.random;

import java.util.Random;

public abstract class RandomIndexer extends RandomSource {
    public abstract Random getRandom();

    @Override
    public int nextBits(final int bits) {
        // The result lies in [0, bits). Random.nextInt throws if bits is not positive.
        return this.getRandom().nextInt(bits);
    }

}
