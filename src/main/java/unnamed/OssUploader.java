/*
 * Creates an OSS client and builds PutObjectRequest objects for it. initOss must run first to set
 * ossClient, with credentials taken from an STS endpoint. buildUploadRequest only prepares a
 * request, with a random object key, CRC64 checking and a progress log; sending it through
 * ossClient is left to the caller.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.FileUtils;

import java.util.UUID;

public class OssUploader {

    public OSS ossClient;

    public String videoBucket = "demo-video";

    public String imageBucket = "demo-image";

    public String imageHost = "https://demo-image.example/";

    public String videoHost = "https://demo-video.example/";

    public void initOss(Context context) {

        String stsServer = "https://sts.example/api/asset/getConfigInfo";

        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);

        String endpoint = "https://oss-cn-chengdu.aliyuncs.com";
        ossClient = new OSSClient(context, endpoint, credentialProvider);
    }



    public PutObjectRequest buildUploadRequest(String bucket, String videoPath) {
        // Each call makes a new key: "app/" plus a random UUID plus the source file's extension.
        // For example, a path ending in ".mp4" becomes app/<uuid>.mp4, so the local file name is
        // not kept.
        String key = "app/" + UUID.randomUUID().toString() + "." + FileUtils.getFileExtension(videoPath);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, key, videoPath);
        put.setCRC64(OSSRequest.CRC64Config.YES);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
               // The percentage is computed in long arithmetic before the cast; for example, 512
               // of 2048 bytes logs 25%.
               String progress = "上传进度: " + ((int)(currentSize*100/totalSize)) + "%";
               Log.e("progress", progress);
            }
        });
        return put;
    }
}
