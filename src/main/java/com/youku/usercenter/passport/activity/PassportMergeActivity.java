/*
 * Shows the accounts about to be merged and lets the user choose which portrait, nickname, mobile,
 * email and linked third-party accounts the merged account keeps, then submits that choice.
 * onCreate reads a ShowMergeData parcel and identifiers from the Intent, fills the VIP and
 * portrait views, and hands the data to MergeInfoAdapter, which turns each non-empty list into one
 * expandable row and records the user's pick per row. The confirm button opens MergeAccountDialog;
 * its onConfirmLogin callback reads the picks back from the adapter, packs the matching tokens
 * into MergeUserData and calls PassportManager.mergeAccount. Success goes to handleLoginResult,
 * while errors, verification and risk interception go through a Handler created at the end of
 * onCreate.
 */
package com.youku.usercenter.passport.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.passport.result.AbsResult;
import com.youku.usercenter.passport.LoginRecordManager;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.common.FragmentLauncher;
import com.youku.usercenter.passport.common.ImageLoader2;
import com.youku.usercenter.passport.common.PassportDeviceUtils;
import com.youku.usercenter.passport.data.MergeUserData;
import com.youku.usercenter.passport.data.SNSMergeData;
import com.youku.usercenter.passport.data.ShowMergeData;
import com.youku.usercenter.passport.statistics.PageTracker;
import com.youku.usercenter.passport.fragment.MergeAccountDialog;
import com.youku.usercenter.passport.fragment.PortraitSelectDialog;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.view.ExpandableLinearLayout;
import com.youku.usercenter.passport.view.HelpTextView;
import com.youku.usercenter.passport.view.LoadingButton;
import com.youku.usercenter.passport.view.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as the click listener for the back, portrait-change and confirm buttons, and as the
 * listener for the two dialogs it opens, which call back into onConfirmLogin and
 * onPortraitSelected.
 */
public class PassportMergeActivity extends BaseActivity implements View.OnClickListener, MergeAccountDialog.MergeAccountListener, PortraitSelectDialog.PortraitSelectListener {

    /**
     * Read from the "show_merge_data" extra. onCreate finishes the activity when it is null, so
     * later methods read it without a null check.
     */
    private ShowMergeData mergeData;
    /**
     * Required Intent extra; an empty value cancels the activity in onCreate. It is copied
     * unchanged into MergeUserData on confirm.
     */
    private String recommendToken;
    //用户选择的账号的userKey
    private String selectedUserKey;
    /**
     * Optional extra. It is saved as the login type on success and forwarded to the verification
     * and risk-intercept pages.
     */
    private String lastLoginType;
    /**
     * Optional extra, copied into MergeUserData and passed to the risk-intercept page.
     */
    private String passport;

    /**
     * Filled only when the merge data reports a VIP; otherwise this view and the left-days view
     * are set to GONE.
     */
    private TextView vipExpireDateView;
    /**
     * Shows the rounded-up number of VIP days left and reports clicks on its help control as a
     * tracking event.
     */
    private HelpTextView vipLeftDaysView;

    private ImageView backButton;
    //主头像
    private ImageView mainPortraitView;
    //修改头像的入口按钮
    private ImageView portraitModifyView;

    //选择了的头像索引
    private int selectedPortraitIndex = -1;
    //显示信息的ListView
    private NoScrollListView infoListView;
    /**
     * Built in onCreate once mergeData is known. onClick and onConfirmLogin read the user's
     * per-section choices back from it.
     */
    private MergeInfoAdapter infoAdapter;

    /**
     * Enters its loading state when the merge request starts; the handler stops it when an error,
     * verification or risk message arrives.
     */
    private LoadingButton confirmButton;

    /**
     * Finishes the merge after PassportManager reports success. RESULT_OK is set before the
     * branch, so the caller sees success even when a risk page is shown instead of closing. Risk
     * error codes 320 and 321 go to FragmentLauncher.handleRiskResult and keep the activity open;
     * any other code finishes it. A null result does nothing.
     */
    private void handleLoginResult(LoginResult result) {
        if(result != null) {
            if(PassportManager.getInstance().getConfig().mSuccessToast) {
                // The result message is shown as a long toast only when the passport config
                // enables success toasts.
                PassportDeviceUtils.showToast(PassportMergeActivity.this, result.getResultMsg(), Toast.LENGTH_LONG);
            }
            // Records lastLoginType, which may be null when the extra was absent, as the latest
            // login type.
            LoginRecordManager.getInstance(PassportMergeActivity.this).saveLoginType(
                    lastLoginType

            );

            setResult(Activity.RESULT_OK);
            if(result.mRiskErrorCode == 320 || result.mRiskErrorCode == 321) {
                FragmentLauncher.handleRiskResult(PassportMergeActivity.this, result);
            } else {
                finish();
            }
        }
    }

    /**
     * Returns true when none of the five third-party lists (QQ zone, WeChat, Taobao, Alipay, Sina)
     * has an entry, and also for null data. buildSections uses it to decide whether to add the
     * third-party title row. It checks the same five lists that are added under the title, so the
     * title never appears without at least one third-party row below it.
     */
    private static boolean isNoMergeItems(ShowMergeData data) {
        if(data != null) {
            boolean no = true;
            if(data.mQzoneList != null && data.mQzoneList.size() > 0) {
                no = false;
            }
            if(data.mWechatList != null && data.mWechatList.size() > 0) {
                no = false;
            }
            if(data.mTaobaoList != null && data.mTaobaoList.size() > 0) {
                no = false;
            }
            if(data.mAlipayList != null && data.mAlipayList.size() > 0) {
                no = false;
            }
            if(data.mSinaList != null && data.mSinaList.size() > 0) {
                no = false;
            }
            return no;
        }
        return true;
    }

    /**
     * Copies each token item's display string, in order, for the portrait dialog's URL list. A
     * null input gives null rather than an empty list.
     */
    private static ArrayList<String> extractTokenData(ArrayList<ShowMergeData.TokenItem> items) {
        if(items == null) {
            return null;
        }
        ArrayList<String> ret = new ArrayList<>();
        for(ShowMergeData.TokenItem item : items) {
            ret.add(item.mData);
        }
        return ret;
    }

    /**
     * Wraps each profile token's display text in an ExpandItem with no icon. The returned list is
     * a new object, and MergeInfoAdapter later identifies rows by this list's reference.
     */
    private static ArrayList<ExpandableLinearLayout.ExpandItem> toTokenItems(ArrayList<ShowMergeData.TokenItem> items) {
        if(items == null) {
            return null;
        }
        ArrayList<ExpandableLinearLayout.ExpandItem> ret = new ArrayList<>();
        for(ShowMergeData.TokenItem item : items) {
            ExpandableLinearLayout.ExpandItem expandItem = new ExpandableLinearLayout.ExpandItem();
            expandItem.text = item.mData;
            ret.add(expandItem);
        }
        return ret;
    }

    /**
     * Works like toTokenItems for third-party accounts, but also carries the account's portrait
     * URL as the item icon.
     */
    private static ArrayList<ExpandableLinearLayout.ExpandItem> toSnsItems(ArrayList<SNSMergeData> items) {
        if(items == null) {
            return null;
        }
        ArrayList<ExpandableLinearLayout.ExpandItem> ret = new ArrayList<>();
        for(SNSMergeData item : items) {
            ExpandableLinearLayout.ExpandItem expandItem = new ExpandableLinearLayout.ExpandItem();
            expandItem.text = item.mNickName;
            expandItem.iconUrl = item.mPortrait;
            ret.add(expandItem);
        }
        return ret;
    }

    /**
     * Maps the merge data onto a flat list of rows: one row per non-empty profile list, then a
     * title row and one row per non-empty third-party list. Three structures share the row index:
     * sectionData holds each row's items, itemStates the user's selection and expansion, and
     * sectionPositions maps each section constant back to its row. For example, with nicknames,
     * mobiles and WeChat present the rows are nickname 0, mobile 1, title 2, WeChat 3, and the
     * email, QQ zone, Sina, Taobao and Alipay slots stay -1.
     */
    private static class MergeInfoAdapter extends BaseAdapter {
        /**
         * Kept so that rows can resize the list after they expand or collapse.
         */
        private ListView listView;

        private LayoutInflater inflater;
        /**
         * View types returned by getItemViewType. ListView needs them to run from 0 to
         * getViewTypeCount() - 1, and TOTAL_VIEW_TYPE matches that.
         */
        public static final int TYPE_PROFILE_ITEM = 0;
        public static final int TYPE_SNS_TITLE = 1;
        public static final int TYPE_SNS_ITEM = 2;
        private static final int TOTAL_VIEW_TYPE = 3;

        /**
         * These are indices into sectionPositions, not list positions. The order of the blocks in
         * buildSections sets the row order, so third-party rows appear as QQ zone, Sina, WeChat,
         * Taobao, Alipay.
         */
        private static final int SECTION_NICKNAME = 0;
        private static final int SECTION_MOBILE = 1;
        private static final int SECTION_EMAIL = 2;
        private static final int SECTION_SNS_TITLE = 3;
        private static final int SECTION_QZONE = 4;
        private static final int SECTION_WEICO = 5;
        private static final int SECTION_WEICHAT = 6;
        private static final int SECTION_TAOBAO = 7;
        private static final int SECTION_ALIPAY = 8;
        /**
         * One slot per section constant, nine in all; -1 marks a section with no row. Real
         * positions are never negative, so a -1 slot never matches in getItemViewType or getView.
         */
        private final int[] sectionPositions = {-1, -1, -1, -1, -1, -1, -1, -1, -1};

        private ShowMergeData mergeData;
        /**
         * Row items by list position; the title row's entry is null. Views are matched to rows by
         * list reference, so these lists must not be replaced after buildSections.
         */
        private ArrayList<ArrayList<ExpandableLinearLayout.ExpandItem>> sectionData = new ArrayList<>();

        @LayoutRes
        private int snsTitleLayoutRes;
        @LayoutRes
        private int profileLayoutRes;
        @LayoutRes
        private int snsItemLayoutRes;

        /**
         * Per-row UI state that survives view recycling. A new row starts on its first item and
         * collapsed.
         */
        private class ItemState {
            int selectedPosition = 0;
            boolean expanded = false;
        }

        //用户手动操作后保存为用户选中和展开状态
        private ArrayList<ItemState> itemStates = new ArrayList<>();

        /**
         * Throws IllegalArgumentException when the list, context or data is null. The three layout
         * ids decide what each view type inflates. Layouts that are an ExpandableLinearLayout get
         * the expand listener, and those that are a HelpTextView get help-click tracking. Sections
         * are built once here, so later changes to mergeData do not show up.
         */
        public MergeInfoAdapter(ListView listView, Context context, ShowMergeData mergeData, @LayoutRes int profileLayoutRes, @LayoutRes int snsTitleLayoutRes, @LayoutRes int snsItemLayoutRes) {
            if(listView == null || context == null || mergeData == null) {
                throw new IllegalArgumentException("Input params for InfoListAdapter Constructor is invalid!");
            }

            this.listView = listView;
            this.inflater = LayoutInflater.from(context);

            this.mergeData = mergeData;
            this.profileLayoutRes = profileLayoutRes;
            this.snsTitleLayoutRes = snsTitleLayoutRes;
            this.snsItemLayoutRes = snsItemLayoutRes;

            buildSections();
        }

        /**
         * The view holds no position of its own, so this finds the row whose data list is the very
         * object the view shows, by reference comparison. Returns -1 when no row owns that list.
         */
        private int findItemIndex(ExpandableLinearLayout itemView) {
            int idx = -1;
            for(int i = 0; i < sectionData.size(); i++) {
                if(sectionData.get(i) == itemView.getDataList()) {
                    idx = i;
                    break;
                }
            }
            return idx;
        }

        /**
         * Shared by every expandable row. Each callback first turns the view back into a row index
         * through findItemIndex, then updates that row's itemStates entry, so getView can restore
         * the state when the view is recycled or rebound.
         */
        private ExpandableLinearLayout.OnExpandListener itemListener = new ExpandableLinearLayout.OnExpandListener() {
            @Override
            public void onExpand(ExpandableLinearLayout itemView) {
                int idx = findItemIndex(itemView);
                // Stored in the adapter rather than read from the view, so getView can rebuild an
                // expanded row after recycling.
                itemStates.get(idx).expanded = true;

                //在当前UI更新遍历结束后更新
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        resizeListView();
                    }
                });
            }

            @Override
            public void onSelect(ExpandableLinearLayout itemView, int selectedItemPos) {
                int idx = findItemIndex(itemView);
                // Stores the picked index. getSectionSelectedPosition later returns it to onClick
                // and onConfirmLogin, which use it to choose the token.
                itemStates.get(idx).selectedPosition = selectedItemPos;

                // Tracks which kind of row was picked. Any row that is not the nickname, mobile or
                // email row counts as a third-party click.
                if(sectionPositions[SECTION_NICKNAME] == idx) {
                    PageTracker.trackClick(PAGE_NAME_MERGE, "page_MergeAccountConfirmClickNickname", "a2h21.11762860.1.4", null);
                } else if(sectionPositions[SECTION_MOBILE] == idx) {
                    PageTracker.trackClick(PAGE_NAME_MERGE, "page_MergeAccountConfirmClickMobile", "a2h21.11762860.1.5", null);
                } else if(sectionPositions[SECTION_EMAIL] == idx) {
                    PageTracker.trackClick(PAGE_NAME_MERGE, "page_MergeAccountConfirmClickEmail", "a2h21.11762860.1.6", null);
                } else {
                    PageTracker.trackClick(PAGE_NAME_MERGE, "page_MergeAccountConfirmClickThirdPart", "a2h21.11762860.1.7", null);
                }
            }

            @Override
            public void onCollapse(ExpandableLinearLayout itemView) {
                int idx = findItemIndex(itemView);
                itemStates.get(idx).expanded = false;

                //在当前UI更新遍历结束后更新
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        resizeListView();
                    }
                });
            }
        };

        /**
         * Appends rows in a fixed order and gives each the next value of currentIdx, which keeps
         * sectionData, itemStates and sectionPositions aligned. A list that is null or empty is
         * skipped and its sectionPositions slot stays -1.
         */
        private void buildSections() {
            int currentIdx = 0;
            if(mergeData.mNickNames != null && mergeData.mNickNames.size() > 0) {
                // Post-increment: this row takes the current index and the next row takes one
                // more.
                sectionPositions[SECTION_NICKNAME] = currentIdx++;

                sectionData.add(toTokenItems(mergeData.mNickNames));
                itemStates.add(new ItemState());
            }

            if(mergeData.mMobiles != null && mergeData.mMobiles.size() > 0) {
                sectionPositions[SECTION_MOBILE] = currentIdx++;

                sectionData.add(toTokenItems(mergeData.mMobiles));
                itemStates.add(new ItemState());
            }

            if(mergeData.mEmailAddresses != null && mergeData.mEmailAddresses.size() > 0) {
                sectionPositions[SECTION_EMAIL] = currentIdx++;

                sectionData.add(toTokenItems(mergeData.mEmailAddresses));
                itemStates.add(new ItemState());
            }

            // Third-party rows are grouped under a single title row, which is added only when at
            // least one of them will follow.
            if(isNoMergeItems(mergeData) == false) {
                //标题的Position
                sectionPositions[SECTION_SNS_TITLE] = currentIdx++;
                //标题不占用数据
                sectionData.add(null);
                //标题不占用状态
                itemStates.add(null);

                if(mergeData.mQzoneList != null && mergeData.mQzoneList.size() > 0) {
                    sectionPositions[SECTION_QZONE] = currentIdx++;

                    sectionData.add(toSnsItems(mergeData.mQzoneList));
                    itemStates.add(new ItemState());
                }

                if(mergeData.mSinaList != null && mergeData.mSinaList.size() > 0) {
                    sectionPositions[SECTION_WEICO] = currentIdx++;

                    sectionData.add(toSnsItems(mergeData.mSinaList));
                    itemStates.add(new ItemState());
                }

                if(mergeData.mWechatList != null && mergeData.mWechatList.size() > 0) {
                    sectionPositions[SECTION_WEICHAT] = currentIdx++;

                    sectionData.add(toSnsItems(mergeData.mWechatList));
                    itemStates.add(new ItemState());
                }

                if(mergeData.mTaobaoList != null && mergeData.mTaobaoList.size() > 0) {
                    sectionPositions[SECTION_TAOBAO] = currentIdx++;

                    sectionData.add(toSnsItems(mergeData.mTaobaoList));
                    itemStates.add(new ItemState());
                }

                if(mergeData.mAlipayList != null && mergeData.mAlipayList.size() > 0) {
                    sectionPositions[SECTION_ALIPAY] = currentIdx++;

                    sectionData.add(toSnsItems(mergeData.mAlipayList));
                    itemStates.add(new ItemState());
                }
            }
        }

        /**
         * Sets the list's height to the total that NoScrollListView reports, so an expanded or
         * collapsed row shows in full inside the page. A total of 0 leaves the height unchanged.
         * The cast requires the list's parent to be a LinearLayout.
         */
        private void resizeListView() {
            if(listView instanceof NoScrollListView) {
                int totalHeight = ((NoScrollListView) listView).getTotalHeight();
                if(totalHeight > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
                    params.height = totalHeight;
                    listView.setLayoutParams(params);
                }
            }
        }

        /**
         * Reads the choice from itemStates, which onSelect keeps, so it is known whether or not the
         * row view exists. Only for sections that are present.
         */
        public int getSectionSelectedPosition(int section) {
            // sectionPositions gives the row and itemStates gives its pick. An absent section
            // would make this get(-1), so callers first check that the section's list is non-null
            // and non-empty.
            return itemStates.get(sectionPositions[section]).selectedPosition;
        }

        @Override
        public int getCount() {
            // One entry per row, the title row included.
            return sectionData.size();
        }

        @Override
        public Object getItem(int position) {
            return sectionData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because rows never move after buildSections.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Profile rows are matched explicitly. Anything that is neither a profile row nor the
            // title row is a third-party row.
            int viewType = TYPE_PROFILE_ITEM;
            if(sectionPositions[SECTION_NICKNAME] == position
                    || sectionPositions[SECTION_MOBILE] == position
                    || sectionPositions[SECTION_EMAIL] == position) {
                viewType = TYPE_PROFILE_ITEM;
            } else if(sectionPositions[SECTION_SNS_TITLE] == position) {
                viewType = TYPE_SNS_TITLE;
            } else {
                viewType = TYPE_SNS_ITEM;
            }
            return viewType;
        }

        @Override
        public int getViewTypeCount() {
            return TOTAL_VIEW_TYPE;
        }

        /**
         * Inflates a layout only when no recycled view is given. ListView passes a convertView of
         * the same view type, so the listener or help callback set at inflation still applies.
         * Binding is skipped when the view already shows this position's list, which keeps its
         * current expansion and selection. Otherwise the saved ItemState and the section's icon
         * are applied.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (convertView == null){
                // Fallback for the switch; getItemViewType only returns the three handled types.
                int layoutRes = profileLayoutRes;
                switch (getItemViewType(position)) {
                    case TYPE_PROFILE_ITEM:
                        layoutRes = profileLayoutRes;
                        break;
                    case TYPE_SNS_TITLE:
                        layoutRes = snsTitleLayoutRes;
                        break;
                    case TYPE_SNS_ITEM:
                        layoutRes = snsItemLayoutRes;
                        break;
                    default:
                        break;
                }
                // Uses the parent for layout params but does not attach the view, because ListView
                // adds rows itself.
                itemView = inflater.inflate(layoutRes, parent, false);

                if(itemView instanceof ExpandableLinearLayout) {
                    ((ExpandableLinearLayout) itemView).setCallBack(itemListener);
                } else if(itemView instanceof HelpTextView) {
                    ((HelpTextView) itemView).setCallback(new HelpTextView.OnHelpClickListener() {
                        @Override
                        public void onHelpClick() {
                            // Tracks clicks on the third-party help control shown in the title row
                            // layout.
                            PageTracker.trackClick(PAGE_NAME_MERGE, "page_MergeAccountConfirmClickThirpartQuestion", "a2h21.11762860.1.8", null);
                        }
                    });
                }
            }

            if(itemView instanceof ExpandableLinearLayout) {
                ExpandableLinearLayout expandableLayout = (ExpandableLinearLayout) itemView;
                // Reference check: a recycled view that last showed another row is rebound, and
                // one that still shows this row is left alone.
                if(sectionData.get(position) != expandableLayout.getDataList()) {
                    ArrayList<ExpandableLinearLayout.ExpandItem> dataList = sectionData.get(position);
                    // The state comes from itemStates, not from the view, so a rebound row gets
                    // back the user's earlier pick and expansion.
                    ItemState itemState = itemStates.get(position);
                    int selectedPosition = itemState.selectedPosition;
                    boolean expanded = itemState.expanded;

                    // Only the icon resource differs between sections; every section passes null
                    // as the second argument.
                    if(sectionPositions[SECTION_NICKNAME] == position) {
                        expandableLayout.setData(
                                R.drawable.passport_merge_nickname,
                                null,
                                selectedPosition,
                                expanded,
                                dataList
                        );
                    } else if(sectionPositions[SECTION_MOBILE] == position) {
                        expandableLayout.setData(
                                R.drawable.passport_merge_phonenum,
                                null,
                                selectedPosition,
                                expanded,
                                dataList
                        );
                    } else if(sectionPositions[SECTION_EMAIL] == position) {
                        expandableLayout.setData(
                                R.drawable.passport_merge_email,
                                null,
                                selectedPosition,
                                expanded,
                                dataList
                        );
                    } else if(sectionPositions[SECTION_QZONE] == position) {
                        expandableLayout.setData(
                                R.drawable.passport_login_qq_youku,
                                null,
                                selectedPosition,
                                expanded,
                                dataList
                        );
                    } else if(sectionPositions[SECTION_WEICO] == position) {
                        expandableLayout.setData(
                                R.drawable.passport_login_weibo_youku,
                                null,
                                selectedPosition,
                                expanded,
                                dataList
                        );
                    } else if(sectionPositions[SECTION_WEICHAT] == position) {
                        expandableLayout.setData(
                                R.drawable.passport_login_mm_youku,
                                null,
                                selectedPosition,
                                expanded,
                                dataList
                        );
                    } else if(sectionPositions[SECTION_TAOBAO] == position) {
                        expandableLayout.setData(
                                R.drawable.passport_login_taobao_youku,
                                null,
                                selectedPosition,
                                expanded,
                                dataList
                        );
                    } else if(sectionPositions[SECTION_ALIPAY] == position) {
                        expandableLayout.setData(
                                R.drawable.passport_login_alipay_youku,
                                null,
                                selectedPosition,
                                expanded,
                                dataList
                        );
                    }
                }
            }

            return itemView;
        }
    }

    /**
     * Page name shared by every tracking call in this activity and its adapter.
     */
    private static final String PAGE_NAME_MERGE = "page_MergeAccountConfirm";

    @Override
    public void onBackPressed() {
        // The click is tracked after super has already started closing the activity.
        super.onBackPressed();
        PageTracker.trackClick(PAGE_NAME_MERGE, "page_MergeAccountConfirmClickBack", "a2h21.11762860.1.1", null);
    }

    @Override
    public void onClick(View v) {
        if(v == backButton) {
            // The back button goes through onBackPressed so it is tracked the same way as the
            // system back key.
            onBackPressed();
        } else if(v == portraitModifyView) {
            // The dialog receives every portrait's display string and the current index, which is
            // -1 when none was chosen. This button only gets a listener when there is more than
            // one portrait, so mPortraitUrls is non-null here.
            Bundle showDialogArgs = new Bundle();
            showDialogArgs.putStringArrayList("portrait_urls", extractTokenData(mergeData.mPortraitUrls));
            showDialogArgs.putInt("portrait_default_selected_index", selectedPortraitIndex);
            FragmentLauncher.showDialogFragment(this, PortraitSelectDialog.class, showDialogArgs);
            PageTracker.trackClick(PAGE_NAME_MERGE, "page_MergeAccountConfirmClickModifyImage", "a2h21.11762860.1.3", null);
        } else if(v == confirmButton) {
            Bundle bundle = new Bundle();
            bundle.putInt("dialog_type", 1);
            // The nickname stays empty when there is no nickname row, and the dialog text is then
            // built without bolding.
            String nickname = "";
            if(mergeData.mNickNames != null && mergeData.mNickNames.size() > 0) {
                // Uses the same check as buildSections, so the nickname row exists and its pick is
                // a valid index into mNickNames.
                int selectedNicknameIdx = infoAdapter.getSectionSelectedPosition(MergeInfoAdapter.SECTION_NICKNAME);
                nickname = mergeData.mNickNames.get(selectedNicknameIdx).mData;
            }
            String content = getString(R.string.passport_merge_confirm_content, nickname);
            if(!TextUtils.isEmpty(nickname)) {
                SpannableString spannableString = new SpannableString(content);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                // Bolds the first place the nickname occurs in the formatted text.
                int startPos = content.indexOf(nickname);

                spannableString.setSpan(styleSpan, startPos, startPos + nickname.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                bundle.putCharSequence("dialog_content", spannableString);
            } else {
                // With no nickname there is nothing to bold, so the plain string is passed.
                bundle.putCharSequence("dialog_content", content);
            }
            // The merge itself starts only when the dialog calls onConfirmLogin.
            FragmentLauncher.showDialogFragment(this, MergeAccountDialog.class, bundle);
            PageTracker.trackClick(PAGE_NAME_MERGE, "page_MergeAccountConfirmClickNextButton", "a2h21.11762860.1.9", null);
        }
    }

    private Handler handler;

    /**
     * new Handler() without a Looper binds to the creating thread's looper. Here that is the
     * thread running onCreate, so merge callbacks can post UI work to it.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive after finish() are dropped, so no dialog or page opens from
                // a closing activity.
                if(isFinishing()) {
                    return;
                }
                // what 0 shows an error with arg1 as the code and obj as the message, 2 starts
                // verification with the LoginResult in obj, 5 only ends the loading state, and 7
                // opens the risk page at the URL in obj.
                switch (msg.what) {
                    case 0:
                        // 提示错误信息
                        confirmButton.stopLoading();
                        FragmentLauncher.showLoginError(PassportMergeActivity.this, msg.arg1, (String) msg.obj);
                        break;
                    case 2:
                        // 需要验证
                        confirmButton.stopLoading();
                        FragmentLauncher.startVerify(PassportMergeActivity.this, (LoginResult) msg.obj, lastLoginType);
                        break;
                    case 5:
                        confirmButton.stopLoading();
                        break;
                    case 7:
                        // 打开风险拦截页面
                        confirmButton.stopLoading();
                        FragmentLauncher.openRiskInterceptPage(PassportMergeActivity.this, (String) msg.obj, null, lastLoginType, passport);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onPortraitSelected(int selectedPosition) {
        // An index outside the portrait list is ignored. A valid one is shown at once and becomes
        // the portrait whose token is sent on confirm.
        if(selectedPosition >= 0 && selectedPosition < mergeData.mPortraitUrls.size()) {
            selectedPortraitIndex = selectedPosition;
            ImageLoader2.getInstance().loadImage(mainPortraitView, mergeData.mPortraitUrls.get(selectedPosition).mData);
        }
    }

    /**
     * Called by MergeAccountDialog when the user confirms. It builds the request from the
     * identifiers received in onCreate and, for each section that has a row, the token of the item
     * the user picked, which is the first one by default. A section with a null or empty list
     * leaves its token unset. Success is handled directly, while other results go through the
     * handler.
     */
    @Override
    public void onConfirmLogin() {
        confirmButton.startLoading();
        MergeUserData mergeUserData = new MergeUserData();
        mergeUserData.mPassport = passport;
        mergeUserData.mRecommendToken = recommendToken;
        mergeUserData.mUserKey = selectedUserKey;
        //合并所有数据
        if(mergeData.mPortraitUrls != null && selectedPortraitIndex >= 0) {
            // Uses selectedPortraitIndex. onCreate sets it to 0 when the first portrait exists,
            // and onPortraitSelected keeps it in range; it stays -1 without a first portrait.
            mergeUserData.mAvatarToken = mergeData.mPortraitUrls.get(selectedPortraitIndex).mToken;
        }

        // Each block repeats the check buildSections used for that section, so
        // getSectionSelectedPosition is never asked for a section without a row.
        if(mergeData.mNickNames != null && mergeData.mNickNames.size() > 0) {
            int selectedNicknameIdx = infoAdapter.getSectionSelectedPosition(MergeInfoAdapter.SECTION_NICKNAME);
            mergeUserData.mNicknameToken = mergeData.mNickNames.get(selectedNicknameIdx).mToken;
        }

        if(mergeData.mMobiles != null && mergeData.mMobiles.size() > 0) {
            int selectedMobileIdx = infoAdapter.getSectionSelectedPosition(MergeInfoAdapter.SECTION_MOBILE);
            mergeUserData.mMobileToken = mergeData.mMobiles.get(selectedMobileIdx).mToken;
        }

        if(mergeData.mEmailAddresses != null && mergeData.mEmailAddresses.size() > 0) {
            int selectedEmailIdx = infoAdapter.getSectionSelectedPosition(MergeInfoAdapter.SECTION_EMAIL);
            mergeUserData.mEmailAddressToken = mergeData.mEmailAddresses.get(selectedEmailIdx).mToken;
        }

        if(mergeData.mQzoneList != null && mergeData.mQzoneList.size() > 0) {
            int selectedQzoneIdx = infoAdapter.getSectionSelectedPosition(MergeInfoAdapter.SECTION_QZONE);
            mergeUserData.mQzonePartnerToken = mergeData.mQzoneList.get(selectedQzoneIdx).mToken;
        }

        if(mergeData.mSinaList != null && mergeData.mSinaList.size() > 0) {
            int selectedSinaIdx = infoAdapter.getSectionSelectedPosition(MergeInfoAdapter.SECTION_WEICO);
            mergeUserData.mSinaPartnerToken = mergeData.mSinaList.get(selectedSinaIdx).mToken;
        }

        if(mergeData.mWechatList != null && mergeData.mWechatList.size() > 0) {
            int selectedWexinIdx = infoAdapter.getSectionSelectedPosition(MergeInfoAdapter.SECTION_WEICHAT);
            mergeUserData.mWechatPartnerToken = mergeData.mWechatList.get(selectedWexinIdx).mToken;
        }

        if(mergeData.mTaobaoList != null && mergeData.mTaobaoList.size() > 0) {
            int selectedTaobaoIdx = infoAdapter.getSectionSelectedPosition(MergeInfoAdapter.SECTION_TAOBAO);
            mergeUserData.mTaobaoPartnerToken = mergeData.mTaobaoList.get(selectedTaobaoIdx).mToken;
        }

        if(mergeData.mAlipayList != null && mergeData.mAlipayList.size() > 0) {
            int selectedAlipayIdx = infoAdapter.getSectionSelectedPosition(MergeInfoAdapter.SECTION_ALIPAY);
            mergeUserData.mAlipayPartnerToken = mergeData.mAlipayList.get(selectedAlipayIdx).mToken;
        }

        // Each callback casts its result to LoginResult and passes it to the matching handle
        // method below.
        PassportManager.getInstance().mergeAccount(mergeUserData, new LoginCallback() {
            @Override
            public void onVerifyRequired(Result result) {
                handleVerifyRequired((LoginResult) result);
            }

            @Override
            public void onBindRequired(Result result) {
                handleBindRequired((LoginResult) result);
            }

            @Override
            public void onCaptchaRequired(Result result) {
                handleCaptchaRequired((LoginResult) result);
            }

            @Override
            public void onSliderRequired(Result result) {
                handleSliderRequired((LoginResult) result);
            }

            @Override
            public void onFailure(AbsResult result) {
                handleFailure((LoginResult) result);
            }

            @Override
            public void onSuccess(AbsResult result) {
                handleSuccess((LoginResult) result);
            }

            @Override
            public void onRiskIntercept(Result result) {
                handleRiskIntercept((LoginResult) result);
            }

            @Override
            public void onNeedRecommendLogin(Result result) {
                handleNeedRecommendLogin((LoginResult) result);
            }

            @Override
            public void onNeedShowProtocol(Result result) {
                handleNeedShowProtocol((LoginResult) result);
            }

            public void handleCaptchaRequired(LoginResult result) {

            }

            public void handleSliderRequired(LoginResult result) {

            }

            public void handleBindRequired(LoginResult result) {

            }

            // With an intercept URL the risk page opens. Without one, the result is shown as an
            // ordinary error.
            public void handleRiskIntercept(LoginResult result) {
                if (!TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
                    //风险拦截
                    handler.obtainMessage(7, result.mRiskUserInterceptorUrl).sendToTarget();
                } else {
                    handler.obtainMessage(0, result.getResultCode(), 0, result.getResultMsg()).sendToTarget();
                }
            }

            public void handleVerifyRequired(LoginResult result) {
                // The whole result goes to the handler, which hands it to the verification page
                // together with lastLoginType.
                handler.obtainMessage(2, result).sendToTarget();
            }

            public void handleNeedRecommendLogin(LoginResult result) {

            }

            public void handleNeedShowProtocol(LoginResult result) {

            }

            public void handleSuccess(LoginResult result) {
                // Goes straight to handleLoginResult rather than through the handler.
                handleLoginResult(result);

            }

            public void handleFailure(LoginResult result) {
                // The code and message are logged, then shown through handler message 0.
                AdapterForTLog.loge("YKLogin.PassportMergeActivity","Login Fail! Code = " + result.getResultCode()
                        + " Message = " + result.getResultMsg());
                // 登录失败，直接提示
                handler.obtainMessage(0,
                        result.getResultCode(), 0, result.getResultMsg())
                        .sendToTarget();

            }
        });
    }

    /**
     * Checks the Intent before any layout is set: a missing Intent, ShowMergeData, recommend token
     * or user key cancels and finishes at once. Views are then filled in order (VIP, main
     * portrait, portrait-change entry, confirm button, info list), and the handler is created
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        //获取参数
        mergeData = (ShowMergeData) intent.getParcelableExtra("show_merge_data");
        recommendToken = intent.getStringExtra("recommend_token");
        selectedUserKey = intent.getStringExtra("selected_user_key");
        lastLoginType = intent.getStringExtra("last_login_type");
        passport = intent.getStringExtra("passport");
        // lastLoginType and passport are not checked and may stay null.
        if(mergeData == null || TextUtils.isEmpty(recommendToken) || TextUtils.isEmpty(selectedUserKey)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        setContentView(R.layout.passport_merge_layout);

        backButton = (ImageView) findViewById(R.id.passport_back);
        backButton.setOnClickListener(this);

        //填充VIP数据
        vipExpireDateView = (TextView) findViewById(R.id.passport_vip_expire_date);
        vipLeftDaysView = (HelpTextView) findViewById(R.id.passport_vip_left_days);
        if(mergeData.mHasVip) {
            final long mills = 1000L;

            Date dateObj = new Date();
            // mVipExpireTime is treated as seconds and multiplied by 1000 to get milliseconds.
            dateObj.setTime(mergeData.mVipExpireTime * mills);
            // Formats as year/month/day in the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            String expireDate = dateFormat.format(dateObj);
            expireDate = getString(R.string.passport_merge_vip_expire_date, expireDate);
            vipExpireDateView.setText(expireDate);

            final long millsInDay = 86400000L;
            // Milliseconds left until expiry; the value is negative once expiry has passed.
            long deltaTime = mergeData.mVipExpireTime * mills - System.currentTimeMillis();
            // Partial days round up. With 1.5 days left this gives 1 + 1 = 2, and with exactly 3
            // days it gives 3; a delta already past (expired) is not rounded up.
            int leftDays = (int) (deltaTime / millsInDay) + ((deltaTime % millsInDay > 0L) ? 1 : 0);
            vipLeftDaysView.setText(getString(R.string.passport_merge_vip_left_days, leftDays));
            vipLeftDaysView.setCallback(new HelpTextView.OnHelpClickListener() {
                @Override
                public void onHelpClick() {
                    PageTracker.trackClick(PAGE_NAME_MERGE, "page_MergeAccountConfirmClickMergeRule", "a2h21.11762860.1.2", null);
                }
            });
        } else {
            vipExpireDateView.setVisibility(View.GONE);
            vipLeftDaysView.setVisibility(View.GONE);
        }

        //填充主默认头像
        mainPortraitView = (ImageView) findViewById(R.id.passport_main_account_portrait);
        // The first portrait is shown and preselected only when it is non-null. Otherwise
        // selectedPortraitIndex stays -1 and no avatar token is sent.
        if(mergeData.mPortraitUrls != null && mergeData.mPortraitUrls.size() > 0 && mergeData.mPortraitUrls.get(0) != null) {
            selectedPortraitIndex = 0;
            ImageLoader2.getInstance().loadImage(mainPortraitView, mergeData.mPortraitUrls.get(0).mData);

        }

        //填充修改头像入口
        portraitModifyView = (ImageView) findViewById(R.id.passport_portrait_modify);
        // With zero or one portrait there is nothing to choose, so the entry is hidden. Clicks are
        // wired only when it is shown.
        if(mergeData.mPortraitUrls == null || mergeData.mPortraitUrls.size() <= 1) {
            portraitModifyView.setVisibility(View.GONE);
        } else {
            portraitModifyView.setOnClickListener(this);
        }

        //填充布局
        confirmButton = (LoadingButton) findViewById(R.id.confirm_button);
        confirmButton.setDefaultText(getString(R.string.passport_merge_next));
        confirmButton.setOnClickListener(this);

        infoListView = (NoScrollListView) findViewById(R.id.passport_info_list);
        // The adapter builds its rows here from the same mergeData that onConfirmLogin reads
        // later.
        infoAdapter = new MergeInfoAdapter(
                infoListView,
                this,
                mergeData,
                R.layout.passport_merge_profile_item_layout,
                R.layout.passport_merge_sns_title_layout,
                R.layout.passport_merge_sns_item_layout);

        infoListView.setAdapter(infoAdapter);

        initHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracks a page view each time the activity comes back to the foreground, not only when it
        // is created.
        PageTracker.trackPageShow(this, PAGE_NAME_MERGE, "a2h21.11762860", null);
    }
}
