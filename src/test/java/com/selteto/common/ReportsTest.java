/*
 * Checks that error reports and failed requests reach StandInServer's log endpoints with their
 * fields filled in. Sending is asynchronous, so awaitRequest polls the server's request log until
 * the expected request arrives.
 */
package com.selteto.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;
import com.selteto.common.exception.ErrorReporter;
import com.selteto.common.net.BambooHttp;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

/** Error reports and events reach the stand-in server's log endpoints. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
  /**
   * Polls up to 100 times at 50 ms, about 5 s. The count is 1-based and the count-th request to
   * the path is returned, so callers pass the earlier total plus one to skip requests from other
   * tests.
   */
  static StandInServer.Request awaitRequest(StandInServer server, String path, int count) throws Exception {
    for (int i = 0; i < 100; i++) {
      List<StandInServer.Request> list = server.requestsTo(path);
      if (list.size() >= count) {
        return list.get(count - 1);
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no request to " + path);
  }

  @Test
  public void errorReporterPostsTheLogToLogError() throws Exception {
    StandInServer server = StandInServer.start();
    // The server is shared across tests, so the requests already logged are counted first.
    int before = server.requestsTo("/log/error").size();
    ErrorReporter.reportError("RenralixPayment", "parserPayChannel", "支付渠道为空 {}");

    JSONObject body = new JSONObject(awaitRequest(server, "/log/error", before + 1).body);
    assertEquals("RenralixPayment", body.getString("zz_module"));
    assertEquals("parserPayChannel", body.getString("zz_tag"));
    assertEquals("error", body.getString("zz_log_level"));
    // The message is sent URI-encoded, so the body holds Uri.encode of the text and not the raw
    // characters.
    assertEquals(Uri.encode("支付渠道为空 {}"), body.getString("zz_msg"));
    assertEquals("1001", body.getString("zz_app_id"));
    assertEquals("Android", body.getString("zz_os"));
    assertFalse(body.getString("zz_device_id").isEmpty());
  }

  @Test
  public void aFailedRequestIsReportedAsANetworkErrorEvent() throws Exception {
    StandInServer server = StandInServer.start();
    int before = server.requestsTo("/log-data/create").size();
    // A path the server does not know answers 404, and the failure is then reported as an event
    // with that code and path.
    BambooHttp.createBuilder("/no/such/path", null).doPost(null).callHttp();

    JSONObject body = new JSONObject(awaitRequest(server, "/log-data/create", before + 1).body);
    assertEquals("bamboo_network_error", body.getString("event"));
    JSONObject props = body.getJSONObject("properties");
    assertEquals(404, props.getInt("http_code"));
    assertEquals("/no/such/path", props.getString("request_path"));
    assertEquals("1001", body.getString("app_id"));
  }
}
