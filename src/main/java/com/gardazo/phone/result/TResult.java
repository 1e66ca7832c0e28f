/*
 * Generic response whose payload T is read from either content or data.
 */
package com.gardazo.phone.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * TResult
 */
public class TResult<T> extends Result {

    @JSONField(name = "content", alternateNames = "data")
    public T data;
}
