/*
 * Carries a source value, two track id arrays, a ctype, a solveViaTime value and a playback
 * position, all set through the nested Builder. The constructor is private, so build is the only
 * way to create one. The constructor copies each builder field into a final field; the arrays are
 * kept by reference, not duplicated, so a caller that changes an array afterwards also changes
 * this object. toString lists every field and prints source under the builder's name s.
 */
package vip;

import java.util.Arrays;

public class VipRateSource {
    public final int source;
    public final int[] upTrackIds;
    public final int[] vipUpTrackIds;
    public final int ctype;
    public final int solveViaTime;
    /**
     * This is the only long field. It keeps 64-bit range, whereas the others are int.
     */
    public final long currentPosition;


    /**
     * Reads the builder's fields directly, so the object reflects whatever the builder held at the
     * moment build was called.
     */
    private VipRateSource(Builder builder) {
        this.source = builder.s;
        this.upTrackIds = builder.ut;
        this.vipUpTrackIds = builder.vut;
        this.ctype = builder.ctype;
        this.solveViaTime = builder.solveViaTime;
        this.currentPosition = builder.currentPosition;
    }

    @Override
    public String toString() {
        return "VipRateSource{s=" + source +
                ", ut=" + Arrays.toString(upTrackIds) +
                ", vut=" + Arrays.toString(vipUpTrackIds) +
                ", ctype=" + ctype +
                ", solveViaTime=" + solveViaTime +
                ", currentPosition=" + currentPosition +
                '}';
    }

    /**
     * Setters return this for chaining and may be called in any order. Any not called leave s,
     * ctype and solveViaTime at 0, currentPosition at 0L and the arrays null.
     */
    public static final class Builder {
        private int s;
        private int[] ut;
        private int[] vut;
        private int ctype;
        private int solveViaTime;
        private long currentPosition;

        public Builder setSource(int s) {
            this.s = s;
            return this;
        }

        public Builder setUpTrackIds(int[] ut) {
            this.ut = ut;
            return this;
        }

        public Builder setVipUpTrackIds(int[] vut) {
            this.vut = vut;
            return this;
        }

        public Builder setCtype(int ctype) {
            this.ctype = ctype;
            return this;
        }

        public Builder setSolveViaTime(int solveViaTime) {
            this.solveViaTime = solveViaTime;
            return this;
        }

        public Builder setCurrentPosition(long currentPosition) {
            this.currentPosition = currentPosition;
            return this;
        }

        /**
         * Can be called more than once. Each call gives a separate object, but objects built from
         * the same builder share the same array instances.
         */
        public VipRateSource build() {
            return new VipRateSource(this);
        }
    }
}
