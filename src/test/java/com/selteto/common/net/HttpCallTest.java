/*
 * Sends posts through HttpBuilder and HttpCall to a local JDK HttpServer, whose fixed JSON answers
 * show how the response envelope becomes success or failure. It also covers the offline failure,
 * which header set SignatureInterceptor signs, and the hosts read from the settings. Each test
 * gets a new server on a free port, and it is stopped afterwards.
 */
package com.selteto.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.ArrayMap;
import com.selteto.common.net.interceptor.SignatureInterceptor;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests through HttpBuilder and HttpCall to a local server, and the request rules. */
@RunWith(RobolectricTestRunner.class)
public class HttpCallTest {
  private HttpServer server;

  /** What a callback heard: "ok:<body>" or "fail:<code>:<msg>". */
  static class Answer implements HttpCallback {
    String result;

    @Override
    public void onSuccess(String body) {
      result = "ok:" + body;
    }

    @Override
    public void onFail(int code, String msg) {
      result = "fail:" + code + ":" + msg;
    }
  }

  @Before
  public void startServer() throws Exception {
    // Port 0 lets the system pick a free port, and post() reads it back from the address.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    answer("/ok", "{\"code\":0,\"data\":{\"a\":1}}");
    answer("/refused", "{\"code\":1001,\"msg\":\"bad\"}");
    answer("/page", "<html>not json</html>");
    answer("/log-data/create", "{\"code\":1}");
    answer("/log-data/create-list", "{\"code\":0}");
    server.start();
  }

  private void answer(String path, String body) {
    server.createContext(path, exchange -> {
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      // Every context answers HTTP 200, so the failures below come from the body, except /missing,
      // which has no context and gets the server's 404.
      exchange.sendResponseHeaders(200, bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  private String post(String path) {
    Answer answer = new Answer();
    HttpBuilder.newBuilder()
        .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + path)
        .putArgs("k", "v")
        .doPost(answer)
        .callHttp(false);
    // The result is read right after callHttp(false) returns, so that call has to have delivered
    // the callback already.
    return answer.result;
  }

  @Test
  public void theEnvelopeDecidesSuccessOrFailure() {
    assertEquals("ok:{\"code\":0,\"data\":{\"a\":1}}", post("/ok"));
    assertEquals("fail:1001:bad", post("/refused"));
    // A body that is not JSON fails with 4003. The rest of the message is not pinned.
    assertTrue(post("/page").startsWith("fail:4003:"));
    assertEquals("ok:{\"code\":1}", post("/log-data/create"));
    // The two log paths follow their own rules: create succeeds even with code 1, and create-list
    // fails with code 0 and an empty message.
    assertEquals("fail:0:", post("/log-data/create-list"));
    assertEquals("fail:404:", post("/missing"));
  }

  @Test
  public void offlineFailsAt4002WithoutARequest() {
    ConnectivityManager cm = (ConnectivityManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network, the call fails with 4002 before anything is sent.
    shadowOf(cm).setActiveNetworkInfo(null);
    assertEquals("fail:4002:", post("/ok"));
  }

  @Test
  public void onlyBusinessHostsAreSigned() {
    ArrayMap<String, String> signed = new ArrayMap<>();
    SignatureInterceptor.getInstance().beforeRequestHeaders("https://api.gamehost.example/login", "POST", signed);
    // Only the business host gets the six signing headers. The nonce is 32 characters and the
    // signature's length is fixed at 124.
    assertEquals(6, signed.size());
    assertEquals("1001", signed.get("x_app_id"));
    assertEquals("Android", signed.get("x_platform"));
    assertEquals(32, signed.get("x_nonce").length());
    assertEquals(124, signed.get("x_signature").length());

    ArrayMap<String, String> other = new ArrayMap<>();
    SignatureInterceptor.getInstance().beforeRequestHeaders("http://127.0.0.1:1/login", "POST", other);
    // A local host gets no signing headers at all.
    assertTrue(other.isEmpty());
  }

  @Test
  public void hostsComeFromTheSettings() {
    assertEquals("http://127.0.0.1:18090", Host.getRenralixHost());
    assertEquals("http://127.0.0.1:18090", Host.getBambooHost());
  }
}
