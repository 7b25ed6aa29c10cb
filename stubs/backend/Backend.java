/*
 * Backend replacement for the QuickRank app: a small working server on this machine's loopback
 * that speaks the app's protocol (form field "shipment" holding an encrypted envelope, replies
 * {"stream": envelope} around {"success", "message", "data"}) for every endpoint the app calls.
 * Users, tokens, scores, weights and choices live for the run; the reference data comes from
 * data.json beside this file. Settings: backend.port (8000), backend.key (the app's key).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Backend {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final byte[] key;
    private final JsonObject data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();

    static class User {
        String nopeserta, name, email, provinsi, kota, asalsekolah, password, code, pilihan1, pilihan2;
        boolean verified;
        JsonObject bidang;
        Map<String, String> nilai = new HashMap<>();
        Map<String, String> bobot = new HashMap<>();
    }

    /** A refusal: the HTTP status and the message sent back. */
    static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static void main(String[] args) throws Exception {
        Backend backend = start(Integer.getInteger("backend.port", 8000));
        System.out.println("QuickRank backend listening on http://localhost:" + backend.port() + "/");
    }

    /** Starts on the loopback at the given port, 0 for any free one. */
    public static Backend start(int port) throws Exception {
        return new Backend(port);
    }

    private Backend(int port) throws Exception {
        key = System.getProperty("backend.key", "YOUR_32_BYTE_ENCRYPTION_KEY_HERE").getBytes(StandardCharsets.UTF_8);
        try (InputStream in = Backend.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            serveImage(exchange, path.substring("/images/".length()));
            return;
        }
        int status = 200;
        JsonObject reply = new JsonObject();
        try {
            JsonElement result;
            synchronized (this) {
                result = route(path, exchange, readShipment(exchange));
            }
            reply.addProperty("success", true);
            reply.addProperty("message", result.isJsonObject() && result.getAsJsonObject().has("message")
                    ? result.getAsJsonObject().remove("message").getAsString() : "Berhasil");
            reply.add("data", result);
        } catch (Refusal refusal) {
            status = refusal.status;
            reply.addProperty("success", false);
            reply.addProperty("message", refusal.getMessage());
        } catch (Exception e) {
            status = 400;
            reply.addProperty("success", false);
            reply.addProperty("message", "Permintaan tidak valid");
        }
        JsonObject body = new JsonObject();
        try {
            body.addProperty("stream", seal(reply.toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        send(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement route(String path, HttpExchange exchange, JsonObject in) throws Refusal {
        switch (path) {
            case "/oauth/token": return login(in);
            case "/api/register": return register(in);
            case "/api/verified": return verify(in);
            case "/api/password/forget": return forgetPassword(in);
            case "/api/boarding": return slides(exchange);
            case "/api/provinsi": return wrap("provinsi", data.getAsJsonArray("provinsi"));
            case "/api/kabupaten": return select("kabupaten", "kdprovinsi", text(in, "provinsi"), "kdkabupaten", "kabupaten");
            case "/api/sekolah": return schools(text(in, "kota"));
            case "/api/prodi/ddl": return select("prodi", "kodept", text(in, "pt"), "kodeprodi", "namaprodi");
        }
        User user = tokens.get(bearer(exchange));
        if (user == null) {
            throw new Refusal(401, "Unauthenticated.");
        }
        switch (path) {
            case "/api/profile": return profile(user);
            case "/api/edit": return editProfile(user);
            case "/api/update": return updateProfile(user, in);
            case "/api/prodi/edit": return wrap("pt", data.getAsJsonArray("pt"));
            case "/api/prodi/show": return choices(user);
            case "/api/prodi/update": return updateChoices(user, in);
            case "/api/nilai/edit": return form(user, user.nilai, "nilai");
            case "/api/nilai/update": return updateForm(user, user.nilai, in, "Nilai");
            case "/api/bobot/edit": return form(user, user.bobot, "bobot");
            case "/api/bobot/update": return updateForm(user, user.bobot, in, "Bobot");
            case "/api/ranking": return ranking(user);
        }
        throw new Refusal(404, "Tidak ditemukan");
    }

    private JsonElement login(JsonObject in) throws Refusal {
        User user = users.get(text(in, "username"));
        if (user == null || !user.password.equals(text(in, "password"))) {
            throw new Refusal(401, "Nomor peserta atau password salah");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", token);
        out.addProperty("token_type", "Bearer");
        out.addProperty("expires_in", "31536000");
        out.addProperty("refresh_token", UUID.randomUUID().toString());
        out.addProperty("sts_user", user.verified ? "2" : "1");
        out.addProperty("message", "Login berhasil");
        return out;
    }

    private JsonElement register(JsonObject in) throws Refusal {
        String nopeserta = text(in, "nopeserta");
        JsonObject peserta = find("peserta", "nopeserta", nopeserta);
        if (peserta == null) {
            throw new Refusal(200, "Nomor peserta tidak terdaftar sebagai peserta UTBK");
        }
        if (users.containsKey(nopeserta)) {
            throw new Refusal(200, "Nomor peserta sudah terdaftar");
        }
        if (text(in, "name").isEmpty() || text(in, "email").isEmpty() || text(in, "password").isEmpty()) {
            throw new Refusal(200, "Nama, email dan password wajib diisi");
        }
        if (!text(in, "password").equals(text(in, "password_confirmation"))) {
            throw new Refusal(200, "Konfirmasi password tidak sama");
        }
        User user = new User();
        user.nopeserta = nopeserta;
        user.password = text(in, "password");
        user.bidang = find("bidang", "kdbidang", peserta.get("kdbidang").getAsString());
        setProfile(user, in);
        user.code = String.format("%06d", RANDOM.nextInt(1000000));
        for (JsonElement row : user.bidang.getAsJsonArray("form")) {
            String kd = row.getAsJsonObject().get("kdparameter").getAsString();
            user.nilai.put(kd, "0");
            user.bobot.put(kd, row.getAsJsonObject().get("bobot").getAsString());
        }
        users.put(nopeserta, user);
        JsonObject out = new JsonObject();
        out.addProperty("code", user.code);
        out.addProperty("email", user.email);
        out.addProperty("nopeserta", nopeserta);
        out.addProperty("message", "Registrasi berhasil, masukkan kode aktivasi yang dikirim");
        return out;
    }

    private JsonElement verify(JsonObject in) throws Refusal {
        User user = users.get(text(in, "nopeserta"));
        if (user == null || !user.code.equals(text(in, "code"))) {
            throw new Refusal(200, "Kode aktivasi salah");
        }
        user.verified = true;
        JsonObject out = new JsonObject();
        out.addProperty("nopeserta", user.nopeserta);
        out.addProperty("message", "Akun berhasil diaktifkan");
        return out;
    }

    private JsonElement forgetPassword(JsonObject in) throws Refusal {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(text(in, "email"))) {
                JsonObject out = new JsonObject();
                out.addProperty("message", "Tautan reset password telah dikirim ke " + user.email);
                return out;
            }
        }
        throw new Refusal(200, "Email tidak terdaftar");
    }

    private JsonElement slides(HttpExchange exchange) {
        JsonArray out = new JsonArray();
        for (JsonElement slide : data.getAsJsonArray("slides")) {
            JsonObject copy = slide.getAsJsonObject().deepCopy();
            copy.addProperty("image", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/"
                    + copy.get("image").getAsString());
            out.add(copy);
        }
        return out;
    }

    private JsonElement schools(String kota) {
        JsonArray out = select("sekolah", "kdkabupaten", kota, "id", "sekolah");
        out.add(data.getAsJsonObject("sekolah_lain").deepCopy());
        return out;
    }

    private JsonElement profile(User user) {
        JsonObject out = new JsonObject();
        out.addProperty("name", user.name);
        out.addProperty("email", user.email);
        out.addProperty("provinsi", name("provinsi", "kdprovinsi", user.provinsi, "provinsi"));
        out.addProperty("kota", name("kabupaten", "kdkabupaten", user.kota, "kabupaten"));
        out.addProperty("asalsekolah", schoolName(user.asalsekolah));
        out.addProperty("nopeserta", user.nopeserta);
        out.addProperty("bidang", user.bidang.get("bidang").getAsString());
        return out;
    }

    private JsonElement editProfile(User user) {
        JsonObject out = new JsonObject();
        out.addProperty("name", user.name);
        out.addProperty("email", user.email);
        out.addProperty("kdprovinsi", user.provinsi);
        out.addProperty("provinsi", name("provinsi", "kdprovinsi", user.provinsi, "provinsi"));
        out.addProperty("kdkabupaten", user.kota);
        out.addProperty("kabupaten", name("kabupaten", "kdkabupaten", user.kota, "kabupaten"));
        out.addProperty("id", user.asalsekolah);
        out.addProperty("sekolah", schoolName(user.asalsekolah));
        return out;
    }

    private JsonElement updateProfile(User user, JsonObject in) throws Refusal {
        if (text(in, "name").isEmpty() || text(in, "email").isEmpty()) {
            throw new Refusal(200, "Nama dan email wajib diisi");
        }
        setProfile(user, in);
        JsonObject out = new JsonObject();
        out.addProperty("message", "Profil berhasil diperbarui");
        return out;
    }

    /** Takes name, email and the region codes, refusing a regency or school outside its parent. */
    private void setProfile(User user, JsonObject in) throws Refusal {
        JsonObject kota = find("kabupaten", "kdkabupaten", text(in, "kota"));
        JsonObject sekolah = find("sekolah", "id", text(in, "asalsekolah"));
        boolean otherSchool = data.getAsJsonObject("sekolah_lain").get("id").getAsString().equals(text(in, "asalsekolah"));
        if (kota == null || !kota.get("kdprovinsi").getAsString().equals(text(in, "provinsi"))
                || !(otherSchool || sekolah != null && sekolah.get("kdkabupaten").getAsString().equals(text(in, "kota")))) {
            throw new Refusal(200, "Provinsi, kabupaten atau sekolah tidak sesuai");
        }
        user.name = text(in, "name");
        user.email = text(in, "email");
        user.provinsi = text(in, "provinsi");
        user.kota = text(in, "kota");
        user.asalsekolah = text(in, "asalsekolah");
    }

    private JsonElement choices(User user) throws Refusal {
        if (user.pilihan1 == null) {
            throw new Refusal(200, "Belum memilih program studi");
        }
        JsonObject out = new JsonObject();
        String[] codes = {user.pilihan1, user.pilihan2};
        for (int i = 0; i < 2; i++) {
            JsonObject prodi = find("prodi", "kodeprodi", codes[i]);
            out.addProperty("pt" + (i + 1), name("pt", "kodept", prodi.get("kodept").getAsString(), "namapt"));
            out.addProperty("prodi" + (i + 1), prodi.get("namaprodi").getAsString());
            out.addProperty("kodeprodi" + (i + 1), codes[i]);
        }
        return out;
    }

    private JsonElement updateChoices(User user, JsonObject in) throws Refusal {
        String satu = text(in, "pilihan_satu");
        String dua = text(in, "pilihan_dua");
        if (find("prodi", "kodeprodi", satu) == null || find("prodi", "kodeprodi", dua) == null) {
            throw new Refusal(200, "Pilih dua program studi dari daftar");
        }
        if (satu.equals(dua)) {
            throw new Refusal(200, "Pilihan satu dan dua harus berbeda");
        }
        user.pilihan1 = satu;
        user.pilihan2 = dua;
        JsonObject out = new JsonObject();
        out.addProperty("message", "Pilihan program studi berhasil disimpan");
        return out;
    }

    /** The user's field, its two test types and one row a parameter with the stored value. */
    private JsonElement form(User user, Map<String, String> values, String valueKey) {
        JsonObject bidang = new JsonObject();
        bidang.add("kdbidang", user.bidang.get("kdbidang"));
        bidang.add("bidang", user.bidang.get("bidang"));
        JsonArray bidangArray = new JsonArray();
        bidangArray.add(bidang);
        JsonArray rows = new JsonArray();
        for (JsonElement param : user.bidang.getAsJsonArray("form")) {
            JsonObject row = new JsonObject();
            String kd = param.getAsJsonObject().get("kdparameter").getAsString();
            row.addProperty("kdparameter", kd);
            row.add("parameter", param.getAsJsonObject().get("parameter"));
            row.addProperty(valueKey, values.get(kd));
            rows.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("bidang", bidangArray);
        out.add("jenis", user.bidang.get("jenis"));
        out.add("form", rows);
        return out;
    }

    /** Takes one number for each of the field's parameters, or refuses the whole update. */
    private JsonElement updateForm(User user, Map<String, String> values, JsonObject in, String what) throws Refusal {
        Map<String, String> update = new HashMap<>();
        for (String kd : values.keySet()) {
            try {
                if (Double.parseDouble(text(in, kd)) < 0) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                throw new Refusal(200, what + " " + kd + " harus berupa angka positif");
            }
            update.put(kd, text(in, kd));
        }
        values.putAll(update);
        JsonObject out = new JsonObject();
        out.addProperty("message", what + " berhasil disimpan");
        return out;
    }

    /** Everyone whose first choice is the user's, by the weighted mean of their scores. */
    private JsonElement ranking(User user) throws Refusal {
        if (user.pilihan1 == null) {
            throw new Refusal(200, "Pilih program studi terlebih dahulu");
        }
        List<User> rivals = new ArrayList<>();
        for (User other : users.values()) {
            if (user.pilihan1.equals(other.pilihan1)) {
                rivals.add(other);
            }
        }
        rivals.sort((a, b) -> Double.compare(score(b), score(a)));
        JsonArray out = new JsonArray();
        for (int i = 0; i < rivals.size(); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("nama", rivals.get(i).name);
            row.addProperty("ranking", String.valueOf(i + 1));
            row.addProperty("nilai", String.format(java.util.Locale.US, "%.2f", score(rivals.get(i))));
            out.add(row);
        }
        return out;
    }

    static double score(User user) {
        double total = 0, weights = 0;
        for (Map.Entry<String, String> nilai : user.nilai.entrySet()) {
            double bobot = Double.parseDouble(user.bobot.get(nilai.getKey()));
            total += Double.parseDouble(nilai.getValue()) * bobot;
            weights += bobot;
        }
        return weights == 0 ? 0 : total / weights;
    }

    // ---- reference data

    private JsonObject find(String table, String field, String value) {
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (row.getAsJsonObject().get(field).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private String name(String table, String field, String value, String nameField) {
        JsonObject row = find(table, field, value);
        return row == null ? "" : row.get(nameField).getAsString();
    }

    private String schoolName(String id) {
        JsonObject other = data.getAsJsonObject("sekolah_lain");
        return other.get("id").getAsString().equals(id) ? other.get("sekolah").getAsString() : name("sekolah", "id", id, "sekolah");
    }

    /** The rows of a table under one parent, with only their code and name. */
    private JsonArray select(String table, String parentField, String parent, String codeField, String nameField) {
        JsonArray out = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (row.getAsJsonObject().get(parentField).getAsString().equals(parent)) {
                JsonObject item = new JsonObject();
                item.add(codeField, row.getAsJsonObject().get(codeField));
                item.add(nameField, row.getAsJsonObject().get(nameField));
                out.add(item);
            }
        }
        return out;
    }

    private static JsonObject wrap(String name, JsonArray array) {
        JsonObject out = new JsonObject();
        out.add(name, array);
        return out;
    }

    private static String text(JsonObject in, String name) {
        JsonElement value = in.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    // ---- protocol

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring("Bearer ".length()) : "";
    }

    /** The opened "shipment" form field, an empty object where there is none. */
    private JsonObject readShipment(HttpExchange exchange) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        for (String pair : body.toString("UTF-8").split("&")) {
            if (pair.startsWith("shipment=")) {
                JsonElement plain = JsonParser.parseString(open(URLDecoder.decode(pair.substring(9), "UTF-8")));
                return plain.isJsonObject() ? plain.getAsJsonObject() : new JsonObject();
            }
        }
        return new JsonObject();
    }

    private String open(String envelope) throws Exception {
        JsonObject parts = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(envelope), StandardCharsets.UTF_8))
                .getAsJsonObject();
        String iv = parts.get("iv").getAsString();
        String value = parts.get("value").getAsString();
        if (!MessageDigest.isEqual(mac(iv + value).getBytes(StandardCharsets.UTF_8),
                parts.get("mac").getAsString().getBytes(StandardCharsets.UTF_8))) {
            throw new SecurityException("The MAC is invalid.");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Base64.getMimeDecoder().decode(iv)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
    }

    private String seal(String plain) throws Exception {
        byte[] ivBytes = new byte[16];
        RANDOM.nextBytes(ivBytes);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
        JsonObject parts = new JsonObject();
        parts.addProperty("iv", Base64.getEncoder().encodeToString(ivBytes));
        parts.addProperty("value", Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))));
        parts.addProperty("mac", mac(parts.get("iv").getAsString() + parts.get("value").getAsString()));
        return Base64.getEncoder().encodeToString(parts.toString().getBytes(StandardCharsets.UTF_8));
    }

    private String mac(String text) throws Exception {
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(key, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : hmac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void serveImage(HttpExchange exchange, String name) throws java.io.IOException {
        try (InputStream in = name.matches("[a-z0-9]+\\.png") ? Backend.class.getResourceAsStream(name) : null) {
            if (in == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                image.write(buffer, 0, n);
            }
            send(exchange, 200, "image/png", image.toByteArray());
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
