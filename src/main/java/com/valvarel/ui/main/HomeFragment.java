/*
 * Builds the home screen. mainCode binds the views, wires the parent container's search button and
 * sends the home request with this fragment as the callback. When updateUI gets a successful
 * answer, it stores it in homeResult and bindData fills each section: banner, icons, the sale grid
 * or its fallback image, careful-chosen, group pager and live list. A section whose list is
 * missing or empty is hidden. The banner auto-advances through a Timer task, which bumps the
 * shared static bannerPosition and posts the count to bannerHandler, which moves the pager; swipes
 * write the same position back. Pull-to-refresh repeats the request and is enabled only while the
 * app bar is fully expanded.
 */
package com.valvarel.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvarel.FineApplication;
import com.valvarel.R;
import com.valvarel.adapter.BannerAdapter;
import com.valvarel.adapter.CarefulChosenAdapter;
import com.valvarel.adapter.GroupPagerAdapter;
import com.valvarel.adapter.IconAdapter;
import com.valvarel.adapter.LiveAdapter;
import com.valvarel.adapter.PromotionAdapter;
import com.valvarel.adapter.SaleImageAdapter;
import com.valvarel.model.home.HomeGroup;
import com.valvarel.model.home.SaleActivityImage;
import com.valvarel.model.home.SaleActivityItem;
import com.valvarel.model.result.HomeResult;
import com.valvarel.ui.base.BaseFragment;
import com.valvarel.ui.common.JumpActivity;
import com.valvarel.util.CollectionUtils;
import com.valvarel.util.DisplayUtil;
import com.valvarel.util.base.EasyMap;
import com.valvarel.util.network.ApiClient;
import com.valvarel.util.network.HostSet;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

/**
 * mainCode registers this class as the app-bar offset listener and the refresh listener, so the
 * collapse state gates pull-to-refresh, which reloads the same home request.
 */
public class HomeFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener,SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;

    //幻灯
    View bannerView;
    //icon区
    View iconView;
    //精选促销
    View promotionView;
    View activityView;
    View carefulChosenView;
    View groupView;
    //直播
    View liveView;

    /**
     * Screen width minus 20dp, set in mainCode before the first request; bindData divides it by
     * each sale row's image count and aspect ratio to size the grid.
     */
    private int itemWidth;

    ViewPager bannerPager;
    ViewPager groupPager;

    View promotionMoreView;
    View groupMoreView;
    View liveMoreView;

    RecyclerView iconRecycler;
    RecyclerView saleActivityRecycler;
    RecyclerView promotionRecycler;
    RecyclerView carefulChosenRecycler;
    RecyclerView liveRecycler;

    /**
     * Static, so it keeps its value across fragment instances; the timer task advances it,
     * onPageSelected overwrites it on swipes, and bindData restores the pager to it.
     */
    private static int bannerPosition;

    /**
     * Created in bindData only while still null and only for two or more banners, so later
     * refreshes reuse the running schedule; stopAutoScroll cancels both.
     */
    private Timer bannerTimer;
    private TimerTask bannerTask;

    CircleIndicator bannerIndicator;
    CircleIndicator groupIndicator;

    ImageView iconBackground;

    ImageView activityImage;

    TabLayout tabLayout;
    SmartTabLayout smartTabLayout;
    ViewPager viewPager;

    /**
     * Latest successful response, replaced on each refresh; the banner task and the click
     * listeners read it when they run, so they act on whichever result was bound last.
     */
    HomeResult homeResult;

    /**
     * Parent fragment, cast in mainCode; this class shows and hides its searchBar and statusView.
     */
    private HomeContainerFragment containerFragment;

    /**
     * HomePagerAdapter uses only the first entry, and PromotionFragment sends no tag filter for
     * it.
     */
    private String[] categoryTitles = {"全部","美妆","鞋包","配饰","运动","保健","服饰","其他"};
    private String[] sectionTitles = {"最热活动","变美秘籍","最in潮品","吸睛神器","潮流有范","健康加持","时尚前线","更多尖货"};

    /**
     * Sets the layout managers: icons in five columns, promotions in one horizontal row,
     * careful-chosen in three columns and live in two. The last two lists get fixed heights of
     * exactly two rows.
     */
    private void bindViews(View view){

        activityView = view.findViewById(R.id.ll_activity);

        bannerView = view.findViewById(R.id.view_banner);
        iconView = view.findViewById(R.id.view_icon);
        promotionView = view.findViewById(R.id.ll_promotion);
        carefulChosenView = view.findViewById(R.id.ll_careful_chosen);
        groupView = view.findViewById(R.id.ll_group);
        liveView = view.findViewById(R.id.ll_live);

        bannerPager = (ViewPager)view.findViewById(R.id.vp_banner);

        bannerIndicator = (CircleIndicator)view.findViewById(R.id.indicator_banner);

        activityImage = (ImageView)view.findViewById(R.id.image_activity);

        iconRecycler = (RecyclerView)view.findViewById(R.id.rv_icon);
        GridLayoutManager iconLayoutManager = new GridLayoutManager(getActivity(),5);
        iconRecycler.setLayoutManager(iconLayoutManager);

        iconBackground = (ImageView)view.findViewById(R.id.image_icon_bg);
        saleActivityRecycler = (RecyclerView)view.findViewById(R.id.rv_sale_activity);

        promotionMoreView = view.findViewById(R.id.txt_promotion_more);

        promotionRecycler = (RecyclerView)view.findViewById(R.id.rv_promotion);
        LinearLayoutManager promotionLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        promotionRecycler.setLayoutManager(promotionLayoutManager);

        carefulChosenRecycler = (RecyclerView)view.findViewById(R.id.rv_chosen);
        GridLayoutManager chosenLayoutManager = new GridLayoutManager(getActivity(),3);
        carefulChosenRecycler.setLayoutManager(chosenLayoutManager);

        // Two rows of CarefulChosenAdapter cells plus 6dp of spacing.
        int height = CarefulChosenAdapter.getItemHeight()*2+ DisplayUtil.dip2px(FineApplication.appContext,6.0F);
        carefulChosenRecycler.getLayoutParams().height = height;

        //社群团购
        groupPager = (ViewPager)view.findViewById(R.id.vp_group);
        groupIndicator = (CircleIndicator)view.findViewById(R.id.indicator_group);
        groupMoreView = view.findViewById(R.id.txt_group_more);

        //直播推荐
        liveMoreView = view.findViewById(R.id.txt_live_more);
        liveRecycler = (RecyclerView)view.findViewById(R.id.rv_live);
        GridLayoutManager liveLayoutManager = new GridLayoutManager(getActivity(),2);
        liveRecycler.setLayoutManager(liveLayoutManager);

        int spaces = DisplayUtil.dip2px(getActivity(),32.0F);

        // 32dp of total horizontal spacing comes off the screen width before it is split into two
        // columns.
        int itemCellWidth = (DisplayUtil.getScreenWidth(FineApplication.appContext)-spaces)/2;
        // Cells follow a 504 wide by 432 high shape plus 8dp. For example, a 1080px screen with
        // spaces 96 and 8dp as 24 gives width 492, height 492*432/504 = 421 in integer math, then
        // 445, so the list is 890px tall.
        int itemCellHeight = itemCellWidth*432/504;
        itemCellHeight+=DisplayUtil.dip2px(getActivity(),8.0F);


        int totalHeight = itemCellHeight*2;
        liveRecycler.getLayoutParams().height = totalHeight;

    }

    /**
     * Runs after the pager's adapter is set; the smart tab strip is bound to that pager, but both
     * tab widgets are hidden, so the single page shows without a tab bar.
     */
    private void setupTabs(){
        tabLayout.setVisibility(View.GONE);
        smartTabLayout.setViewPager(viewPager);
        smartTabLayout.setVisibility(View.GONE);
    }

    private void requestHomeData(){

        // The answer reaches updateUI, which tells it apart by the code of FIND_INDEX_DATA_201901.
        ApiClient.getInstance(getActivity()).request(HostSet.FIND_INDEX_DATA_201901,HomeResult.class,this,EasyMap.call());

    }

    /**
     * Makes the page switch on the handler's thread instead of the Timer's thread, since Android
     * views must be changed on the UI thread; what 0 means switch and arg1 carries the banner
     * count.
     */
    private Handler bannerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //执行Task切换图片
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Wraps the position by the count; for example, position 4 with arg1 3 moves to
                // page 1.
                int modPosition = bannerPosition%msg.arg1;
                bannerPager.setCurrentItem(modPosition,true);
            }
        }
    };

    /**
     * Needs bindViews to have run and homeResult to be set. Each section is decided afresh, so a
     * refresh without a section hides the view that an earlier result showed.
     */
    private void bindData(){

        if(homeResult.indexCss!=null && !TextUtils.isEmpty(homeResult.indexCss.bgColor)){
            // Color.parseColor takes forms such as #RRGGBB and throws IllegalArgumentException on
            // an unknown one; without a color the background is cleared rather than left from an
            // earlier result.
            activityView.setBackgroundColor(Color.parseColor(homeResult.indexCss.bgColor));
        }
        else{
            activityView.setBackground(null);
        }

        if(homeResult.boardList!=null && homeResult.boardList.size()>0){

            bannerView.setVisibility(View.VISIBLE);

            BannerAdapter bannerAdapter = new BannerAdapter(getActivity(),homeResult.boardList);
            bannerPager.setAdapter(bannerAdapter);

            // The indicator is bound after the adapter so it can read the page count.
            bannerIndicator.setViewPager(bannerPager);

            // Keeps every banner page attached; for example, 4 banners keep all 4 pages alive.
            bannerPager.setOffscreenPageLimit(homeResult.boardList.size());

            // Restores the shared position, which may come from an earlier result; ViewPager
            // clamps it into the new adapter's range.
            bannerPager.setCurrentItem(bannerPosition,true);
            bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the timer in step with swipes, so the next tick moves on from the page
                    // the user chose.
                    bannerPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Starts auto-scroll at most once per fragment, and only with two or more banners,
            // since one banner has nowhere to move.
            if(bannerTimer==null&&homeResult!=null&&homeResult.boardList.size()>1) {

                bannerTimer = new Timer();
                if (bannerTask == null) {
                    bannerTask = new TimerTask() {
                        public void run() {
                            // A later result without banners leaves nothing to switch.
                            if (CollectionUtils.isEmpty(homeResult.boardList)) {
                                return;
                            }
                            // Runs on the Timer's thread; it only updates the counter and hands
                            // the page change to bannerHandler.
                            bannerPosition++;
                            // Wraps after the last banner; for example, with 3 banners the ticks
                            // from page 0 go to 1, 2, 0.
                            if (bannerPosition >= homeResult.boardList.size()) {
                                bannerPosition = 0;
                            }
                            //切换图片
                            Message msg = new Message();
                            msg.what = 0;
                            msg.arg1 = homeResult.boardList.size();
                            bannerHandler.sendMessage(msg);
                        }
                    };
                }
                // First switch after 5 seconds, then every 5 seconds.
                bannerTimer.schedule(bannerTask, 5000, 5000);
            }
        }
        else{
            bannerView.setVisibility(View.GONE);
        }

        // Shown only when the wrapper and its inner list both have items. The background image
        // appears only with a URL, and indexCss.fontColor goes to the adapter, or null when there
        // is no indexCss.
        if(homeResult.iconList!=null
                && homeResult.iconList.iconList!=null
                && homeResult.iconList.iconList.size()>0){

            iconRecycler.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(homeResult.iconList.bg)){
                iconBackground.setVisibility(View.VISIBLE);
                DisplayUtil.loadImage(homeResult.iconList.bg,iconBackground);
            }
            else{
                iconBackground.setVisibility(View.GONE);
            }

            IconAdapter iconAdapter = new IconAdapter(getActivity(),homeResult.iconList.iconList,homeResult.indexCss!=null?homeResult.indexCss.fontColor:null);
            iconRecycler.setAdapter(iconAdapter);
        }
        else{
            iconRecycler.setVisibility(View.GONE);
            iconBackground.setVisibility(View.GONE);
        }

        if(homeResult.promotion!=null && homeResult.promotion.promotionList!=null && homeResult.promotion.promotionList.size()>0){

            promotionView.setVisibility(View.VISIBLE);

            // The more link shows only with a moreUrl; the click reads homeResult at tap time, so
            // it opens the URL of the latest bound result.
            if(TextUtils.isEmpty(homeResult.promotion.moreUrl)){
                promotionMoreView.setVisibility(View.GONE);
            }
            else{
                promotionMoreView.setVisibility(View.VISIBLE);
                promotionMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Intent jumpIntent = new Intent(getActivity(),JumpActivity.class);
                        jumpIntent.putExtra(JumpActivity.EXTRA_URL,homeResult.promotion.moreUrl);
                        getActivity().startActivity(jumpIntent);
                    }
                });
            }

            PromotionAdapter promotionAdapter = new PromotionAdapter(getActivity(),homeResult.promotion.promotionList);
            promotionRecycler.setAdapter(promotionAdapter);
        }
        else{
            promotionView.setVisibility(View.GONE);
        }

        // The sale grid and the single activity image take turns: with sale items the image is
        // hidden, otherwise indexCssConfig supplies it as a fallback.
        if (homeResult.saleActivityItemList!=null && homeResult.saleActivityItemList.size()>0) {
            saleActivityRecycler.setVisibility(View.VISIBLE);

            activityImage.setVisibility(View.GONE);

            // Each row adds itemWidth / imageCount / aspect_ratio. itemWidth / imageCount is
            // integer division. For example, itemWidth 1060 with 2 images at ratio 1.0 adds 530,
            // and a single image at ratio 2.0 also adds 530. Items with a null imageList add no
            // height and no cells, as do items with an empty one.
            float totalHeight = 0.0F;
            final List<SaleActivityImage> saleImages = new ArrayList<>();
            for(SaleActivityItem saleActivityItem:homeResult.saleActivityItemList){
                // span out of 6 grid columns: one, two or three images per row
                int span = 6;
                if(!CollectionUtils.isEmpty(saleActivityItem.imageList)){
                    // Any other count keeps span 6, so one image fills its row; for example, four
                    // images would each take a full row.
                    if (saleActivityItem.imageList.size() == 2) {
                        span = 3;
                    } else if (saleActivityItem.imageList.size() == 3) {
                        span = 2;
                    }
                    totalHeight+=itemWidth/saleActivityItem.imageList.size()/saleActivityItem.aspect_ratio;
                    for(SaleActivityImage saleActivityImage:saleActivityItem.imageList){
                        // Each image carries its row's span and ratio, so the flat list alone
                        // drives both the span lookup and SaleImageAdapter.
                        saleActivityImage.span = span;
                        saleActivityImage.ratio = saleActivityItem.aspect_ratio;
                        saleImages.add(saleActivityImage);
                    }
                }

            }

            // The float sum is truncated once, after all rows; for example, 530.0 + 265.5 gives
            // 795.
            saleActivityRecycler.getLayoutParams().height = (int) totalHeight;

            GridLayoutManager saleActivityManager = new GridLayoutManager(getActivity(), 6);

            saleActivityManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Indexes the same list handed to SaleImageAdapter, so grid positions match
                    // item positions one to one.
                    return saleImages.get(position).span;
                }
            });

            saleActivityRecycler.setLayoutManager(saleActivityManager);

            SaleImageAdapter saleImageAdapter = new SaleImageAdapter(getActivity(), saleImages);

            saleActivityRecycler.setAdapter(saleImageAdapter);
        }
        else{
            saleActivityRecycler.setVisibility(View.GONE);
            if(homeResult.indexCssConfig!=null && !TextUtils.isEmpty(homeResult.indexCssConfig.picUrl)){
                activityImage.setVisibility(View.VISIBLE);
                //宽高比75：20
                int height = (DisplayUtil.getScreenWidth(FineApplication.appContext)*20)/75;
                // For example, a 1080px screen gives 1080*20/75 = 288px.
                activityImage.getLayoutParams().height = height;
                DisplayUtil.loadImage(homeResult.indexCssConfig.picUrl,activityImage);


                activityImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The image stays clickable without a targetUrl; a tap then does nothing.
                        if(!TextUtils.isEmpty(homeResult.indexCssConfig.targetUrl)){
                            getActivity().startActivity(new Intent(getActivity(), JumpActivity.class)
                                    .putExtra(JumpActivity.EXTRA_URL, homeResult.indexCssConfig.targetUrl));
                        }
                    }
                });
            }
            else{
                activityImage.setVisibility(View.GONE);
            }


        }

        if(homeResult.carefulChosenList!=null && homeResult.carefulChosenList.size()>0){

            carefulChosenView.setVisibility(View.VISIBLE);

            carefulChosenRecycler.setVisibility(View.VISIBLE);
            CarefulChosenAdapter adapter = new CarefulChosenAdapter(getActivity(),homeResult.carefulChosenList);
            carefulChosenRecycler.setAdapter(adapter);
        }
        else{
            carefulChosenView.setVisibility(View.GONE);
            carefulChosenRecycler.setVisibility(View.GONE);
        }

        if(homeResult.groupInfo!=null && homeResult.groupInfo.groupList!=null
                && homeResult.groupInfo.groupList.size()>0){
            groupView.setVisibility(View.VISIBLE);

            if(TextUtils.isEmpty(homeResult.groupInfo.moreUrl)){
                groupMoreView.setVisibility(View.GONE);
            }
            else{
                groupMoreView.setVisibility(View.VISIBLE);
                // Same pattern as the promotion link, reading groupInfo.moreUrl at tap time.
                groupMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent jumpIntent = new Intent(getActivity(),JumpActivity.class);
                        jumpIntent.putExtra(JumpActivity.EXTRA_URL,homeResult.groupInfo.moreUrl);
                        getActivity().startActivity(jumpIntent);
                    }
                });
            }

            if(homeResult.groupInfo.groupList!=null){
                // Removes through the iterator, which avoids ConcurrentModificationException, and
                // edits the response's own list before the adapter gets it.
                Iterator<HomeGroup> iterator = homeResult.groupInfo.groupList.iterator();
                while (iterator.hasNext()){
                    HomeGroup group = iterator.next();
                    // drop groups that have already ended
                    if(CollectionUtils.toTimeMillis(group.endTime)-new Date().getTime()<=0) {
                        iterator.remove();
                    }
                }
            }

            GroupPagerAdapter groupPagerAdapter = new GroupPagerAdapter(getActivity(),homeResult.groupInfo.groupList);
            groupPager.setAdapter(groupPagerAdapter);

            groupPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Reads the adapter back from the pager, so it updates whichever adapter the
                    // latest bind set.
                    GroupPagerAdapter adapter = (GroupPagerAdapter) groupPager.getAdapter();
                    adapter.setCurrentPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            groupIndicator.setViewPager(groupPager);
        }
        else{
            groupView.setVisibility(View.GONE);
        }

        if(homeResult.shoppingLiveInfo!=null && homeResult.shoppingLiveInfo.shoppingLiveList!=null
                && homeResult.shoppingLiveInfo.shoppingLiveList.size()>0){

            liveView.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(homeResult.shoppingLiveInfo.moreUrl)){
                liveMoreView.setVisibility(View.GONE);
            }
            else{
                liveMoreView.setVisibility(View.VISIBLE);
                // Same pattern as the promotion link, with shoppingLiveInfo.moreUrl.
                liveMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent jumpIntent = new Intent(getActivity(),JumpActivity.class);
                        jumpIntent.putExtra(JumpActivity.EXTRA_URL,homeResult.shoppingLiveInfo.moreUrl);
                        getActivity().startActivity(jumpIntent);
                    }
                });
            }
            LiveAdapter liveAdapter = new LiveAdapter(getActivity(),homeResult.shoppingLiveInfo.shoppingLiveList);
            liveRecycler.setAdapter(liveAdapter);
        }
        else{
            liveView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels both but keeps the references, so a later bindData on this fragment does not start
     * auto-scroll again.
     */
    public void stopAutoScroll(){
        if(bannerTask!=null)
            bannerTask.cancel();
        if(bannerTimer!=null)
            bannerTimer.cancel();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh works only at offset 0, with the app bar fully expanded; any negative
        // offset while collapsing turns it off.
        refreshLayout.setEnabled(verticalOffset==0);
    }

    /**
     * Order matters. itemWidth is set before the request so bindData can use it, and the pager
     * gets its adapter before setupTabs binds the tab strip. bindViews runs before requestHomeData
     * so every view exists when updateUI binds the result. The parent must be a
     * HomeContainerFragment or the cast throws.
     */
    @Override
    protected View mainCode(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        containerFragment = (HomeContainerFragment)getParentFragment();
        containerFragment.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示搜索 隐藏当前错误页面
                containerFragment.searchBar.setVisibility(View.VISIBLE);
                containerFragment.statusView.setVisibility(View.GONE);
            }
        });

        // For example, a 1080px screen at 3x density gives 1080 - 60 = 1020.
        itemWidth = DisplayUtil.getScreenWidth(FineApplication.appContext)- DisplayUtil.dip2px(getActivity(),20.0F);

        View rootView = inflater.inflate(R.layout.fragment_home_new,container,false);

        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe);
        refreshLayout.setOnRefreshListener(this);
        appBarLayout = (AppBarLayout)rootView.findViewById(R.id.appbar_layout);

        appBarLayout.addOnOffsetChangedListener(this);

        viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(7);

        tabLayout = (TabLayout)rootView.findViewById(R.id.tabLayout);
        smartTabLayout = (SmartTabLayout)rootView.findViewById(R.id.tabLayoutView);

        setupTabs();

        bindViews(rootView);
        requestHomeData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Timer's thread would otherwise keep firing and posting page switches after the
        // fragment is destroyed.
        stopAutoScroll();
    }

    @Override
    public void onRefresh() {
        requestHomeData();
    }

    @Override
    public void updateUI(Object model, int id, int status) {
        // Ignores other requests. Any outcome ends the refresh spinner and hides the search bar;
        // status 1 binds the new result and hides the error view, and anything else shows the
        // error view and leaves the last bound content in place.
        if(HostSet.FIND_INDEX_DATA_201901.getCode()==id){
            containerFragment.searchBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            if(status==1){
                homeResult = (HomeResult)model;
                containerFragment.statusView.setVisibility(View.GONE);
                bindData();
            }
            else{
                containerFragment.statusView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * One page only: the promotion list for the first category, which PromotionFragment loads
     * without a tag filter; position is ignored.
     */
    class HomePagerAdapter extends FragmentPagerAdapter{

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            return PromotionFragment.newInstance(categoryTitles[0]);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return categoryTitles[0];
        }
    }
}
