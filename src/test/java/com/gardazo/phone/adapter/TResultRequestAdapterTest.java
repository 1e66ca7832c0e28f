/*
 * Feeds TResultRequestAdapter a raw JSON body and checks that a result with resultCode 1 reaches
 * onSuccess with its data object parsed into the ContentItem class passed to the constructor.
 */
package com.gardazo.phone.adapter;

import static org.junit.Assert.assertEquals;

import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.ContentItem;
import com.gardazo.phone.result.TResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TResultRequestAdapterTest {

    @Test
    public void aSuccessfulAnswerBindsItsPayloadToTheGivenType() {
        final List<TResult<ContentItem>> answers = new ArrayList<>();
        TResultRequestAdapter<ContentItem> adapter = new TResultRequestAdapter<>(
                new ResultCallback<TResult<ContentItem>>() {
                    @Override
                    public void onSuccess(TResult<ContentItem> result) {
                        answers.add(result);
                    }

                    @Override
                    public void onFailure(TResult<ContentItem> result) {
                    }
                }, ContentItem.class);
        // The body is given as UTF-8 bytes, and its id of 7 must come out as mId on the parsed
        // item.
        adapter.onResponse(null, "{\"resultCode\":1,\"data\":{\"id\":7,\"videoTitle\":\"t\"}}"
                .getBytes(StandardCharsets.UTF_8));
        // If onSuccess was never called the list is empty and get(0) fails the test.
        ContentItem item = answers.get(0).data;
        assertEquals(7, item.mId);
    }
}
