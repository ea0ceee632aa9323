/*
 * Shows a user's profile page: header counts and texts, follow controls, a horizontal strip of
 * other accounts, and three tabbed pages of the user's works. The user comes from the intent,
 * either as a full WaAccountInfoVo or only as an id that viewModel.loadUserInfo resolves. Results
 * come back through observeLiveData channels: account info and the account list are keyed by the
 * user id, and follow results are keyed by eventKey with "1" for the profile's own follow button
 * and "2" for a follow tap inside the strip. bindAccountInfo fills the header and builds the
 * pager, so the pages are only created once account data is known. initListener attaches listeners
 * to followAdapter, so setupFollowList (run from initData) must have created it first.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.adapter.ClassifyTabFragmentPagerAdapter;
import com.quarano.app.base_module.data.WaAccountInfoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.base_module.ui.fragment.BaseFragment;
import com.quarano.app.base_module.widget.LoadingButton;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.adapter.FollowSlideAdapter;
import com.quarano.app.user_module.ui.view.dialog.ReleaseDialogFragment;
import com.quarano.app.user_module.ui.view.fragment.UserWorksFragment;
import com.quarano.app.user_module.ui.view.fragment.UserWorksSmallVideoFragment;
import com.quarano.app.user_module.ui.vm.UserInfoViewModel;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import unnamed.ShareDialog;
import unnamed.KeyGenerator;
import unnamed.ImageLoader2;
import unnamed.CountFormatter;
import unnamed.UserWorksRequester;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import unnamed.DensityUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * The same route is used by the follow strip's item click, which opens another instance of this
 * screen with only an "sId" extra.
 */
@Route(path = "/user/user_info")
public class UserInfoActivity extends AbsLifecycleActivity<UserInfoViewModel> implements View.OnClickListener {

    TextView titleView;

    ImageView rightImage;

    ImageView userHeaderView;

    TextView followNumberView;

    TextView fansNumberView;

    TextView likesNumberView;

    TextView authenticationView;

    TextView locationView;

    TextView introduceView;

    MagicIndicator magicIndicator;

    ViewPager viewPager;

    CoordinatorLayout rootLayout;

    LinearLayout rightLayout;

    TextView releaseView;

    LinearLayout followLayout;


    private ShareDialog shareDialog;

    private ReleaseDialogFragment releaseDialog;

    private WaAccountInfoVo accountInfo;

    private FollowSlideAdapter followAdapter;

    private LoadingButton followButton;

    /**
     * Taken from the "isMe" extra and also set to true when bindAccountInfo sees userIsSelf == 1;
     * it is never reset to false there. It decides what the right-hand nav button does and whether
     * follow or release controls show.
     */
    private boolean isMe = false;

    /**
     * Replaced with a new copy on every account-list result; item clicks read from it by adapter
     * position, so it must stay in step with the adapter's data.
     */
    private List<WaAccountInfoVo> followList = new ArrayList<>();

    private List<String> tabTitles = new ArrayList<>(3);

    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Zero means no user is known and no account info is requested. The value is also the key
     * suffix of the account live-data channels, as its decimal string.
     */
    private int userId = 0;

    private LoadingButton moreButton;

    private TextView moreIconView;

    private RelativeLayout moreLayout;

    private LinearLayout followListLayout;

    private RecyclerView followRecyclerView;

    private LoadingButton listFollowButton;

    /**
     * Remembered with listFollowButton when a strip row's follow button is tapped, so that the
     * channel "2" result can stop that button's spinner and remove that row.
     */
    private int clickedPosition;

    /**
     * Passed to saveFollow and used as the channel name for its results, so this screen only
     * receives follow results it started itself.
     */
    private String eventKey;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).navigationBarColor(R.color.white).init();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Reads the id first; a serialized account in "waInfo" takes priority, and its sId
        // replaces the extra.
        userId = getIntent().getIntExtra("sId", 0);
        accountInfo = (WaAccountInfoVo) getIntent().getSerializableExtra("waInfo");

        if (accountInfo != null) {
            userId = accountInfo.getSId();
        }
        isMe = getIntent().getBooleanExtra("isMe", false);
        followLayout = findViewById(R.id.li_follow);
        titleView = findViewById(R.id.tv_title);
        rightImage = findViewById(R.id.img_right);
        rightLayout = findViewById(R.id.ll_right);
        userHeaderView = findViewById(R.id.img_user_header);
        followNumberView = findViewById(R.id.tv_follow_number);
        fansNumberView = findViewById(R.id.tv_fans_number);
        likesNumberView = findViewById(R.id.tv_likes_number);
        authenticationView = findViewById(R.id.tv_authentication);
        releaseView = findViewById(R.id.tv_release);
        locationView = findViewById(R.id.tv_location);
        introduceView = findViewById(R.id.tv_user_introduce);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        rootLayout = findViewById(R.id.activity_main);
        followButton = findViewById(R.id.followButon);
        moreButton = findViewById(R.id.moreButon);
        moreIconView = findViewById(R.id.tv_moreIcon);
        moreLayout = findViewById(R.id.moreLayout);
        followRecyclerView = findViewById(R.id.rcy_Follow);
        followListLayout = findViewById(R.id.liFollowList);

        // Tab order must match the fragment order in setupViewPager: articles (type 1), videos
        // (type 2), then small videos (type 3).
        tabTitles.add("文章");
        tabTitles.add("视频");
        tabTitles.add("小视频");

        // A fresh key per activity instance keeps two open profile screens from reacting to each
        // other's follow results.
        eventKey = KeyGenerator.newKey();

        // Round default avatar shown until bindAccountInfo loads the real head image.
        Glide.with(this)
                .load(R.mipmap.ic_user_no_head)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(userHeaderView);

        // The indicator is bound to the pager here, before the pager has an adapter;
        // bindAccountInfo sets the adapter later.
        setupMagicIndicator();
    }

    /**
     * Each page gets the same isMe and sid and differs only by type 1, 2 or 3. It reads userId and
     * isMe, so it has to run after bindAccountInfo has possibly set isMe from the account data.
     */
    private void setupViewPager() {
        UserWorksFragment articleFragment = new UserWorksFragment();
        Bundle articleBundle = new Bundle();
        articleBundle.putInt("type", 1);
        articleBundle.putBoolean("isMe", isMe);
        articleBundle.putInt("sid", userId);
        articleFragment.setArguments(articleBundle);
        fragments.add(articleFragment);

        UserWorksFragment videoFragment = new UserWorksFragment();
        Bundle videoBundle = new Bundle();
        videoBundle.putInt("type", 2);
        videoBundle.putBoolean("isMe", isMe);
        videoBundle.putInt("sid", userId);
        videoFragment.setArguments(videoBundle);
        fragments.add(videoFragment);

        UserWorksSmallVideoFragment smallVideoFragment = new UserWorksSmallVideoFragment();
        Bundle smallVideoBundle = new Bundle();
        smallVideoBundle.putInt("type", 3);
        smallVideoBundle.putBoolean("isMe", isMe);
        smallVideoBundle.putInt("sid", userId);
        smallVideoFragment.setArguments(smallVideoBundle);
        fragments.add(smallVideoFragment);

        ClassifyTabFragmentPagerAdapter fragmentPagerAdapter = new ClassifyTabFragmentPagerAdapter(getSupportFragmentManager());
        // An empty title list is passed because the tab labels are drawn by the MagicIndicator
        // from tabTitles, not by the pager.
        fragmentPagerAdapter.setFragments(fragments, new ArrayList<String>());
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit equal to the page count (3) keeps every page alive while swiping, so no tab
        // reloads when revisited.
        viewPager.setOffscreenPageLimit(fragments.size());

        // Own profile: the right button opens the examine screen and release is offered. Another
        // user's profile: it shares, and the follow controls show.
        if (isMe) {
            rightImage.setImageResource(R.mipmap.icon_examine);
            followLayout.setVisibility(View.GONE);
            releaseView.setVisibility(View.VISIBLE);
        } else {
            rightImage.setImageResource(R.mipmap.ic_base_nav_share);
            followLayout.setVisibility(View.VISIBLE);
            releaseView.setVisibility(View.GONE);
        }

    }

    /**
     * The strip starts hidden and only appears after an account list arrives; it scrolls
     * horizontally.
     */
    private void setupFollowList() {
        followListLayout.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        followRecyclerView.setLayoutManager(layoutManager);
        followAdapter = new FollowSlideAdapter();
        followRecyclerView.setAdapter(followAdapter);
    }

    private void setupMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows tabTitles, so it stays at 3 unless that list changes.
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_1A1A1A));
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so each title's click jumps to its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // Fixed 13dp line width, converted to pixels for the current screen density.
                indicator.setLineWidth(DensityUtil.dip2px(context, 13));//指示器宽
                indicator.setColors(getResources().getColor(R.color.color_f13d3e));//指示器颜色
                return indicator;
            }
        });
        // Adjust mode spreads the three titles evenly over the indicator's width instead of
        // letting them scroll.
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator's selection and line position in step with pager swipes in both
        // directions.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void initData() {
        // With account info from the intent the page is filled at once. Otherwise the data arrives
        // later through the account observer in afterInit, and only if a positive id was given.
        if (accountInfo != null) {
            bindAccountInfo(accountInfo);
        } else {
            if (userId > 0) {
                viewModel.loadUserInfo(userId);
            }
        }
        // Creates followAdapter, which initListener and the list observer use.
        setupFollowList();
    }

    /**
     * Called both with intent data and from the account observer. It sets the header, the follow
     * styling and the more icon, then builds the pager.
     */
    public void bindAccountInfo(WaAccountInfoVo info) {
        titleView.setText(info.getSName());
        followNumberView.setText(CountFormatter.format(info.getCollectCount()));
        fansNumberView.setText(CountFormatter.format(info.getFansCount()));
        likesNumberView.setText(CountFormatter.format(info.getLikeCount()));
        // An empty value and the literal text "null" both count as missing and get the fallback
        // text; the same rule applies to the brief and the authentication fields.
        if (!TextUtils.isEmpty(info.getArea()) && !TextUtils.equals(info.getArea(), "null")) {
            locationView.setText("位置：" + info.getArea());
        } else {
            locationView.setText("位置：未知");
        }
        if (!TextUtils.isEmpty(info.getSBrief()) && !TextUtils.equals(info.getSBrief(), "null")) {
            introduceView.setText("简介：" + info.getSBrief());
        } else {
            introduceView.setText("简介：什么也没留下");
        }
        if (!TextUtils.isEmpty(info.getAutoAuth()) && !TextUtils.equals(info.getAutoAuth(), "null")) {
            authenticationView.setText("认证：" + info.getAutoAuth());
        } else {
            authenticationView.setText("认证：未认证");
        }
        if (info.getUserIsSelf() == 1) {
            isMe = true;
        }
        // Followed state uses the grey background with dark text; not followed uses the red
        // background with white text. The more-layout's background is styled to match the follow
        // button.
        if (info.getUserIsFollow() == 1) {
            followButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_radius_cccccc));
            moreLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_radius_cccccc));
            moreButton.setTextColor(Color.BLACK);
            followButton.setTextColor(getResources().getColor(R.color.night_black));
            followButton.setText("已关注");
        } else {
            followButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_radius_f13d3e));
            moreLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_radius_f13d3e));
            moreButton.setTextColor(Color.WHITE);
            followButton.setTextColor(getResources().getColor(R.color.night_white));
            followButton.setText("关注");
        }
        // updateMoreIcon reads accountInfo, so the field must already hold this account; the
        // observer assigns it before calling here.
        updateMoreIcon();

        // Loads the real avatar, falling back to the default head image.
        ImageLoader2.load(this, info.getSHead(), userHeaderView, R.mipmap.ic_user_no_head);
        setupViewPager();
    }

    @Override
    protected void afterInit() {
        super.afterInit();

        // Channel key is the user id as text, for example userId 42 gives "42". Each emitted
        // account replaces accountInfo and rebinds the whole header.
        observeLiveData(UserWorksRequester.accountKey, userId + "", WaAccountInfoVo.class)
                .observe(this, new Observer<WaAccountInfoVo>() {
                    @Override
                    public void onChanged(@Nullable WaAccountInfoVo waAccountInfoVo) {
                        accountInfo = waAccountInfoVo;
                        bindAccountInfo(waAccountInfoVo);
                    }
                });
        // The payload is cast to a list of accounts and copied into a new followList before it is
        // handed to the adapter. Showing the strip before updateMoreIcon makes the icon pick its
        // "open" variant, then the hidden icon and the loading more button are restored.
        observeLiveData(UserWorksRequester.accountListKey, userId + "", Object.class)
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object object) {
                        List<WaAccountInfoVo> list = (List<WaAccountInfoVo>) object;
                        followList = new ArrayList<>();
                        followList.addAll(list);
                        followAdapter.setNewData(followList);
                        followAdapter.notifyDataSetChanged();
                        followListLayout.setVisibility(View.VISIBLE);
                        updateMoreIcon();

                        moreIconView.setVisibility(View.VISIBLE);
                        moreButton.stopLoading();
                    }
                });

        // Only a message exactly equal to the follow-success text counts as followed; any other
        // message is treated as not followed. On success it also reloads the account list, which
        // reopens the strip through the list observer.
        observeLiveData(eventKey, "1", HttpResult.class).observe(this, new Observer<HttpResult>() {
            @Override
            public void onChanged(@Nullable HttpResult httpResult) {
                ToastUtils.showShort(httpResult.getMsg());
                followButton.stopLoading();
                if (httpResult.getMsg().equals("关注成功")) {
                    viewModel.loadAccountList(userId);
                    followButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_radius_cccccc));
                    moreLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_radius_cccccc));
                    moreButton.setTextColor(Color.BLACK);
                    followButton.setText("已关注");
                    followButton.setTextColor(getResources().getColor(R.color.night_black));
                    followListLayout.setVisibility(View.VISIBLE);
                    // Keeps the cached account's follow flag in step, so later updateMoreIcon
                    // calls and close taps pick the right icon colour.
                    if (accountInfo != null) {
                        accountInfo.setUserIsFollow(1);
                    }
                } else {
                    followButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_radius_f13d3e));
                    moreLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_radius_f13d3e));
                    followButton.setText("关注");
                    followButton.setTextColor(getResources().getColor(R.color.night_white));
                    moreButton.setTextColor(Color.WHITE);
                    followListLayout.setVisibility(View.GONE);
                    if (accountInfo != null) {
                        accountInfo.setUserIsFollow(0);
                    }
                }
                // updateMoreIcon reads accountInfo, so it is skipped when no account is cached.
                if (accountInfo != null) {
                    updateMoreIcon();
                }
            }
        });

        // Result of a follow tap inside the strip (mode 2). On success the tapped row is removed;
        // a failed follow only shows the message and stops the row's spinner.
        observeLiveData(eventKey, "2", HttpResult.class).observe(this, new Observer<HttpResult>() {
            @Override
            public void onChanged(@Nullable HttpResult httpResult) {
                LogUtils.e("EVENT_FOLLOW_KEY" + eventKey);
                ToastUtils.showShort(httpResult.getMsg());
                listFollowButton.stopLoading();
                if (httpResult.getMsg().equals("关注成功")) {
                    // Checked before removal: a single remaining row means the strip would become
                    // empty, so it is hidden.
                    if (followAdapter.getData().size() == 1) {
                        followListLayout.setVisibility(View.GONE);
                    }
                    followAdapter.remove(clickedPosition);
                }
            }
        });
    }

    @Override
    public void initListener() {
        rightLayout.setOnClickListener(this);
        releaseView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);

        moreButton.setOnLoadingListener(new LoadingButton.OnLoadingListener() {
            @Override
            public void onLoadingStart() {
                // Starting the load clears the label so only the loading state shows.
                moreButton.startLoading();
                moreButton.setText("", TextView.BufferType.NORMAL);
            }

            @Override
            public void onButtonClick() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onLoadingEnd() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onLoginRequired(boolean isSuccess) {

            }

            @Override
            public void onLoadingComplete(boolean isSuccess, LoadingButton.LoadingState errMsg) {
                followButton.stopLoading();
            }

            @Override
            public void onReset() {

            }
        });

        followButton.setOnLoadingListener(new LoadingButton.OnLoadingListener() {
            @Override
            public void onLoadingStart() {
                // Same as the more button: clears the label while the follow request runs.
                followButton.startLoading();
                followButton.setText("", TextView.BufferType.NORMAL);
            }

            @Override
            public void onButtonClick() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onLoadingEnd() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onLoginRequired(boolean isSuccess) {

            }

            @Override
            public void onLoadingComplete(boolean isSuccess, LoadingButton.LoadingState errMsg) {
                followButton.stopLoading();
            }

            @Override
            public void onReset() {

            }
        });

        // Opens another profile screen for the tapped account, passing only its id, so that screen
        // loads the account itself.
        followAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WaAccountInfoVo vo = followList.get(position);
                ARouter.getInstance().build("/user/user_info").withInt("sId", vo.getSId()).navigation();
            }
        });

        followAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Follow button inside a strip row: sends mode 2 with the current user's id and
                // the row account's id, and remembers the row for the channel "2" result.
                if (view.getId() == R.id.tv_follow) {
                    WaAccountInfoVo vo = followAdapter.getData().get(position);
                    clickedPosition = position;
                    listFollowButton = (LoadingButton) view;
                    listFollowButton.startLoading();
                    viewModel.saveFollow(eventKey, BaseApplication.getInstance().getUserId(), vo.getSId(), 2);
                }

                // Delete only removes the row locally, and no request is sent. The strip is hidden
                // first if this is the last row.
                if (view.getId() == R.id.tv_delete) {
                    if (followAdapter.getData().size() == 1) {
                        followListLayout.setVisibility(View.GONE);
                    }
                    followAdapter.remove(position);
                }
            }
        });
    }

    // Picks the arrow icon of the "more" button from the follow state and whether the follow list is shown
    public void updateMoreIcon() {
        if (accountInfo.getUserIsFollow() == 1) {
            if (followListLayout.getVisibility() == View.GONE) {
                moreIconView.setBackground(getDrawable(R.mipmap.icon_btop));
            } else {
                moreIconView.setBackground(getDrawable(R.mipmap.icon_bower));
            }
        } else {
            if (followListLayout.getVisibility() == View.GONE) {
                moreIconView.setBackground(getDrawable(R.mipmap.icon_wtop));
            } else {
                moreIconView.setBackground(getDrawable(R.mipmap.icon_wower));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A single handler covers all the clickable header views and dispatches on the view id.
        int id = v.getId();
        if (id == R.id.ll_right) {
            if (isMe) {
                startActivity(new Intent(UserInfoActivity.this, ExamineActivity.class));
            } else {
                // Sharing needs account data, so taps before the account has loaded do nothing.
                if (accountInfo == null) {
                    return;
                }
                // The dialog is built on the first tap from the account fields at that moment and
                // reused on later taps.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(this, true, accountInfo.getSName(), accountInfo.getSBrief(), accountInfo.getSharUrl(), accountInfo.getShareImage(), accountInfo.getSId(), 3 , userId, 2);
                }
                shareDialog.show();
            }
        } else if (id == R.id.tv_release) {
            if (releaseDialog == null) {
                releaseDialog = new ReleaseDialogFragment();
            }
            // Prevents showing the release dialog a second time while it is already open.
            if (releaseDialog.getDialog() == null || !releaseDialog.getDialog().isShowing()) {
                releaseDialog.show(getSupportFragmentManager(), ReleaseDialogFragment.class.getSimpleName());
            }
        } else if (id == R.id.followButon) {
            followButton.startLoading();
            // Mode 1 follows the profile's user on behalf of the logged-in user. The reply arrives
            // on the eventKey channel "1", which stops the spinner and restyles the buttons.
            viewModel.saveFollow(eventKey, BaseApplication.getInstance().getUserId(), userId, 1);
        } else if (id == R.id.moreButon || id == R.id.moreLayout) {
            // Opening the strip shows the more button's spinner and hides the icon until the list
            // observer receives data and makes the strip visible. Closing hides the strip at once
            // without a request.
            if (followListLayout.getVisibility() == View.GONE) {
                moreButton.startLoading();
                moreIconView.setVisibility(View.GONE);
                viewModel.loadAccountList(userId);
            } else {
                moreButton.stopLoading();
                // Closing always shows the up arrow, picking the dark or light one from the follow
                // state as updateMoreIcon does.
                if (accountInfo.getUserIsFollow() == 1) {
                    moreIconView.setBackground(getDrawable(R.mipmap.icon_btop));
                } else {
                    moreIconView.setBackground(getDrawable(R.mipmap.icon_wtop));
                }
                followListLayout.setVisibility(View.GONE);
            }
        }
    }
}
