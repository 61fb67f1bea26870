/*
 * Stand-in for the organisation's attendance server: a small local server that answers the
 * app's JSON calls and file uploads from in-memory state, seeded from a data file.
 */
package attendanceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every call is a POST of {"jsonrpc":2, "object": NAME, "param": {...}} to the base URL, answered
 * with {"result": ...} or {"error": {"code", "message"}}. A POST to a path ending in "/importfile"
 * is a multipart upload of a leave request's or attendance's file.
 */
public class AttendanceServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    private final List<JSONObject> pegawai = new ArrayList<>();
    private final List<JSONObject> lokasi = new ArrayList<>();
    private final List<JSONObject> jenisIjin = new ArrayList<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, String> positions = new HashMap<>();
    private final List<JSONObject> ijin = new ArrayList<>();
    private final List<JSONObject> absen = new ArrayList<>();
    private final List<JSONObject> uploads = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1;

    public AttendanceServer(int port, String dataPath) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8));
        addAll(pegawai, data.getJSONArray("pegawai"));
        addAll(lokasi, data.getJSONArray("lokasi"));
        addAll(jenisIjin, data.getJSONArray("jenis_ijin"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static AttendanceServer start(int port, String dataPath) throws IOException, JSONException {
        return new AttendanceServer(port, dataPath);
    }

    public static void main(String[] args) throws IOException, JSONException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String path = args.length > 1 ? args[1] : "stubs/attendanceserver/data.json";
        System.out.println(start(port, path).getUrl());
    }

    /** The base URL without a trailing slash, e.g. http://127.0.0.1:8080; the app appends "/importfile". */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Stored leave requests, in the form list_ijin returns them. */
    public synchronized List<JSONObject> getIjin() {
        return new ArrayList<>(ijin);
    }

    /** Stored attendances: id, user_id, nama, departemen, checktype, jarak, approval, waktu, latlong, jenis_ijin, keterangan, berkas. */
    public synchronized List<JSONObject> getAbsen() {
        return new ArrayList<>(absen);
    }

    /** One entry per upload: type, id, name (the stored berkas), filename, content_type, size. */
    public synchronized List<JSONObject> getUploads() {
        return new ArrayList<>(uploads);
    }

    /** Bytes of an uploaded file by its stored name (the record's berkas). */
    public synchronized byte[] getFile(String name) {
        return files.get(name);
    }

    /** The last position of the user with this email as "lat, lng", or null. */
    public synchronized String getPosition(String email) {
        return positions.get(email);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (ex.getRequestURI().getPath().endsWith("/importfile")) {
                reply = importFile(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                JSONObject req = new JSONObject(new String(body, StandardCharsets.UTF_8));
                reply = call(req.optString("object"), req.optJSONObject("param") == null ? new JSONObject() : req.getJSONObject("param"));
            }
        } catch (Exception e) {
            reply = error(-32700, "Permintaan tidak valid: " + e.getMessage());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject call(String object, JSONObject p) throws JSONException {
        if (object.equals("login")) {
            return login(p);
        }
        JSONObject user = sessions.get(p.optString("api_key"));
        if (user == null) {
            return error(401, "Session timeout, please login again");
        }
        remember(user, p.optString("last_latlong"));
        switch (object) {
            case "logout":
                sessions.remove(p.optString("api_key"));
                return result(new JSONObject().put("message", "logout successfull"));
            case "jenis_ijin":
                return result(jenisIjin(p.optBoolean("absen")));
            case "map":
                return map(user);
            case "getlokasiabsen":
                return lokasiAbsen(user);
            case "add_ijin":
                return addIjin(user, p);
            case "list_ijin":
                return listIjin(user, p);
            case "cekabsen":
                return cekAbsen(user, p);
            case "absen":
                return absen(user, p);
            case "history_absen":
                return historyAbsen(user, p);
            default:
                return error(404, "Object tidak dikenal: " + object);
        }
    }

    private JSONObject login(JSONObject p) throws JSONException {
        String email = p.optString("email");
        String password = p.optString("password");
        if (email.isEmpty() || password.isEmpty()) {
            return result(new JSONObject().put("code", 1).put("message", "Email dan password harus diisi"));
        }
        JSONObject user = find(pegawai, "email", email);
        if (user == null || !user.getString("password").equals(password)) {
            return error(0, "User/Password tidak cocok");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, user);
        remember(user, p.optString("latlong"));
        return result(new JSONObject()
                .put("api_key", key)
                .put("user_id", String.valueOf(user.getInt("id")))
                .put("nama", user.getString("nama"))
                .put("group_id", user.getInt("group_id"))
                .put("group_name", user.getString("group_name"))
                .put("departemen", user.getString("departemen"))
                .put("departemen_id", String.valueOf(user.getInt("departemen_id")))
                .put("jabatan", user.getString("jabatan"))
                .put("logo_departemen", user.getString("logo_departemen"))
                .put("foto_profile", user.getString("foto_profile")));
    }

    private JSONArray jenisIjin(boolean absenOnly) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject j : jenisIjin) {
            if (!absenOnly || j.optBoolean("Absen")) {
                list.put(new JSONObject().put("Id", j.getString("Id")).put("Kode", j.getString("Kode"))
                        .put("Nama", j.getString("Nama")).put("SetengahHari", j.getBoolean("SetengahHari")));
            }
        }
        return list;
    }

    private JSONObject map(JSONObject user) throws JSONException {
        String own = positions.get(user.getString("email"));
        JSONObject loc = location(user, true);
        return result(new JSONObject().put("latlong", own == null ? "" : own)
                .put("latlong_departemen", loc == null ? "" : format(loc.getString("latlong"))));
    }

    private JSONObject lokasiAbsen(JSONObject user) throws JSONException {
        JSONObject res = new JSONObject();
        JSONObject def = location(user, false);
        JSONObject hari = location(user, true);
        if (def != null) {
            res.put("default", publicLocation(def));
        }
        if (hari != null && hari != def) {
            res.put("hari", publicLocation(hari));
        }
        return result(res);
    }

    private JSONObject addIjin(JSONObject user, JSONObject p) throws JSONException {
        int tipe = toInt(p.optString("tipe_ijin"));
        int jenis = toInt(p.optString("jenis_ijin"));
        if (tipe <= 0 || find(jenisIjin, "Id", String.valueOf(jenis)) == null) {
            return result(new JSONObject().put("code", 1).put("message", "Tipe dan jenis ijin harus diisi"));
        }
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        df.setLenient(false);
        try {
            df.parse(p.optString("tgl_ijin"));
            df.parse(p.optString("tgl_ijin_sampai"));
        } catch (ParseException e) {
            return result(new JSONObject().put("code", 2).put("message", "Tanggal ijin tidak valid"));
        }
        String now = LocalDateTime.now().format(TIME);
        JSONObject rec;
        String message;
        if (p.optString("id").isEmpty()) {
            rec = new JSONObject().put("id", nextId++).put("user_id", String.valueOf(user.getInt("id")))
                    .put("nama", user.getString("nama")).put("departemen", user.getInt("departemen_id"))
                    .put("berkas", "").put("catatan", "").put("approval", false).put("approval_at", "")
                    .put("created_at", now).put("pegawai_id", user.getInt("id")).put("status", 0).put("updated_user", "");
            ijin.add(rec);
            message = "Ijin berhasil disimpan";
        } else {
            rec = findRecord(ijin, p.optString("id"), user);
            if (rec == null) {
                return result(new JSONObject().put("code", 3).put("message", "Ijin tidak ditemukan"));
            }
            rec.put("updated_user", user.getString("nama"));
            message = "Ijin berhasil diperbarui";
        }
        rec.put("tipe_ijin", tipe).put("jenis_ijin", jenis).put("alasan", p.optString("alasan"))
                .put("tgl_ijin", p.optString("tgl_ijin")).put("tgl_ijin_sampai", p.optString("tgl_ijin_sampai"))
                .put("updated_at", now);
        return result(new JSONObject().put("id", rec.getInt("id")).put("message", message));
    }

    private JSONObject listIjin(JSONObject user, JSONObject p) throws JSONException {
        List<JSONObject> own = new ArrayList<>();
        List<JSONObject> others = new ArrayList<>();
        for (JSONObject rec : ijin) {
            if (rec.getInt("pegawai_id") == user.getInt("id")) {
                own.add(rec);
            } else if (user.getInt("group_id") == 3 && rec.getInt("departemen") == user.getInt("departemen_id")) {
                others.add(rec);
            }
        }
        return result(new JSONObject()
                .put("ijin_pribadi", new JSONObject().put("DIBUAT", new JSONObject().put("data", page(own, p))))
                .put("ijin_bawahan", new JSONObject().put("DIBUAT", new JSONObject().put("data", page(others, p)))));
    }

    private JSONObject cekAbsen(JSONObject user, JSONObject p) throws JSONException {
        String type = p.optString("checktype").equals("2") ? "pulang" : "datang";
        JSONObject loc = location(user, true);
        double jarak = distance(user, p, loc);
        if (jarak < 0) {
            return result(new JSONObject().put("message", "Posisi anda atau lokasi absen tidak diketahui. Lanjutkan absen " + type + "?"));
        }
        return result(new JSONObject().put("message", "Jarak anda " + Math.round(jarak) + " meter dari " + loc.getString("lokasi")
                + " (radius " + loc.getInt("radius") + " meter). Lanjutkan absen " + type + "?"));
    }

    private JSONObject absen(JSONObject user, JSONObject p) throws JSONException {
        String type = p.optString("checktype");
        if (!type.equals("1") && !type.equals("2")) {
            return result(new JSONObject().put("code", 1).put("message", "checktype harus 1 atau 2"));
        }
        String checktype = type.equals("1") ? "Datang" : "Pulang";
        JSONObject loc = location(user, true);
        double jarak = distance(user, p, loc);
        String kind = p.optString("ijin");
        boolean withIjin = p.optString("type_ijin").equals("true") && toInt(kind) > 0;
        boolean approval = withIjin || (jarak >= 0 && jarak <= loc.getInt("radius"));
        String own = positions.get(user.getString("email"));
        JSONObject rec = new JSONObject().put("id", nextId++).put("user_id", String.valueOf(user.getInt("id")))
                .put("nama", user.getString("nama")).put("departemen", user.getString("departemen"))
                .put("checktype", checktype).put("jarak", jarak).put("approval", approval)
                .put("waktu", LocalDateTime.now().format(TIME)).put("latlong", own == null ? "" : own)
                .put("jenis_ijin", withIjin ? kind : "").put("keterangan", p.optString("keterangan")).put("berkas", "");
        absen.add(rec);
        String message = approval ? "Absen " + checktype + " berhasil" : "Absen " + checktype + " ditolak: di luar radius lokasi absen";
        return result(new JSONObject().put("id", rec.getInt("id")).put("message", message).put("checktype", checktype)
                .put("nama", rec.getString("nama")).put("departemen", rec.getString("departemen")).put("jarak", jarak)
                .put("approval", approval).put("waktu", rec.getString("waktu")));
    }

    private JSONObject historyAbsen(JSONObject user, JSONObject p) throws JSONException {
        String[] d = p.optString("tgl").trim().split("-");
        LocalDate day;
        try {
            day = LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
        } catch (RuntimeException e) {
            return result(new JSONArray());
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject rec : absen) {
            if (rec.getString("user_id").equals(String.valueOf(user.getInt("id")))
                    && rec.getString("waktu").startsWith(day.toString())) {
                rows.add(new JSONObject().put("nama", rec.getString("nama")).put("departemen", rec.getString("departemen"))
                        .put("jarak", rec.getDouble("jarak")).put("checktype", rec.getString("checktype"))
                        .put("approval", rec.getBoolean("approval")).put("waktu", rec.getString("waktu")));
            }
        }
        return result(page(rows, p));
    }

    /** Stores a multipart upload's "file" part as the berkas of the leave request or attendance named by type and id. */
    private JSONObject importFile(String contentType, byte[] body) throws JSONException {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!m.find()) {
            return error(400, "Bukan multipart/form-data");
        }
        String delim = "\r\n--" + m.group(1);
        String all = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        String fileName = null, fileType = "";
        byte[] fileData = null;
        int at = all.indexOf(delim);
        while (at >= 0) {
            int start = at + delim.length();
            int next = all.indexOf(delim, start);
            if (next < 0 || all.startsWith("--", start)) {
                break;
            }
            String part = all.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            String headers = split < 0 ? part : part.substring(0, split);
            String content = split < 0 ? "" : part.substring(split + 4);
            Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (file.find()) {
                    Matcher type = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(headers);
                    fileType = type.find() ? type.group(1).trim() : "";
                    fileName = file.group(1);
                    fileData = content.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
        JSONObject user = sessions.get(fields.getOrDefault("api_key", ""));
        if (user == null) {
            return error(401, "Session timeout, please login again");
        }
        String type = fields.getOrDefault("type", "");
        JSONObject rec = findRecord(type.equals("ijin") ? ijin : type.equals("ijin_absen") ? absen : new ArrayList<>(),
                fields.getOrDefault("id", ""), user);
        if (rec == null || fileData == null) {
            return error(404, rec == null ? "Data " + type + " tidak ditemukan" : "File tidak ada");
        }
        String stored = type + "_" + rec.getInt("id") + "_" + fileName;
        files.put(stored, fileData);
        rec.put("berkas", stored);
        uploads.add(new JSONObject().put("type", type).put("id", rec.getInt("id")).put("name", stored)
                .put("filename", fileName).put("content_type", fileType).put("size", fileData.length));
        return result(new JSONObject().put("message", "File berhasil diunggah").put("berkas", stored));
    }

    /** The user's department location for today when the data has one (hari = weekday name or yyyy-MM-dd), else its default. */
    private JSONObject location(JSONObject user, boolean today) throws JSONException {
        JSONObject def = null;
        LocalDate now = LocalDate.now();
        for (JSONObject loc : lokasi) {
            if (loc.getInt("departemen_id") != user.getInt("departemen_id")) {
                continue;
            }
            String hari = loc.optString("hari");
            if (hari.isEmpty()) {
                def = def == null ? loc : def;
            } else if (today && (hari.equalsIgnoreCase(now.getDayOfWeek().name()) || hari.equals(now.toString()))) {
                return loc;
            }
        }
        return def;
    }

    private static JSONObject publicLocation(JSONObject loc) throws JSONException {
        JSONObject out = new JSONObject(loc.toString());
        out.remove("departemen_id");
        out.remove("hari");
        return out;
    }

    /** Metres (haversine) from the request's last_latlong, else the remembered position, to loc; -1 when either is unknown. */
    private double distance(JSONObject user, JSONObject p, JSONObject loc) throws JSONException {
        double[] a = parse(p.optString("last_latlong"));
        if (a == null) {
            a = parse(positions.get(user.getString("email")));
        }
        double[] b = loc == null ? null : parse(loc.getString("latlong"));
        if (a == null || b == null) {
            return -1;
        }
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** Keeps a well-formed "lat, lng" as the user's last position. */
    private void remember(JSONObject user, String latlong) throws JSONException {
        if (parse(latlong) != null) {
            positions.put(user.getString("email"), format(latlong));
        }
    }

    private static double[] parse(String latlong) {
        if (latlong == null) {
            return null;
        }
        String[] s = latlong.split(",");
        try {
            return s.length == 2 ? new double[]{Double.parseDouble(s[0].trim()), Double.parseDouble(s[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "lat,lng" or "lat, lng" as "lat, lng", the form HomeFragment splits. */
    private static String format(String latlong) {
        String[] s = latlong.split(",");
        return s[0].trim() + ", " + s[1].trim();
    }

    private static JSONArray page(List<JSONObject> rows, JSONObject p) {
        int limit = toInt(p.optString("limit"));
        int from = Math.max(0, toInt(p.optString("page")) - 1) * Math.max(limit, 0);
        JSONArray out = new JSONArray();
        for (int i = from; i < rows.size() && (limit <= 0 || i < from + limit); i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    private static JSONObject findRecord(List<JSONObject> list, String id, JSONObject user) throws JSONException {
        for (JSONObject rec : list) {
            if (String.valueOf(rec.getInt("id")).equals(id.trim()) && rec.getString("user_id").equals(String.valueOf(user.getInt("id")))) {
                return rec;
            }
        }
        return null;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (o.optString(key).equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
    }

    private static JSONObject result(Object value) {
        try {
            return new JSONObject().put("result", value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
