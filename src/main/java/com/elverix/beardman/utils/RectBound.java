/*
 * Rectangle built as a libGDX Polygon with its local vertices anchored at the origin and placed by
 * setPosition. Its circle test checks the circle against each transformed edge.
 */
package com.elverix.beardman.utils;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

public class RectBound extends Polygon {

    public RectBound(float x, float y, float width, float height) {
        // Vertices run counter-clockwise from the local origin: (0,0), (w,0), (w,h), (0,h).
        super(new float[]{0,0,width,0,width,height,0,height});
        setPosition(x, y);
    }

    public boolean overlaps(Circle circle) {
        Vector2 center = new Vector2(circle.x, circle.y);
        float squareRadius = circle.radius * circle.radius;
        float[] verts = getTransformedVertices();
        float x1, y1, x2, y2;
        for (int i = 0; i < verts.length; i += 2) {
            x1 = verts[i];
            y1 = verts[i + 1];
            // Index 6 is the fourth vertex, so its edge closes back to the first vertex; this
            // relies on the polygon having exactly four vertices.
            if (i == 6) {
                x2 = verts[0];
                y2 = verts[1];
            } else {
                x2 = verts[i + 2];
                y2 = verts[i + 3];
            }
            Vector2 start = new Vector2(x1, y1);
            Vector2 end = new Vector2(x2, y2);
            // Intersector expects the squared radius. Returns true at the first edge segment the
            // circle touches.
            if (Intersector.intersectSegmentCircle(start, end, center, squareRadius)) return true;
        }
        return false;
    }

}
