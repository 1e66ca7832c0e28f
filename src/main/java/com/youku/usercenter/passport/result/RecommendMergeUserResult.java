package com.youku.usercenter.passport.result;

import com.youku.usercenter.passport.data.ShowMergeData;

/**
 * The values of the recommended accounts that a merge can keep.
 */
public class RecommendMergeUserResult extends Result {

    public ShowMergeData mShowMergeData;
}
