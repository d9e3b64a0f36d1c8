/*
 * Stand-in for the Dropbox servers, for running under Robolectric and in tests: a small local HTTP
 * server that answers the calls the Dropbox SDK makes for the app's backup (files/list_folder,
 * files/upload, files/delete_batch, the OAuth token exchange and refresh) and serves a plain
 * sign-in page. Uploaded files are kept on disk under the root folder; a file's server time is its
 * modification time on disk. Tokens live as long as the server runs.
 *
 * Start on its own: LocalDropboxServer [port [folder]] (defaults 8080 and target/dropbox), then
 * point the app at it with the system property dropbox.server=http://localhost:PORT.
 */
package com.garneza.wellness.dropboxserver;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class LocalDropboxServer {

    /** Access tokens last four hours, as Dropbox's short-lived tokens do. */
    static final long TOKEN_LIFETIME_SECONDS = 4 * 60 * 60;

    private static final JsonFactory JSON = new JsonFactory();

    private final HttpServer server;
    private final File root;
    /** Sign-in codes not yet exchanged: code -> code_challenge. */
    private final Map<String, String> codes = new HashMap<>();
    /** Access token -> expiry (ms since the epoch). */
    private final Map<String, Long> accessTokens = new HashMap<>();
    /** Refresh tokens issued and not revoked. */
    private final List<String> refreshTokens = new ArrayList<>();

    /** Starts serving on localhost:port (0 picks a free port), keeping files under root. */
    public LocalDropboxServer(int port, File root) throws IOException {
        this.root = root;
        root.mkdirs();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                respond(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "target/dropbox");
        LocalDropboxServer dropbox = new LocalDropboxServer(port, folder);
        System.out.println("Local Dropbox at " + dropbox.url() + ", files in " + folder.getAbsolutePath());
        System.out.println("Point the app at it with -Ddropbox.server=" + dropbox.url());
    }

    /** The base address, e.g. http://localhost:8080. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** The folder that holds the account's files; Dropbox path /a/b is root/a/b. */
    public File root() {
        return root;
    }

    /** The account owner removes the app's access: every token issued so far is refused. */
    public synchronized void revokeAll() {
        accessTokens.clear();
        refreshTokens.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/1/connect")) {
            signInPage(exchange);
        } else if (path.equals("/oauth2/token")) {
            token(exchange);
        } else if (!path.startsWith("/2/files/")) {
            respond(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "Unknown endpoint " + path);
        } else if (authorized(exchange)) {
            String call = path.substring("/2/files/".length());
            if (call.equals("upload")) {
                upload(exchange, parse(exchange.getRequestHeaders().getFirst("Dropbox-API-Arg")));
            } else {
                Map<String, Object> arg = parse(new String(readBody(exchange), StandardCharsets.UTF_8));
                if (call.equals("list_folder")) {
                    listFolder(exchange, arg);
                } else if (call.equals("delete_batch")) {
                    deleteBatch(exchange, arg);
                } else {
                    // Only upload, list_folder and delete_batch exist here. Any other files call,
                    // including list_folder/continue and delete_batch/check, answers 404, whereas
                    // Dropbox serves them.
                    respond(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "Unknown endpoint " + path);
                }
            }
        }
    }

    // Sign-in

    /**
     * The plain sign-in page: its one link is the redirect back to the app, carrying a code bound
     * to the PKCE code_challenge the app sent (in extra_query_params, as the Android SDK does).
     */
    private void signInPage(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if (query.containsKey("extra_query_params")) {
            query.putAll(form(query.get("extra_query_params")));
        }
        String appKey = query.get("k");
        String code = UUID.randomUUID().toString();
        synchronized (this) {
            codes.put(code, query.get("code_challenge"));
        }
        String back = "db-" + appKey + "://1/connect?oauth_token=oauth2code:&amp;oauth_token_secret="
                + code + "&amp;uid=1&amp;state=" + query.get("state");
        respond(exchange, HttpURLConnection.HTTP_OK, "text/html", "<html><body><p>Local Dropbox: allow " + appKey
                + " to read and write the files of this local account?</p><a href=\"" + back
                + "\">Allow</a></body></html>");
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(readBody(exchange), StandardCharsets.UTF_8));
        String refreshToken;
        synchronized (this) {
            if ("authorization_code".equals(form.get("grant_type"))) {
                // A code stays valid until it is exchanged, and client_id and redirect_uri are
                // never checked. Dropbox verifies the client and lets unused codes expire.
                String challenge = codes.remove(form.get("code"));
                if (challenge == null || form.get("code_verifier") == null
                        || !challenge.equals(challengeOf(form.get("code_verifier")))) {
                    oauthError(exchange, "invalid_grant", "code doesn't exist or has expired");
                    return;
                }
                refreshToken = UUID.randomUUID().toString();
                refreshTokens.add(refreshToken);
            } else if ("refresh_token".equals(form.get("grant_type"))) {
                if (!refreshTokens.contains(form.get("refresh_token"))) {
                    oauthError(exchange, "invalid_grant", "refresh token is invalid or revoked");
                    return;
                }
                refreshToken = null;
            } else {
                oauthError(exchange, "unsupported_grant_type", "grant_type is not supported");
                return;
            }
        }
        String accessToken = issueAccessToken();
        respondJson(exchange, HttpURLConnection.HTTP_OK, json -> {
            json.writeStartObject();
            json.writeStringField("access_token", accessToken);
            json.writeStringField("token_type", "bearer");
            json.writeNumberField("expires_in", TOKEN_LIFETIME_SECONDS);
            if (refreshToken != null) {
                json.writeStringField("refresh_token", refreshToken);
                json.writeStringField("uid", "1");
                json.writeStringField("account_id", "dbid:local");
            }
            json.writeStringField("scope", form.containsKey("scope") ? form.get("scope")
                    : "account_info.read files.content.read files.content.write files.metadata.read");
            json.writeEndObject();
        });
    }

    private synchronized String issueAccessToken() {
        String accessToken = "sl." + UUID.randomUUID();
        accessTokens.put(accessToken, System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000);
        return accessToken;
    }

    static String challengeOf(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void oauthError(HttpExchange exchange, String error, String description) throws IOException {
        respondJson(exchange, HttpURLConnection.HTTP_BAD_REQUEST, json -> {
            json.writeStartObject();
            json.writeStringField("error", error);
            json.writeStringField("error_description", description);
            json.writeEndObject();
        });
    }

    /** Answers 401 as Dropbox does when the bearer token is unknown, revoked or expired. */
    private boolean authorized(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Long expiresAt;
        synchronized (this) {
            expiresAt = header == null ? null : accessTokens.get(header.replaceFirst("^Bearer ", ""));
        }
        if (expiresAt != null && expiresAt > System.currentTimeMillis()) {
            return true;
        }
        String tag = expiresAt == null ? "invalid_access_token" : "expired_access_token";
        respondJson(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, json -> {
            json.writeStartObject();
            json.writeStringField("error_summary", tag + "/");
            json.writeObjectFieldStart("error");
            json.writeStringField(".tag", tag);
            json.writeEndObject();
            json.writeEndObject();
        });
        return false;
    }

    // Files

    private void upload(HttpExchange exchange, Map<String, Object> arg) throws IOException {
        String path = (String) arg.get("path");
        File file = resolve(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(readBody(exchange));
        }
        respondJson(exchange, HttpURLConnection.HTTP_OK, json -> writeMetadata(json, file));
    }

    private void listFolder(HttpExchange exchange, Map<String, Object> arg) throws IOException {
        File folder = resolve((String) arg.get("path"));
        // A path naming a file answers path/not_found here, where Dropbox answers not_folder; a
        // recursive flag in arg is ignored.
        if (!folder.isDirectory()) {
            pathError(exchange, "path", "not_found");
            return;
        }
        File[] children = folder.listFiles();
        respondJson(exchange, HttpURLConnection.HTTP_OK, json -> {
            json.writeStartObject();
            json.writeArrayFieldStart("entries");
            for (File child : children) {
                writeMetadata(json, child);
            }
            json.writeEndArray();
            json.writeStringField("cursor", "local-" + System.currentTimeMillis());
            // Every entry comes in one page with has_more false, unlike Dropbox, which may page a
            // large folder and continue from the cursor.
            json.writeBooleanField("has_more", false);
            json.writeEndObject();
        });
    }

    @SuppressWarnings("unchecked")
    private void deleteBatch(HttpExchange exchange, Map<String, Object> arg) throws IOException {
        List<Object> entries = (List<Object>) arg.get("entries");
        respondJson(exchange, HttpURLConnection.HTTP_OK, json -> {
            json.writeStartObject();
            // Deletion happens at once and always answers complete, while Dropbox may instead
            // return an async_job_id to be polled.
            json.writeStringField(".tag", "complete");
            json.writeArrayFieldStart("entries");
            for (Object entry : entries) {
                String path = (String) ((Map<String, Object>) entry).get("path");
                File file = resolve(path);
                json.writeStartObject();
                if (file.exists()) {
                    json.writeStringField(".tag", "success");
                    json.writeFieldName("metadata");
                    writeMetadata(json, file);
                    deleteAll(file);
                } else {
                    json.writeStringField(".tag", "failure");
                    json.writeObjectFieldStart("failure");
                    json.writeStringField(".tag", "path_lookup");
                    json.writeObjectFieldStart("path_lookup");
                    json.writeStringField(".tag", "not_found");
                    json.writeEndObject();
                    json.writeEndObject();
                }
                json.writeEndObject();
            }
            json.writeEndArray();
            json.writeEndObject();
        });
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    private void pathError(HttpExchange exchange, String tag, String reason) throws IOException {
        respondJson(exchange, HttpURLConnection.HTTP_CONFLICT, json -> {
            json.writeStartObject();
            json.writeStringField("error_summary", tag + "/" + reason + "/");
            json.writeObjectFieldStart("error");
            json.writeStringField(".tag", tag);
            json.writeObjectFieldStart(tag);
            json.writeStringField(".tag", reason);
            json.writeEndObject();
            json.writeEndObject();
            json.writeEndObject();
        });
    }

    /** Dropbox paths are case-insensitive: each part matches an existing name in any case. */
    private File resolve(String path) {
        File file = root;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            File next = new File(file, part);
            String[] names = file.list();
            for (int i = 0; names != null && i < names.length; i++) {
                if (names[i].equalsIgnoreCase(part)) {
                    next = new File(file, names[i]);
                }
            }
            file = next;
        }
        return file;
    }

    private void writeMetadata(JsonGenerator json, File file) throws IOException {
        String pathDisplay = "/" + root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        json.writeStartObject();
        json.writeStringField(".tag", file.isDirectory() ? "folder" : "file");
        json.writeStringField("name", file.getName());
        json.writeStringField("id", "id:" + Integer.toHexString(pathDisplay.toLowerCase(Locale.ROOT).hashCode()));
        json.writeStringField("path_lower", pathDisplay.toLowerCase(Locale.ROOT));
        json.writeStringField("path_display", pathDisplay);
        if (file.isFile()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String modified = format.format(new Date(file.lastModified()));
            // Both times are the file's modification time on disk, not the client time sent with
            // the upload.
            json.writeStringField("client_modified", modified);
            json.writeStringField("server_modified", modified);
            json.writeStringField("rev", String.format("%016x", file.lastModified()));
            json.writeNumberField("size", file.length());
            json.writeBooleanField("is_downloadable", true);
        }
        json.writeEndObject();
    }

    // HTTP and JSON

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toByteArray();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> parse(String text) throws IOException {
        try (JsonParser parser = JSON.createParser(text)) {
            parser.nextToken();
            return (Map<String, Object>) read(parser);
        }
    }

    private static Object read(JsonParser parser) throws IOException {
        JsonToken token = parser.currentToken();
        if (token == JsonToken.START_OBJECT) {
            Map<String, Object> object = new LinkedHashMap<>();
            while (parser.nextToken() == JsonToken.FIELD_NAME) {
                String name = parser.getCurrentName();
                parser.nextToken();
                object.put(name, read(parser));
            }
            return object;
        } else if (token == JsonToken.START_ARRAY) {
            List<Object> array = new ArrayList<>();
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                array.add(read(parser));
            }
            return array;
        } else if (token == JsonToken.VALUE_STRING) {
            return parser.getText();
        } else if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
            return parser.getBooleanValue();
        } else if (token == JsonToken.VALUE_NULL) {
            return null;
        }
        return parser.getNumberValue();
    }

    private interface JsonBody {
        void write(JsonGenerator json) throws IOException;
    }

    private static void respondJson(HttpExchange exchange, int status, JsonBody body) throws IOException {
        StringWriter text = new StringWriter();
        try (JsonGenerator json = JSON.createGenerator(text)) {
            body.write(json);
        }
        respond(exchange, status, "application/json", text.toString());
    }

    private static void respond(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
