/*
 * Holds an int as its difference from a random offset and draws a new offset on every write.
 * getNumber adds the offset back, and because the offset is never zero the stored field differs
 * from the value.
 */
package com.elverix.beardman.utils;

import com.badlogic.gdx.math.MathUtils;

public class Num {

    private int number;
    private int obfuscate;

    public Num(int number) {
        generate();
        this.number = number - obfuscate;
    }

    public int getNumber() {
        return number + obfuscate;
    }

    public void set(int number) {
        generate();
        this.number = number - obfuscate;
    }

    public void add(Num num) {
        add(num.getNumber());
    }

    public void mul(Num num) {
        mul(num.getNumber());
    }

    /**
     * Restores the plain value before drawing a new offset, because generate replaces the offset
     * that the stored field depends on.
     */
    public void add(int add) {
        number += obfuscate;
        generate();
        number += add;
        number -= obfuscate;
    }

    public void mul(float mul) {
        number += obfuscate;
        generate();
        number *= mul;
        number -= obfuscate;
    }

    private void generate() {
        int min = -4000;
        int max = 4000;
        obfuscate = MathUtils.random(min, max);
        // Offsets within 100 of zero are pushed out by 4000, so every offset is at least 101 from
        // zero; e.g. 50 becomes -3950 or 4050.
        if(Math.abs(obfuscate) <= 100) {
            obfuscate = MathUtils.randomBoolean() ? obfuscate + min : obfuscate + max;
        }
    }

    @Override
    public String toString() {
        return "" + getNumber();
    }

}
