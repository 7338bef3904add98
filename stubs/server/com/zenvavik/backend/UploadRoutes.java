// Stand-in for the picture hosts (pic.*): upload tokens, multipart uploads kept in memory, and the files back.
package com.zenvavik.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class UploadRoutes {

    private UploadRoutes() {
    }

    static void install(Backend b) {
        Set<String> tokens = new HashSet<>();
        b.route("/api/upfiles/token", c -> {
            c.user();
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return new Backend.Raw(token);
        });
        b.route("/api/upfiles", c -> {
            c.user();
            if (!tokens.contains(c.param("token"))) throw new Backend.Fail(403, 403, "bad upload token");
            if (c.files.isEmpty()) throw new Backend.Fail(400, 400, "no file");
            JSONObject urls = new JSONObject(true);
            for (Map.Entry<String, byte[]> file : c.files.entrySet()) {
                urls.put(file.getKey(), b.keepUpload(file.getValue()));
            }
            return new Backend.Raw(urls.toJSONString());
        });
        b.route("/files/", c -> {
            byte[] file = b.upload(c.path);
            if (file == null) throw new Backend.Fail(404, 404, "no file " + c.path);
            return new Backend.Raw(file, "application/octet-stream");
        });
    }
}
