/*
 * Tests WXEntryActivity under Robolectric through the helpers in WXEntryRun. Each test first
 * installs a WeChat package at a chosen support level, because the WeChat stub looks the package
 * up on every call. It then either runs sendMessage through share or sends an answer intent
 * through answer. Finally it checks the request intent the activity started, the toasts shown and
 * the log entry left by the game's bridge. A PNG in a fresh temporary folder is made before each
 * test and is used as the image to share.
 */
package com.evmenex;

import static com.evmenex.WXEntryRun.answer;
import static com.evmenex.WXEntryRun.gameTold;
import static com.evmenex.WXEntryRun.installWeChat;
import static com.evmenex.WXEntryRun.sentRequest;
import static com.evmenex.WXEntryRun.share;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Support level for a WeChat that can post to the timeline; the old-WeChat test installs one
     * below it and expects a refusal, so the activity's check is expected to pass at exactly this
     * value.
     */
    private static final int TIMELINE_LEVEL = 0x21020001;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String image;

    @Before
    public void makeImage() throws IOException {
        File file = folder.newFile("share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 600x400 PNG on disk, since the activity is handed only a path; the share test
            // expects a 150x150 thumbnail from it, so the 3:2 shape is not kept.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        image = file.getPath();
    }

    @Test
    public void shareJobSendsTheScoreToTheTimeline() {
        installWeChat(TIMELINE_LEVEL);
        // Type 1 with a score of 1200; the type-0 test below expects the session scene instead.
        WXEntryActivity activity = share(1, 0, 1200, image);

        // sentRequest pops the next started intent, so each test reads it once per activity.
        SendMessageToWX.Req req = sentRequest(activity);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.title.contains("1200"));
        assertEquals("", req.message.description);
        assertTrue(req.transaction.startsWith("webpage"));
        // thumbData must be encoded image bytes, since it is decoded back to a Bitmap here to
        // check its size.
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(150, thumb.getWidth());
        assertEquals(150, thumb.getHeight());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answerJobTellsTheGameOfASuccessfulSend() {
        installWeChat(TIMELINE_LEVEL);
        // Plays WeChat's reply; for ERR_OK the test expects a toast plus the bridge call, which
        // the stub records in the log that gameTold reads.
        answer(BaseResp.ErrCode.ERR_OK);

        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(gameTold());
    }

    @Test
    public void typeZeroSharesTheHeroDrawToASession() {
        installWeChat(TIMELINE_LEVEL);
        SendMessageToWX.Req req = sentRequest(share(0, 1, 1200, image));

        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("我在《大炮英雄》中抽到英雄了，快来跟我一起玩吧!", req.message.title);
    }

    @Test
    public void timelineOnAnOldWeChatWarnsAndSendsNothing() {
        installWeChat(TIMELINE_LEVEL - 1);
        assertNull(sentRequest(share(1, 0, 1200, image)));
        assertEquals("当前微信版本不支持分享到朋友圈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingIsSentWithoutWeChatOrForAnotherType() {
        // No installWeChat here, so the package lookup fails; a toast is expected and no request.
        assertNull(sentRequest(share(0, 0, 1200, image)));
        assertEquals("关联微信失败", ShadowToast.getTextOfLatestToast());

        installWeChat(TIMELINE_LEVEL);
        // Clears the first half's toasts so the count below covers only the type-2 share, which is
        // expected to do nothing and show nothing.
        ShadowToast.reset();
        assertNull(sentRequest(share(2, 0, 1200, image)));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void noExtrasOrAnUnreadableImageFinishWithoutSending() throws IOException {
        installWeChat(TIMELINE_LEVEL);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decodeFile gives null, as on a device
        // Started with no extras at all; setup runs it through onResume before the checks.
        WXEntryActivity bare = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertNull(sentRequest(bare));
        assertTrue(bare.isFinishing());

        // newFile makes an empty file: it exists, so the activity is still started, unlike the
        // missing file in the next test, but it decodes to no bitmap.
        File unreadable = folder.newFile("unreadable.png");
        WXEntryActivity activity = share(1, 0, 1200, unreadable.getPath());
        assertNull(sentRequest(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendMessageStartsNothingWithoutTheImage() {
        installWeChat(TIMELINE_LEVEL);
        // The file is never created, so sendMessage is expected to start no activity and share
        // returns null.
        assertNull(share(1, 0, 1200, new File(folder.getRoot(), "missing.png").getPath()));
    }

    @Test
    public void otherAnswersAreShownWithoutTellingTheGame() {
        installWeChat(TIMELINE_LEVEL);
        answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("发送取消", ShadowToast.getTextOfLatestToast());
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertEquals("发送被拒绝", ShadowToast.getTextOfLatestToast());
        // -1 matches none of the named codes and is expected to get the generic toast; after all
        // three answers, no bridge call may be logged.
        answer(-1);
        assertEquals("发送返回", ShadowToast.getTextOfLatestToast());
        assertFalse(gameTold());
    }
}
