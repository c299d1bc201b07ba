/*
 * Robolectric tests for the shared OkHttp client and CustomDns. The first checks that the client
 * uses CustomDns, that a 404 body stays readable after being logged, and that the "dt" log holds
 * the request line followed by the body. The second checks that lookups put IPv4 first and throw
 * UnknownHostException for unknown or null hosts.
 */
package app.http.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.com.velveren.TestServer;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpClientHolderTest {

    @Test
    public void everyRequestIsLoggedAndItsBodyStaysReadable() throws Exception {
        // The server is started before the request, which the test expects to answer with 404 and
        // a "Not Found" body.
        TestServer.start();
        assertTrue(HttpClientHolder.client.dns() instanceof CustomDns);
        try (Response response = HttpClientHolder.client.newCall(
                new Request.Builder().url("https://update.example/nothing-here").build()).execute()) {
            assertEquals(404, response.code());
            // The body is read after logging has already consumed it, so a readable body proves
            // logging leaves it intact.
            assertTrue(response.body().string().contains("Not Found"));
        }
        // ShadowLog captures android.util.Log calls; entry 0 is the request and entry 1 the
        // response body.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("dt");
        assertTrue(logs.get(0).msg.startsWith("发送请求 https://update.example/nothing-here"));
        assertTrue(logs.get(1).msg.contains("Not Found"));
    }

    @Test
    public void customDnsPutsIPv4AddressesFirst() throws Exception {
        List<InetAddress> addresses = new CustomDns().lookup("localhost");
        // localhost is expected to resolve to both families, with IPv4 placed first.
        assertTrue(addresses.get(0) instanceof Inet4Address);
        assertTrue(addresses.get(1) instanceof Inet6Address);
        // The reserved .invalid domain never resolves, so the lookup must fail.
        assertThrows(UnknownHostException.class, () -> new CustomDns().lookup("nowhere.invalid"));
        assertThrows(UnknownHostException.class, () -> new CustomDns().lookup(null));
    }
}
