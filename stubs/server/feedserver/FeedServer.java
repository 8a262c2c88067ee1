/*
 * Stand-in for the app's data hosts (the app-config servers, the data and extra-data buckets and
 * the remote-config template), none of which exists. A small HTTP server on a loopback port that
 * serves the files of a data folder by URL path (the query string is ignored):
 * - data files come back as a gzip stream in the body (no Content-Encoding: the app gunzips the
 *   body bytes itself), with every "{{BASE_URL}}" in them replaced by this server's base URL, so the
 *   served app config points the buckets back at this server, and with their dates (dd/MM/yyyy,
 *   yyyy-MM-dd and the "mi" milliseconds) moved by as many days as today is past DATA_DAY, so the
 *   feed's current round stays current;
 * - image paths (ending in .png, or under /general-resources/, where merchant logos have no
 *   extension) are plain image/png, a generated solid square when the folder has no such file;
 * - /secondary/ and /extra-secondary/ serve the files of /primary/ and /extra-primary/;
 * - everything else is 404, and paths under a prefix set with failPrefix are 500.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public final class FeedServer {

    private static final String BASE_URL_PLACEHOLDER = "{{BASE_URL}}";
    private static final String IMAGES_PATH = "/general-resources/";
    /** The day the data files were written for. */
    private static final LocalDate DATA_DAY = LocalDate.of(2026, 12, 16);
    private static final Pattern DATES = Pattern.compile("\\d{2}/\\d{2}/\\d{4}|\\d{4}-\\d{2}-\\d{2}|(\"mi\": ?)(\\d{13})");
    private static final DateTimeFormatter DAY_MONTH_YEAR = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final HttpServer server;
    private final File dataDir;
    private volatile String failPrefix;

    private FeedServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts a server on 127.0.0.1 with an ephemeral port, serving the files of dataDir. */
    public static FeedServer start(File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        FeedServer feedServer = new FeedServer(server, dataDir.getCanonicalFile());
        server.createContext("/", feedServer::handle);
        server.start();
        return feedServer;
    }

    /** "http://127.0.0.1:PORT", with no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers 500 for every path that starts with pathPrefix; null answers normally again. */
    public void failPrefix(String pathPrefix) {
        failPrefix = pathPrefix;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String prefix = failPrefix;
            if (prefix != null && path.startsWith(prefix)) {
                exchange.sendResponseHeaders(500, -1);
                return;
            }

            // The secondary buckets mirror the primary ones, so both are served from the same files.
            File file = new File(dataDir, path.replaceFirst("^/(extra-)?secondary/", "/$1primary/"));
            boolean isDataFile = file.getCanonicalPath().startsWith(dataDir.getPath() + File.separator) && file.isFile();

            if (path.endsWith(".png") || path.contains(IMAGES_PATH)) {
                byte[] png = isDataFile ? Files.readAllBytes(file.toPath()) : placeholderPng(path);
                send(exchange, "image/png", png);
            } else if (isDataFile) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                        .replace(BASE_URL_PLACEHOLDER, baseUrl());
                text = shiftDates(text);
                send(exchange, "application/octet-stream", gzip(text.getBytes(StandardCharsets.UTF_8)));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    /** text with each date moved by the days from DATA_DAY to today (tests shift their expected dates with it). */
    public static String shiftDates(String text) {
        long days = ChronoUnit.DAYS.between(DATA_DAY, LocalDate.now());
        Matcher matcher = DATES.matcher(text);
        StringBuffer shifted = new StringBuffer();
        while (matcher.find()) {
            String date = matcher.group();
            String replacement;
            if (matcher.group(2) != null) {
                replacement = matcher.group(1) + (Long.parseLong(matcher.group(2)) + days * 86_400_000L);
            } else if (date.contains("/")) {
                replacement = LocalDate.parse(date, DAY_MONTH_YEAR).plusDays(days).format(DAY_MONTH_YEAR);
            } else {
                replacement = LocalDate.parse(date).plusDays(days).toString();
            }
            matcher.appendReplacement(shifted, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(shifted);
        return shifted.toString();
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }

    /** A 64x64 square of one colour derived from the path, so different logos look different. */
    private static byte[] placeholderPng(String path) throws IOException {
        int size = 64;
        int rgb = path.hashCode() & 0x00B0B0B0 | 0x00303030;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
