// Stand-in for WeChat's SDK: talks to WeChat, the package com.tencent.mm, through Android alone,
// written from what this project calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The extra of the intent started for WeChat that holds the request, a Serializable. */
    public static final String EXTRA_REQUEST = "com.tencent.mm.sdk.request";
    /** The extra of WeChat's answer that holds its errCode. */
    public static final String EXTRA_ERR_CODE = "com.tencent.mm.sdk.errCode";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            private PackageInfo weChat() {
                try {
                    return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            @Override
            public boolean registerApp(String appId) {
                return weChat() != null;
            }

            @Override
            public int getWXAppSupportAPI() {
                PackageInfo info = weChat();
                return info == null ? 0 : (int) info.getLongVersionCode();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (weChat() == null) {
                    return false;
                }
                context.startActivity(new Intent().setPackage(WECHAT_PACKAGE).putExtra(EXTRA_REQUEST, req));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only an errCode extra is read and onReq is never called, so a request WeChat
                // sends in is dropped, unlike the SDK's handleIntent, which passes requests to
                // onReq.
                if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
