package standin;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * Stands for the S3 storage that order images are uploaded to: each PUT /bucket/key is kept as an
 * "uploads" entry (Bucket, Key). Signatures are not checked.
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
            return new Reply(400, "text/plain", "Only PUT /bucket/key".getBytes(StandardCharsets.UTF_8));
        }
        server.store("uploads", new JSONObject().put("Bucket", bucketAndKey[0]).put("Key", bucketAndKey[1]));
        return new Reply(200, "text/plain", new byte[0]);
    }
}
