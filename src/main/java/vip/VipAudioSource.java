package vip;

import java.util.Arrays;

/**
 * Built only through Builder. The arrays are kept as passed, not copied, so later changes to the
 * caller's arrays show through here.
 */
public class VipAudioSource {
    public final int a;
    public final int[] ut;
    public final int[] vut;

    private VipAudioSource(Builder builder) {
        this.a = builder.a;
        this.ut = builder.ut;
        this.vut = builder.vut;
    }

    @Override
    public String toString() {
        return "VipAudioSource{a=" + a +
                ", ut=" + Arrays.toString(ut) +
                ", vut=" + Arrays.toString(vut) +
                '}';
    }

    /**
     * Setters not called leave a at 0 and both arrays null, which toString prints as "null".
     */
    public static final class Builder {
        private int a;
        private int[] ut;
        private int[] vut;

        public Builder setCtype(int a) {
            this.a = a;
            return this;
        }

        public VipAudioSource build() {
            return new VipAudioSource(this);
        }

        public Builder setUpTrackIds(int[] ut) {
            this.ut = ut;
            return this;
        }

        public Builder setVipUpTrackIds(int[] vut) {
            this.vut = vut;
            return this;
        }
    }
}
