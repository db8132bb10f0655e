/*
 * The activity that the WeChat SDK opens to deliver requests and responses. onCreate and
 * onNewIntent pass the current intent to IWXAPI.handleIntent, which calls back onReq or onResp on
 * this activity. Get-message and show-message requests forward to UserActivity and finish. Auth
 * responses go to the static sAuthListener, and send-message responses show a result toast. onResp
 * finishes on every path.
 */
package com.brasara.emoji.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixdetro.util.LogUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.user.UserActivity;
import com.brasara.emoji.user.login.wx.WxAuthListener;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String	tag	= "WXEntryActivity";

    private IWXAPI				api;

    /**
     * Static so that code elsewhere can register the login callback before this activity exists.
     * onResp reads it when the response arrives, and auth results are dropped while it is null.
     */
    public static WxAuthListener sAuthListener;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(this, tag, "onCreate");
        // The third argument makes the SDK check the app signature.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        api.handleIntent(getIntent(), this);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, which goToGetMsg relies on when it copies the extras.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private void goToGetMsg() {
        LogUtil.i(this, "goToGetMsg", "Go To Get Msg");
        Intent intent = new Intent(WXEntryActivity.this, UserActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing UserActivity in the
        // task instead of stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Copies the extras of the intent that WeChat delivered, so UserActivity receives the
        // request data.
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        LogUtil.i(this, "goToShowMsg", "goToShowMsg");
        Intent intent = new Intent(WXEntryActivity.this, UserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /*
         * (non-Javadoc)
         * @see
         * com.tencent.mm.sdk.openapi.IWXAPIEventHandler#onReq(com.tencent.mm.sdk
         * .modelbase.BaseReq)
         */
    @Override
    public void onReq(BaseReq req) {
        // Other request types fall to the default branch, which does nothing and leaves this
        // activity open.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.tencent.mm.sdk.openapi.IWXAPIEventHandler#onResp(com.tencent.mm.sdk
     * .modelbase.BaseResp)
     */
    @Override
    public void onResp(BaseResp resp) {
        LogUtil.i(tag, "onResp");
        int result = 0;

        switch (resp.getType()) {
            // Login authorization result: the response is cast to SendAuth.Resp and routed to the
            // listener by error code. A code other than OK, user cancel or auth denied reaches no
            // listener method.
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                LogUtil.i(tag, "onResp resp.errCode = " + resp.errCode);
                if(sAuthListener != null){
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            sAuthListener.success(sendResp);
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            sAuthListener.cancel(sendResp);
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            sAuthListener.denied(sendResp);
                            break;
                    }
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                // Maps the share result to a string resource. For example, ERR_USER_CANCEL shows
                // errcode_cancel, and any code not listed shows errcode_unknown.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        result = R.string.errcode_success;
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        result = R.string.errcode_cancel;
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        result = R.string.errcode_deny;
                        break;
                    default:
                        result = R.string.errcode_unknown;
                        break;
                }
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

        // Reached for every response type, so the activity closes after each response callback.
        finish();
    }
}
