/*
 * Tests the draft box. Drafts are made through UploadActivity's save button, through its back-key
 * dialog, or written straight into DraftDbHelper. They are then read back through the database and
 * through MineDraftsActivity's list. Each test signs in a user with a random UUID in the name, so
 * the drafts it counts are its own even though the database keeps rows across tests. storyDrafts
 * lists one user's story drafts.
 */
package com.gardazo.phone.activity;

import static com.gardazo.phone.activity.UploadScreensTestSupport.clickRow;
import static com.gardazo.phone.activity.UploadScreensTestSupport.signIn;
import static com.gardazo.phone.activity.UploadScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.gardazo.phone.R;
import com.gardazo.phone.db.DraftDbHelper;
import com.gardazo.phone.result.UploadObjectInfo;
import com.gardazo.standin.gateway.GatewayServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The draft box: save from the upload screen, list, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class MineDraftsActivityTest {
    private static GatewayServer gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = UploadScreensTestSupport.startGateway();
    }

    @AfterClass
    public static void stopGateway() {
        UploadScreensTestSupport.stopGateway(gateway);
    }

    /**
     * Lists the user's drafts with content type 2 and type 2. Drafts saved with mContentType 2 and
     * mType 2 show up under this pair, so the tests treat it as the story list.
     */
    private static List<UploadObjectInfo> storyDrafts(String user) {
        return DraftDbHelper.getInstance(RuntimeEnvironment.getApplication()).listDrafts(user, 2, 2);
    }

    @Test
    public void savedDraftIsListedEditedAndDeleted() throws Exception {
        final String user = "drafts-" + UUID.randomUUID();
        signIn(user);
        UploadActivity upload = UploadActivityTest.open(UploadActivity.TYPE_STORY);
        ((EditText) upload.findViewById(R.id.gardazo_upload_title)).setText("未完的故事");
        ((EditText) upload.findViewById(R.id.gardazo_upload_desc)).setText("写了一半");
        ((EditText) upload.findViewById(R.id.gardazo_upload_expected_remuneration)).setText("12.5");
        upload.findViewById(R.id.gardazo_upload_tv_save).performClick();
        // Saving finishes the upload screen at once, but the row is written later, so the count is
        // awaited.
        assertTrue(upload.isFinishing());
        waitFor(() -> storyDrafts(user).size() == 1);

        final MineDraftsActivity drafts = Robolectric.buildActivity(MineDraftsActivity.class).setup().visible().get();
        // The list opens on the video tab, as the second test shows, so the story tab is picked
        // first.
        drafts.findViewById(R.id.gardazo_content_story_navigation).performClick();
        final RecyclerView list = (RecyclerView) drafts.findViewById(R.id.gardazo_content_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(UploadActivityTest.shows(list, "未完的故事"));

        // a tap opens the draft in the upload screen, which saves it back over the same row
        clickRow(list, 0, R.id.gardazo_vs_item_main_layout);
        Intent edit = shadowOf(drafts).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), edit.getComponent().getClassName());
        // The draft opens in a fresh UploadActivity built from the captured intent. Its fields
        // must come back filled in, including the remuneration as the string 12.5.
        UploadActivity editing = Robolectric.buildActivity(UploadActivity.class, edit).setup().get();
        EditText title = (EditText) editing.findViewById(R.id.gardazo_upload_title);
        assertEquals("未完的故事", title.getText().toString());
        assertEquals("12.5", ((EditText) editing.findViewById(R.id.gardazo_upload_expected_remuneration)).getText().toString());
        title.setText("写完的故事");
        editing.findViewById(R.id.gardazo_upload_tv_save).performClick();
        // Saving the edit must update the same draft: the title changes and the count stays at 1.
        waitFor(() -> "写完的故事".equals(storyDrafts(user).get(0).mTitle));
        assertEquals(1, storyDrafts(user).size());

        // "more", then delete
        clickRow(list, 0, R.id.layout_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.gardazo_popup_btn_delete).performClick();
        // No confirmation is clicked before this check, and the adapter must be empty once the row
        // is gone.
        waitFor(() -> storyDrafts(user).isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aLateLoadOfTheOtherTabDoesNotReplaceTheList() throws Exception {
        String user = "tabs-" + UUID.randomUUID();
        signIn(user);
        // Saves two video drafts (content type 1) and one story draft (content type 2), all of
        // type 2.
        for (int contentType : new int[] {1, 1, 2}) {
            UploadObjectInfo info = new UploadObjectInfo();
            info.mTitle = contentType == 1 ? "视频草稿" : "故事草稿";
            info.mUserId = user;
            info.mContentType = contentType;
            info.mType = 2;
            DraftDbHelper.getInstance(RuntimeEnvironment.getApplication()).saveDraft(info);
        }
        ActivityController<MineDraftsActivity> screen = Robolectric.buildActivity(MineDraftsActivity.class).setup().visible();
        final MineDraftsActivity drafts = screen.get();
        final RecyclerView list = (RecyclerView) drafts.findViewById(R.id.gardazo_content_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        drafts.findViewById(R.id.gardazo_content_story_navigation).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        drafts.findViewById(R.id.gardazo_content_video_navigation).performClick();
        // Switching back to the video tab must show 2 at once, without waiting, because that tab's
        // list is already held.
        assertEquals(2, list.getAdapter().getItemCount());

        // coming back reloads the video tab; the user switches to the (cached) story tab before
        // the load's message is handled
        screen.pause().resume();
        long end = System.currentTimeMillis() + 15000;
        // Spins for at most 15 s of wall time until message 1 is queued on the screen's handler
        // but not yet handled. It sleeps between checks so the background load can run.
        while (!drafts.handler.hasMessages(1)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The story tab is picked while that message waits. Draining the looper then handles the
        // late video result, and the list must still show the single story draft.
        drafts.findViewById(R.id.gardazo_content_story_navigation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(UploadActivityTest.shows(list, "故事草稿"));
    }

    @Test
    public void leavingAnEditedFormOffersToSaveIt() throws Exception {
        final String user = "exit-" + UUID.randomUUID();
        signIn(user);
        UploadActivity upload = UploadActivityTest.open(UploadActivity.TYPE_STORY);
        ((EditText) upload.findViewById(R.id.gardazo_upload_title)).setText("半路离开");
        ((EditText) upload.findViewById(R.id.gardazo_upload_desc)).setText("先存起来");
        // A back key down on the edited form opens a dialog. The dialog's save button stores the
        // draft and finishes the screen.
        upload.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.gardazo_popup_btn_save).performClick();
        assertTrue(upload.isFinishing());
        waitFor(() -> storyDrafts(user).size() == 1 && "半路离开".equals(storyDrafts(user).get(0).mTitle));
    }

    @Test
    public void atMostTenDraftsPerUserAndType() {
        DraftDbHelper db = DraftDbHelper.getInstance(RuntimeEnvironment.getApplication());
        String user = "ten-" + UUID.randomUUID();
        List<Long> ids = new ArrayList<>();
        // Eleven video drafts of type 2 are saved with update times rising from 1000 to 1010, so
        // draft 0 is the oldest. saveDraft fills in each info's mId, which is recorded.
        for (int i = 0; i < 11; i++) {
            UploadObjectInfo info = new UploadObjectInfo();
            info.mTitle = "draft " + i;
            info.mUserId = user;
            info.mContentType = 1;
            info.mType = 2;
            info.mUpdateTime = 1000 + i;
            db.saveDraft(info);
            ids.add(info.mId);
        }
        // One draft with the same user and content type but type 1 checks that the limit counts
        // each type on its own.
        UploadObjectInfo other = new UploadObjectInfo();
        other.mUserId = user;
        other.mContentType = 1;
        other.mType = 1;
        db.saveDraft(other);
        // Ten of the eleven drafts remain: the oldest, ids.get(0), is gone and the newest,
        // ids.get(10), is kept.
        assertEquals(10, db.listDrafts(user, 1, 2).size());
        assertNull(db.getDraftById(ids.get(0)));
        assertFalse(db.getDraftById(ids.get(10)) == null);
        // The type 1 draft is not touched by the limit applied to type 2.
        assertEquals(1, db.listDrafts(user, 1, 1).size());
    }
}
