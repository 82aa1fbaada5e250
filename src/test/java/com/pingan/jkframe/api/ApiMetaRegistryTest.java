/*
 * Checks how ApiMetaRegistry fills its table of API entries: first from the table the app ships,
 * then from an inline XML document in which each API lists one url element per environment type.
 * Both tests call loadMetas first, so the static registry starts from the shipped table whichever
 * test runs first. Each later parseMetas call overrides what an earlier call set, so the same name
 * can be read again under a different type.
 */
package com.pingan.jkframe.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiMetaRegistryTest {

    /**
     * The root element gives the defaults, type test and method POST_FORM. A has no attributes of
     * its own and takes both. B sets type prod and method GET, so its prod url and GET are
     * expected.
     */
    private static final String XML = "<api-metas type=\"test\" method=\"POST_FORM\">"
            + "<api name=\"A\"><url type=\"test\">http://t/a</url><url type=\"prod\">http://p/a</url></api>"
            + "<api name=\"B\" type=\"prod\" method=\"GET\"><url type=\"test\">http://t/b</url><url type=\"prod\">http://p/b</url></api>"
            + "</api-metas>";

    @Test
    public void theShippedTableServesTheStandInServerForItsType() {
        // With a null type, the shipped table's own root type decides, and the test expects that
        // type to be test.
        ApiMetaRegistry.loadMetas(RuntimeEnvironment.getApplication(), null);
        assertEquals("test", ApiMetaRegistry.apiType);
        assertTrue(ApiMetaRegistry.findMeta("GameHallUrl").url.startsWith("http://127.0.0.1:8765/"));
        assertEquals(HttpMethod.MULTI_ENTITY, ApiMetaRegistry.findMeta("GameFileUploadRequest").method);
    }

    @Test
    public void urlsAreChosenByTheApiOrRootTypeElseTheLast() throws Exception {
        ApiMetaRegistry.loadMetas(RuntimeEnvironment.getApplication(), null);
        // A null type leaves the choice to each api's type, or else the root's: A gets its test
        // url and B its prod url.
        ApiMetaRegistry.parseMetas(new ByteArrayInputStream(XML.getBytes("UTF-8")), null);
        assertEquals("http://t/a", ApiMetaRegistry.findMeta("A").url);
        assertEquals(HttpMethod.POST_FORM, ApiMetaRegistry.findMeta("A").method);
        assertEquals("http://p/b", ApiMetaRegistry.findMeta("B").url);
        assertEquals(HttpMethod.GET, ApiMetaRegistry.findMeta("B").method);

        // The type uat matches no url element, so the test expects the last url listed, which for
        // A is the prod one.
        ApiMetaRegistry.parseMetas(new ByteArrayInputStream(XML.getBytes("UTF-8")), "uat");
        assertEquals("http://p/a", ApiMetaRegistry.findMeta("A").url);
    }
}
