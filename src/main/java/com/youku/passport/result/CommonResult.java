package com.youku.passport.result;

/**
 * A result with its content.
 */
public class CommonResult<T> extends AbsResult {

    public T content;
}
