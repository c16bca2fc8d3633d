// Part of the stand-in for the league's servers (see LeagueServer and README): its settings endpoints.
package leagueserver;

import static leagueserver.DataSet.put;

import org.json.JSONArray;
import org.json.JSONObject;

/** The settings endpoints of the stand-in server: the push switches of each device. */
class SettingsRoutes {

    final DataSet data;

    SettingsRoutes(LeagueServer s) {
        data = s.data;
        s.route("ToggleNotification", this::toggleNotification);
    }

    /**
     * ToggleNotification: the device (by udid) gets the data set's switches on its first call,
     * then set= and clear= (comma-joined idstrings) switch its known ones on and off. The reply
     * lists the caller's device, and the other devices of its user when it is logged in.
     */
    LeagueServer.Reply toggleNotification(LeagueServer.Request r) throws Exception {
        String udid = r.api("udid");
        if (udid == null || udid.isEmpty()) return LeagueServer.Reply.json(put(new JSONObject(), "status", "error"));
        synchronized (data) {
            JSONObject device = data.devices.computeIfAbsent(udid, k -> new JSONObject());
            JSONObject switches = device.optJSONObject("notifications");
            if (switches == null) switches = new JSONObject(data.root.optJSONObject("notifications").toString());
            put(device, "notifications", switches);
            for (String k : new String[]{"notificationUdid", "appuserHash"}) if (r.api(k) != null) put(device, k, r.api(k));
            for (String id : String.valueOf(r.api("set")).split(",")) if (switches.has(id)) put(switches, id, true);
            for (String id : String.valueOf(r.api("clear")).split(",")) if (switches.has(id)) put(switches, id, false);
            JSONArray devices = new JSONArray();
            for (String id : data.devices.keySet()) {
                JSONObject d = data.devices.get(id);
                boolean mine = id.equals(udid) || r.api("appuserHash") != null && r.api("appuserHash").equals(d.optString("appuserHash"));
                if (mine && d.has("notifications"))
                    devices.put(put(put(new JSONObject(), "udid", id), "data", put(new JSONObject(), "notifications", d.optJSONObject("notifications"))));
            }
            return LeagueServer.Reply.json(put(put(new JSONObject(), "status", "success"), "devices", devices));
        }
    }
}
