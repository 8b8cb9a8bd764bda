package com.obtanex.royal.main.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The model of all vertices.
 */
public class VertexManger {

    // Store all vertices
    private Map<String, Vertex> vertexMap;

    // Initialize the VertexManger with provide data
    public VertexManger(String vertexData) {

        // Keyed by vertex id, so a later vertex with the same id replaces an earlier one.
        vertexMap = new HashMap<>();

        load(vertexData);
    }

    /**
     * Load all vertices.
     */
    public void load(String vertexData) {

        try {

            // Malformed JSON is only printed, so earlier vertices from this array stay loaded and
            // later ones are skipped.
            JSONArray vertexArray = new JSONArray(vertexData);
            for (int i = 0; i < vertexArray.length(); i++) {
                JSONObject vertexObject = vertexArray.getJSONObject(i);

                Vertex vertex = new Vertex();
                vertex.decode(vertexObject);

                // A vertex whose data had no "ID" is stored under the null key, and each such
                // vertex replaces the last.
                vertexMap.put(vertex.getId(), vertex);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void add(Vertex vertex) {

        vertexMap.put(vertex.getId(), vertex);
    }

    /**
     * This method will return a {@link com.obtanex.royal.main.model.Vertex} object by a provided id.
     */
    public Vertex getVertex(String id) {

        return vertexMap.get(id);
    }

    /**
     * This method will reset the path for all the vertices.
     */
    public void refreshPath() {

        // Must run before each new path search, since minDistance and previous carry over from the
        // last one.
        for (Vertex vertex : vertexMap.values()) {
            vertex.minDistance = Double.POSITIVE_INFINITY;
            vertex.previous = null;
        }
    }
}
