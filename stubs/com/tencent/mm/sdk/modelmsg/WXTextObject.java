// Stand-in for WeChat's SDK: text in a shared message, written from what this project calls.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
