package com.youku.usercenter.passport.result;

import com.youku.passport.result.AbsResult;

/**
 * Result of a passport user request.
 */
public class Result extends AbsResult {
}
