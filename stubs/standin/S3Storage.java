/*
 * Accepts only PUT uploads and records the bucket, key and size, not the bytes, so nothing can be
 * read back.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.json.JSONObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * Stands for the S3 storage that order images are uploaded to: a PUT /bucket/key whose body
 * matches its Content-MD5 is kept as an "uploads" entry (Bucket, Key, Size) and answered with the
 * body's MD5 as ETag. Signatures are not checked.
 */
class S3Storage implements StandInServer.Route {

    private final StandInServer server;

    S3Storage(StandInServer server) {
        this.server = server;
    }

    @Override
    public Reply handle(Request request) throws Exception {
        String[] bucketAndKey = request.path.split("/", 2);
        if (!request.method.equals("PUT") || bucketAndKey.length < 2 || bucketAndKey[1].isEmpty()) {
            return text(400, "Only PUT /bucket/key");
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(request.bytes);
        String declared = request.headers.getFirst("Content-MD5");
        if (declared != null && !declared.equals(Base64.getEncoder().encodeToString(md5))) {
            // Real S3 answers a digest mismatch with an XML error document; this stub sends plain
            // text.
            return text(400, "BadDigest");
        }
        server.store("uploads", new JSONObject().put("Bucket", bucketAndKey[0]).put("Key", bucketAndKey[1]).put("Size", request.bytes.length));
        Reply reply = text(200, "");
        StringBuilder etag = new StringBuilder("\"");
        for (byte b : md5) {
            etag.append(String.format("%02x", b));
        }
        reply.headers.put("ETag", etag.append('"').toString());
        return reply;
    }

    private static Reply text(int status, String text) {
        return new Reply(status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }
}
