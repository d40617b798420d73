// Stand-in for WeChat's SDK: app data in a shared message, written from what this project calls.
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String filePath;
    public String extInfo;
}
