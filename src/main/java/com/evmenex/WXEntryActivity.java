/*
 * Shares game content to WeChat through a short-lived activity. Game code calls the static
 * sendMessage, which starts this activity with the share target, title choice, score and image
 * path as intent extras, but only when the image file exists. onCreate registers with WeChat and
 * lets the SDK handle the intent if it is a WeChat callback. Otherwise it builds a webpage message
 * with a 150x150 thumbnail from the extras, sends it and finishes. WeChat's reply reaches onResp,
 * which shows a toast and, on success, calls CplusAndJavaInteraction; the api field is set only in
 * onCreate, so every share method depends on it having run first.
 */
package com.evmenex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.skt.sdk.main.CplusAndJavaInteraction;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	/**
	 * The WeChat app's reported API level must be at least this value for timeline sharing; each
	 * share method checks it before choosing the timeline scene, and below it shows a toast and
	 * sends nothing.
	 */
	private final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * 将图片转换成字节数组
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // The bitmap is compressed into memory before any recycling, so recycling afterwards
        // cannot lose data; PNG is lossless, so the quality argument 100 has no effect.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
        	bmp.recycle();
        }
        
        byte[] result = output.toByteArray();
        try { 
        	output.close();
                } catch (Exception e) {
                	e.printStackTrace();
                }
        return result;
    }
	
	/**
	 * 创建一个唯一的标示，标示分享的请求
	 */
	private String buildTransaction(final String type) {
        // Calls made in different milliseconds get distinct ids: type "img" at 12345 ms gives
        // "img12345", and a null type yields the bare number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
	/**
	 * 图片存在时启动分享界面
	 */
	public static void sendMessage(Activity act, int type, int shareType, int scores, String shareImagePath) {
		// When the file is missing nothing is launched and the caller gets no signal; the extra
		// keys set below must match the keys read in onCreate.
		File imgFile = new File(shareImagePath);
		if (imgFile.exists()) {
			Intent intent = new Intent(act, WXEntryActivity.class);
			intent.putExtra("WXSendType", type);
			intent.putExtra("WXSendShareType", shareType);
			intent.putExtra("WXSendScores", scores);
			intent.putExtra("WXSendImagePath", shareImagePath);
			act.startActivity(intent);
		}
	}
	
	private void shareData(int type, int wxSdkVersion, final String imagePath){
		// The app-extend object carries the image by file path plus a fixed info string, while the
		// thumbnail built below is embedded as bytes.
		WXAppExtendObject ext = new WXAppExtendObject();  
		ext.filePath = imagePath;
		ext.extInfo = "this is ext info";
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.description = "切方块";//消息内容.
		msg.mediaObject = ext;
		
		Bitmap rawBitmap = BitmapFactory.decodeFile(imagePath);
		if (rawBitmap == null) {
			return;
		}
		int thumbWidth = 150;
		// The thumbnail keeps the source aspect ratio at 150 wide: a 300x600 image gives
		// 150*600/300 = 300, and the cast truncates, so 301x100 gives 49.
		int desHeight = (int)((float) thumbWidth * rawBitmap.getHeight() / rawBitmap.getWidth());
		Log.d("WeiXin Debug", "Ratio: " + desHeight);
		Bitmap desBitmap = Bitmap.createScaledBitmap(rawBitmap, thumbWidth, desHeight, true);
		// The source bitmap is released only after the scaled copy exists, and not when the scale
		// returned the source itself (a source already 150 wide).
		if (desBitmap != rawBitmap) {
			rawBitmap.recycle();
		}
		
		msg.thumbData = bmpToByteArray(desBitmap, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("appdata");
		req.message = msg;
		
		// Type 0 picks a chat session and 1 the timeline if supported; any other value returns
		// without sending, after the thumbnail work is already done.
		if(type == 0){
			req.scene = SendMessageToWX.Req.WXSceneSession;
			
		} else if(type == 1){
			if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				Toast.makeText(this, "当前微信版本不支持分享到朋友圈", Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			return;
		}
		
		// sendReq only reports whether the request was handed to WeChat; the user's outcome
		// arrives later in onResp.
		boolean ret = api.sendReq(req);
		
		if (!ret) {
			Toast.makeText(this, "分享消息发送失败", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 微信分享图片
	 * @param type   0: 分享到好友， 1:分享到朋友圈
	 */
	private void shareImage(int type, int wxSdkVersion, final String imagePath){
		// The full image is attached by its path, and only the scaled thumbnail is embedded in the
		// message as bytes.
		WXImageObject imageObj = new WXImageObject();
		imageObj.setImagePath(imagePath);
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imageObj;
		msg.description = "切方块";
		Bitmap rawBitmap = BitmapFactory.decodeFile(imagePath);
		if (rawBitmap == null) {
			return;
		}
		int thumbWidth = 150;
		int desHeight = (int)((float) thumbWidth * rawBitmap.getHeight() / rawBitmap.getWidth());
		Log.d("WeiXin Debug", "Ratio: " + desHeight);
		Bitmap desBitmap = Bitmap.createScaledBitmap(rawBitmap, thumbWidth, desHeight, true);
		if (desBitmap != rawBitmap) {
			rawBitmap.recycle();
		}
		msg.thumbData = bmpToByteArray(desBitmap, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		
		if(type == 0){
			req.scene = SendMessageToWX.Req.WXSceneSession;
			
		} else if(type == 1){
			if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				Toast.makeText(this, "当前微信版本不支持分享到朋友圈", Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			return;
		}
		
		boolean ret = api.sendReq(req);
		
		if (!ret) {
			Toast.makeText(this, "分享消息发送失败", Toast.LENGTH_LONG).show();
		}
	}
	
	private void shareImageAndText(int type, int shareType, int scores, String shareImagePath) {
		WXWebpageObject wxWebpageObj = new WXWebpageObject();
		wxWebpageObj.webpageUrl = "http://www.game-portal.example/product/7555";
		
		WXMediaMessage msg = new WXMediaMessage(wxWebpageObj);
		// shareType 1 chooses the hero-draw title; any other value, including -1 for a missing
		// extra, chooses the score title with scores inserted.
		if (shareType == 1) {
			msg.title = "我在《大炮英雄》中抽到英雄了，快来跟我一起玩吧!";
		} else {
			msg.title = "我在《大炮英雄》中已经得到" + scores + "分了，快来挑战我吧！";
		}
		msg.description = "";

		Bitmap rawBitmap = BitmapFactory.decodeFile(shareImagePath);  
		if (rawBitmap == null) {
			return;
		}
		// This thumbnail is forced to 150x150, so non-square images are stretched rather than kept
		// in proportion.
		Bitmap desBitmap = Bitmap.createScaledBitmap(rawBitmap, 150, 150, true);
		if (desBitmap != rawBitmap) {
			rawBitmap.recycle();
		}
		msg.thumbData = bmpToByteArray(desBitmap, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		
		if(type == 0){
			req.scene = SendMessageToWX.Req.WXSceneSession;
			
		} else if(type == 1){
			if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				Toast.makeText(this, "当前微信版本不支持分享到朋友圈", Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			return;
		}
		
		boolean ret = api.sendReq(req);
		
		if (!ret) {
			Toast.makeText(this, "分享发送失败", Toast.LENGTH_LONG).show();
		}
	}
	
	private void shareText(int type, int scores) {
		WXTextObject textObj = new WXTextObject();
		// No thumbnail or image is built here, so a text share needs no file and cannot fail on
		// decoding.
		textObj.text = "我在昆虫总动员跑酷大冒险中获得" + scores + "分，还不快来一起玩";
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		if(type == 0){
			req.scene = SendMessageToWX.Req.WXSceneSession;
			
		} else if(type == 1){
			if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				Toast.makeText(this, "当前微信版本不支持分享到朋友圈", Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			return;
		}
		
		boolean ret = api.sendReq(req);
		
		if (!ret) {
			Toast.makeText(this, "分享消息发送失败", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // registerApp must succeed before any sendReq; on failure the activity closes at once
        // without reading the extras.
        api = WXAPIFactory.createWXAPI(this, APP_ID);   
        if (!api.registerApp(APP_ID)) {
        	Toast.makeText(this, "关联微信失败", Toast.LENGTH_LONG).show();
        	finish();
        } else {
        	Intent intent = getIntent();
        	// handleIntent passes a WeChat callback intent on to onReq or onResp and returns true;
        	// for the intent built by sendMessage it returns false, so the share is sent from
        	// here.
        	boolean bRet = api.handleIntent(intent, this);
			if (!bRet) {
				// Missing extras come back as -1 and a null image path, which makes
				// shareImageAndText return without sending.
				int type = intent.getIntExtra("WXSendType", -1); 
				int shareType = intent.getIntExtra("WXSendShareType", -1); 
				int scores = intent.getIntExtra("WXSendScores", -1); 
				String shareImagePath = intent.getStringExtra("WXSendImagePath");
				shareImageAndText(type, shareType, scores, shareImagePath);
			}
			// The activity finishes in both paths, so it never stays on screen after handling one
			// intent.
			finish();
        }
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are accepted but ignored for every type.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		String result;
		// Only ERR_OK reports success back to the game side through CplusAndJavaInteraction;
		// denial, cancellation and any other code just show a toast.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "发送取消";
			break;
		case BaseResp.ErrCode.ERR_OK:
			CplusAndJavaInteraction.shareImageSuccess();
			result = "发送成功";
			break;
		default:
			result = "发送返回";
			break;
		}
		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
}
