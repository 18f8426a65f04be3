/*
 * Sends a sixteen-byte body as a multipart field named file, and a Code header that picks the
 * target folder, to the local and the OSS upload endpoints. It then checks the returned name, size
 * and url against the stored bytes. The OSS test runs stubs/OssStub.java as a child JVM on
 * OSS_PORT, storing under WORK/oss, and destroys it in finally. The last test checks that a Code
 * that climbs above the root, or that starts with a slash, is refused with a message and writes
 * nothing.
 */
package com.elsalor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import cn.hutool.core.io.FileUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * /api/v6/uploadLocal/ to the local root and /api/v6/upload/ to the OSS stand-in in stubs/.
 */
class UploadTest extends AppTest {
    /**
     * Its length, 16, is the size the local upload must report.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'};

    private JSONObject upload(String url, String code) throws Exception {
        return send(MockMvcRequestBuilders.multipart(url).file(new MockMultipartFile("file", "a.png", "image/png", PNG)).header("Code", code));
    }

    @Test
    void uploadLocalStoresUnderTheRoot() throws Exception {
        JSONObject back = ok(upload("/api/v6/uploadLocal/", "avatar/2024"));
        assertEquals(PNG.length, back.getInt("size"));
        File file = WORK.resolve("upload").resolve(back.getStr("name")).toFile();
        // The name has the form folder/file, so cutting it at the last slash leaves exactly the
        // Code, here avatar/2024.
        assertEquals("avatar/2024", back.getStr("name").substring(0, back.getStr("name").lastIndexOf('/')));
        assertArrayEquals(PNG, FileUtil.readBytes(file));
    }

    @Test
    void uploadGoesToOss() throws Exception {
        Path store = WORK.resolve("oss");
        Process stub = new ProcessBuilder("java", "stubs/OssStub.java", OSS_PORT + "", store.toString()).redirectErrorStream(true).start();
        try {
            // Blocks until the stub prints its first output byte. The stub prints only after
            // server.start(), so the upload cannot reach the port before it is listening.
            stub.getInputStream().read();
            JSONObject back = ok(upload("/api/v6/upload/", "docs"));
            assertEquals("talentDao/docs", back.getStr("name").substring(0, back.getStr("name").lastIndexOf('/')));
            // The stub stores a PUT under DIR/{bucket}/{key}, so this is WORK/oss/elsalor followed
            // by the returned name, including its talentDao/ prefix.
            assertArrayEquals(PNG, FileUtil.readBytes(store.resolve("elsalor").resolve(back.getStr("name")).toFile()));
            assertArrayEquals(PNG, HttpUtil.downloadBytes(back.getStr("url")));
        } finally {
            stub.destroy();
        }
    }

    @Test
    void codeOutsideTheRootIsRefused() throws Exception {
        assertEquals("入参有误!Code=a/../../b", upload("/api/v6/uploadLocal/", "a/../../b").getStr("msg"));
        assertEquals("入参有误!Code=/etc", upload("/api/v6/upload/", "/etc").getStr("msg"));
        // a/../../b would resolve from WORK/upload to WORK/b, so its absence shows the refused
        // request wrote no file.
        assertFalse(WORK.resolve("b").toFile().exists());
    }
}
