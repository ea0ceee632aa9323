/*
 * Exposed to page JavaScript in a web view: the page hands over a semicolon-separated image list
 * through getImgArray and opens an image through openImg, which starts ImageViewPagerActivity with
 * a list and the clicked index. Paths from the asset list given to the constructor take priority;
 * the page-supplied list is used only when that asset list is empty.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.quarano.app.home_module.ui.data.pojo.NewsDetailsVo;
import com.quarano.app.home_module.ui.view.activity.ImageViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情点击web图片的通信桥梁
 */
public class ImageJsBridge {

    private static final String TAG = "qr";

    private Context context;

    private List<String> imageUrls = new ArrayList<>();

    private List<String> assetPaths = new ArrayList<>();

    public ImageJsBridge(Context mContext, List<NewsDetailsVo.AssetListBean> assetList) {
        context = mContext;
        if (assetList != null && !assetList.isEmpty()) {
            for (NewsDetailsVo.AssetListBean bean : assetList) {
                assetPaths.add(bean.getPath());
            }
        }
    }

    @JavascriptInterface
    public void openImg(String url) {
        Intent intent = new Intent(context, ImageViewPagerActivity.class);
        if (assetPaths != null && !assetPaths.isEmpty()) {
            // indexOf yields -1 when the clicked url is not in the list.
            intent.putExtra("position", assetPaths.indexOf(url));
            intent.putStringArrayListExtra("mImageUrls", (ArrayList<String>) assetPaths);
        } else {
            intent.putExtra("position", imageUrls.indexOf(url));
            intent.putStringArrayListExtra("mImageUrls", (ArrayList<String>) imageUrls);
        }
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void getImgArray(String array) {
        String string = array;
        // Each call appends, so repeated calls accumulate; for example "a;b" adds a and b.
        String[] strings = string.split(";");
        for (String s : strings) {
            imageUrls.add(s);
        }
    }
}
