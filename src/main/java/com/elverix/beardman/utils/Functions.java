/*
 * Stateless float geometry helpers for 2D points and axis-aligned rectangles, plus a generator of
 * random lowercase strings. No method reads or writes shared state.
 */
package com.elverix.beardman.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class Functions {

    public static float getDistance(float x, float y, float x2, float y2) {
        float dx = x - x2;
        float dy = y - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns the direction from the second point toward the first in radians, moved from atan2's
     * negative half into the range 0 to 2π; e.g. (0,0) seen from (1,0) gives dx -1, dy 0, about π.
     */
    public static float getAngle(float x, float y, float x2, float y2) {
        float dx = x - x2;
        float dy = y - y2;
        float angle = MathUtils.atan2(dy, dx);
        if(angle < 0) {
            angle += 2 * Math.PI;
        }
        return angle;
    }

    public static float getAngle(Vector2 pos1, Vector2 pos2) {
        float dx = pos1.x - pos2.x;
        float dy = pos1.y - pos2.y;
        float angle = MathUtils.atan2(dy, dx);
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        return angle;
    }

    /**
     * Edges count as inside, so a point exactly at rectX + width passes; a negative width or
     * height makes every point fail.
     */
    public static boolean inBounds(float x, float y, float rectX, float rectY, float width, float height) {
        return (x >= rectX && x <= rectX + width && y >= rectY && y <= rectY + height);
    }

    public static boolean inBounds(Vector3 point, float rectX, float rectY, float width, float height) {
        return (point.x >= rectX && point.x <= rectX + width && point.y >= rectY && point.y <= rectY + height);
    }

    public static String randString(int length) {
        StringBuilder s = new StringBuilder();
        int r;
        int x = 97;
        while (length-- > 0) {
            // Adds 0 to 25 to 97, the code of 'a', so each character is 'a' through 'z'; a length
            // of zero or less returns an empty string.
            r = (int) (x + Math.random() * 26);
            char ch = (char) r;
            s.append(ch);
        }
        return s.toString();
    }

}
