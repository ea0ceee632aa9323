/*
 * Builds the user tab, which shows a signed-in or signed-out header, a banner carousel, profile
 * counters and a message badge, and routes taps to other screens or to a social-platform login.
 * Views are bound in initView, listeners are attached in loadContent, and onLazyInit sets the
 * header for the current session and asks the view model for data. onDataChanged subscribes to
 * live-data keys for banners, user info, login-state changes, account info and third-party
 * binding, and each observer rewrites the views when its key emits. A platform login stores the
 * returned profile in fields and asks the view model to bind the openId. The bind observer then
 * either stores the session and posts the login-state event that this same fragment observes, or
 * opens registration with the stored profile.
 */
package com.quarano.app.user_module.ui.view.fragment;

import android.arch.lifecycle.Observer;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.data.BannerLinkVo;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.data.WaAccountInfoVo;
import com.quarano.app.base_module.pojo.MyUserInfoVo;
import com.quarano.app.base_module.ui.activity.WebViewActivity;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.data.pojo.BindMobileVo;
import com.quarano.app.user_module.ui.data.pojo.UserMyUserInfoVo;
import com.quarano.app.user_module.ui.view.activity.AccountExamineStateActivity;
import com.quarano.app.user_module.ui.view.activity.ApplyAccountActivity;
import com.quarano.app.user_module.ui.view.activity.CollectionActivity;
import com.quarano.app.user_module.ui.view.activity.FollowActivity;
import com.quarano.app.user_module.ui.view.activity.HistoryActivity;
import com.quarano.app.user_module.ui.view.activity.LoginActivity;
import com.quarano.app.user_module.ui.view.activity.MessagesActivity;
import com.quarano.app.user_module.ui.view.activity.MyUserInfoActivity;
import com.quarano.app.user_module.ui.view.activity.RegisterActivity;
import com.quarano.app.user_module.ui.view.activity.SetUpActivity;
import com.quarano.app.user_module.ui.view.activity.UserInfoActivity;
import com.quarano.app.user_module.ui.vm.UserViewModel;

import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.EventKeys;
import unnamed.EventManager;
import unnamed.ImageLoader2;
import unnamed.LocalCacheStore;
import unnamed.ShareLoginManager;
import unnamed.UserDataRequester;

public class TabUserFragment extends AbsLifecycleFragment<UserViewModel> implements View.OnClickListener {
    /**
     * View references stay null until initView binds them, so loadContent, onLazyInit and the
     * observers need initView to have run first.
     */
    LinearLayout collectionLayout;
    TextView followText;
    LinearLayout followLayout;
    TextView historyText;
    LinearLayout historyLayout;
    TextView messageNumberText;
    RelativeLayout messageLayout;
    TextView walletNumberText;
    RelativeLayout walletLayout;
    RelativeLayout bugLayout;
    RelativeLayout clearCacheLayout;
    TextView shopMallText;
    RelativeLayout shopMallLayout;
    RelativeLayout toolbarLayout;
    RelativeLayout setUpLayout;
    TextView editUserInfoText;
    TextView userNameText;
    TextView userRankText;
    ImageView headImage;
    TextView codeText;
    RelativeLayout headLayout;
    TextView collectionText;
    RelativeLayout accountManageLayout;
    RelativeLayout feedBackLayout;
    XBanner bannerView;
    LinearLayout headContainer;
    TextView loginText;
    LinearLayout otherLoginLayout;
    ImageView phoneLoginImage;
    ImageView qqLoginImage;
    ImageView wechatLoginImage;
    ImageView weiboLoginImage;
    View emptyView;

    /**
     * Session read from the application in onLazyInit and on each login-state event. Null means
     * signed out, and onClick then sends taps on messages, account management and the head area to
     * the login screen.
     */
    private MyUserInfoVo userInfo;
    /**
     * Latest profile from the user-info observer. It stays null until that key first emits, and
     * while it is null a signed-in tap on account management starts nothing.
     */
    private UserMyUserInfoVo userMyUserInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        // Each cast must match the view type declared in the layout, or a ClassCastException is
        // thrown while the view is bound.
        collectionText = (TextView) findView(R.id.tv_collection);
        collectionLayout = (LinearLayout) findView(R.id.ll_collection);
        followText = (TextView) findView(R.id.tv_follow);
        followLayout = (LinearLayout) findView(R.id.ll_follow);
        historyText = (TextView) findView(R.id.tv_history);
        historyLayout = (LinearLayout) findView(R.id.ll_history);
        messageNumberText = (TextView) findView(R.id.tv_message_number);
        messageLayout = (RelativeLayout) findView(R.id.rl_message);
        walletNumberText = (TextView) findView(R.id.tv_wallet_number);
        walletLayout = (RelativeLayout) findView(R.id.rl_wallet);
        bugLayout = (RelativeLayout) findView(R.id.rl_bug);
        clearCacheLayout = (RelativeLayout) findView(R.id.rl_clear_cache);
        shopMallText = (TextView) findView(R.id.tv_shop_mall);
        shopMallLayout = (RelativeLayout) findView(R.id.rl_shop_mall);
        toolbarLayout = (RelativeLayout) findView(R.id.rl_toolbar);
        accountManageLayout = (RelativeLayout) findView(R.id.rl_account_manage);
        feedBackLayout = (RelativeLayout) findView(R.id.rl_feed_back);
        setUpLayout = (RelativeLayout) findView(R.id.rl_set_up);
        editUserInfoText = (TextView) findView(R.id.tv_edit_user_info);
        bannerView = (XBanner) findView(R.id.banner);
        userNameText = (TextView) findView(R.id.tv_user_name);
        userRankText = (TextView) findView(R.id.tv_user_rank);
        headImage = (ImageView) findView(R.id.img_head);
        codeText = (TextView) findView(R.id.tv_code);
        headLayout = (RelativeLayout) findView(R.id.rl_head);
        headContainer = (LinearLayout) findView(R.id.ll_head);
        otherLoginLayout = (LinearLayout) findView(R.id.ll_other_login);
        loginText = (TextView) findView(R.id.tv_login);
        phoneLoginImage = (ImageView) findView(R.id.img_login_phone);
        qqLoginImage = (ImageView) findView(R.id.img_login_qq);
        wechatLoginImage = (ImageView) findView(R.id.img_login_wechat);
        weiboLoginImage = (ImageView) findView(R.id.img_login_sinaweibo);
        emptyView = findView(R.id.view_empty);
    }

    @Override
    protected void initData() {
        // The stored night-mode flag picks the header background. It is read only here, so a later
        // mode switch changes nothing until initData runs again.
        if (LocalCacheStore.getNightMode()) {
            toolbarLayout.setBackgroundResource(R.mipmap.ic_user_bg_header_night);
        } else {
            toolbarLayout.setBackgroundResource(R.mipmap.ic_user_bg_header);
        }
    }

    @Override
    protected void onLazyInit() {
        // The view model calls below return nothing to this method; the screen is filled only by
        // the observers registered in onDataChanged.
        super.onLazyInit();

        LogUtils.e("加载数据");

        userInfo = BaseApplication.getInstance().getUserInfo();
        // Signed in shows the head block and edit link and hides both login entries, and signed
        // out is the exact inverse. The login-state observer repeats this split and adds resets of
        // the profile views.
        if (userInfo != null) {
            editUserInfoText.setVisibility(View.VISIBLE);
            otherLoginLayout.setVisibility(View.GONE);
            loginText.setVisibility(View.GONE);
            editUserInfoText.setVisibility(View.VISIBLE);
            headContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            editUserInfoText.setVisibility(View.GONE);
            otherLoginLayout.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.VISIBLE);
            editUserInfoText.setVisibility(View.GONE);
            headContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

        // This runs after both branches, so it is issued whether or not a session exists, with
        // whatever getUserId returns.
        viewModel.switchTab(BaseApplication.getInstance().getUserId());

        viewModel.clearTab(1002);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();

        // The element type of the cast is unchecked, so elements that are not BannerBeanVo fail
        // only later, at banners.get(position) or in the click handler.
        observeLiveData(UserDataRequester.bannerKey, Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object object) {
                final List<BannerBeanVo> banners = (List<BannerBeanVo>) object;
                // A null or empty list hides the carousel and returns early, so no adapter or
                // click listener is installed for that emission.
                if (banners == null || banners.isEmpty()) {
                    bannerView.setVisibility(View.GONE);
                    return;
                }
                bannerView.setVisibility(View.VISIBLE);
                bannerView.setPageTransformer(Transformer.Default);
                // Each emission resets the data and reinstalls the adapter and click listener, and
                // the anonymous adapter captures this emission's list, which it indexes by
                // position.
                bannerView.setBannerData(R.layout.item_banner, banners);
                bannerView.loadImage(new XBanner.XBannerAdapter() {
                    @Override
                    public void loadBanner(XBanner banner, Object object, View view, int position) {
                        LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.bg_layout);
                        // The item's overlay layout is hidden for every banner, leaving only the
                        // image.
                        backLayout.setVisibility(View.GONE);
                        String mUrlPath = banners.get(position).getXBannerUrl();
                        StringBuffer stringBuffer = new StringBuffer();
                        int screenWidth = ScreenUtils.getScreenWidth();
                        // An empty URL or the literal text null leaves the buffer empty, and the
                        // empty string is then passed to the loader.
                        if (!TextUtils.isEmpty(mUrlPath) && !TextUtils.equals(mUrlPath, "null")) {
                            // Drop any existing query and ask the image service for a screen-wide 365:65 crop
                            String[] strings = mUrlPath.split("\\?");
                            // Splitting on the escaped question mark keeps only the part before
                            // the first one, and a URL with no query is kept whole.
                            stringBuffer.append(strings[0]);
                            // For a screen 1080 pixels wide the height is 1080 * 65 / 365 = 70200
                            // / 365 = 192 after integer division, so the query asks for
                            // w_1080,h_192.
                            stringBuffer.append("?x-oss-process=image/auto-orient,1/resize,m_fill,w_" + screenWidth + ",h_" + (screenWidth * 65 / 365) + "/format,jpg");
                        }
                        LogUtils.e("stringBuffer.toString()" + stringBuffer.toString());
                        ImageLoader2.load(getContext(), stringBuffer.toString(), (ImageView) view.findViewById(R.id.image_banner),
                                R.drawable.ic_img_load_error, R.drawable.ic_img_load_place, true);
                    }
                });
                bannerView.setOnItemClickListener(new XBanner.OnItemClickListener() {
                    @Override
                    public void onItemClick(XBanner banner, Object object, View view, int position) {
                        // Type 1 opens the raw link in the web view. Any other type treats the
                        // link as JSON naming an in-app destination.
                        BannerBeanVo bannerBeanVo = (BannerBeanVo) object;
                        if (bannerBeanVo.getType() == 1) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("link", bannerBeanVo.getLink());
                            getActivity().startActivity(intent);
                        } else {
                            // An empty link or the literal empty JSON object {} is skipped, so the
                            // tap does nothing.
                            if (!TextUtils.isEmpty(bannerBeanVo.getLink()) && !TextUtils.equals(bannerBeanVo.getLink(), "{}")) {
                                // The parsed type picks the route, and the parsed id becomes the
                                // route argument.
                                BannerLinkVo bannerLinkVo = JSON.parseObject(bannerBeanVo.getLink(), BannerLinkVo.class);
                                int type = bannerLinkVo.getType();
                                // Types 1, 2, 3 and 7 share the text-and-image route and type 4
                                // goes to the video route. For example, a link of type 2 with id
                                // 57 opens /home/news_text_img_details with newsId 57, and
                                // unlisted types fall through without navigating.
                                if (type == 1 || type == 2 || type == 3 || type == 7) {
                                    ARouter.getInstance().build("/home/news_text_img_details").
                                            withInt("newsId", bannerLinkVo.getId()).navigation();
                                } else if (type == 4) {
                                    ARouter.getInstance().build("/home/news_video_details").
                                            withInt("newsId", bannerLinkVo.getId()).navigation();
                                } else if (type == 99) {
                                    // Types 99 and 100 use routes that take a serializable object,
                                    // so the id is wrapped in a freshly built object that carries
                                    // only that id.
                                    NewsTopicResp newsTopic = new NewsTopicResp();
                                    newsTopic.setId(bannerLinkVo.getId());
                                    ARouter.getInstance().build("/home/new_special_details").
                                            withSerializable("specialNews", newsTopic).navigation();
                                } else if (type == 100) {
                                    SpecialVideoVo specialVideoVo = new SpecialVideoVo();
                                    specialVideoVo.setId(bannerLinkVo.getId());
                                    // Only the id comes from the link, so the count fields are
                                    // filled with zero.
                                    specialVideoVo.setPlayCount(0);
                                    specialVideoVo.setNewsCounts(0);
                                    ARouter.getInstance().build("/video/special_video_details").
                                            withSerializable("specialVideoVo", specialVideoVo).navigation();
                                }
                            }

                        }
                    }
                });
            }
        });
        observeLiveData(UserDataRequester.userInfoKey, UserMyUserInfoVo.class).observe(this, new Observer<UserMyUserInfoVo>() {
            @Override
            public void onChanged(@Nullable UserMyUserInfoVo myUserInfoVo) {
                // A null payload is ignored, which leaves the previous values on screen.
                if (myUserInfoVo != null) {
                    userRankText.setVisibility(View.VISIBLE);
                    LogUtils.e("我的界面刷新历史，收藏数据");

                    // The profile is kept so that an account-management tap can read getUserSelf
                    // and getsId.
                    userMyUserInfo = myUserInfoVo;
                    ImageLoader2.load(getActivity(), myUserInfoVo.getUserHead(), headImage, R.mipmap.ic_headportrait);
                    userNameText.setText(myUserInfoVo.getUserNickname());
                    // Concatenating with an empty string turns each count into a CharSequence, so
                    // setText shows the number as text.
                    followText.setText(myUserInfoVo.getFollowNum() + "");
                    collectionText.setText(myUserInfoVo.getCollectNum() + "");
                    userRankText.setText("LV." + myUserInfoVo.getUserLevel());
                    historyText.setText(myUserInfoVo.getHistoryNum() + "");
                    LogUtils.e("我的消息" + myUserInfoVo.getMessageNum());
                    // Zero or negative counts hide the badge. For example, 42 shows as 42, and 150
                    // is capped by the branch below.
                    if (myUserInfoVo.getMessageNum() > 0) {
                        messageNumberText.setVisibility(View.VISIBLE);
                        // The badge shows at most "99"
                        if (myUserInfoVo.getMessageNum() >= 100) {
                            messageNumberText.setText("99");
                        } else {
                            messageNumberText.setText(myUserInfoVo.getMessageNum() + "");
                        }
                    } else {
                        messageNumberText.setVisibility(View.GONE);
                    }
                    // An empty invite code leaves the code view as it is, such as the blank text
                    // set on sign-out.
                    if (!TextUtils.isEmpty(myUserInfoVo.getInviteCode())) {
                        codeText.setText(myUserInfoVo.getInviteCode() + "");
                    }
                }
            }
        });
        // The payload of this event is ignored, and the session is re-read from the application.
        // The bind observer below posts this event after a successful platform login.
        observeLiveData(EventKeys.LOGIN_STATE_CHANGED, null).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                userInfo = BaseApplication.getInstance().getUserInfo();
                if (userInfo != null) {
                    editUserInfoText.setVisibility(View.VISIBLE);
                    // On this path the name is taken from the session, and the avatar and counters
                    // wait for the next user-info emission.
                    userNameText.setText(userInfo.getUserNickname());
                    otherLoginLayout.setVisibility(View.GONE);
                    loginText.setVisibility(View.GONE);
                    editUserInfoText.setVisibility(View.VISIBLE);
                    headContainer.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // Besides switching the layout, signed-out clears the badge, rank, invite code
                    // and avatar so nothing of the previous user stays visible, and the name text
                    // becomes the sign-in prompt.
                    messageNumberText.setVisibility(View.GONE);
                    editUserInfoText.setVisibility(View.GONE);
                    userRankText.setVisibility(View.GONE);
                    codeText.setText("");
                    userNameText.setText("登录/注册");
                    ImageLoader2.load(getActivity(), R.mipmap.ic_headportrait, headImage, R.mipmap.ic_headportrait);
                    otherLoginLayout.setVisibility(View.VISIBLE);
                    loginText.setVisibility(View.VISIBLE);
                    editUserInfoText.setVisibility(View.GONE);
                    headContainer.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
                // This is requested for both outcomes, so the view model receives the new user id,
                // or whatever getUserId returns with no session.
                viewModel.switchTab(BaseApplication.getInstance().getUserId());
            }
        });

        observeLiveData(UserDataRequester.accountKey, WaAccountInfoVo.class).observe(this, new Observer<WaAccountInfoVo>() {
            @Override
            public void onChanged(@Nullable WaAccountInfoVo waAccountInfoVo) {
                Intent intent = null;
                // Status 1 opens the info screen with the sId, and any other status opens the
                // review-state screen with the sId and the whole info object.
                if (waAccountInfoVo.getStatus() == 1) {
                    intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra("sId", waAccountInfoVo.getSId());
                } else {
                    intent = new Intent(getActivity(), AccountExamineStateActivity.class);
                    intent.putExtra("sId", waAccountInfoVo.getSId());
                    intent.putExtra("waInfo", waAccountInfoVo);
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        observeLiveData(UserDataRequester.bindKey, BindMobileVo.class).observe(this, new Observer<BindMobileVo>() {
            @Override
            public void onChanged(@Nullable BindMobileVo bindMobileVo) {
                // A value of 0 stores the returned user info as the session, and the posted event
                // makes the login-state observer redraw this screen. A value of 1 opens
                // registration in third-party mode, and other values do nothing.
                if (bindMobileVo.getBindMobile() == 0) {
                    ToastUtils.showShort("登录成功");
                    BaseApplication.getInstance().setUserInfo(bindMobileVo.getUserInfo());
                    EventManager.getInstance().post(EventKeys.LOGIN_STATE_CHANGED, "");
                } else if (bindMobileVo.getBindMobile() == 1) {
                    Intent intent = new Intent(activity, RegisterActivity.class);
                    intent.putExtra("isOtherLogin", true);
                    // These fields are written in onLoginSuccess before bindThirdParty is called,
                    // so they hold the profile from the latest successful authorization.
                    intent.putExtra("name", thirdPartyName);
                    intent.putExtra("openId", thirdPartyOpenId);
                    intent.putExtra("source", thirdPartySource);
                    intent.putExtra("userHead", thirdPartyHead);
                    intent.putExtra("userSex", thirdPartySex);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The profile from the last successful platform authorization is kept between the login
     * callback and the bind result, because the registration screen is started with it.
     */
    private String thirdPartyName;
    private String thirdPartyOpenId;
    private int thirdPartySource;
    private String thirdPartyHead;
    private int thirdPartySex;

    /**
     * This is true while a platform login started from onClick has not reported back. onResume
     * reads it to show the loading dialog, and every callback resets it.
     */
    private boolean thirdPartyPending = false;

    private void startThirdPartyLogin(String platform) {
        // The activity and platform name go to ShareLoginManager. Its callback is the only place
        // that clears the pending flag and the only path to the bind request.
        ShareLoginManager.getInstance().login(activity, platform, new ShareLoginManager.LoginCallback() {
            @Override
            public void onLoginError(String platform, Throwable throwable) {
                // The error and cancel paths both hide any loading dialog that onResume showed and
                // end the pending state, leaving the stored profile untouched.
                ToastUtils.showShort(platform + "登录错误");
                hideLoading();
                thirdPartyPending = false;
            }

            @Override
            public void onLoginSuccess(String platform, int source, String openId, String name, String head, int sex) {
                ToastUtils.showShort(platform + "授权成功");
                // The fields are written before bindThirdParty, so the bind observer finds them
                // when the result arrives.
                thirdPartyPending = false;
                thirdPartyName = name;
                thirdPartyOpenId = openId;
                thirdPartySource = source;
                thirdPartyHead = head;
                thirdPartySex = sex;
                showMessage("正在登录");
                // The platform source code from the callback is passed along with the openId.
                viewModel.bindThirdParty(openId, thirdPartySource);
            }

            @Override
            public void onCancel(String platform) {
                ToastUtils.showShort(platform + "登录已取消");
                hideLoading();
                thirdPartyPending = false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the platform's own app or page resumes this fragment before the callback
        // may have fired, so the loading dialog tells the user the login is still in progress.
        if (thirdPartyPending) {
            // The dialog is shown again on every resume while the flag stays set.
            showLoadingDialog("正在登录");
        }
    }

    @Override
    public void loadContent() {
        // Listeners are attached only here. onClick dispatches by view id, so a view registered
        // here with no matching branch, such as otherLoginLayout, does nothing on tap.
        collectionLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        bugLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        shopMallLayout.setOnClickListener(this);
        accountManageLayout.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        setUpLayout.setOnClickListener(this);
        editUserInfoText.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        codeText.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        otherLoginLayout.setOnClickListener(this);
        loginText.setOnClickListener(this);
        phoneLoginImage.setOnClickListener(this);
        qqLoginImage.setOnClickListener(this);
        wechatLoginImage.setOnClickListener(this);
        weiboLoginImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A target screen is collected in intent and started once at the end. Branches that act
        // directly, such as clipboard copy, the account lookup or a platform login, leave it null
        // so nothing starts.
        Intent intent = null;
        int i = v.getId();
        if (i == R.id.ll_collection) {
            intent = new Intent(getActivity(), CollectionActivity.class);
        } else if (i == R.id.ll_follow) {
            intent = new Intent(getActivity(), FollowActivity.class);
        } else if (i == R.id.ll_history) {
            intent = new Intent(getActivity(), HistoryActivity.class);
        } else if (i == R.id.rl_message) {
            if (userInfo != null) {
                intent = new Intent(getActivity(), MessagesActivity.class);
            } else {
                intent = new Intent(getActivity(), LoginActivity.class);
            }
        } else if (i == R.id.rl_account_manage) {
            // Signed out goes to login. Signed in with a loaded profile goes to the apply screen
            // when getUserSelf is 0, and otherwise hands the profile's sId to loadTabItems without
            // starting a screen here.
            if (userInfo == null) {
                intent = new Intent(getActivity(), LoginActivity.class);
            } else if (userMyUserInfo != null) {
                if (userMyUserInfo.getUserSelf() == 0) {
                    intent = new Intent(getActivity(), ApplyAccountActivity.class);
                } else {
                    viewModel.loadTabItems(userMyUserInfo.getsId());
                }
            }
        } else if (i == R.id.rl_feed_back) {
        } else if (i == R.id.rl_set_up) {
            intent = new Intent(getActivity(), SetUpActivity.class);
        } else if (i == R.id.tv_edit_user_info) {
            intent = new Intent(getActivity(), MyUserInfoActivity.class);
        } else if (i == R.id.tv_user_name) {
        } else if (i == R.id.tv_code) {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService
                    (Context.CLIPBOARD_SERVICE);
            // The invite code is copied as currently shown, so after sign-out the empty text set
            // by the login-state observer is copied.
            cm.setPrimaryClip(ClipData.newPlainText("code", codeText.getText()));
            Toast.makeText(getContext(), "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
        } else if (i == R.id.rl_head) {
            if (userInfo != null) {
                intent = new Intent(getActivity(), MyUserInfoActivity.class);
            } else {
                intent = new Intent(getActivity(), LoginActivity.class);
            }
        } else if (i == R.id.tv_login || i == R.id.img_login_phone) {
            // The text link and the phone icon both open the regular login screen.
            intent = new Intent(getActivity(), LoginActivity.class);
        } else if (i == R.id.img_login_qq) {
            startThirdPartyLogin("QQ");
            // The flag is set after the call returns, so that onResume shows the loading dialog
            // when the user comes back from the platform.
            thirdPartyPending = true;
        } else if (i == R.id.img_login_wechat) {
            startThirdPartyLogin("Wechat");
            thirdPartyPending = true;
        } else if (i == R.id.img_login_sinaweibo) {
            startThirdPartyLogin("SinaWeibo");
            thirdPartyPending = true;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        // Nothing is added beyond the base class, and the pending login flag survives the pause so
        // that onResume can act on it.
        super.onPause();
    }
}
