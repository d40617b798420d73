// Stand-in for WeChat's SDK: a request sent to WeChat, written from what this project calls.
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public abstract class BaseReq implements Serializable {
    public String transaction;

    public abstract int getType();
}
