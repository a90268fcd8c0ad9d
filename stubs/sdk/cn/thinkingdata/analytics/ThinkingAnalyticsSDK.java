package cn.thinkingdata.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the ThinkingAnalytics SDK (ThinkingData's analytics client), which no registry
 * serves. It uploads nothing: it logs and keeps, in order, each event tracked and each user
 * property set once. There is one shared instance per application.
 */
public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<Context, ThinkingAnalyticsSDK> sInstances = new WeakHashMap<>();

    /** What was handed over, oldest first. */
    public final List<Record> records = Collections.synchronizedList(new ArrayList<>());

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context) {
        return sInstances.computeIfAbsent(context.getApplicationContext(), app -> new ThinkingAnalyticsSDK());
    }

    public void track(String eventName, JSONObject properties) {
        keep(new Record("track", eventName, properties));
    }

    public void user_setOnce(JSONObject properties) {
        keep(new Record("user_setOnce", null, properties));
    }

    /**
     * Records hold the properties exactly as passed. The ThinkingAnalytics library adds preset
     * properties, such as the event time and distinct id, to each event before sending.
     */
    private void keep(Record record) {
        records.add(record);
        Log.i(TAG, record.type + " " + (record.eventName == null ? "" : record.eventName + " ") + record.properties);
    }

    /** One call: its type (track or user_setOnce), the event name of a track, the properties. */
    public static final class Record {
        public final String type;
        public final String eventName;
        public final JSONObject properties;

        Record(String type, String eventName, JSONObject properties) {
            this.type = type;
            this.eventName = eventName;
            this.properties = properties == null ? new JSONObject() : properties;
        }
    }
}
