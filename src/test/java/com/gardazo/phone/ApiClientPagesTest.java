package com.gardazo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardazo.phone.request.AuditPageRequest;
import com.gardazo.phone.request.CcodeRequest;
import com.gardazo.phone.request.DefaultRequest;
import com.gardazo.phone.request.EmptyRequest;
import com.gardazo.phone.request.PageBalanceRequest;
import com.gardazo.phone.request.PlainRequest;
import com.gardazo.phone.request.VideoRequest;
import com.gardazo.phone.result.BroadCastResult;
import com.gardazo.phone.result.GlobalConfigResult;
import com.gardazo.phone.result.HomePageInfoResult;
import com.gardazo.phone.result.PlayInfoResult;
import com.gardazo.phone.result.TopGoodsResult;
import com.gardazo.phone.result.TopUserResult;
import com.gardazo.phone.result.UserBalanceListResult;
import com.gardazo.phone.result.UserBalanceResult;
import com.gardazo.standin.gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page APIs of ApiClient: home page, rankings, latest videos, funds, play info, config. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientPagesTest {
    private GatewayServer gateway;
    private final ApiClient api = ApiClient.getInstance();

    @Before
    public void setUp() throws Exception {
        gateway = GatewayServer.start(0);
        api.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void homePageAndLatestVideos() throws Exception {
        CcodeRequest request = new CcodeRequest();
        request.ccode = "01010114";
        Answer<HomePageInfoResult> home = new Answer<>();
        api.queryHomePage(request, home);
        HomePageInfoResult.HomePageInfo page = home.success().mHomePageInfo;
        assertEquals(3, page.mFreshInfo.mVideoNum);
        assertEquals("京都红叶", page.mFreshInfo.mVideoItems.get(0).mTitle);
        assertEquals("洱海骑行", page.mLastSale.mTitle);
        assertEquals("阿杰", page.mLastSale.mNickName);
        assertEquals(3, page.mBanner.mFirstBanners.size());
        assertEquals(gateway.getBaseUrl() + "/media/banner/1.png", page.mBanner.mFirstBanners.get(0).mImageUrl);
        assertEquals("910", page.mFamousGoods.get(0).mOffer);
        assertEquals(2, page.mFamousPeople.get(0).mType);

        AuditPageRequest latest = new AuditPageRequest();
        latest.auditState = 4;
        latest.countByPage = 2;
        latest.page = 1;
        Answer<BroadCastResult> broadcast = new Answer<>();
        api.queryLatestVideos(latest, broadcast);
        assertEquals(2, broadcast.success().mBroadCastList.size());
        assertEquals(103, broadcast.result.mBroadCastList.get(0).mId);
    }

    @Test
    public void rankingsAreGroupedByMonth() throws Exception {
        Answer<TopUserResult> users = new Answer<>();
        api.queryTopUsers(new DefaultRequest(), users);
        TopUserResult.TopUserItem january = users.success().mTopUserResult.get(1);
        assertEquals("2019-01", january.mTimeInterval);
        assertEquals("小林", january.mTopUsers.get(0).mUserName);
        assertEquals("760", january.mTopUsers.get(0).mUserIncome);

        Answer<TopGoodsResult> goods = new Answer<>();
        api.queryTopContents(new DefaultRequest(), goods);
        TopGoodsResult.TopGoodsItem december = goods.success().mTopGoodsResult.get(1);
        assertEquals("2018-12", december.mTimeInterval);
        assertEquals("黄山日出", december.mTopGoods.get(0).mTitle);
    }

    @Test
    public void fundOverviewAndFlow() throws Exception {
        Answer<UserBalanceResult> overview = new Answer<>();
        api.fetchFundOverview(new PlainRequest(), overview);
        assertEquals(460, overview.success().mUserBalanceInfo.mBalance, 0.001);
        assertEquals(760, overview.result.mUserBalanceInfo.mTotalBalance, 0.001);

        PageBalanceRequest request = new PageBalanceRequest();
        request.countByPage = 2;
        request.page = 1;
        Answer<UserBalanceListResult> flow = new Answer<>();
        api.fetchFundFlow(request, flow);
        UserBalanceListResult all = flow.success();
        assertEquals(3, all.mTotalSize);
        assertTrue(all.mHasMore);
        assertEquals(460, all.mUserBalanceList.get(0).mAfterBalance, 0.001);
        assertEquals("-300", all.mUserBalanceList.get(1).mShowAmount);

        request.balanceType = 2;
        Answer<UserBalanceListResult> expenses = new Answer<>();
        api.fetchFundFlow(request, expenses);
        assertEquals(1, expenses.success().mTotalSize);
        assertFalse(expenses.result.mHasMore);
    }

    @Test
    public void playInfoChecksTheRightToPlay() throws Exception {
        VideoRequest own = new VideoRequest();
        own.videoId = "v104";
        Answer<PlayInfoResult> play = new Answer<>();
        api.getPlayInfo(own, play);
        PlayInfoResult.PlayInfoItem item = play.success().mPlayInfoDetail.mPlayList.get(0);
        assertEquals(gateway.getBaseUrl() + "/media/video/v104/xihu.mp4", item.playURL);
        assertEquals("Checking", play.result.mPlayInfoDetail.mVideoBase.mStatus);

        gateway.getStore().setCurrentUser(10002);
        Answer<PlayInfoResult> refused = new Answer<>();
        api.getPlayInfo(own, refused);
        assertEquals(3, refused.failure().getResultCode());
        Answer<PlayInfoResult> withoutAuth = new Answer<>();
        api.getPlayInfoWithoutAuth(own, withoutAuth);
        assertEquals("西湖夜景", withoutAuth.success().mPlayInfoDetail.mVideoBase.mTitle);
    }

    @Test
    public void globalConfig() throws Exception {
        Answer<GlobalConfigResult> config = new Answer<>();
        api.queryGlobalConfig(new EmptyRequest(), config);
        GlobalConfigResult.GlobalConfigInfo info = config.success().mGlobalConfigInfo;
        assertEquals(5, info.mArea.mCity.size());
        assertEquals(gateway.getBaseUrl() + "/h5/privacy.html", info.mPrivacyPolicy);
        assertEquals(1, info.mIndividualPageBanner.size());
    }
}
