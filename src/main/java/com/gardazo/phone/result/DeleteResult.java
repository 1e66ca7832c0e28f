package com.gardazo.phone.result;

/**
 * 删除微视频返回结果对象
 */
public class DeleteResult extends Result {
}
