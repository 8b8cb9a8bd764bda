package com.obtanex.royal.main.model;

public class Polygon {
    private int polySides;  // how many corners the polygon has
    private int polyX[];    // horizontal coordinates of corners
    private int polyY[];    // vertical coordinates of corners

    /**
     * The arrays are kept without a copy; ps must not exceed their length.
     */
    public Polygon(int[] px, int[] py, int ps) {
        polyX = px;
        polyY = py;
        polySides = ps;
    }

    //  Ray-casting test: returns true if the point x,y is inside the polygon.
    //  If the point is exactly on the edge of the polygon, the result may be
    //  either true or false.
    //
    //  Note that division by zero is avoided because the division is protected
    //  by the "if" clause which surrounds it.

    public boolean contains(int x, int y) {

        boolean oddTransitions = false;
        // j trails i by one corner, so each pass tests edge (j, i), starting with the closing edge
        // from the last corner to the first.
        for (int i = 0, j = polySides - 1; i < polySides; j = i++) {
            if ((polyY[i] < y && polyY[j] >= y) || (polyY[j] < y && polyY[i] >= y)) {
                // x-coordinate where the edge crosses the row y. For example, an edge from (0,0)
                // to (10,10) at y=5 crosses at x=5, which counts when 5 < x.
                if (polyX[i] + (float) (y - polyY[i]) / (polyY[j] - polyY[i]) * (polyX[j] - polyX[i]) < x) {
                    oddTransitions = !oddTransitions;
                }
            }
        }
        return oddTransitions;
    }

}
