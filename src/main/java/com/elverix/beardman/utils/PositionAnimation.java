/*
 * Moves a point in a straight line from a start to a finish over a fixed time, and can interpolate
 * an extra scalar, num, alongside it. Callers call set, then setNums if needed, and feed frame
 * times to update. The animation stops and disables itself at the finish.
 */
package com.elverix.beardman.utils;

import com.badlogic.gdx.math.MathUtils;

public class PositionAnimation {

    public float x, y, startX, startY, finishX, finishY,
            dx, dy, elapsedTime, totalTime, num, dnum, num1, num2;
    public boolean enabled, loop;

    public PositionAnimation() {

    }

    public PositionAnimation(float startX, float startY, float finishX, float finishY, float totalTime) {
        set(startX, startY, finishX, finishY, totalTime);
    }

    public void set(float startX, float startY, float finishX, float finishY, float totalTime) {
        this.startX = startX;
        this.startY = startY;
        this.finishX = finishX;
        this.finishY = finishY;
        x = startX;
        y = startY;
        this.totalTime = totalTime;
        // Speeds are per unit of totalTime, so update only adds speed times delta. A totalTime of
        // zero gives infinite or NaN speeds.
        dx = (finishX - startX) / totalTime;
        dy = (finishY - startY) / totalTime;
        elapsedTime = 0;
        enabled = true;
    }

    /**
     * Uses totalTime from the last set, so it must be called after set; e.g. nums 0 to 1 over 2
     * seconds gives dnum 0.5.
     */
    public void setNums(float num1, float num2) {
        this.num1 = num1;
        this.num2 = num2;
        dnum = (num2 - num1) / totalTime;
        num = num1;
    }

    public void reset() {
        x = startX;
        y = startY;
        num = num1;
        elapsedTime = 0;
        enabled = true;
    }

    public float getAngle() {
        return MathUtils.atan2(dy, dx);
    }

    public void update(float deltaTime) {
        if(enabled) {
            elapsedTime += deltaTime;
            x += dx * deltaTime;
            y += dy * deltaTime;
            num += dnum * deltaTime;
            // Snaps to the exact finish values to remove accumulated step error and overshoot,
            // then disables itself; reset or set starts it again.
            if(elapsedTime >= totalTime) {
                x = finishX;
                y = finishY;
                num = num2;
                elapsedTime = 0;
                enabled = false;
            }
        }
    }

}
