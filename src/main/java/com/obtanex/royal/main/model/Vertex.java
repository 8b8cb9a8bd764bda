/*
 * Holds one node of a path graph: an id, an "x,y" position, a list of neighbour ids and a layer,
 * all filled from a JSON object by decode. The public minDistance and previous fields carry search
 * state, and compareTo orders vertices by minDistance.
 */
package com.obtanex.royal.main.model;

import android.graphics.PointF;

import com.obtanex.royal.main.utils.DataConverter;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Vertex implements Comparable<Vertex> {

    public static final String VERTEX_PREFIX = "v";

    /**
     * Starts at infinity, so a vertex not yet reached compares greater than any reached one.
     */
    public double minDistance = Double.POSITIVE_INFINITY;

    public Vertex previous;

    private String id;

    private PointF position;

    private List<String> adjacencies;

    private String layer;

    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    public PointF getPosition() {

        return position;
    }

    public void setPosition(PointF position) {

        this.position = position;
    }

    public List<String> getAdjacencies() {

        return adjacencies;
    }

    public void setAdjacencies(List<String> adjacencies) {

        this.adjacencies = adjacencies;
    }

    public String getLayer() {

        return layer;
    }

    public void setLayer(String layer) {

        this.layer = layer;
    }

    public void decode(JSONObject objectData) {

        try {

            if (objectData.has("ID")) {
                id = objectData.getString("ID");
            }
            if (objectData.has("PositionStr")) {
                // A position that toPoint cannot parse throws an unchecked exception, which the
                // JSONException catch below does not stop.
                position = DataConverter.toPoint(objectData.getString("PositionStr"));
            }
            if (objectData.has("AdjacenciesStr")) {
                // Arrays.asList returns a fixed-size list, so adding or removing neighbours later
                // throws; "a,b" yields [a, b].
                adjacencies = Arrays.asList(objectData.getString("AdjacenciesStr").split(","));
            }
            if (objectData.has("Layer")) {
                layer = objectData.getString("Layer");
            }

        } catch (JSONException e) {
            // Ignore error
        }
    }

    // Used for sorting in ascending order of
    // distance
    public int compareTo(Vertex another) {

        return Double.compare(minDistance, another.minDistance);
    }
}
