/*
 * Inflates a news detail header showing the title, an optional ad banner, the author row, follow
 * and like buttons, and the article HTML in a WebView. Callers run setData once the view exists.
 * It fills every section, configures the WebView, and installs a client that calls
 * PageStartListener when a page starts. When a page finishes, that client injects a script that
 * sends image URLs to the JavaScript bridge. Follow, like and interest taps go to
 * ButtonClickListener. Author and ad taps navigate through ARouter using the newsDetail and
 * bannerAdv values kept by setData. release tears down the WebView and sets the webView field to
 * null.
 */
package com.quarano.app.home_module.ui.weight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.data.BannerLinkVo;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.ui.activity.WebViewActivity;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.data.pojo.NewsDetailsVo;

import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.ImageLoader2;
import unnamed.LocalCacheStore;
import unnamed.ImageJsBridge;
import unnamed.DensityUtil;

public class NewsDetailHeaderView extends FrameLayout implements View.OnClickListener {
    ImageView userAvatarView;
    TextView usernameView;
    TextView publishTimeView;
    TextView followView;
    TextView titleView;
    WebView webView;
    RelativeLayout userLayout;

    RelativeLayout followLayout;
    RelativeLayout likeLayout;
    TextView likeTextView;
    RelativeLayout interestLayout;
    TextView isInterestTextView;

    RelativeLayout advLayout;
    ImageView advImageView;
    TextView advTitleView;

    /*底部按钮的点击事件*/
    private ButtonClickListener buttonClickListener;
    /**
     * Kept by setData for the author tap, where onClick reads its sId, so setData must run before
     * that tap.
     */
    private NewsDetailsVo newsDetail;
    /**
     * Set only when setData receives a non-null ad. A later call with a null ad hides the layout
     * but leaves this value in place.
     */
    private BannerBeanVo bannerAdv;
    private PageStartListener pageStartListener;
    private Context context;

    /**
     * Callback for the three action buttons. onClick calls it only when a listener was set through
     * setOnButtonClickListener.
     */
    public interface ButtonClickListener {
        void onFollowClick();

        void onLikeClick();

        void onInterestClick();
    }

    public NewsDetailHeaderView(Context context) {
        this(context, null);
    }

    public NewsDetailHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and the click listeners are bound
     * once per instance.
     */
    public NewsDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this as root attaches the layout to this FrameLayout, so the returned view is
        // this view and the lookups search its children.
        View headerView = inflate(context, R.layout.header_news_detail, this);
        userLayout = headerView.findViewById(R.id.rl_user);
        userAvatarView = headerView.findViewById(R.id.img_user);
        usernameView = headerView.findViewById(R.id.tv_user_name);
        publishTimeView = headerView.findViewById(R.id.tv_user_time);
        followView = headerView.findViewById(R.id.tv_user_follow);
        titleView = headerView.findViewById(R.id.tv_news_title);
        webView = headerView.findViewById(R.id.wv_content);
        likeTextView = headerView.findViewById(R.id.tv_like);
        isInterestTextView = headerView.findViewById(R.id.tv_interest);
        followLayout = headerView.findViewById(R.id.rl_follow);
        likeLayout = headerView.findViewById(R.id.rl_like);
        interestLayout = headerView.findViewById(R.id.rl_interest);

        advLayout = headerView.findViewById(R.id.rl_news_adv);
        advImageView = headerView.findViewById(R.id.img_adv);
        advTitleView = headerView.findViewById(R.id.tv_title);

        // All five clickable areas share onClick below, which dispatches on the view id.
        followLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        interestLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        advLayout.setOnClickListener(this);
    }


    /**
     * A null newsDetail returns at once and leaves everything unchanged, including the stored
     * listener.
     */
    public void setData(NewsDetailsVo newsDetail, BannerBeanVo mAdvInfo, PageStartListener pageStartListener) {
        if (newsDetail == null) {
            return;
        }
        this.newsDetail = newsDetail;
        this.pageStartListener = pageStartListener;
        titleView.setText(newsDetail.getNewsTitle());

        //广告
        if (mAdvInfo==null){
            advLayout.setVisibility(GONE);
        }else {
            bannerAdv = mAdvInfo;
            // A banner with a null or empty asset list is treated like having no banner, and only
            // the first asset is shown.
            if ((mAdvInfo.getAssetList()==null)||(mAdvInfo.getAssetList().isEmpty())){
                advLayout.setVisibility(GONE);
            }else {
                advLayout.setVisibility(VISIBLE);
                // The image box is 2:1: the screen width minus dip2px(context, 25), and half that
                // as the height. For example, if dip2px returns 75 on a 1080 px screen, the box is
                // 1005 wide and 502 high after integer division.
                int advWidth = ScreenUtils.getScreenWidth() - DensityUtil.dip2px(context, 25);
                ViewGroup.LayoutParams advLayoutParams = advImageView.getLayoutParams();
                advLayoutParams.width = advWidth;
                advLayoutParams.height = (int) (advWidth / 2);
                LogUtils.e("adv.get(0).getAssetList().get(0)", mAdvInfo.getAssetList().get(0));
                advImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader2.load(context, mAdvInfo.getAssetList().get(0), advImageView, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place, true);
                advTitleView.setText(mAdvInfo.getTitle());
            }
        }

        //作者信息
        ImageLoader2.load(context, newsDetail.getUserSelf().getSHead(),
                userAvatarView, R.mipmap.ic_user_no_head);
        usernameView.setText(newsDetail.getUserSelf().getSName());
        // The 1000L multiplier turns the stored seconds into the milliseconds millis2String
        // expects, and keeps the product in long arithmetic.
        publishTimeView.setText(TimeUtils.millis2String(newsDetail.getCreateTime() * 1000L));

        updateFollowState(newsDetail.getUserSelf().getUserIsFollow());
        updateLikeState(newsDetail.getNewsLike(), newsDetail.getNoLike());

        // Empty content only hides the WebView. The settings and the load below still run.
        if (TextUtils.isEmpty(newsDetail.getNewsContent())) {
            webView.setVisibility(GONE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // On KitKat and later, images load with the page. Older versions defer them until
        // onPageFinished turns loading back on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            // 低版本先不加载图片，页面加载完成后再加载
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        //图片点击用的js接口，图集类型传入图片列表
        if (newsDetail.getNewsType() == 7) {
            // Type 7 gives the bridge the news asset list, and other types give it null. The
            // script in injectImageScript and the removal in release use the same interface name,
            // so all three must change together.
            webView.addJavascriptInterface(new ImageJsBridge(context, newsDetail.getAssetList()), "quarano");
        } else {
            webView.addJavascriptInterface(new ImageJsBridge(context, null), "quarano");
        }
        //夜间模式的样式
        String webviewHtmlStyle = "";
        // In night mode a style block is appended after the content, so its body colours come
        // after the article's own rules.
        if (LocalCacheStore.getNightMode()) {
            webviewHtmlStyle = "<style>" +
                    "body{color:#959595;background:#242424;}" + "</style>";
        }
        webView.loadDataWithBaseURL(null,
                newsDetail.getNewsContent() + webviewHtmlStyle,
                "text/html",
                "UTF-8", null);
        //根据字体大小设置缩放
        int fontSizeTag = BaseApplication.getInstance().getTextSize();
        // Maps the app's font size setting to a WebView text zoom percentage. Sizes other than 16,
        // 18, 20 and 23 leave the zoom unchanged.
        if (fontSizeTag == 16) {
            webView.getSettings().setTextZoom(85);
        } else if (fontSizeTag == 18) {
            webView.getSettings().setTextZoom(110);
        } else if (fontSizeTag == 20) {
            webView.getSettings().setTextZoom(130);
        } else if (fontSizeTag == 23) {
            webView.getSettings().setTextZoom(150);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The listener is read through the outer instance, so a listener that release has
                // cleared is not called.
                if (NewsDetailHeaderView.this.pageStartListener != null) {
                    NewsDetailHeaderView.this.pageStartListener.onPageStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns back on the image loading deferred on older devices, then wires image taps
                // now that the page content exists.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                injectImageScript(view);
            }
        });

        // getBottom reflects the last layout pass, so this is 0 if the author row has not been
        // laid out yet when setData runs.
        headerBottom = userLayout.getBottom();
    }

    //更新点赞状态
    public void updateLikeState(int newsLike, int noLike) {
        // newsLike is shown as the count. noLike equal to 1 selects the red liked style, and any
        // other value selects the grey style.
        likeTextView.setText(newsLike + "");
        Drawable drawable = null;
        if (noLike == 1) {
            likeTextView.setTextColor(context.getResources().getColor(R.color.color_f13d3e));
            likeLayout.setBackgroundResource(R.drawable.bg_home_oval_f13d3e);
            drawable = ContextCompat.getDrawable(context, R.mipmap.ic_base_heart_pressed);
        } else {
            likeTextView.setTextColor(context.getResources().getColor(R.color.color_333333));
            likeLayout.setBackgroundResource(R.drawable.bg_home_oval_cccccc);
            drawable = ContextCompat.getDrawable(context, R.mipmap.ic_base_heart_normal);
        }
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
        // applied first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        likeTextView.setCompoundDrawables(drawable, null, null, null);
        likeTextView.setPadding(0, 0, 0, 0);
    }

    //更新关注状态
    public void updateFollowState(int userIsFollow) {
        // A value of 0 means not followed and shows the red background, the first label and an add
        // icon. Any other value shows the grey followed state with no icon.
        followLayout.setBackgroundResource(userIsFollow == 0 ? R.drawable.bg_base_oval_f13d3e : R.drawable.bg_user_oval_dbdbdb);
        followView.setText(userIsFollow == 0 ? "\u5173\u6ce8" : "\u5df2\u5173\u6ce8");
        Drawable drawable = null;
        if (userIsFollow == 0) {
            drawable = ContextCompat.getDrawable(context, R.mipmap.ic_base_user_badd);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // Passing a null drawable clears any icon left over from an earlier not-followed state.
        followView.setCompoundDrawables(drawable, null, null, null);
        followView.setPadding(0, 0, 0, 0);
    }

    /**
     * 给网页中的图片加上点击事件，并把所有图片地址传给js接口
     */
    private void injectImageScript(WebView view) {
        // The script joins every img src into a list ending in semicolons, such as "a.jpg;b.jpg;",
        // and passes it to getImgArray. It also sets each image's onclick to call openImg with
        // that image's src, using the object registered in setData.
        String js = "javascript:(function  pic(){" +
                "var imgList = \"\";" +
                "var imgs = document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "var img = imgs[i];" +
                "imgList = imgList + img.src +\";\";" +
                "img.onclick = function(){window.quarano.openImg(this.src);}" +
                "}" +
                "window.quarano.getImgArray(imgList);" +
                "})()";
        view.loadUrl(js);
    }

    @Override
    public void onClick(View v) {
        // Follow, like and interest are only forwarded. This view changes their look only when the
        // caller invokes updateFollowState or updateLikeState.
        int id = v.getId();
        if (id == R.id.rl_follow) {
            if (buttonClickListener != null) {
                buttonClickListener.onFollowClick();
            }
        } else if (id == R.id.rl_like) {
            if (buttonClickListener != null) {
                buttonClickListener.onLikeClick();
            }
        } else if (id == R.id.rl_interest) {
            if (buttonClickListener != null) {
                buttonClickListener.onInterestClick();
            }
        } else if (id == R.id.rl_user) {
            //用户信息页
            ARouter.getInstance().build("/user/user_info")
                    .withInt("sId", newsDetail.getSId()).navigation();
        } else if (id == R.id.rl_news_adv) {
            if (bannerAdv == null) {
                return;
            }
            // Type 1 opens the link string as a URL in WebViewActivity. Any other type parses the
            // link as JSON describing an in-app target.
            if (bannerAdv.getType() == 1) {
                //网页链接
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("link", bannerAdv.getLink());
                context.startActivity(intent);
            } else {
                // An empty link or an empty JSON object means there is no target, so the tap does
                // nothing.
                if (TextUtils.isEmpty(bannerAdv.getLink()) ||
                        TextUtils.equals(bannerAdv.getLink(), "{}")) {
                    return;
                }
                BannerLinkVo linkVo = JSON.parseObject(bannerAdv.getLink(), BannerLinkVo.class);
                // Link types 1, 2, 3 and 7 open the text and image detail page, 4 the video detail
                // page, 99 a news topic and 100 a video topic, each keyed by the link id. Any
                // other type does nothing.
                switch (linkVo.getType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 7:
                        ARouter.getInstance().build("/home/news_text_img_details")
                                .withInt("newsId", linkVo.getId()).navigation();
                        break;
                    case 4:
                        //视频
                        ARouter.getInstance().build("/home/news_video_details")
                                .withInt("newsId", linkVo.getId()).navigation();
                        break;
                    case 99:
                        //新闻专题
                        NewsTopicResp topicResp = new NewsTopicResp();
                        topicResp.setId(linkVo.getId());
                        ARouter.getInstance().build("/home/new_special_details")
                                .withSerializable("specialNews", topicResp).navigation();

                        break;
                    case 100:
                        //视频专题
                        SpecialVideoVo specialVideoVo = new SpecialVideoVo();
                        // Only the id is known here, so both counts are set to 0.
                        specialVideoVo.setId(linkVo.getId());
                        specialVideoVo.setPlayCount(0);
                        specialVideoVo.setNewsCounts(0);
                        ARouter.getInstance().build("/video/special_video_details")
                                .withSerializable("specialVideoVo", specialVideoVo).navigation();
                        break;
                }
            }
        }
    }

    /**
     * 释放WebView及持有的数据
     */
    public void release() {
        // The whole body is guarded by webView, which is set to null at the end, so a second call
        // does nothing. The WebView is emptied and stopped, detached from its parent, stripped of
        // the JS interface and clients, and then destroyed.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            if (webView.getHandler() != null) {
                webView.getHandler().removeCallbacksAndMessages(null);
            }
            webView.removeAllViews();
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            webView.clearHistory();

            webView.removeJavascriptInterface("quarano");
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();

            if (pageStartListener != null) {
                pageStartListener = null;
            }
            newsDetail = null;
            bannerAdv = null;
            webView = null;
        }
    }

    public interface PageStartListener {
        void onPageStart();
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    /**
     * Written only by setData in this class and public for outside readers.
     */
    public int headerBottom;
}
