/*
 * Sends requests through RequestManager to a MockWebServer, exercising ApiClient for GET, form
 * POST and multipart uploads, and checking that failures reach the right callback. setUp registers
 * api entries whose URLs point at this run's server. Each request class picks its entry by name
 * and runs ClientTask. send starts a request and waits for Outcome to fill. Each test then checks
 * both the callback's value and what the server recorded, so the queued responses are consumed in
 * the order the requests are sent.
 */
package com.pingan.jkframe.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.pingan.jkframe.json.ResponseGson;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestCallback;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.RequestTask;
import com.pingan.jkframe.request.RequestThread;
import com.pingan.jkframe.request.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientRequestTest {

    /**
     * Filled by Gson from a body such as {"name":"n0"}.
     */
    public static class NameResponse extends Response {
        String name;
    }

    public static class ClientTask extends RequestTask {
        public ClientTask(Handler handler, Request request) {
            super(handler, request);
        }

        @Override
        public void runRequest() throws ApiException, IOException {
            // Runs ApiClient with a Gson built from ResponseGson, so parsing is done the app's
            // way, and passes the parsed response to sendResult, which delivers it to the
            // callback.
            sendResult(new ApiClient(new ResponseGson().gson.create(), 5000).execute(getRequest()));
        }
    }

    public abstract static class NameRequest extends Request {
        /**
         * The value "a b" is sent under "q"; in the GET query and in the form body its space is
         * encoded as '+'.
         */
        @TextParam(name = "q")
        String query = "a b";

        @Override
        public Class<? extends Response> getResponseClass() {
            return NameResponse.class;
        }

        @Override
        public Class<? extends RequestThread> getRequestThreadClass() {
            return ClientTask.class;
        }
    }

    /**
     * The three request classes differ only in their names, which match the api name attributes in
     * setUp's XML and so choose GET, POST_FORM or MULTI_ENTITY and the URL.
     */
    public static class GetNameRequest extends NameRequest {
    }

    public static class FormNameRequest extends NameRequest {
    }

    public static class UploadNameRequest extends NameRequest {
        /**
         * The path of the file sent as the multipart part named "photo".
         */
        @FileParam(name = "photo")
        String path;
    }

    static class Outcome implements RequestCallback {
        /**
         * Holds whichever callback fired: a Response, an ApiException or an IOException. null
         * means no callback has arrived yet.
         */
        Object result;

        public void onSuccess(Request request, Response response) {
            result = response;
        }

        public void onApiError(Request request, ApiException e) {
            result = e;
        }

        public void onNetworkError(Request request, IOException e) {
            result = e;
        }
    }

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Loads the registry from the app context first; the XML parsed below then supplies the
        // entries these tests use.
        ApiMetaRegistry.loadMetas(RuntimeEnvironment.getApplication(), null);
        // server.url needs the port chosen by start(), and that port differs from run to run, so
        // the XML is built after the server starts.
        String xml = "<api-metas type=\"test\">"
                + "<api name=\"GetNameRequest\" method=\"GET\"><url type=\"test\">" + server.url("/get") + "</url></api>"
                + "<api name=\"FormNameRequest\" method=\"POST_FORM\"><url type=\"test\">" + server.url("/form") + "</url></api>"
                + "<api name=\"UploadNameRequest\" method=\"MULTI_ENTITY\"><url type=\"test\">" + server.url("/upload") + "</url></api>"
                + "</api-metas>";
        ApiMetaRegistry.parseMetas(new ByteArrayInputStream(xml.getBytes("UTF-8")), null);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private static Object send(Request request) throws InterruptedException {
        Outcome outcome = new Outcome();
        RequestManager.INSTANCE.startRequest(outcome, request);
        // Polls up to 500 × 10 ms, about five seconds, idling the main looper so a result posted
        // to it reaches Outcome. It returns null if nothing arrives in time.
        for (int i = 0; i < 500 && outcome.result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.result;
    }

    @Test
    public void getFormAndMultipartRequestsReachTheCallbackParsed() throws Exception {
        // Three responses, "n0" to "n2", are served in the order the three requests below are
        // sent.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("{\"name\":\"n" + i + "\"}"));
        }
        assertEquals("n0", ((NameResponse) send(new GetNameRequest())).name);
        assertEquals("/get?q=a+b", server.takeRequest().getPath());

        assertEquals("n1", ((NameResponse) send(new FormNameRequest())).name);
        RecordedRequest form = server.takeRequest();
        assertEquals("POST", form.getMethod());
        assertEquals("q=a+b", form.getBody().readUtf8());

        // The file's text must appear in the multipart body next to the "q" field.
        File photo = File.createTempFile("photo", ".txt");
        FileWriter writer = new FileWriter(photo);
        writer.write("image bytes");
        writer.close();
        UploadNameRequest upload = new UploadNameRequest();
        upload.path = photo.getPath();
        assertEquals("n2", ((NameResponse) send(upload)).name);
        RecordedRequest multipart = server.takeRequest();
        assertTrue(multipart.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = multipart.getBody().readUtf8();
        assertTrue(body.contains("name=\"q\"") && body.contains("a b"));
        assertTrue(body.contains("name=\"photo\"") && body.contains("image bytes"));
    }

    @Test
    public void serverErrorsAndBadJsonReachOnApiError() throws Exception {
        // Queue order decides the outcomes: the 500 status maps to INTERNAL_ERROR, and the next
        // response, status 200 with a body that is not JSON, maps to GSON_ERROR.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        server.enqueue(new MockResponse().setBody("not json"));
        assertSame(ApiError.INTERNAL_ERROR, ((ApiException) send(new GetNameRequest())).getApiError());
        assertSame(ApiError.GSON_ERROR, ((ApiException) send(new GetNameRequest())).getApiError());
    }

    @Test
    public void aDroppedConnectionReachesOnNetworkError() throws Exception {
        // The server closes the socket before any response, so the client fails with an
        // IOException, which reaches onNetworkError rather than onApiError.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertTrue(send(new FormNameRequest()) instanceof IOException);
    }
}
