/*
 * Shows the signed-in user's own video or story submissions in a pull-to-refresh list. The list
 * has a video/story switch and filter tabs keyed by audit state. Each tab-and-filter pair keeps a
 * ContentResult in videoResults or storyResults, and loadCurrentTab either shows a cached
 * non-empty list or sends a first-page request. ApiClient responses are posted to presenter tagged
 * with requestSerial; handleMessage drops stale ones, and mergeResult appends or replaces pages,
 * updates the cache and picks the list, empty or error view. Scrolling to the end, or deleting
 * down to a few items, fetches the next page from mLastId. A login broadcast reloads the current
 * tab, and a logout broadcast clears both caches.
 */
package com.gardazo.phone.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardazo.phone.AppConstants;
import com.gardazo.phone.ApiClient;
import com.gardazo.phone.R;
import com.gardazo.phone.activity.DetailActivity;
import com.gardazo.phone.adapter2.VsListAdapter;
import com.gardazo.phone.listener.ChangeNotifier;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.request.AuditItemRequest;
import com.gardazo.phone.request.IdRequest;
import com.gardazo.phone.result.ContentItem;
import com.gardazo.phone.result.ContentResult;
import com.gardazo.phone.result.DeleteResult;
import com.gardazo.phone.tracking.UtTracker;
import com.gardazo.phone.util.CommonUtils;
import com.gardazo.phone.util.LogUtil;
import com.gardazo.phone.util.NetworkUtils;
import com.gardazo.phone.widget.CustomDialog;
import com.gardazo.phone.widget.DeleteDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.result.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One object serves as the click listener for tabs and retry, and receives item actions from the
 * adapter, the delete popup and the confirm dialog. Every one of these paths reads and changes the
 * same currentResult, tabType and filterType.
 */
public class MyContentFragment extends BaseFragment implements View.OnClickListener,
    VsListAdapter.ItemActionListener, DeleteDialog.DeleteListener, CustomDialog.CustomListener {

  /**
   * Argument keys read by loadArguments; pass them in the bundle given to newInstance.
   */
  public static final String TAB_TYPE_KEY = "tab_type";
  public static final String FROM_TYPE_KEY = "from_type";
  /**
   * tabType holds one of these and decides between getVideoList and getStoryList, and between
   * mVideoList and mStoryList, throughout the class.
   */
  public static final int TAB_VIDEO = 1;
  public static final int TAB_STORY = 2;
  public static final int FROM_HOME = 1;
  public static final int FROM_MINE = 2;
  /**
   * Filter values are sent as auditState in every list request and also used as keys into the
   * per-tab cache maps.
   */
  public static final int FILTER_ALL = 0;
  public static final int FILTER_WAITING = 1;
  public static final int FILTER_INIT_ADOPT = 2;
  public static final int FILTER_INIT_UN_ADOPT = 3;
  public static final int FILTER_ADOPTED = 4;
  public static final int FILTER_UN_ADOPTED = 5;
  public static final int FILTER_INTERESTING = 9;
  /**
   * Message what codes for presenter; arg1 carries the request serial and obj the ContentResult.
   */
  public static final int MSG_LOAD_SUCCESS = 1001;
  public static final int MSG_LOAD_FAILURE = 1002;
  /**
   * 删除后剩余条目不超过该数量时尝试加载更多.
   */
  private static final int LOAD_MORE_THRESHOLD = 5;
  /**
   * 导航栏布局.
   */
  private RelativeLayout navigationLayout;
  /**
   * 标题文案.
   */
  private TextView titleText;
  /**
   * 视频Tab.
   */
  private TextView videoNavText;
  /**
   * 故事Tab.
   */
  private TextView storyNavText;
  /**
   * 视频列表.
   */
  private RecyclerView recyclerView;
  /**
   * 列表适配器.
   */
  private VsListAdapter contentAdapter;
  /**
   * 全部Tab.
   */
  private TextView tabAllText;
  /**
   * 待处理Tab.
   */
  private TextView tabWaitingText;
  /**
   * 已采纳-未发表Tab.
   */
  private TextView tabInitAdoptText;
  /**
   * 未采纳-未发表Tab.
   */
  private TextView tabInitUnAdoptText;
  /**
   * 已采纳-已发表Tab.
   */
  private TextView tabAdoptedText;
  /**
   * 未采纳-已发表Tab.
   */
  private TextView tabUnAdoptedText;
  /**
   * 有意思Tab，仅故事Tab下有.
   */
  private TextView tabInterestingText;
  /**
   * 下拉刷新控件.
   */
  private RefreshLayout refreshLayout;
  /**
   * 错误提示布局.
   */
  private LinearLayout errorLayout;
  /**
   * 加载动画布局.
   */
  private LinearLayout loadingLayout;
  /**
   * 错误提示图标.
   */
  private ImageView errorImage;
  /**
   * 错误提示信息.
   */
  private TextView errorMessage;
  /**
   * 重试按钮.
   */
  private Button retryButton;
  /**
   * 列表布局管理器.
   */
  private LinearLayoutManager layoutManager;
  /**
   * 滚动时记录的可见条目位置.
   */
  private int firstVisiblePosition;
  /**
   * 视频请求返回数据
   */
  private HashMap<Integer, ContentResult> videoResults;
  /**
   * 故事请求返回数据
   */
  private HashMap<Integer, ContentResult> storyResults;
  /**
   * 当前显示的数据.
   */
  private ContentResult currentResult;
  /**
   * 删除POP控件.
   */
  private DeleteDialog itemOptionsPopup;
  /**
   * loadingMore : 是否正在加载更多. refreshing : 是否正在下拉刷新.
   */
  private boolean loadingMore, refreshing;
  /**
   * 确认删除内容对话框.
   */
  private CustomDialog deleteConfirmDialog;
  /**
   * 删除条目位置.
   */
  private int deletePosition;
  /**
   * 用户ID.
   */
  private String userId;

  /**
   * Sent as countByPage on every list request, whether first page, next page or refresh.
   */
  private int pageSize = 30;
  /**
   * Start id for first-page requests. The shown code never reassigns it, so refreshes, fresh cache
   * entries and reloads of emptied lists all start from 0.
   */
  private long lastId = 0;
  /**
   * Tags each list request. Responses carrying an older value are dropped in handleMessage.
   */
  private int requestSerial;
  /**
   * 模块类型，1：视频，2：故事.
   */
  private int tabType = TAB_VIDEO;
  /**
   * 来源页面，1：首页，2：我的.
   */
  private int fromType = FROM_MINE;
  /**
   * 筛选类型.
   */
  private int filterType = FILTER_ALL;

  /**
   * The bundle is only stored here; its values are read later in onCreate through loadArguments.
   */
  public static MyContentFragment newInstance(Bundle bundle) {
    MyContentFragment myFragment = new MyContentFragment();
    myFragment.setArguments(bundle);
    return myFragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Arguments, caches and userId are set up before the receiver is registered, because a login
    // or logout broadcast reads userId and the two cache maps.
    super.onCreate(savedInstanceState);
    loadArguments();
    registerUserReceiver();
  }

  /**
   * With no arguments, tabType and fromType keep their field defaults. When arguments exist
   * without FROM_TYPE_KEY, getInt returns 0, which matches neither FROM_HOME nor FROM_MINE, so
   * bindViews shows the navigation bar.
   */
  private void loadArguments() {
    if (getArguments() != null) {
      tabType = getArguments().getInt(TAB_TYPE_KEY, TAB_VIDEO);
      fromType = getArguments().getInt(FROM_TYPE_KEY);
    }
    // The caches exist before any load. A logout broadcast clears them.
    videoResults = new HashMap<>();
    storyResults = new HashMap<>();
    UserInfo userInfo = PassportManager.getInstance().getUserInfo();
    // When mUid is empty, userId stays null and loadCurrentTab sends no request until a login
    // broadcast fills it in.
    if (!TextUtils.isEmpty(userInfo.mUid)) {
      userId = userInfo.mUid;
    }
  }

  /**
   * Returns no view; the layout is inflated in the onCreateView override below.
   */
  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return null;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    // Inflated with attachToRoot false, since the returned view is attached by the fragment
    // framework.
    View view = inflater.inflate(R.layout.gardazo_mine_content_fragment, container, false);
    bindViews(view);
    return view;
  }

  private void bindViews(View view) {
    navigationLayout = (RelativeLayout) view.findViewById(R.id.gardazo_navigation_layout);
    // The navigation bar is hidden only for FROM_MINE; FROM_HOME or any other value shows it.
    if (FROM_MINE == fromType) {
      navigationLayout.setVisibility(View.GONE);
    } else {
      navigationLayout.setVisibility(View.VISIBLE);
    }
    recyclerView = (RecyclerView) view.findViewById(R.id.gardazo_content_recyclerView);
    titleText = (TextView) view.findViewById(R.id.gardazo_recommend_title);
    videoNavText = (TextView) view.findViewById(R.id.gardazo_content_video_navigation);
    storyNavText = (TextView) view.findViewById(R.id.gardazo_content_story_navigation);
    tabAllText = (TextView) view.findViewById(R.id.gardazo_mine_tab_all);
    tabWaitingText = (TextView) view.findViewById(R.id.gardazo_mine_tab_wating);
    tabInitAdoptText = (TextView) view.findViewById(R.id.gardazo_mine_tab_init_adopt);
    tabInitUnAdoptText = (TextView) view.findViewById(R.id.gardazo_mine_tab_init_un_adopt);
    tabAdoptedText = (TextView) view.findViewById(R.id.gardazo_mine_tab_adopted);
    tabUnAdoptedText = (TextView) view.findViewById(R.id.gardazo_mine_tab_un_adopted);
    tabInterestingText = (TextView) view.findViewById(R.id.gardazo_mine_tab_interesting);
    tabAllText.setOnClickListener(this);
    tabWaitingText.setOnClickListener(this);
    tabInitAdoptText.setOnClickListener(this);
    tabInitUnAdoptText.setOnClickListener(this);
    tabAdoptedText.setOnClickListener(this);
    tabUnAdoptedText.setOnClickListener(this);
    tabInterestingText.setOnClickListener(this);
    titleText.setOnClickListener(this);
    videoNavText.setOnClickListener(this);
    storyNavText.setOnClickListener(this);
    refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
    // Without network the refresh indicator is closed at once and nothing is requested.
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public  void onRefresh(RefreshLayout refreshLayout) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
          NetworkUtils.showToast(getActivity(), getString(R.string.gardazo_error_no_network));
          MyContentFragment.this.refreshLayout.finishRefresh();
        } else {
          // The refreshing flag makes handleMessage replace currentResult with the response
          // instead of appending it, and the request starts from lastId rather than the current
          // page position.
          refreshing = true;
          // A page load still in flight is superseded by the refresh, and its response is dropped.
          loadingMore = false;
          requestSerial++;
          requestContent(filterType, pageSize, lastId);
        }
      }
    });
    //上拉分页.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (!loadingMore && !refreshing && newState == RecyclerView.SCROLL_STATE_IDLE) {
          if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            NetworkUtils.showToast(getActivity(), getString(R.string.gardazo_error_no_network));
          } else if (firstVisiblePosition + 1 == contentAdapter.getItemCount()
              && currentResult.mHasMore) {
            // Set before the request so later idle events do not send duplicates; handleMessage,
            // loadCurrentTab or a refresh clear it. Page loads do not bump requestSerial, so their
            // responses still match.
            loadingMore = true;
            requestContent(filterType, pageSize, currentResult.mLastId);
          }
        }
      }

      // firstVisiblePosition receives the last visible item position here, which is the value the
      // end-of-list check above compares.
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        //记录当前可见条目位置.
        firstVisiblePosition = layoutManager.findLastVisibleItemPosition();
      }
    });
    bindErrorLayout(view);
    bindLoadingLayout(view);
  }

  private void bindLoadingLayout(View view) {
    loadingLayout = (LinearLayout) view.findViewById(R.id.gardazo_loading_layout);
  }

  /**
   * 绑定错误提示控件.
   */
  private void bindErrorLayout(View view) {
    errorLayout = (LinearLayout) view.findViewById(R.id.gardazo_error_layout);
    errorImage = (ImageView) view.findViewById(R.id.gardazo_error_image);
    errorMessage = (TextView) view.findViewById(R.id.gardazo_error_msg);
    retryButton = (Button) view.findViewById(R.id.gardazo_error_retry);
    // Retry clicks go to onClick, which reloads only when the network is available.
    retryButton.setOnClickListener(this);
    // Defaults shown until showErrorState sets the no-data or no-network variant.
    errorImage.setImageResource(R.drawable.ic_no_content);
    errorMessage.setText(R.string.gardazo_error_no_draft);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // Starts with only the loading view showing. The placeholder currentResult is replaced in
    // loadCurrentTab, which refreshTabState reaches through updateFilterState, and that call
    // triggers the first load.
    super.onViewCreated(view, savedInstanceState);
    //只显示加载动画.
    recyclerView.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.VISIBLE);
    //初始化结果集.
    currentResult = new ContentResult();
    currentResult.mLastId = lastId;
    currentResult.mPageSize = pageSize;
    refreshTabState();
  }

  /**
   * 联网获取数据.
   *
   * @param filter 筛选类型
   * @param size 页面大小
   * @param last 上次最后一个条目ID(下次分页请求的起始位置)
   */
  private void requestContent(int filter, int size, final long last) {
    // The filter goes out as auditState, the size as countByPage and the start id as id. The same
    // request object is used for both tab endpoints.
    AuditItemRequest auditItemRequest = new AuditItemRequest();
    auditItemRequest.countByPage = size;
    auditItemRequest.id = last;
    auditItemRequest.auditState = filter;
    auditItemRequest.ccode = "01010114";
    // The serial is captured at send time; any later requestSerial++ makes this response fail the
    // arg1 check in handleMessage.
    final int serial = requestSerial;
    if (TAB_VIDEO == tabType) {
      ApiClient.getInstance().getVideoList(auditItemRequest, new ResultCallback<ContentResult>() {
        @Override
        public void onFailure(ContentResult result) {
          // Nothing is posted when presenter is null.
          if (presenter != null) {
            // Failures post their result as well; handleMessage ignores the failure payload and
            // only checks whether something is already listed.
            Message msg = presenter.obtainMessage(MSG_LOAD_FAILURE, serial, 0, result);
            msg.sendToTarget();
          }
        }

        @Override
        public void onSuccess(ContentResult result) {
          if (presenter != null) {
            Message msg = presenter.obtainMessage(MSG_LOAD_SUCCESS, serial, 0, result);
            msg.sendToTarget();
          }
        }
      });
    } else {
      // Same handling as the video branch; only the endpoint differs.
      ApiClient.getInstance().getStoryList(auditItemRequest, new ResultCallback<ContentResult>() {
        @Override
        public void onFailure(ContentResult result) {
          if (presenter != null) {
            Message msg = presenter.obtainMessage(MSG_LOAD_FAILURE, serial, 0, result);
            msg.sendToTarget();
          }
        }

        @Override
        public void onSuccess(ContentResult result) {
          if (presenter != null) {
            Message msg = presenter.obtainMessage(MSG_LOAD_SUCCESS, serial, 0, result);
            msg.sendToTarget();
          }
        }
      });
    }
  }

  /**
   * 刷新Tab状态.
   */
  private void refreshTabState() {
    // The interesting filter tab is shown only for stories.
    if (TAB_VIDEO == tabType) {
      videoNavText.setSelected(true);
      storyNavText.setSelected(false);
      tabInterestingText.setVisibility(View.GONE);
    } else {
      videoNavText.setSelected(false);
      storyNavText.setSelected(true);
      tabInterestingText.setVisibility(View.VISIBLE);
    }
    // Every tab switch resets the filter to all and reloads through updateFilterState, even if the
    // filter was already all.
    filterType = FILTER_ALL;
    updateFilterState();
  }

  @Override
  public void onClick(View view) {
    if (view == titleText) {
      // Notifies ChangeNotifier with 0, as the logout broadcast does.
      ChangeNotifier.getInstance().notifyChanged(0);
    } else if (view == videoNavText) {
      // Clicking the tab already selected does nothing, so no tracking and no reload happen.
      if (TAB_VIDEO != tabType) {
        if (FROM_HOME == fromType) {
          // Tracking arguments differ only by fromType.
          UtTracker.trackClick("page_gardazo_home", "PKBContent-MyVideoClick", "a2h99.12001114.7.1");
        } else {
          UtTracker
              .trackClick(" page_gardazo_MyContent", "PKBMyContent-MyVideoClick",
                  "a2h99.12010013.1.1");
        }
        tabType = TAB_VIDEO;
        refreshTabState();
      }
    } else if (view == storyNavText) {
      if (TAB_STORY != tabType) {
        if (FROM_HOME == fromType) {
          UtTracker
              .trackClick("page_gardazo_home", "PKBContent-MyStoryClick", "a2h99.12001114.7.2");
        } else {
          UtTracker
              .trackClick(" page_gardazo_MyContent", "PKBMyContent-MyStoryClick",
                  "a2h99.12010013.1.2");
        }
        tabType = TAB_STORY;
        refreshTabState();
      }
    } else if (view == tabAllText) {
      // Each filter tab reloads only when it changes filterType; a repeat click on the selected
      // filter is ignored.
      if (filterType != FILTER_ALL) {
        filterType = FILTER_ALL;
        updateFilterState();
      }
    } else if (view == tabWaitingText) {
      if (FILTER_WAITING != filterType) {
        filterType = FILTER_WAITING;
        updateFilterState();
      }
    } else if (view == tabInitAdoptText) {
      if (FILTER_INIT_ADOPT != filterType) {
        filterType = FILTER_INIT_ADOPT;
        updateFilterState();
      }
    } else if (view == tabInitUnAdoptText) {
      if (FILTER_INIT_UN_ADOPT != filterType) {
        filterType = FILTER_INIT_UN_ADOPT;
        updateFilterState();
      }
    } else if (view == tabAdoptedText) {
      if (FILTER_ADOPTED != filterType) {
        filterType = FILTER_ADOPTED;
        updateFilterState();
      }
    } else if (view == tabUnAdoptedText) {
      if (FILTER_UN_ADOPTED != filterType) {
        filterType = FILTER_UN_ADOPTED;
        updateFilterState();
      }
    } else if (view == tabInterestingText) {
      if (FILTER_INTERESTING != filterType) {
        filterType = FILTER_INTERESTING;
        updateFilterState();
      }
    } else if (view == retryButton) {
      // Without network the no-network error view stays. Otherwise the request continues from
      // currentResult.mLastId under the current serial.
      if (!NetworkUtils.isNetworkAvailable(getActivity())) {
        showErrorState(false);
      } else {
        showLoadingState();
        requestContent(filterType, pageSize, currentResult.mLastId);
      }
    }
  }

  /**
   * 刷新Tab筛选状态.
   */
  private void updateFilterState() {
    // Exactly one filter tab is marked selected, the one matching filterType. A value outside
    // these branches selects none but still loads.
    if (filterType == FILTER_ALL) {
      tabAllText.setSelected(true);
      tabWaitingText.setSelected(false);
      tabInitAdoptText.setSelected(false);
      tabInitUnAdoptText.setSelected(false);
      tabAdoptedText.setSelected(false);
      tabUnAdoptedText.setSelected(false);
      tabInterestingText.setSelected(false);
    } else if (FILTER_WAITING == filterType) {
      tabAllText.setSelected(false);
      tabWaitingText.setSelected(true);
      tabInitAdoptText.setSelected(false);
      tabInitUnAdoptText.setSelected(false);
      tabAdoptedText.setSelected(false);
      tabUnAdoptedText.setSelected(false);
      tabInterestingText.setSelected(false);
    } else if (FILTER_INIT_ADOPT == filterType) {
      tabAllText.setSelected(false);
      tabWaitingText.setSelected(false);
      tabInitAdoptText.setSelected(true);
      tabInitUnAdoptText.setSelected(false);
      tabAdoptedText.setSelected(false);
      tabUnAdoptedText.setSelected(false);
      tabInterestingText.setSelected(false);
    } else if (FILTER_INIT_UN_ADOPT == filterType) {
      tabAllText.setSelected(false);
      tabWaitingText.setSelected(false);
      tabInitAdoptText.setSelected(false);
      tabInitUnAdoptText.setSelected(true);
      tabAdoptedText.setSelected(false);
      tabUnAdoptedText.setSelected(false);
      tabInterestingText.setSelected(false);
    } else if (FILTER_ADOPTED == filterType) {
      tabAllText.setSelected(false);
      tabWaitingText.setSelected(false);
      tabInitAdoptText.setSelected(false);
      tabInitUnAdoptText.setSelected(false);
      tabAdoptedText.setSelected(true);
      tabUnAdoptedText.setSelected(false);
      tabInterestingText.setSelected(false);
    } else if (FILTER_UN_ADOPTED == filterType) {
      tabAllText.setSelected(false);
      tabWaitingText.setSelected(false);
      tabInitAdoptText.setSelected(false);
      tabInitUnAdoptText.setSelected(false);
      tabAdoptedText.setSelected(false);
      tabUnAdoptedText.setSelected(true);
      tabInterestingText.setSelected(false);
    } else if (FILTER_INTERESTING == filterType) {
      tabAllText.setSelected(false);
      tabWaitingText.setSelected(false);
      tabInitAdoptText.setSelected(false);
      tabInitUnAdoptText.setSelected(false);
      tabAdoptedText.setSelected(false);
      tabUnAdoptedText.setSelected(false);
      tabInterestingText.setSelected(true);
    }
    // Every filter change ends here, which shows cached data or sends a request.
    loadCurrentTab();
  }

  /**
   * 根据当前Tab及筛选类型加载相应数据.
   */
  private void loadCurrentTab() {
    // Requests sent for the previous tab or filter are superseded.
    requestSerial++;
    // A page load for the previous list must not block paging of the new one; its response is
    // already stale after the serial bump.
    loadingMore = false;
    // An active refresh belongs to the previous list, so its indicator is closed here because its
    // response will be dropped.
    if (refreshing) {
      refreshLayout.finishRefresh();
      refreshing = false;
    }
    if (TAB_VIDEO == tabType) {
      // Each tab has its own map keyed by filterType; null means that pair has not produced a
      // merged result yet.
      currentResult = videoResults.get(filterType);
    } else {
      currentResult = storyResults.get(filterType);
    }
    if (currentResult == null) {
      // The fresh result is not cached yet; mergeResult stores it once a response arrives.
      currentResult = new ContentResult();
      currentResult.mLastId = lastId;
      if (!NetworkUtils.isNetworkAvailable(getActivity())) {
        showErrorState(false);
      } else {
        // Without a userId no request is sent and the current view stays as it is.
        if (!TextUtils.isEmpty(userId)) {
          showLoadingState();
          requestContent(filterType, pageSize, currentResult.mLastId);
        }
      }
    } else {
      if (TAB_VIDEO == tabType) {
        // A cached but empty list, such as one whose last item was deleted, is reloaded from the
        // first page, so mLastId is reset first.
        if (CommonUtils.isEmpty(currentResult.mVideoList)) {
          currentResult.mLastId = lastId;
          if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showErrorState(false);
          } else {
            if (!TextUtils.isEmpty(userId)) {
              showLoadingState();
              requestContent(filterType, pageSize, currentResult.mLastId);
            }
          }
        } else {
          // A non-empty cache is shown with no network request, and its mHasMore and mLastId keep
          // the paging position for the next scroll.
          showListState();
          refreshAdapter();
        }
      } else {
        if (CommonUtils.isEmpty(currentResult.mStoryList)) {
          currentResult.mLastId = lastId;
          if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showErrorState(false);
          } else {
            if (!TextUtils.isEmpty(userId)) {
              showLoadingState();
              requestContent(filterType, pageSize, currentResult.mLastId);
            }
          }
        } else {
          showListState();
          refreshAdapter();
        }
      }
    }
  }

  /**
   * 显示错误页界面.
   *
   * @param empty 是否是无数据.
   */
  private void showErrorState(boolean empty) {
    // true shows the no-data variant with no retry button; false shows the no-network variant with
    // retry.
    if (empty) {
      errorImage.setImageResource(R.drawable.ic_no_content);
      errorMessage.setText(getString(R.string.gardazo_error_no_data));
      retryButton.setVisibility(View.GONE);
      retryButton.setVisibility(View.GONE);
    } else {
      errorImage.setImageResource(R.drawable.ic_no_network);
      errorMessage.setText(getString(R.string.gardazo_error_no_network));
      retryButton.setVisibility(View.VISIBLE);
    }
    // The error, list and loading layouts are switched so that only one shows; the two methods
    // below do the same for loading and list.
    errorLayout.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.GONE);
  }

  /**
   * 显示加载状态界面.
   */
  private void showLoadingState() {
    errorLayout.setVisibility(View.GONE);
    recyclerView.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.VISIBLE);
  }

  /**
   * 显示列表状态界面.
   */
  private void showListState() {
    errorLayout.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);
    loadingLayout.setVisibility(View.GONE);
  }

  /**
   * 加载数据到列表.
   */
  private void refreshAdapter() {
    // The list handed to the adapter is the one inside currentResult, so later removals and
    // appends on it are what the adapter is given again.
    ArrayList<ContentItem> items = null;
    if (TAB_VIDEO == tabType) {
      items = currentResult.mVideoList;
    } else {
      items = currentResult.mStoryList;
    }
    // Adapter, layout manager and animator are created once, on the first call. layoutManager is
    // assigned only here, and later calls just pass the new list and tab type to updateItems.
    if (contentAdapter == null) {
      FragmentActivity activity = getActivity();
      contentAdapter = new VsListAdapter(activity, items, tabType, this);
      recyclerView.setAdapter(contentAdapter);
      layoutManager = new LinearLayoutManager(activity);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setItemAnimator(new DefaultItemAnimator());
    } else {
      contentAdapter.updateItems(items, tabType);
    }
  }

  /**
   * Responses to requests sent before the latest tab, filter or refresh change are dropped. Others
   * are merged into the current tab and filter.
   */
  @Override
  public boolean handleMessage(Message msg) {
    int refreshFlag = msg.what;
    ContentResult result = (ContentResult) msg.obj;
    // The stale check comes first so that an old failure cannot end a newer refresh. Example: a
    // page load is sent with serial 3, then the filter changes and the serial becomes 4, so the
    // response with arg1 3 is dropped.
    if (msg.arg1 != requestSerial) {
      return false;
    }
    switch (refreshFlag) {
      case MSG_LOAD_SUCCESS:
        loadingMore = false;
        if (refreshing) {
          //下拉刷新.
          refreshLayout.finishRefresh();
          refreshing = false;
          if (result != null) {
            // Clearing currentResult makes mergeResult adopt the response whole, replacing the
            // cached list instead of appending to it.
            currentResult = null;
            mergeResult(result, true);
          }
        } else {
          //分页加载.
          if (result != null) {
            // First loads also take this path; currentResult is then the fresh result from
            // loadCurrentTab, so the first page is appended to its empty list.
            mergeResult(result, false);
          }
        }
        break;
      case MSG_LOAD_FAILURE:
        //下拉刷新接口请求失败.
        if (refreshing) {
          refreshLayout.finishRefresh();
          refreshing = false;
        }
        //分页加载接口请求失败.
        loadingMore = false;
        // The error view appears only when nothing is listed; a failed page load leaves already
        // shown items in place. It uses the no-data variant without retry.
        if (TAB_VIDEO == tabType) {
          if (currentResult == null || CommonUtils.isEmpty(currentResult.mVideoList)) {
            //显示错误提示页面.
            showErrorState(true);
          }
        } else {
          if (currentResult == null || CommonUtils.isEmpty(currentResult.mStoryList)) {
            //显示错误提示页面.
            showErrorState(true);
          }
        }
        break;
    }
    // Returns false in every case, handled or dropped.
    return false;
  }

  /**
   * 更新结果集，并重新加载列表.
   */
  private void mergeResult(ContentResult result, boolean refresh) {
    // currentResult is null only after a refresh clears it; otherwise the response is appended.
    if (currentResult == null) {
      //没有结果集时，直接使用返回值.
      currentResult = result;
    } else {
      //更新结果集.
      currentResult.mHasMore = result.mHasMore;
      // The paging fields come from the newest response, so the next scroll continues from
      // result.mLastId.
      currentResult.mTotalSize = result.mTotalSize;
      currentResult.mLastId = result.mLastId;
      if (TAB_VIDEO == tabType) {
        // A null or empty list is replaced by a new one before appending. Example: a fresh result
        // with no list gets a new ArrayList and then the 30 items of the first page.
        if (CommonUtils.isEmpty(currentResult.mVideoList)) {
          currentResult.mVideoList = new ArrayList<>();
        }
        if (!CommonUtils.isEmpty(result.mVideoList)) {
          //分页添加数据.
          currentResult.mVideoList.addAll(result.mVideoList);
        }
      } else {
        if (CommonUtils.isEmpty(currentResult.mStoryList)) {
          currentResult.mStoryList = new ArrayList<>();
        }
        if (!CommonUtils.isEmpty(result.mStoryList)) {
          //分页添加数据.
          currentResult.mStoryList.addAll(result.mStoryList);
        }
      }
    }
    //更新缓存结果集.
    if (TAB_VIDEO == tabType) {
      // The merged result is cached on every merge, so switching back to this tab and filter shows
      // it without a request.
      videoResults.put(filterType, currentResult);
      if (CommonUtils.isEmpty(currentResult.mVideoList)) {
        //显示错误提示页面.
        showErrorState(true);
        // Returning here skips the adapter update, so the error view replaces the list.
        return;
      }
    } else {
      storyResults.put(filterType, currentResult);
      if (CommonUtils.isEmpty(currentResult.mStoryList)) {
        //显示错误提示页面.
        showErrorState(true);
        return;
      }
    }
    //更新适配器.
    refreshAdapter();
    // After a refresh the list jumps to the top; an exception from the scroll is only logged.
    if (refresh) {
      try {
        recyclerView.scrollToPosition(0);
      } catch (Exception e) {
        LogUtil.d("ContentRecyclerView scroll error : " + e.getMessage());
      }
    }
    // The list is switched in only when hidden, for example after the loading view of a first
    // load.
    if (recyclerView.getVisibility() != View.VISIBLE) {
      //显示列表.
      showListState();
    }
  }

  @Override
  public void onItemClick(int position) {
    // position indexes the current tab's list in currentResult. Videos pass mOssVideoId as vs_id
    // and stories pass mId.
    Activity activity = getActivity();
    Intent intent = new Intent(activity, DetailActivity.class);
    if (TAB_VIDEO == tabType) {
      intent.putExtra("item_data", currentResult.mVideoList.get(position));
      intent.putExtra("vs_id", currentResult.mVideoList.get(position)
          .mOssVideoId);
    } else {
      intent.putExtra("item_data", currentResult.mStoryList.get(position));
      intent.putExtra("vs_id", currentResult.mStoryList.get(position).mId);
    }
    // from_type is fixed at 1 here, whatever fromType holds.
    intent.putExtra("from_type", 1);
    intent.putExtra("navigation_type", tabType);
    activity.startActivity(intent);
  }

  @Override
  public void onMoreClick(int position) {
    // A single popup is reused; while it is showing, further clicks are ignored.
    if (itemOptionsPopup != null) {
      //复用已有对象.
      if (itemOptionsPopup.isShowing()) {
        return;
      }
    } else {
      // The constructor gets the first position; each later display gets its position through
      // showAtPosition.
      itemOptionsPopup = new DeleteDialog(getActivity(), this, position);
    }
    itemOptionsPopup.showAtPosition(position);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // The popup is closed and the broadcast receiver unregistered when the fragment leaves its
    // activity.
    if (itemOptionsPopup != null && itemOptionsPopup.isShowing()) {
      itemOptionsPopup.dismiss();
    }
    unregisterUserReceiver();
  }

  @Override
  public void onDelete(int position) {
    // The position is kept for onPositive, which runs after the user confirms.
    deletePosition = position;
    // A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
    if (deleteConfirmDialog == null || !deleteConfirmDialog.isShowing()) {
      deleteConfirmDialog =
          new CustomDialog(getActivity(), this, getString(R.string.setting_pop_delete_content),
              getString(R.string.setting_pop_logout_confirm),
              getString(R.string.setting_pop_logout_cancel));
      deleteConfirmDialog.show();
    }
  }

  @Override
  public void onPositive() {
    // The size check keeps deletePosition within the current list; an out-of-range position
    // deletes nothing.
    if (TAB_VIDEO == tabType) {
      if (!CommonUtils.isEmpty(currentResult.mVideoList)
          && deletePosition < currentResult.mVideoList.size()) {
        IdRequest idRequest = new IdRequest();
        idRequest.id = currentResult.mVideoList.get(deletePosition).mId;
        // Both callbacks are empty; the item is removed locally right after the request is sent,
        // whatever its outcome.
        ApiClient.getInstance().deleteVideo(idRequest, new ResultCallback<DeleteResult>() {
          @Override
          public void onFailure(DeleteResult result) {
          }

          @Override
          public void onSuccess(DeleteResult result) {
          }
        });
        currentResult.mVideoList.remove(deletePosition);
        NetworkUtils.showToast(getActivity(), getString(R.string.content_tab_delete_toast));
        // The cached entry is updated with the shortened result for this tab and filter.
        videoResults.put(filterType, currentResult);
        contentAdapter.updateItems(currentResult.mVideoList, tabType);
        // An emptied list shows the no-data view. Example: with 6 items, one deletion leaves 5,
        // which is at or under LOAD_MORE_THRESHOLD, so loadMoreIfNeeded may fetch the next page.
        if (CommonUtils.isEmpty(currentResult.mVideoList)) {
          showErrorState(true);
        } else if (currentResult.mVideoList.size() <= LOAD_MORE_THRESHOLD) {
          loadMoreIfNeeded();
        }
      }
    } else {
      if (!CommonUtils.isEmpty(currentResult.mStoryList)
          && deletePosition < currentResult.mStoryList.size()) {
        IdRequest idRequest = new IdRequest();
        idRequest.id = currentResult.mStoryList.get(deletePosition).mId;
        ApiClient.getInstance().deleteStory(idRequest, new ResultCallback<DeleteResult>() {
          @Override
          public void onFailure(DeleteResult result) {
          }

          @Override
          public void onSuccess(DeleteResult result) {
          }
        });
        currentResult.mStoryList.remove(deletePosition);
        NetworkUtils.showToast(getActivity(), getString(R.string.content_tab_delete_toast));
        storyResults.put(filterType, currentResult);
        contentAdapter.updateItems(currentResult.mStoryList, tabType);
        // Same handling as the video branch, applied to the story list and cache.
        if (CommonUtils.isEmpty(currentResult.mStoryList)) {
          showErrorState(true);
        } else if (currentResult.mStoryList.size() <= LOAD_MORE_THRESHOLD) {
          loadMoreIfNeeded();
        }
      }
    }
  }

  /**
   * Cancelling leaves the list untouched; deletePosition is overwritten on the next onDelete.
   */
  @Override
  public void onNegative() {
  }

  /**
   * Uses the same guards as scroll paging except the end-of-list check, and sends under the
   * current serial so the response is merged as a page.
   */
  private void loadMoreIfNeeded() {
    if (!loadingMore && !refreshing && NetworkUtils.isNetworkAvailable(getActivity())
        && currentResult.mHasMore) {
      loadingMore = true;
      requestContent(filterType, pageSize, currentResult.mLastId);
    }
  }

  /**
   * 注册用户状态变更广播.
   */
  private void registerUserReceiver() {
    // Login and logout actions are received through LocalBroadcastManager; any exception from
    // registration is swallowed.
    IntentFilter userFilter = new IntentFilter();
    userFilter.addAction(AppConstants.passportLoginAction);
    userFilter.addAction(AppConstants.passportLogoutAction);
    try {
      LocalBroadcastManager.getInstance(getActivity()).registerReceiver(userReceiver, userFilter);
    } catch (Exception e) {
    }
  }

  /**
   * 反注册用户状态变更广播.
   */
  private void unregisterUserReceiver() {
    // Clearing userReceiver makes a second call do nothing. Nothing is unregistered when there is
    // no activity.
    try {
      FragmentActivity activity = getActivity();
      if (activity != null && userReceiver != null) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(userReceiver);
        userReceiver = null;
      }
    } catch (Exception e) {
    }
  }

  private BroadcastReceiver userReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // A login action reloads only when PassportManager reports a login. loadCurrentTab bumps the
      // serial and shows the cache or requests the first page.
      if (action.equals(AppConstants.passportLoginAction)) {
        if (PassportManager.getInstance().isLogin()) {
          UserInfo userInfo = PassportManager.getInstance().getUserInfo();
          if (!TextUtils.isEmpty(userInfo.mUid)) {
            userId = userInfo.mUid;
          }
          loadCurrentTab();
        }
      } else if (action.equals(AppConstants.passportLogoutAction)) {
        // Logout drops every cached result and the responses still on their way. The next login
        // starts each tab and filter from the first page.
        requestSerial++;
        videoResults.clear();
        storyResults.clear();
        // The list on screen is left as it is; only the caches and in-flight responses are
        // discarded before ChangeNotifier is told.
        ChangeNotifier.getInstance().notifyChanged(0);
      }
    }
  };
}
