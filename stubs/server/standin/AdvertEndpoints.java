package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The attribution endpoints of the Bamboo host. /advert/match answers from the ad clicks it holds
 * (a test adds them): the first click on one of the device's ids (device id, OAID, IMEI) is
 * attributed once, with its click_id, source_channel and package_name; with none, click_id is 0.
 * An ad position that no click was ever made on is refused. /advert/device/launch answers the
 * time it first saw each device launch.
 */
public final class AdvertEndpoints {
    private static final List<String[]> clicks = new ArrayList<>();
    private static final Set<String> adPositions = new HashSet<>();
    private static final Map<String, String> launches = new HashMap<>();
    private static int lastClickId = 1000;

    private AdvertEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("/advert/match", AdvertEndpoints::match);
        server.route("/advert/device/launch", AdvertEndpoints::launch);
    }

    /** Records a click on an ad at adPosition by the device with this id; answers its click_id. */
    public static synchronized int addClick(String deviceKey, String adPosition, String sourceChannel, String packageName) {
        lastClickId++;
        clicks.add(new String[] {String.valueOf(lastClickId), deviceKey, sourceChannel, packageName});
        adPositions.add(adPosition);
        return lastClickId;
    }

    private static synchronized String match(StandInServer.Request request) throws Exception {
        String adPosition = request.param("ad_position");
        if (!adPosition.isEmpty() && !adPositions.contains(adPosition)) {
            return StandInServer.fail(1003, "广告位不存在");
        }
        JSONObject data = new JSONObject().put("click_id", 0);
        for (String[] click : clicks) {
            String key = click[1];
            if (key.equals(request.param("device_id")) || key.equals(request.param("oaid")) || key.equals(request.param("imei"))) {
                clicks.remove(click);
                data.put("click_id", Integer.parseInt(click[0])).put("source_channel", click[2]).put("package_name", click[3]);
                break;
            }
        }
        return StandInServer.ok(data);
    }

    private static synchronized String launch(StandInServer.Request request) throws Exception {
        String deviceId = request.param("device_id");
        if (deviceId.isEmpty()) {
            return StandInServer.fail(1002, "缺少设备标识");
        }
        String launch = launches.computeIfAbsent(deviceId,
                id -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return StandInServer.ok(new JSONObject().put("bamboo_device_launch", launch));
    }
}
