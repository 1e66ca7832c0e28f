package com.gardazo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardazo.phone.request.AuditItemRequest;
import com.gardazo.phone.request.CcodeKeyRequest;
import com.gardazo.phone.request.IdRequest;
import com.gardazo.phone.request.PublishInfoRequest;
import com.gardazo.phone.result.ContentItem;
import com.gardazo.phone.result.ContentResult;
import com.gardazo.phone.result.ContentUploadResult;
import com.gardazo.phone.result.DeleteResult;
import com.gardazo.phone.result.DetailItemResult;
import com.gardazo.phone.result.Result;
import com.gardazo.standin.gateway.GatewayServer;
import com.renretra.tv.lib.ali_tvsharelib.RefusedPort;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The content APIs of ApiClient (lists, details, story submission, deletion) and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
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

    private static AuditItemRequest page(int auditState, int size, long lastId) {
        AuditItemRequest request = new AuditItemRequest();
        request.ccode = "01010114";
        request.auditState = auditState;
        request.countByPage = size;
        request.id = lastId;
        return request;
    }

    @Test
    public void videoListPagesByLastIdAndFiltersByAuditState() throws Exception {
        Answer<ContentResult> first = new Answer<>();
        api.getVideoList(page(0, 2, 0), first);
        ContentResult page1 = first.success();
        assertEquals(3, page1.mTotalSize);
        assertTrue(page1.mHasMore);
        assertEquals(105, page1.mVideoList.get(0).mId);
        assertEquals(104, page1.mLastId);

        Answer<ContentResult> second = new Answer<>();
        api.getVideoList(page(0, 2, page1.mLastId), second);
        ContentResult page2 = second.success();
        assertEquals(1, page2.mVideoList.size());
        assertEquals("黄山日出", page2.mVideoList.get(0).mVideoTitle);
        assertFalse(page2.mHasMore);

        Answer<ContentResult> adopted = new Answer<>();
        api.getVideoList(page(4, 20, 0), adopted);
        assertEquals(1, adopted.success().mVideoList.size());
        assertEquals(4, adopted.result.mVideoList.get(0).mAuditState);
    }

    @Test
    public void submittedStoryIsListedAndDetailed() throws Exception {
        PublishInfoRequest story = new PublishInfoRequest();
        story.title = "雨中西湖";
        story.description = "苏堤春晓";
        story.areaType = 1;
        story.area = "浙江";
        story.name = "林晓";
        story.contact = "13800000001";
        story.price = 50f;
        Answer<ContentUploadResult> submitted = new Answer<>();
        api.submitStory(story, submitted);
        long id = submitted.success().mId;

        Answer<ContentResult> waiting = new Answer<>();
        api.getStoryList(page(1, 20, 0), waiting);
        ContentItem first = waiting.success().mStoryList.get(0);
        assertEquals(id, first.mId);
        assertEquals("待处理", first.mShowState);

        CcodeKeyRequest key = new CcodeKeyRequest();
        key.ccode = "01010114";
        key.key = id;
        Answer<DetailItemResult> detail = new Answer<>();
        api.getStoryDetail(key, detail);
        assertEquals("苏堤春晓", detail.success().mStoryContent.mStoryDesc);
        assertEquals(50f, detail.result.mStoryContent.mExpectedRemuneration, 0.001);
    }

    @Test
    public void deletedVideoIsGoneAndOnlyOwnContentIsDeleted() throws Exception {
        IdRequest id = new IdRequest();
        id.id = 104;
        Answer<DeleteResult> deleted = new Answer<>();
        api.deleteVideo(id, deleted);
        assertEquals(Result.SUCCESS, deleted.success().getResultCode());

        CcodeKeyRequest key = new CcodeKeyRequest();
        key.key = 104;
        Answer<DetailItemResult> detail = new Answer<>();
        api.getVideoDetail(key, detail);
        DetailItemResult missing = detail.failure();
        assertEquals(2, missing.getResultCode());
        assertEquals("内容不存在", missing.getResultMsg());

        IdRequest other = new IdRequest();
        other.id = 203;
        Answer<DeleteResult> refused = new Answer<>();
        api.deleteStory(other, refused);
        assertEquals(2, refused.failure().getResultCode());
    }

    @Test
    public void unreachableGatewayIsANetworkFailure() throws Exception {
        gateway.stop();
        try (RefusedPort closed = new RefusedPort()) {
            System.setProperty(GatewayServer.GATEWAY_PROPERTY, "http://127.0.0.1:" + closed.getPort());
            Answer<ContentResult> answer = new Answer<>();
            api.getVideoList(page(0, 20, 0), answer);
            assertEquals(Result.ERROR_NO_NETWORK, answer.failure().getResultCode());
        } finally {
            System.clearProperty(GatewayServer.GATEWAY_PROPERTY);
        }
    }
}
