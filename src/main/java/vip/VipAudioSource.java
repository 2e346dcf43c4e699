/*
 * Holds a ctype value and two track id arrays, created through the nested Builder. build passes
 * the builder's current values into final fields. The arrays are kept by reference, so later
 * changes to a passed array show through. toString prints the values under the builder's short
 * names.
 */
package vip;

import java.util.Arrays;

public class VipAudioSource {
    public final int ctype;
    public final int[] upTrackIds;
    public final int[] vipUpTrackIds;

    private VipAudioSource(Builder builder) {
        this.ctype = builder.a;
        this.upTrackIds = builder.ut;
        this.vipUpTrackIds = builder.vut;
    }

    @Override
    public String toString() {
        return "VipAudioSource{a=" + ctype +
                ", ut=" + Arrays.toString(upTrackIds) +
                ", vut=" + Arrays.toString(vipUpTrackIds) +
                '}';
    }

    /**
     * The setters return this for chaining and can be called in any order. Any value not set stays
     * 0 or null, and each build call creates a new object from the current values.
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
