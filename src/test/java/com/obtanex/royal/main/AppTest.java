package com.obtanex.royal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obtanex.royal.main.model.StoreModel;
import com.obtanex.royal.main.model.Vertex;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules in App that the screens rest on: persistence and the shortest path. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private App app;

    @Before
    public void startApp() {
        app = App.getInstance();
        app.initialize();
    }

    private List<String> pathIds(String from, String to) {
        List<String> ids = new ArrayList<>();
        for (Vertex vertex : app.findShortestPath(from, to)) {
            ids.add(vertex.getId());
        }
        return ids;
    }

    @Test
    public void favouritesAndRecentFindsSurviveARestart() {
        app.addFavouriteStore("s2");
        app.addFavouriteStore("s9");
        app.addRecentFindStore("s4");
        app.addRecentFindStore("s1");
        app.savePersistentData();

        app.removeFavouriteStore("s2");
        app.addRecentFindStore("s4");
        app.initialize();

        List<String> favourites = new ArrayList<>();
        for (StoreModel store : app.getFavouriteStores()) {
            favourites.add(store.getId());
        }
        assertEquals(List.of("s2", "s9"), favourites);
        assertEquals("s1", app.getRecentFindStores().get(0).getId());
        assertEquals(List.of("s1", "s4"), app.getRecentFindStoreIDs());
    }

    @Test
    public void removingOrClearingEveryFavouriteSurvivesARestart() {
        app.addFavouriteStore("s2");
        app.savePersistentData();
        app.removeFavouriteStore("s2");
        app.savePersistentData();
        app.initialize();
        assertEquals(0, app.getFavouriteStoreCount());

        app.addFavouriteStore("s9");
        app.clearFavouriteStores();
        assertEquals(0, app.getFavouriteStoreCount());
    }

    @Test
    public void theShorterOfTwoRoutesIsChosenAndASameFloorSearchStaysOnTheFloor() {
        // v1 to v3 runs straight through v2 (360) or round the lower corridor v5 (about 509).
        assertEquals(List.of("s1", "v1", "v2", "v3", "s3"), pathIds("s1", "s3"));

        // A door from v1 to the elevator's B2 end would make s1, v1, ve2, ve1, v3, s3 shorter still, if a
        // search between two B1 stores could leave B1.
        app.getVertexManager().getVertex("v1").setAdjacencies(List.of("s1", "s4", "v5", "v2", "ve2"));
        assertEquals(List.of("s1", "v1", "v2", "v3", "s3"), pathIds("s1", "s3"));
    }

    @Test
    public void noPathForAnUnknownStoreAStoreWithoutAdjacenciesOrTheSameStore() {
        assertNull(app.findShortestPath("s1", "s99"));
        assertNull(app.findShortestPath("s1", "s1"));

        app.getVertexManager().getVertex("s5").setAdjacencies(null);
        assertNull(app.findShortestPath("s5", "s1"));
        assertTrue(app.findShortestPath("s1", "s2") != null);
    }
}
