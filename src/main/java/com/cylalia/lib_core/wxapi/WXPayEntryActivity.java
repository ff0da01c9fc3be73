/*
 * Receives WeChat Pay's callback through the SDK's handleIntent, which calls onReq or onResp on
 * this activity. Payment responses are rebroadcast locally with only the error code. The screen
 * closes after each callback.
 */
package com.cylalia.lib_core.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylalia.lib_core.tool.SettingsManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay calls this screen back with the result of a payment. The result goes to the paying
 * screen as the local broadcast BROADCAST_ACTION_WECHAT_PAY_BY_WX (errCode).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SettingsManager.wechatAppId, false);
        // handleIntent returns false when the intent holds nothing the SDK can handle, and the
        // screen then closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so getIntent returns the latest callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are broadcast; any other response just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("BROADCAST_ACTION_WECHAT_PAY_BY_WX");
            intent.putExtra("errCode", resp.errCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }
}
