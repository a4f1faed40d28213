/*
 * Stand-in for Amazon S3, which cannot be had here. A small HTTP server on 127.0.0.1 that keeps
 * accounts (access key and secret), their buckets and the objects in them in memory, and answers
 * the path-style REST calls the AWS SDK makes: list buckets, create a bucket, list objects (prefix,
 * delimiter, marker), put (also aws-chunked), copy (x-amz-copy-source), get, head and delete an object.
 * Each object keeps its storage class (x-amz-storage-class on put and copy, STANDARD when none was
 * given), told in head, get and list answers. Each request must carry a Signature
 * Version 4 Authorization header made with a known access key and its secret; otherwise it gets
 * the S3 error the real service sends. The app reaches it through the "s3_endpoint" setting.
 *
 * Start: mvn -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.mainClass=s3.S3Server
 *        -Dexec.classpathScope=test -Dexec.args="9000 ACCESS SECRET"   (tests call S3Server.start(0)).
 */
package s3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Requests pass through handle, which reads the whole body and has authenticate rebuild the
 * Signature Version 4 signature before anything else. It then routes on the first path segment: an
 * empty one lists buckets, a bare bucket name is a bucket call, and anything after the name is an
 * object key. Work on a bucket locks its Bucket, whose objects, modified and storageClass maps
 * share keys and change together. start must run before endpoint, and authenticate accepts only
 * accounts added through addAccount or main.
 */
public final class S3Server {

    private static final class Bucket {
        final String owner;
        final Date created = new Date();
        final TreeMap<String, byte[]> objects = new TreeMap<>();
        final Map<String, Date> modified = new ConcurrentHashMap<>();
        final Map<String, String> storageClass = new ConcurrentHashMap<>();

        Bucket(String owner) {
            this.owner = owner;
        }
    }

    private final HttpServer server;
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private final Map<String, Bucket> buckets = new ConcurrentHashMap<>();

    private S3Server(HttpServer server) {
        this.server = server;
    }

    public static S3Server start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        S3Server s3 = new S3Server(http);
        http.createContext("/", s3::handle);
        http.start();
        return s3;
    }

    public static void main(String[] args) throws IOException {
        S3Server s3 = start(args.length > 0 ? Integer.parseInt(args[0]) : 9000);
        if (args.length > 2) {
            s3.addAccount(args[1], args[2]);
        }
        System.out.println("S3 stand-in on " + s3.endpoint());
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addAccount(String accessKey, String secretKey) {
        secrets.put(accessKey, secretKey);
    }

    public void createBucket(String accessKey, String name) {
        buckets.putIfAbsent(name, new Bucket(accessKey));
    }

    public void putObject(String bucket, String key, byte[] data) {
        Bucket b = buckets.get(bucket);
        synchronized (b) {
            b.objects.put(key, data);
            b.modified.put(key, new Date());
        }
    }

    public byte[] getObject(String bucket, String key) {
        Bucket b = buckets.get(bucket);
        synchronized (b) {
            return b.objects.get(key);
        }
    }

    public void setStorageClass(String bucket, String key, String storageClass) {
        buckets.get(bucket).storageClass.put(key, storageClass);
    }

    public String storageClass(String bucket, String key) {
        return buckets.get(bucket).storageClass.getOrDefault(key, "STANDARD");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String rawPath = exchange.getRequestURI().getRawPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String accessKey = authenticate(exchange, rawPath, rawQuery, body);
            if (accessKey == null) {
                return;
            }
            String path = URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8");
            String[] parts = path.substring(1).split("/", 2);
            String method = exchange.getRequestMethod();
            Map<String, String> query = parseQuery(rawQuery);
            if (parts[0].isEmpty()) {
                listBuckets(exchange, accessKey);
                return;
            }
            String bucketName = parts[0];
            Bucket bucket = buckets.get(bucketName);
            if (parts.length == 1 || parts[1].isEmpty()) {
                if ("PUT".equals(method)) {
                    if (bucket != null) {
                        // Any existing name gives BucketAlreadyExists here, even one the caller
                        // owns, where S3 answers BucketAlreadyOwnedByYou (or 200 in us-east-1).
                        error(exchange, 409, "BucketAlreadyExists", "The requested bucket name is not available.");
                        return;
                    }
                    createBucket(accessKey, bucketName);
                    send(exchange, 200, "", null);
                } else if (bucket == null) {
                    error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist");
                } else if (!bucket.owner.equals(accessKey)) {
                    error(exchange, 403, "AccessDenied", "Access Denied");
                } else if ("GET".equals(method) && query.containsKey("location")) {
                    send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><LocationConstraint xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"/>", "application/xml");
                } else if ("GET".equals(method)) {
                    listObjects(exchange, bucketName, bucket, query);
                } else if ("HEAD".equals(method)) {
                    send(exchange, 200, "", null);
                } else {
                    // A DELETE on a bucket falls here with 405, while S3 deletes an empty bucket
                    // and answers 204.
                    error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
                }
                return;
            }
            if (bucket == null) {
                error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist");
                return;
            }
            if (!bucket.owner.equals(accessKey)) {
                error(exchange, 403, "AccessDenied", "Access Denied");
                return;
            }
            String key = parts[1];
            synchronized (bucket) {
                switch (method) {
                    case "PUT":
                        String source = exchange.getRequestHeaders().getFirst("x-amz-copy-source");
                        byte[] stored = source == null ? payload(exchange, body) : copySource(exchange, accessKey, source);
                        if (stored == null) {
                            return;
                        }
                        String storageClass = exchange.getRequestHeaders().getFirst("x-amz-storage-class");
                        bucket.objects.put(key, stored);
                        bucket.modified.put(key, new Date());
                        bucket.storageClass.put(key, storageClass == null ? "STANDARD" : storageClass);
                        exchange.getResponseHeaders().add("ETag", "\"" + md5(stored) + "\"");
                        send(exchange, 200, source == null ? "" : "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CopyObjectResult><LastModified>"
                                + isoDate(bucket.modified.get(key)) + "</LastModified><ETag>&quot;" + md5(stored) + "&quot;</ETag></CopyObjectResult>",
                                source == null ? null : "application/xml");
                        return;
                    case "DELETE":
                        bucket.objects.remove(key);
                        bucket.modified.remove(key);
                        bucket.storageClass.remove(key);
                        exchange.sendResponseHeaders(204, -1);
                        exchange.close();
                        return;
                    case "GET":
                    case "HEAD":
                        byte[] data = bucket.objects.get(key);
                        if (data == null) {
                            error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                            return;
                        }
                        exchange.getResponseHeaders().add("ETag", "\"" + md5(data) + "\"");
                        exchange.getResponseHeaders().add("Last-Modified", httpDate(bucket.modified.get(key)));
                        // Content-Type is fixed here, whereas S3 returns the type given when the
                        // object was put.
                        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                        // The header is sent for STANDARD too, while S3 leaves it out for STANDARD
                        // objects.
                        exchange.getResponseHeaders().add("x-amz-storage-class", bucket.storageClass.getOrDefault(key, "STANDARD"));
                        if ("HEAD".equals(method)) {
                            exchange.getResponseHeaders().add("Content-Length", String.valueOf(data.length));
                            exchange.sendResponseHeaders(200, -1);
                            exchange.close();
                        } else {
                            // A Range header is ignored and the whole object comes back with 200,
                            // unlike S3, which answers 206 with just the requested bytes.
                            exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
                            try (OutputStream out = exchange.getResponseBody()) {
                                out.write(data);
                            }
                        }
                        return;
                    default:
                        error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
                }
            }
        } catch (RuntimeException e) {
            error(exchange, 500, "InternalError", String.valueOf(e));
        }
    }

    /** The body of a put: an aws-chunked body (size in hex, ";chunk-signature=...", CRLF, data, CRLF; last size 0) is decoded. */
    private static byte[] payload(HttpExchange exchange, byte[] body) {
        if (!"STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(exchange.getRequestHeaders().getFirst("x-amz-content-sha256"))) {
            return body;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (true) {
            int end = at;
            while (body[end] != '\r') {
                end++;
            }
            int size = Integer.parseInt(new String(body, at, end - at, StandardCharsets.US_ASCII).split(";")[0], 16);
            if (size == 0) {
                return out.toByteArray();
            }
            out.write(body, end + 2, size);
            at = end + 2 + size + 2;
        }
    }

    /** The data of the object named by x-amz-copy-source ("/bucket/key", URL-encoded), or null after sending the error S3 gives. */
    private byte[] copySource(HttpExchange exchange, String accessKey, String source) throws IOException {
        String[] parts = URLDecoder.decode(source.replace("+", "%2B"), "UTF-8").replaceFirst("^/", "").split("/", 2);
        Bucket from = buckets.get(parts[0]);
        if (from == null || !from.owner.equals(accessKey)) {
            error(exchange, from == null ? 404 : 403, from == null ? "NoSuchBucket" : "AccessDenied", from == null ? "The specified bucket does not exist" : "Access Denied");
            return null;
        }
        synchronized (from) {
            byte[] data = parts.length < 2 ? null : from.objects.get(parts[1]);
            if (data == null) {
                error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
            }
            return data;
        }
    }

    private void listBuckets(HttpExchange exchange, String accessKey) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<ListAllMyBucketsResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">"
                + "<Owner><ID>" + accessKey + "</ID><DisplayName>" + accessKey + "</DisplayName></Owner><Buckets>");
        for (String name : new TreeSet<>(buckets.keySet())) {
            Bucket bucket = buckets.get(name);
            if (bucket.owner.equals(accessKey)) {
                xml.append("<Bucket><Name>").append(escape(name)).append("</Name><CreationDate>")
                        .append(isoDate(bucket.created)).append("</CreationDate></Bucket>");
            }
        }
        xml.append("</Buckets></ListAllMyBucketsResult>");
        send(exchange, 200, xml.toString(), "application/xml");
    }

    /** Keys in order after the marker; with a delimiter, keys sharing a prefix up to it fold into one common prefix. */
    private void listObjects(HttpExchange exchange, String name, Bucket bucket, Map<String, String> query) throws IOException {
        String prefix = query.getOrDefault("prefix", "");
        String delimiter = query.getOrDefault("delimiter", "");
        String marker = query.getOrDefault("marker", "");
        // max-keys is not capped at 1000 here, while S3 never returns more than 1000 keys per
        // page. list-type=2 is also ignored, so ListObjectsV2 calls get a version 1 answer without
        // KeyCount or a continuation token.
        int maxKeys = Integer.parseInt(query.getOrDefault("max-keys", "1000"));
        StringBuilder contents = new StringBuilder();
        TreeSet<String> commonPrefixes = new TreeSet<>();
        int count = 0;
        boolean truncated = false;
        String lastKey = null;
        synchronized (bucket) {
            for (Map.Entry<String, byte[]> entry : bucket.objects.tailMap(marker, false).entrySet()) {
                String key = entry.getKey();
                if (!key.startsWith(prefix)) {
                    continue;
                }
                if (count == maxKeys) {
                    truncated = true;
                    break;
                }
                int cut = delimiter.isEmpty() ? -1 : key.indexOf(delimiter, prefix.length());
                if (cut >= 0) {
                    if (commonPrefixes.add(key.substring(0, cut + delimiter.length()))) {
                        count++;
                    }
                } else {
                    count++;
                    contents.append("<Contents><Key>").append(escape(key)).append("</Key><LastModified>")
                            .append(isoDate(bucket.modified.get(key))).append("</LastModified><ETag>&quot;")
                            .append(md5(entry.getValue())).append("&quot;</ETag><Size>").append(entry.getValue().length)
                            .append("</Size><StorageClass>").append(bucket.storageClass.getOrDefault(key, "STANDARD"))
                            .append("</StorageClass><Owner><ID>").append(bucket.owner)
                            .append("</ID><DisplayName>").append(bucket.owner).append("</DisplayName></Owner></Contents>");
                }
                lastKey = key;
            }
        }
        // NextMarker is sent whenever the list is truncated, even without a delimiter, where S3
        // sends it only when a delimiter was given.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Name>" + escape(name)
                + "</Name><Prefix>" + escape(prefix) + "</Prefix><Marker>" + escape(marker) + "</Marker><MaxKeys>"
                + maxKeys + "</MaxKeys>" + (delimiter.isEmpty() ? "" : "<Delimiter>" + escape(delimiter) + "</Delimiter>")
                + "<IsTruncated>" + truncated + "</IsTruncated>"
                + (truncated && lastKey != null ? "<NextMarker>" + escape(lastKey) + "</NextMarker>" : ""));
        xml.append(contents);
        for (String common : commonPrefixes) {
            xml.append("<CommonPrefixes><Prefix>").append(escape(common)).append("</Prefix></CommonPrefixes>");
        }
        xml.append("</ListBucketResult>");
        send(exchange, 200, xml.toString(), "application/xml");
    }

    /**
     * Checks the AWS Signature Version 4 of the request against the secret of its access key.
     * Returns the access key, or null after sending the error S3 gives.
     */
    private String authenticate(HttpExchange exchange, String rawPath, String rawQuery, byte[] body) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Only the Authorization header is read, so presigned URLs that carry X-Amz-Signature in
        // the query get AccessDenied, unlike S3.
        if (authorization == null || !authorization.startsWith("AWS4-HMAC-SHA256 ")) {
            error(exchange, 403, "AccessDenied", "Access Denied");
            return null;
        }
        Map<String, String> fields = new TreeMap<>();
        for (String field : authorization.substring("AWS4-HMAC-SHA256 ".length()).split(",")) {
            String[] kv = field.trim().split("=", 2);
            fields.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String[] scope = fields.getOrDefault("Credential", "").split("/");
        String secret = scope.length == 5 ? secrets.get(scope[0]) : null;
        if (secret == null) {
            error(exchange, 403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");
            return null;
        }
        String[] signedHeaders = fields.getOrDefault("SignedHeaders", "").split(";");
        StringBuilder canonicalHeaders = new StringBuilder();
        for (String header : signedHeaders) {
            String value = exchange.getRequestHeaders().getFirst(header);
            canonicalHeaders.append(header).append(':').append(value == null ? "" : value.trim().replaceAll(" +", " ")).append('\n');
        }
        // The claimed x-amz-content-sha256 is signed as sent and never compared with the body,
        // where S3 answers XAmzContentSHA256Mismatch. Chunk signatures in an aws-chunked payload
        // are not checked either.
        String payloadHash = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
        if (payloadHash == null) {
            payloadHash = hex(sha256(body));
        }
        String canonicalRequest = exchange.getRequestMethod() + "\n" + rawPath + "\n" + canonicalQuery(rawQuery) + "\n"
                + canonicalHeaders + "\n" + String.join(";", signedHeaders) + "\n" + payloadHash;
        // x-amz-date is used only in the string to sign. Unlike S3, a stale or skewed time is not
        // refused with RequestTimeTooSkewed.
        String amzDate = exchange.getRequestHeaders().getFirst("x-amz-date");
        String credentialScope = scope[1] + "/" + scope[2] + "/" + scope[3] + "/" + scope[4];
        String stringToSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + credentialScope + "\n"
                + hex(sha256(canonicalRequest.getBytes(StandardCharsets.UTF_8)));
        byte[] key = hmac(("AWS4" + secret).getBytes(StandardCharsets.UTF_8), scope[1]);
        key = hmac(key, scope[2]);
        key = hmac(key, scope[3]);
        key = hmac(key, scope[4]);
        String signature = hex(hmac(key, stringToSign));
        if (!signature.equals(fields.get("Signature"))) {
            error(exchange, 403, "SignatureDoesNotMatch",
                    "The request signature we calculated does not match the signature you provided.");
            return null;
        }
        return scope[0];
    }

    private static String canonicalQuery(String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return "";
        }
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> e : parseQuery(rawQuery).entrySet()) {
            sorted.put(encode(e.getKey()), encode(e.getValue()));
        }
        List<String> pairs = new ArrayList<>();
        sorted.forEach((k, v) -> pairs.add(k + "=" + v));
        return String.join("&", pairs);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new TreeMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        send(exchange, status, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>"
                + escape(message) + "</Message><RequestId>0</RequestId></Error>", "application/xml");
    }

    private static void send(HttpExchange exchange, int status, String body, String contentType) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (contentType != null) {
            exchange.getResponseHeaders().add("Content-Type", contentType);
        }
        if ("HEAD".equals(exchange.getRequestMethod()) || bytes.length == 0) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String isoDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String httpDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
