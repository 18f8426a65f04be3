/*
 * Stores an uploaded multipart file either under a local root directory or in an OSS bucket. The
 * key is an optional directory plus a random name that keeps the original extension. Both paths
 * return an UploadBack with that key, a URL made by appending the key to a configured base, and
 * the file size. Settings come from upload.* properties, and I/O failures become MsgException.
 */
package com.elsalor.framework.biz.holder;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.elsalor.framework.core.base.Result;
import com.elsalor.framework.core.exception.MsgException;
import com.elsalor.framework.core.holder.SpringHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传: 本地目录或阿里云 OSS
 */
@Component
public class UploadHolder {
    @Value("${upload.local.root}")
    private String localRoot;
    /**
     * The returned URL is this value followed directly by the key; no separator is inserted.
     */
    @Value("${upload.local.url}")
    private String localUrl;
    @Value("${upload.oss.endpoint}")
    private String ossEndpoint;
    @Value("${upload.oss.bucket}")
    private String ossBucket;
    @Value("${upload.oss.accessKeyId}")
    private String ossAccessKeyId;
    @Value("${upload.oss.accessKeySecret}")
    private String ossAccessKeySecret;
    @Value("${upload.oss.url}")
    private String ossUrl;

    /**
     * Looks up the Spring bean, for callers that are not themselves injected.
     */
    public static UploadHolder getUploadHolder() {
        return SpringHolder.getBean(UploadHolder.class);
    }

    /**
     * 新文件名: 随机串加原扩展名
     */
    private static String newName(MultipartFile file) {
        String ext = FileUtil.extName(file.getOriginalFilename());
        // A name without an extension gets no trailing dot. With one, for example, report.pdf
        // becomes a 32-character random string plus ".pdf".
        return IdUtil.fastSimpleUUID() + (StrUtil.isEmpty(ext) ? "" : "." + ext);
    }

    private static String path(String dir, String name) {
        // An empty dir means the key is the bare name. One trailing slash on dir is removed before
        // joining, so "img/" and "a.png" give "img/a.png".
        return StrUtil.isEmpty(dir) ? name : StrUtil.removeSuffix(dir, "/") + "/" + name;
    }

    /**
     * 存到 upload.local.root 下的 dir 目录
     */
    public Result<UploadBack> uploadLocal(String dir, MultipartFile file) {
        String key = path(dir, newName(file));
        try {
            File dest = FileUtil.file(localRoot, key);
            // Parent directories are created first because dir may name folders that do not exist
            // yet.
            FileUtil.mkParentDirs(dest);
            // An absolute path is passed because the servlet container may resolve a relative one
            // against its own location.
            file.transferTo(dest.getAbsoluteFile());
        } catch (IOException e) {
            throw new MsgException("上传失败!" + e.getMessage());
        }
        return Result.ok(new UploadBack(key, localUrl + key, file.getSize()));
    }

    /**
     * 以 dir 为前缀存到 OSS 的 bucket
     */
    public Result<UploadBack> uploadAliyunOss(String dir, MultipartFile file) {
        String key = path(dir, newName(file));
        // A new client is built for each upload and shut down in finally, whether putObject
        // succeeds or fails.
        OSS client = new OSSClientBuilder().build(ossEndpoint, ossAccessKeyId, ossAccessKeySecret);
        try (InputStream in = file.getInputStream()) {
            client.putObject(ossBucket, key, in);
        } catch (IOException e) {
            throw new MsgException("上传失败!" + e.getMessage());
        } finally {
            client.shutdown();
        }
        // The size is read from the multipart file, not from storage.
        return Result.ok(new UploadBack(key, ossUrl + key, file.getSize()));
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class UploadBack implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private String url;
        private Long size;
    }
}
