/*
 * Shared helpers for the tests plus a driver that prints one share run. installWeChat puts a
 * WeChat PackageInfo into Robolectric's package manager. share builds a bare Activity as the game,
 * calls WXEntryActivity.sendMessage and then starts WXEntryActivity from the intent it launched.
 * sentRequest and answer play WeChat's side, reading the request extra and replying with an
 * errCode extra, and gameTold checks the log the bridge stub writes. run takes its inputs from
 * system properties, calls these in that order and prints what each step produced.
 */
package com.evmenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric is the host, and this does the host's part. Surefire's default run skips it;
 * mvn -q test -Dtest=WXEntryRun -Dimage=PATH -Dtype=T -DshareType=N -Dscores=N [-Dwechat=LEVEL] [-Dreply=CODE]
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryRun {

    /** Puts WeChat on the device at the given support level; 0 leaves it off. */
    static void installWeChat(int level) {
        // Level 0 is how run's -Dwechat=0 leaves WeChat absent, to try the no-WeChat path.
        if (level == 0) {
            return;
        }
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        // The stub's getWXAppSupportAPI returns this version code cast to int, so it is the
        // support level the activity sees.
        weChat.setLongVersionCode(level);
        // Once installed, getPackageInfo finds the package, so the stub's registerApp and sendReq
        // succeed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The game calls sendMessage, then WXEntryActivity starts with the intent it started; null when none. */
    static WXEntryActivity share(int type, int shareType, int scores, String imagePath) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        WXEntryActivity.sendMessage(game, type, shareType, scores, imagePath);
        // getNextStartedActivity removes the intent from the queue, or gives null if nothing was
        // started.
        Intent started = shadowOf(game).getNextStartedActivity();
        // setup runs onCreate through onResume, so the activity has acted on the intent's extras
        // before it is returned.
        return started == null ? null : Robolectric.buildActivity(WXEntryActivity.class, started).setup().get();
    }

    /** The request in the intent that the activity started for WeChat; null when it started none. */
    static SendMessageToWX.Req sentRequest(Activity activity) {
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The typed getSerializableExtra overload is the one Android added in API 33.
        return sent == null ? null
                : sent.getSerializableExtra(WXAPIFactory.EXTRA_REQUEST, SendMessageToWX.Req.class);
    }

    /** WeChat starts WXEntryActivity with its answer. */
    static WXEntryActivity answer(int errCode) {
        // Only the errCode extra is set, which is all the stub's handleIntent reads; without it
        // handleIntent returns false and no answer is handled.
        Intent reply = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
        return Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
    }

    static boolean gameTold() {
        // The bridge stub logs under this tag, so any entry means shareImageSuccess ran.
        return !ShadowLog.getLogsForTag("CplusAndJavaInteraction").isEmpty();
    }

    private static void printToasts() {
        System.out.println("toasts shown: " + ShadowToast.shownToastCount()
                + (ShadowToast.shownToastCount() == 0 ? "" : ", the last: " + ShadowToast.getTextOfLatestToast()));
        // Reset so the next print counts only toasts from the following step.
        ShadowToast.reset();
    }

    @Test
    public void run() {
        // Integer.decode takes hex or decimal; the default installs WeChat at the timeline level.
        installWeChat(Integer.decode(System.getProperty("wechat", "0x21020001")));
        String imagePath = System.getProperty("image");
        // Integer.parseInt throws NumberFormatException on a null value, so type, shareType and
        // scores must be given.
        WXEntryActivity activity = share(Integer.parseInt(System.getProperty("type")),
                Integer.parseInt(System.getProperty("shareType")),
                Integer.parseInt(System.getProperty("scores")), imagePath);
        if (activity == null) {
            System.out.println("sendMessage started nothing: no file at " + imagePath);
            return;
        }
        printToasts();
        System.out.println("activity finished: " + activity.isFinishing());
        // Consumes the intent WXEntryActivity started for WeChat; null means it handed nothing
        // over.
        SendMessageToWX.Req req = sentRequest(activity);
        if (req == null) {
            System.out.println("nothing reached WeChat");
        } else {
            Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
            // Names the two known scenes and prints any other value as its number.
            System.out.println("WeChat got: scene " + (req.scene == SendMessageToWX.Req.WXSceneTimeline
                    ? "timeline" : req.scene == SendMessageToWX.Req.WXSceneSession ? "session" : req.scene));
            System.out.println("  title: " + req.message.title);
            System.out.println("  description: \"" + req.message.description + "\"");
            System.out.println("  webpage: " + ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            System.out.println("  transaction: " + req.transaction);
            System.out.println("  thumbnail: " + thumb.getWidth() + "x" + thumb.getHeight());
        }
        String reply = System.getProperty("reply");
        if (reply != null) {
            System.out.println("WeChat answers errCode " + reply);
            // This starts a second WXEntryActivity, separate from the one that shared.
            answer(Integer.parseInt(reply));
            printToasts();
            System.out.println("game's native side told: " + gameTold());
        }
    }
}
