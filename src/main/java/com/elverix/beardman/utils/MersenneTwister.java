/*
 * Pseudo-random generator that keeps 624 ints of state seeded in the constructor. extractNumber
 * hands out one tempered word per call and regenerates the whole state block through twist once
 * all 624 words have been read.
 */
package com.elverix.beardman.utils;

public class MersenneTwister {

    public final int size = 624;
    private int index;
    // an array that represents the state of the system
    private int[] mt;

    public MersenneTwister(int seed) {
        // Setting index to size makes the first extractNumber call twist before it reads any
        // state.
        this.index = this.size;
        this.mt = new int[this.size];
        this.mt[0] = seed;

        for (int i = 1; i < this.size; i++) {
            this.mt[i] = (1812433253 * (this.mt[i - 1] ^ this.mt[i - 1] >> 30) + i);
        }
    }

    public int extractNumber() {
        if (this.index >= this.size) {
            this.twist();
        }

        long y = this.mt[this.index];
        y = y ^ y >> 11;
        y = y ^ y << 7 & 2636928640L;
        y = y ^ y << 15 & 4022730752L;
        y = y ^ y >> 18;

        this.index++;

        return (int) ((y) & 0xFFFFFFFFL);
    }

    private void twist() {
        for (int i = 0; i < this.size; i++) {
            int y = (this.mt[i] & 0x80000000) + (this.mt[(i + 1) % this.size] & 0x7fffffff);
            this.mt[i] = this.mt[(i + 397) % this.size] ^ y >> 1;

            if (y % 2 != 0) {
                this.mt[i] = this.mt[i] ^ 0x9908b0df;
            }
        }

        // Restarting at zero lets the next 624 calls read the freshly twisted words in order.
        this.index = 0;
    }

}
