/*
 * Thin gateway facade: each public method sends its request object to a fixed mtop gateway API
 * name through MtopUtil.sendRequest. It wraps the caller's ResultCallback in the adapter that
 * decodes that API's reply into the matching result type. No method blocks or returns data;
 * results arrive only through the callback, which the adapter invokes when the response or an
 * error comes back. The singleton also holds a Context that callers store with setContext, though
 * the request methods here never read it.
 */
package com.gardazo.phone;

import android.content.Context;
import android.support.annotation.NonNull;

import com.gardazo.phone.adapter.BroadCastRequestAdapter;
import com.gardazo.phone.adapter.ContentRequestAdapter;
import com.gardazo.phone.adapter.ContentUploadRequestAdapter;
import com.gardazo.phone.adapter.DeleteRequestAdapter;
import com.gardazo.phone.adapter.DetailItemRequestAdapter;
import com.gardazo.phone.adapter.GlobalConfigRequestAdapter;
import com.gardazo.phone.adapter.HomePageRequestAdapter;
import com.gardazo.phone.adapter.PlayInfoRequestAdapter;
import com.gardazo.phone.adapter.TopGoodsRequestAdapter;
import com.gardazo.phone.adapter.TopUserRequestAdapter;
import com.gardazo.phone.adapter.UserBalanceListRequest;
import com.gardazo.phone.adapter.UserBalanceRequestAdapter;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.request.AuditItemRequest;
import com.gardazo.phone.request.AuditPageRequest;
import com.gardazo.phone.request.CcodeKeyRequest;
import com.gardazo.phone.request.CcodeRequest;
import com.gardazo.phone.request.DefaultRequest;
import com.gardazo.phone.request.EmptyRequest;
import com.gardazo.phone.request.IdRequest;
import com.gardazo.phone.request.PageBalanceRequest;
import com.gardazo.phone.request.PlainRequest;
import com.gardazo.phone.request.PublishInfoRequest;
import com.gardazo.phone.request.VideoRequest;
import com.gardazo.phone.result.BroadCastResult;
import com.gardazo.phone.result.ContentResult;
import com.gardazo.phone.result.ContentUploadResult;
import com.gardazo.phone.result.DeleteResult;
import com.gardazo.phone.result.DetailItemResult;
import com.gardazo.phone.result.GlobalConfigResult;
import com.gardazo.phone.result.HomePageInfoResult;
import com.gardazo.phone.result.PlayInfoResult;
import com.gardazo.phone.result.TopGoodsResult;
import com.gardazo.phone.result.TopUserResult;
import com.gardazo.phone.result.UserBalanceListResult;
import com.gardazo.phone.result.UserBalanceResult;
import com.gardazo.phone.util.MtopUtil;

/**
 * @ClassName ApiClient
 * @Description API客户端
 */
public class ApiClient {

  /**
   * Set by setContext and only read back through getContext; nothing in this class fills it, so
   * getContext returns null until a caller stores one.
   */
  private Context context;

  /**
   * volatile so the double-checked locking in getInstance publishes a fully constructed instance
   * to other threads.
   */
  private volatile static ApiClient instance = null;

  /**
   * Creates the single instance on first use; the second null check inside the lock stops two
   * threads that both saw null from each building one.
   */
  public static ApiClient getInstance() {
    if (instance == null) {
      synchronized (ApiClient.class) {
        if (instance == null) {
          instance = new ApiClient();
        }
      }
    }
    return instance;
  }

  /**
   * Overwrites any context stored earlier; the last caller wins.
   */
  public void setContext(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }

  /**
   * 视频列表
   */
  public void getVideoList(@NonNull AuditItemRequest request, ResultCallback<ContentResult> resultCallback) {
    // The video and story lists share ContentRequestAdapter, so both arrive as ContentResult and
    // differ only in the API name sent.
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.videoApi.videoList", request, new ContentRequestAdapter(resultCallback));
  }

  /**
   * 游记列表
   */
  public void getStoryList(@NonNull AuditItemRequest request, ResultCallback<ContentResult> resultCallback) {
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.storyApi.storyList", request, new ContentRequestAdapter(resultCallback));
  }

  /**
   * 视频详情
   */
  public void getVideoDetail(@NonNull CcodeKeyRequest request, ResultCallback<DetailItemResult> resultCallback) {
    // Both detail calls take a CcodeKeyRequest and decode through DetailItemRequestAdapter into
    // DetailItemResult.
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.videoApi.videoDetail", request, new DetailItemRequestAdapter(resultCallback));
  }

  /**
   * 游记详情
   */
  public void getStoryDetail(@NonNull CcodeKeyRequest request, ResultCallback<DetailItemResult> resultCallback) {
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.storyApi.storyDetail", request, new DetailItemRequestAdapter(resultCallback));
  }

  /**
   * 提交游记
   */
  public void submitStory(@NonNull PublishInfoRequest request, ResultCallback<ContentUploadResult> resultCallback) {
    // The adapter calls onSuccess only when the reply's result code is 1; any other code, a body
    // that binds to null, or a parse error reaches onFailure instead.
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.StoryContentApi.submitStory", request, new ContentUploadRequestAdapter(resultCallback));
  }

  /**
   * 首页信息
   */
  public void queryHomePage(@NonNull CcodeRequest request, ResultCallback<HomePageInfoResult> resultCallback) {
    // The combined first-page reply decodes into HomePageInfoResult through its own adapter.
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.firstPageApi.combineFirstPage", request, new HomePageRequestAdapter(resultCallback));
  }

  /**
   * 收入排行用户列表
   */
  public void queryTopUsers(@NonNull DefaultRequest request, ResultCallback<TopUserResult> resultCallback) {
    // Both ranking calls take a DefaultRequest but decode into different result types through
    // separate adapters.
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.firstPageApi.queryTopIncomeUserInfo", request, new TopUserRequestAdapter(resultCallback));
  }

  /**
   * 热门内容列表
   */
  public void queryTopContents(@NonNull DefaultRequest request, ResultCallback<TopGoodsResult> resultCallback) {
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.firstPageApi.queryTopContent", request, new TopGoodsRequestAdapter(resultCallback));
  }

  /**
   * 最新视频列表
   */
  public void queryLatestVideos(@NonNull AuditPageRequest request, ResultCallback<BroadCastResult> resultCallback) {
    // Takes the paged AuditPageRequest; the reply decodes into BroadCastResult.
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.videoApi.queryLatestVideoList", request, new BroadCastRequestAdapter(resultCallback));
  }

  /**
   * 获取用户资金概况
   */
  public void fetchFundOverview(@NonNull PlainRequest request, ResultCallback<UserBalanceResult> resultCallback) {
    // The fund overview takes a PlainRequest and yields a UserBalanceResult.
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.depositApi.fundOverview", request, new UserBalanceRequestAdapter(resultCallback));
  }

  /**
   * 用户资金明细
   */
  public void fetchFundFlow(@NonNull PageBalanceRequest request, ResultCallback<UserBalanceListResult> resultCallback) {
    // Fund flow is paired with UserBalanceListRequest as its adapter, which delivers
    // UserBalanceListResult to the callback.
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.depositApi.userFundFlow", request, new UserBalanceListRequest(resultCallback));
  }

  /**
   * 获取播放信息(不校验权限)
   */
  public void getPlayInfoWithoutAuth(@NonNull VideoRequest request, ResultCallback<PlayInfoResult> resultCallback) {
    // Both play-info calls share VideoRequest and PlayInfoRequestAdapter; only the gateway API
    // name differs.
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.getPlayInfoWithoutAuth", request, new PlayInfoRequestAdapter(resultCallback));
  }

  /**
   * 获取播放信息
   */
  public void getPlayInfo(@NonNull VideoRequest request, ResultCallback<PlayInfoResult> resultCallback) {
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.getPlayInfo", request, new PlayInfoRequestAdapter(resultCallback));
  }

  /**
   * 删除视频
   */
  public void deleteVideo(@NonNull IdRequest request, ResultCallback<DeleteResult> resultCallback) {
    // Video and story deletion both decode to DeleteResult through DeleteRequestAdapter; the two
    // APIs sit under different gateway paths.
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.deleteVideo", request, new DeleteRequestAdapter(resultCallback));
  }

  /**
   * 删除游记
   */
  public void deleteStory(@NonNull IdRequest request, ResultCallback<DeleteResult> resultCallback) {
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.StoryContentApi.deleteStory", request, new DeleteRequestAdapter(resultCallback));
  }

  /**
   * 获取全局配置
   */
  public void queryGlobalConfig(@NonNull EmptyRequest request, ResultCallback<GlobalConfigResult> resultCallback) {
    // Takes an EmptyRequest; the reply decodes into GlobalConfigResult.
    MtopUtil.sendRequest("mtop.youku.gardazo.gateway.firstPageApi.queryGlobalConfig", request, new GlobalConfigRequestAdapter(resultCallback));
  }
}
