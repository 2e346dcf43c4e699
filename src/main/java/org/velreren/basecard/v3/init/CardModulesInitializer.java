/*
 * Initializes the application's card modules in dependency order, so each module's init runs only
 * after the modules whose ids it lists in depends() have initialized. Module ids are first mapped
 * to array positions. A depth-first walk then starts from each position in turn, sharing two bit
 * sets across the whole run: one marks modules on the current path, the other marks modules
 * already initialized. A missing dependency id, a cycle, or an init that returns false aborts the
 * run with IllegalStateException.
 */
package org.velreren.basecard.v3.init;

import android.util.Log;
import android.util.SparseIntArray;

/**
 * used for {@link BaseCardApplication} init pipeline
 * to support module depends
 */
public class CardModulesInitializer implements ICardAppInitializer {

    @Override
    public void init(BaseCardApplication baseCardApplication) {
        // Elapsed time is logged even when the module array is null, since the log lines sit
        // outside the null check.
        long start = System.currentTimeMillis();
        ICardModule[] cardModules = baseCardApplication.getCardModules();
        if (cardModules != null) {
            // If two modules share an id, put overwrites and the later index wins, so a dependency
            // on that id always resolves to the later module.
            SparseIntArray sparseIntArray = new SparseIntArray();
            for (int i = 0; i < cardModules.length; i++) {
                sparseIntArray.put(cardModules[i].getModuleId(), i);
            }

            // Both buckets live across the whole outer loop, so a module already initialized as an
            // earlier module's dependency is skipped when the loop reaches its own index.
            Bucket visitingBucket = new Bucket();
            Bucket visitedBucket = new Bucket();
            for (int i = 0; i < cardModules.length; i++) {
                initCardModule(baseCardApplication, cardModules, i, sparseIntArray, visitingBucket, visitedBucket);
            }
        }
        long end = System.currentTimeMillis();
        Log.e("CardInit", "CardInitTask_BaseCardApplication.init, CardModulesInitializer " + (end - start));
    }

    /**
     * Post-order visit: recursive calls initialize the dependencies before this module's own init.
     * Example: A at index 0 with id 1 depends on id 2, and B at index 1 has id 2. Visiting A marks
     * index 0, id 2 maps to index 1, B initializes and is marked visited, then A initializes. The
     * outer loop's call for index 1 then returns at the visited check.
     */
    private void initCardModule(BaseCardApplication baseCardApplication,
                               ICardModule[] cardModules,
                               int i,
                               SparseIntArray sparseIntArray,
                               Bucket visitingBucket,
                               Bucket visitedBucket) {
        if (i < 0 || i >= cardModules.length) {
            return;
        }
        ICardModule cardModule = cardModules[i];

        if (visitedBucket.get(i)) {
            return;
        }

        // Marks this module as on the current path, so a dependency chain leading back here finds
        // the bit set and reports a cycle; this includes a module that lists its own id.
        visitingBucket.set(i);

        int[] depends = cardModule.depends();
        if (depends != null && depends.length > 0) {
            for (int moduleId : cardModule.depends()) {
                int dependIndex = sparseIntArray.get(moduleId, -1);
                if (dependIndex == -1) {
                    throw new IllegalStateException("can not find depend " + moduleId + " for " + cardModule);
                }
                // A dependency that has already fully initialized has had its visiting bit
                // cleared, so it passes here, and the recursive call returns at the visited check.
                if (visitingBucket.get(dependIndex)) {
                    throw new IllegalStateException("there are circle depend " + moduleId + " for " + cardModule);
                }
                initCardModule(baseCardApplication,
                        cardModules,
                        dependIndex,
                        sparseIntArray,
                        visitingBucket,
                        visitedBucket);
            }
        }
        if (!cardModule.init(baseCardApplication)) {
            throw new IllegalStateException("inited false : " + cardModule);
        }
        // Reached only when init returned true; the module moves from on-path to done.
        visitedBucket.set(i);
        visitingBucket.clear(i);
    }

    // This is a simple ArrayList<Boolean> like structure that holds a BitSet of arbitrary length.
    class Bucket {

        /**
         * Index i lives in word i / 64 of the chain at bit i % 64, and each method recurses into
         * mNext with index - 64 until the index fits one word.
         */
        static final int BITS_PER_WORD = 64;
        /**
         * insert checks this bit so the bit shifted out of a word can be carried into bit 0 of the
         * next word.
         */
        static final long LAST_BIT = 1L << 63;

        long mData = 0;
        // We will put 64 bits in each bucket, this is the next one.
        Bucket mNext;

        /**
         * get, set, insert and remove call this, so even reading a high index grows the chain;
         * clear and countOnesBefore never allocate.
         */
        private void ensureNext() {
            if (mNext == null) {
                mNext = new Bucket();
            }
        }

        void clear(int index) {
            if (index >= BITS_PER_WORD) {
                if (mNext != null) {
                    mNext.clear(index - BITS_PER_WORD);
                }
            } else {
                mData &= ~(1L << (long) index);
            }
        }

        /**
         * Counts set bits below index across the chain. Example: with mData = 0b1011 and index 3
         * the mask is 0b111, leaving 0b011, so the result is 2. With no next word, an index of 64
         * or more counts every bit of this word.
         */
        int countOnesBefore(int index) {
            if (mNext == null) {
                if (index >= BITS_PER_WORD) {
                    return Long.bitCount(mData);
                }
                return Long.bitCount(mData & ((1L << index) - 1));
            }
            if (index < BITS_PER_WORD) {
                return Long.bitCount(mData & ((1L << index) - 1));
            }
            return mNext.countOnesBefore(index - BITS_PER_WORD) + Long.bitCount(mData);
        }

        boolean get(int index) {
            if (index >= BITS_PER_WORD) {
                ensureNext();
                return mNext.get(index - BITS_PER_WORD);
            } else {
                return (mData & (1L << index)) != 0;
            }
        }

        /**
         * Shifts the bits at index and above up by one, then writes value at index. Example: mData
         * = 0b101, insert(1, true): before = 0b1, after = 0b100 << 1 = 0b1000, giving 0b1001, and
         * set(1) makes it 0b1011.
         */
        void insert(int index, boolean value) {
            if (index >= BITS_PER_WORD) {
                ensureNext();
                mNext.insert(index - BITS_PER_WORD, value);
            } else {
                boolean lastBit = (mData & LAST_BIT) != 0;
                long mask = (1L << index) - 1;
                long before = mData & mask;
                long after = ((mData & ~mask)) << 1;
                mData = before | after;
                if (value) {
                    set(index);
                } else {
                    clear(index);
                }
                // The old top bit has been shifted out of this word and is inserted at position 0
                // of the next word. That shift ripples down any existing chain, even when the
                // carried bit is 0.
                if (lastBit || mNext != null) {
                    ensureNext();
                    mNext.insert(0, lastBit);
                }
            }
        }

        /**
         * Returns the bit at index and shifts the higher bits down by one. Example: mData =
         * 0b1011, remove(1): value is true, clearing gives 0b1001, the upper part 0b1000 shifted
         * right is 0b100, and ORing in the lower part 0b1 gives 0b101.
         */
        boolean remove(int index) {
            if (index >= BITS_PER_WORD) {
                ensureNext();
                return mNext.remove(index - BITS_PER_WORD);
            } else {
                final long mask = (1L << index);
                final boolean value = (mData & mask) != 0;
                mData &= ~mask;
                // The unsigned shift leaves bit 63 zero, so the next word's lowest bit can be
                // moved in there.
                mData = ((mData & ~(mask - 1)) >>> 1) | (mData & (mask - 1));
                // next bucket handling
                if (mNext != null) {
                    // Moves the next word's bit 0 into this word's top bit, then removes it from
                    // the next word so the shift continues down the chain.
                    if (mNext.get(0)) {
                        set(BITS_PER_WORD - 1);
                    }
                    mNext.remove(0);
                }
                return value;
            }
        }

        /**
         * Zeroes every word but keeps the chain allocated.
         */
        void reset() {
            mData = 0;
            if (mNext != null) {
                mNext.reset();
            }
        }

        void set(int index) {
            if (index >= BITS_PER_WORD) {
                ensureNext();
                mNext.set(index - BITS_PER_WORD);
            } else {
                mData |= 1L << index;
            }
        }

        @Override
        public String toString() {
            // Later words print first, joined by xx; Long.toBinaryString drops leading zeros, so
            // words do not have a fixed width.
            if (mNext == null) {
                return Long.toBinaryString(mData);
            }
            return mNext.toString() + "xx" + Long.toBinaryString(mData);
        }
    }
}
