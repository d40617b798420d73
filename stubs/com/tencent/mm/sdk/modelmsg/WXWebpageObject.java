// Stand-in for WeChat's SDK: a web page in a shared message, written from what this project calls.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
