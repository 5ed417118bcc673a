/*
 * Starts the graph activity under Robolectric and checks that its web view loads the bundled graph
 * page with JavaScript on. It also checks that a bridge object is registered under the name the
 * page script calls, and that the page asset really calls it.
 */
package info.androidx.handcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J12: the graph page from the assets with its "graph" bridge. */
@RunWith(RobolectricTestRunner.class)
public class GraphTest {

    @Test
    public void graphPageLoadsWithBridge() throws Exception {
        // setup() takes the activity through create, start and resume, so the web view has already
        // been given its URL when it is read here.
        GraphActivity activity = Robolectric.buildActivity(GraphActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/graph.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        Object bridge = shadowOf(web).getJavascriptInterface("graph");
        assertNotNull(bridge);
        // Page script can reach only annotated methods.
        assertNotNull(bridge.getClass().getMethod("getData").getAnnotation(JavascriptInterface.class));
        // No data is passed in the intent, so the bridge's getData is expected to answer an empty
        // string rather than null.
        assertEquals("", bridge.getClass().getMethod("getData").invoke(bridge));

        try (InputStream in = activity.getAssets().open("graph.html")) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("graph.getData()"));
        }
    }
}
