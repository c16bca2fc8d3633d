package leagueserver;

import static leagueserver.DataSet.put;

import org.json.JSONArray;
import org.json.JSONObject;

/** The settings endpoints of the stand-in server: the push switches and the language of each device. */
class SettingsRoutes {

    final DataSet data;

    SettingsRoutes(LeagueServer s) {
        data = s.data;
        s.route("ToggleNotification", this::toggleNotification);
        // appuser is the fan zone's endpoint (its routes are made before these); without it, the language report alone
        s.routes.putIfAbsent("appuser", r -> {
            language(data, r);
            return LeagueServer.Reply.json(put(new JSONObject(), "status", "success"));
        });
    }

    /**
     * The language report (appuser with udid, language 0 de or 1 fr, notificationUdid and, when
     * logged in, appuserHash): stored on the device. For the appuser dispatcher to call.
     */
    static JSONObject language(DataSet data, LeagueServer.Request r) {
        synchronized (data) {
            JSONObject device = data.devices.computeIfAbsent(String.valueOf(r.api("udid")), k -> new JSONObject());
            for (String k : new String[]{"language", "notificationUdid", "appuserHash"}) if (r.api(k) != null) put(device, k, r.api(k));
            return device;
        }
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
