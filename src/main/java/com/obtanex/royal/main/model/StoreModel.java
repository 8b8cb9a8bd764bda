package com.obtanex.royal.main.model;

import android.graphics.Paint;
import android.graphics.PointF;

import com.obtanex.royal.main.App;
import com.obtanex.royal.main.R;
import com.obtanex.royal.main.utils.DataConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a store on the map
 */
public class StoreModel {

    public static final String B1_LAYER = "B1";
    public static final String B2_LAYER = "B2";

    public static final String STORE_WIDTH_KEY = "Width";
    public static final String STORE_HEIGHT_KEY = "Height";
    public static final String STORE_TAGS_KEY = "Tags";
    public static final String STORE_DESCRIPTION_KEY = "Description";
    public static final String STORE_PHONE_KEY = "Phone";
    public static final String STORE_ADDRESS_KEY = "Address";
    public static final String STORE_NAME_KEY = "Name";
    public static final String STORE_ID_KEY = "StoreID";
    public static final String STORE_LAYER_KEY = "Layer";
    public static final String STORE_GEO_POINT_STR_KEY = "GeoPointStr";
    public static final String STORE_CENTERPOINT_KEY = "CenterPointStr";
    public static final String STORE_NEIGHBOURS_KEY = "NeighboursStr";
    public static final String STORE_CATEGORY_KEY = "Category";
    public static final String STORE_URL_KEY = "Url";

    /**
     * Id of this store
     */
    private String id;

    /**
     * Category this store belong to. e.g: Thoi trang, Nha hang, Mau xam (my pham), Thuc an nhanh
     */
    private String category;

    /**
     * Name of this store
     */
    private String name;

    /**
     * Address of this store
     */
    private String address;

    /**
     * Description of this store
     */
    private String desc;

    /**
     * Raw string of the points outlining the area this store occupies on the map
     */
    private String geoPointString;

    /**
     * Name of layer this store is laid on (for which floor)
     */
    private String layer;

    /**
     *To check if a point is inside the polygon
     */
    Polygon currentPolygon;

    /**
     * List of geopoints
     */
    List<PointF> geoPoints;

    /**
     * The point that this store is centered on
     */
    PointF centerPoint;

    /**
     * Tags are relevant keyword used for search
     */
    private String tag;

    /**
     * Phone contact
     */
    private String phone;

    /**
     * Raw centerpoint string
     */
    private String centerPointStr;

    /**
     * Raw neighbours string
     */
    private String neighboursStr;

    /**
     * List of neighbours
     */
    List<String> neighbourIdList;

    String url;
    /**
     * Used for drawing to screen
     */
    PointF topLeftPoint;
    float height;
    float width;
    float maxDimension;
    String[] nameStrings;
    float nameWidth;

    /**
     * Connectable point id - both store and vertice
     */
    private List<String> adjacencies;


    public StoreModel() {}

    /**
     * Init model data when create new instance
     * @param name      Name of store
     * @param address   Address of store
     * @param desc      Description of store
     * @param geoPointString    Raw geo point string
     * @param layer     Layer the store is laid on
     */
    public StoreModel(String name, String address, String desc, String geoPointString, String layer) {
        this.name = name;
        this.address = address;
        this.desc = desc;
        this.geoPointString = geoPointString;
        this.layer = layer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGeoPointString() {
        return geoPointString;
    }

    public void setGeoPointString(String geoPointString) {
        this.geoPointString = geoPointString;
    }

    public String getLayer() {
        return this.layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns null when there are no adjacencies.
     */
    public List<String> getNeighbourIdList() {
        List<String> retVal = null;
        if (adjacencies != null && !adjacencies.isEmpty()) {
            retVal = new ArrayList<>();
            for (String id : adjacencies) {
                // Ids starting with "v" are vertices: such ids are replaced by the stores that
                // vertex connects, leaving out this store and other vertices.
                if (id.startsWith(Vertex.VERTEX_PREFIX)) {
                    Vertex vertex = App.getInstance().getVertexManager().getVertex(id);
                    if (vertex != null) {
                        List<String> adjancentIDs = vertex.getAdjacencies();
                        if (adjancentIDs != null && !adjancentIDs.isEmpty()) {
                            for (String aID : adjancentIDs) {
                                if (!aID.equals(this.id) && !aID.startsWith(Vertex.VERTEX_PREFIX)) {
                                    retVal.add(aID);
                                }
                            }
                        }

                    }
                } else {
                    // A direct store id is kept unless it is this store; duplicates are not
                    // removed.
                    if (!this.id.equals(id)) {
                        retVal.add(id);
                    }
                }
            }

            return retVal;
        }

        return retVal;
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public List<PointF> getGeoPoints() {
        return geoPoints;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String cat) {
        this.category = cat;
    }

    public float getMaxDimension() {
        return maxDimension;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public PointF getTopLeftPoint() {
        return topLeftPoint;
    }

    public String[] getNameStrings() {
        return nameStrings;
    }

    public float getNameWidth() {
        return nameWidth;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getAdjacencies() {
        return adjacencies;
    }

    public void setAdjacencies(List<String> adjacencies) {
        this.adjacencies = adjacencies;
    }

    /**
     * Parse the json data from server to our local data
     * @param data      Json data
     * @throws JSONException when a field fails to parse, such as a missing CenterPointStr
     */
    public void parseFromJsonObject(JSONObject data) throws JSONException {
        try {
            if (data.has(STORE_ID_KEY)) {
                id = data.getString(STORE_ID_KEY);
            }
            if (data.has(STORE_NAME_KEY)) {
                name = data.getString(STORE_NAME_KEY);

                // Each word is measured separately; nameWidth becomes the widest word, e.g. "Big
                // Coffee House" takes the width of "Coffee". nameWidth is never reset, so parsing
                // twice keeps the old maximum.
                if (name.length() > 0) {
                    // Calculate and store the name Width
                    Paint textPaint = new Paint();
                    // Uses the same text size as store labels on the map.
                    float textSize = App.getContext().getResources().getDimension(R.dimen.map_storeTextFontSize);
                    textPaint.setTextSize(textSize);

                    nameStrings = name.split(" ");
                    for (int i = 0 ; i < nameStrings.length ; i++) {
                        float width = textPaint.measureText(nameStrings[i]);
                        if (width > nameWidth) {
                            nameWidth = width;
                        }
                    }
                }
            }
            if (data.has(STORE_ADDRESS_KEY)) {
                address = data.getString(STORE_ADDRESS_KEY);
            }
            if (data.has(STORE_LAYER_KEY)) {
                layer = data.getString(STORE_LAYER_KEY);
            }
            if (data.has(STORE_GEO_POINT_STR_KEY)) {
                geoPointString = data.getString(STORE_GEO_POINT_STR_KEY);
                geoPoints = DataConverter.toPointList(geoPointString);
            }
            if (data.has(STORE_DESCRIPTION_KEY)) {
                desc = data.getString(STORE_DESCRIPTION_KEY);
            }
            if (data.has(STORE_TAGS_KEY)) {
                tag = data.getString(STORE_TAGS_KEY);
            }
            if (data.has(STORE_PHONE_KEY)) {
                phone = data.getString(STORE_PHONE_KEY);
            }
            if (data.has(STORE_CENTERPOINT_KEY)) {
                centerPointStr = data.getString(STORE_CENTERPOINT_KEY);
                centerPoint = DataConverter.toPoint(centerPointStr);
            }
            if (data.has(STORE_NEIGHBOURS_KEY)) {
                neighboursStr = data.getString(STORE_NEIGHBOURS_KEY);
                // Arrays.asList gives a fixed-size list.
                neighbourIdList = Arrays.asList(neighboursStr.split(","));
            }

            if (data.has(STORE_CATEGORY_KEY)) {
                category = data.getString(STORE_CATEGORY_KEY);
            }

            if (data.has(STORE_WIDTH_KEY)) {
                width = Float.parseFloat(data.getString(STORE_WIDTH_KEY));
            }
            if (data.has(STORE_HEIGHT_KEY)) {
                height = Float.parseFloat(data.getString(STORE_HEIGHT_KEY));
            }
            if (data.has(STORE_URL_KEY)) {
                url = data.getString(STORE_URL_KEY);
            }
            if (data.has("AdjacenciesStr")) {
                String adjacenciesStr = data.getString("AdjacenciesStr");
                if (adjacenciesStr != null && !adjacenciesStr.isEmpty()) {
                    // The list is fixed-size, and an empty string leaves adjacencies null.
                    adjacencies = Arrays.asList(adjacenciesStr.split(","));
                }
            }

            // Width and height stay 0 when their keys are missing.
            maxDimension = Math.max(width, height);

            // Needs centerPoint; without CenterPointStr this throws, and the caller is told.
            topLeftPoint = new PointF(centerPoint.x - width/2, centerPoint.y - height/2);
        } catch (Exception ex) {
            throw new JSONException("Store data failed to parse: " + ex);
        }
    }

    /**
     * Create the current polygon from list of scaled geopoints
     * @param scaledPoints      Points is on the map
     */
    public void createCurrentPolygon(List<PointF> scaledPoints) {
        int[] pointX = new int[scaledPoints.size()];
        int[] pointY = new int[scaledPoints.size()];

        for (int i = 0; i < scaledPoints.size(); i ++) {
            // Coordinates are cut to ints, so the polygon can be off by under one pixel.
            pointX[i] = (int) scaledPoints.get(i).x;
            pointY[i] = (int) scaledPoints.get(i).y;
        }

        currentPolygon = new Polygon(pointX, pointY, scaledPoints.size());
    }

    /**
     * Check if a point is inside this polygon or not
     * @param point     PointF to check (in the viewport coordinates)
     * @return true if the point is inside the polygon
     */
    public boolean isContainPoint(PointF point) {
        // False until createCurrentPolygon has been called.
        if (currentPolygon == null) {
            return false;
        }

        return currentPolygon.contains((int) point.x, (int) point.y);
    }

}
