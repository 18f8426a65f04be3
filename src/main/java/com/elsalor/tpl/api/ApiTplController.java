/*
 * Receives a multipart file and stores it, using the request's "Code" header as the target
 * sub-directory. The file goes either to Aliyun OSS under a "talentDao/" prefix or through the
 * holder's local upload. Both endpoints read that header, reject it unless isRelativeSubPath
 * accepts it, and pass the file to the shared UploadHolder. The controller also gives the injected
 * ApiTplRestImpl to the ApiBizController base as its proxy implementation.
 */
package com.elsalor.tpl.api;

import com.elsalor.framework.biz.api.ApiBizController;
import com.elsalor.framework.biz.holder.UploadHolder;
import com.elsalor.framework.biz.rest.ApiProxyRest;
import com.elsalor.framework.core.base.Result;
import com.elsalor.framework.core.exception.MsgException;
import com.elsalor.framework.core.holder.RequestHolder;
import com.elsalor.tpl.rest.ApiTplRestImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.AllArgsConstructor;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/v6")
@Api(tags = "通用接口")
@AllArgsConstructor
public class ApiTplController extends ApiBizController {
    private final ApiTplRestImpl apiRestImpl;
    /**
     * Hook overridden from ApiBizController; it returns the constructor-injected field rather than
     * building an instance.
     */
    @Override
    protected ApiProxyRest apiNewImpl() {
        return apiRestImpl;
    }

    /**
     * 文件上传接口
     */
    @ResponseBody
    @ApiImplicitParams({
            @ApiImplicitParam(name = "file",paramType = "form",value = "临时文件",dataType = "File",
                    required = true),
    })
    @ApiOperation(httpMethod = "POST", value = "上传文件", produces = "application/json")
    @PostMapping(value = "/upload/", consumes = "multipart/*", headers = "content-type=multipart/form-data")
    public Result<UploadHolder.UploadBack> upload(@RequestPart("file") MultipartFile file) {
        String cls = RequestHolder.getRequestNotNull().getHeader("Code");
        // The header must pass this check before its value is joined into a storage path; a
        // missing (null) header passes.
        if (!isRelativeSubPath(cls)) {
            throw new MsgException("入参有误!Code=" + cls);
        }
        return UploadHolder.getUploadHolder().uploadAliyunOss("talentDao/" + cls, file);
    }

    /**
     * Example: "img/a" passes; "/etc" is absolute, and "a/../../b" normalizes to "../b", so both
     * fail.
     */
    private static boolean isRelativeSubPath(String dir) {
        if (dir == null) {
            return true;
        }
        try {
            // normalize() folds "." and "x/.." segments first, so the ".." test below sees where
            // the path really lands.
            Path path = Paths.get(dir).normalize();
            // The getRoot() test also catches root-bearing forms that are not absolute, such as a
            // drive-relative path on Windows.
            return !path.isAbsolute() && path.getRoot() == null && !path.startsWith("..");
        } catch (InvalidPathException e) {
            return false;
        }
    }
    /**
     * 文件上传接口
     */
    @ResponseBody
    @ApiImplicitParams({
            @ApiImplicitParam(name = "file",paramType = "form",value = "临时文件",dataType = "File",
                    required = true),
    })
    @ApiOperation(httpMethod = "POST", value = "上传文件", produces = "application/json")
    @PostMapping(value = "/uploadLocal/", consumes = "multipart/*", headers = "content-type=multipart/form-data")
    public Result<UploadHolder.UploadBack> uploadLocal(@RequestPart("file") MultipartFile file) {
        String cls = RequestHolder.getRequestNotNull().getHeader("Code");
        if (!isRelativeSubPath(cls)) {
            throw new MsgException("入参有误!Code=" + cls);
        }
        // Unlike upload, the header value is passed on without the "talentDao/" prefix.
        return UploadHolder.getUploadHolder().uploadLocal(cls, file);
    }

}
