/*
 * initData subscribes to three bus events, all delivered on the main thread: the chosen pay way,
 * WeChat's intent handover and WeChat's pay answer. initView shows the stored VIP state, then
 * loads the prices and asks the VIP server for the current state. A price tap stores mPrice and
 * opens PayWayDialog. The dialog's event starts payWx or payAli, which send createPayParams with
 * mPrice's id. Every outcome ends in onPayResult, which reads the VIP state again. All
 * subscriptions share mSubscriptions and end in onDestroy.
 */
package com.brasara.emoji.purchase;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.PriceBean;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.bean.WxSignRespBean;
import com.brasara.emoji.event.ChoosePayEvent;
import com.brasara.emoji.event.UpdateToVipEvent;
import com.brasara.emoji.event.WXRespEvent;
import com.brasara.emoji.event.WxHandleEvent;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.UserObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.user.login.UserLoginView;
import com.brasara.emoji.user.login.qq.TencentUtils;
import com.brasara.emoji.user.login.wx.WxLoginManager;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.TopSignleFragmentActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * VIP purchase: the price list from the VIP server and the user's VIP state. Buying a price asks
 * for the pay way (PayWayDialog), pays through WeChat or Alipay and then reads the VIP state again.
 */
public class PurchaseActivity extends TopSignleFragmentActivity {
    public static void launch(Context context) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        context.startActivity(intent);
    }

    /** Alipay's resultStatus values for a paid and for a cancelled order. */
    private static final String ALI_PAID = "9000";
    private static final String ALI_CANCEL = "6001";

    @Bind(R.id.purchase_vip_tv)
    TextView mVipTv;
    @Bind(R.id.purchase_price_ll)
    LinearLayout mPriceLl;

    /** The price the pay way was asked for. */
    private PriceBean mPrice;

    /** WeChat, for the signed order's app; WXPayEntryActivity's intents are handled with it. */
    private IWXAPI mWxApi;

    /**
     * Holds every request and bus subscription of this screen. onDestroy ends them all at once, so
     * no callback reaches the views afterwards.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    protected BaseFragment getFragment() {
        return null;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.purchase_activity;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.purchase_title);
    }

    @Override
    protected void initData() {
        super.initData();
        mSubscriptions.add(RxBus.getDefault().toObserverable(ChoosePayEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ChoosePayEvent>() {
            @Override
            public void onNext(ChoosePayEvent choosePayEvent) {
                // A pay way other than the two known values does nothing.
                if (choosePayEvent.getPayWay() == PayWayDialog.PayWay.WECHAT) {
                    payWx();
                } else if (choosePayEvent.getPayWay() == PayWayDialog.PayWay.ALIPAY) {
                    payAli();
                }
            }
        }));
        // WXPayEntryActivity hands its intent over; handling it calls back its onResp, which posts
        // the answer as WXRespEvent.
        mSubscriptions.add(RxBus.getDefault().toObserverable(WxHandleEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<WxHandleEvent>() {
            @Override
            public void onNext(WxHandleEvent wxHandleEvent) {
                if (mWxApi != null) {
                    mWxApi.handleIntent(wxHandleEvent.getIntent(), wxHandleEvent.getIwxapiEventHandler());
                }
            }
        }));
        mSubscriptions.add(RxBus.getDefault().toObserverable(WXRespEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<WXRespEvent>() {
            @Override
            public void onNext(WXRespEvent wxRespEvent) {
                // ERR_OK counts as paid, a user cancel as cancelled and any other code as failed.
                // All three then check the VIP state again.
                int errCode = wxRespEvent.getBaseResp().errCode;
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    onPayResult(R.string.pay_success);
                } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    onPayResult(R.string.pay_cancel);
                } else {
                    onPayResult(R.string.pay_fail);
                }
            }
        }));
    }

    @Override
    protected void initView() {
        super.initView();
        // The stored user is shown first, so the text is filled while the server answers; checkVip
        // replaces it once the answer arrives.
        showVip(UserLoginManager.getUser());
        loadPrices();
        checkVip();
    }

    private void loadPrices() {
        mSubscriptions.add(UserObservable.loadPrices(createParams()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<List<PriceBean>>() {
            @Override
            public void onNext(List<PriceBean> prices) {
                // A null list counts as a load failure, while an empty list just leaves no rows.
                if (prices == null) {
                    ToastUtil.showToast(PurchaseActivity.this, R.string.load_fail);
                    return;
                }
                showPrices(prices);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtil.showToast(PurchaseActivity.this, R.string.load_fail);
            }
        }));
    }

    private void showPrices(List<PriceBean> prices) {
        // Old rows are removed first, so a second load replaces the list instead of adding to it.
        mPriceLl.removeAllViews();
        for (final PriceBean price : prices) {
            // Inflated against mPriceLl without attaching, so the row gets the container's layout
            // params; it is added once, below.
            TextView priceTv = (TextView) LayoutInflater.from(this).inflate(R.layout.purchase_price_item, mPriceLl, false);
            priceTv.setText(getString(R.string.purchase_price_item, price.getName(), price.getPrice()));
            priceTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final loop variable gives each row's listener its own price.
                    buy(price);
                }
            });
            mPriceLl.addView(priceTv);
        }
    }

    private void buy(PriceBean price) {
        // Stops here when needLogin returns true; nothing is stored and no dialog opens.
        if (UserLoginManager.needLogin(this)) {
            return;
        }
        // Must be set before the dialog opens, because createPayParams reads it when the request
        // for the chosen way is built.
        mPrice = price;
        new PayWayDialog(this).show();
    }

    private void payWx() {
        mSubscriptions.add(UserObservable.signWx(createPayParams()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<WxSignRespBean>() {
            @Override
            public void onNext(WxSignRespBean bean) {
                // A null answer counts as failed, and no WeChat request is sent.
                if (bean == null) {
                    ToastUtil.showToast(PurchaseActivity.this, R.string.pay_fail);
                    return;
                }
                // The API is created and registered with the app id from the signed order, and
                // kept in mWxApi so the WxHandleEvent listener can pass WeChat's intent to it.
                // Until the first WeChat payment it stays null and handovers are ignored.
                mWxApi = WXAPIFactory.createWXAPI(PurchaseActivity.this, bean.getAppid());
                mWxApi.registerApp(bean.getAppid());
                PayReq req = new PayReq();
                req.appId = bean.getAppid();
                req.partnerId = bean.getPartnerid();
                req.prepayId = bean.getPrepayid();
                req.packageValue = bean.getPackageValue();
                req.nonceStr = bean.getNoncestr();
                req.timeStamp = bean.getTimestamp();
                req.sign = bean.getSign();
                // A false return shows a failure at once. Otherwise the result arrives later
                // through WxHandleEvent and then WXRespEvent.
                if (!mWxApi.sendReq(req)) {
                    ToastUtil.showToast(PurchaseActivity.this, R.string.pay_fail);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtil.showToast(PurchaseActivity.this, R.string.pay_fail);
            }
        }));
    }

    private void payAli() {
        mSubscriptions.add(UserObservable.signAli(this, createPayParams()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Map<String, String>>() {
            @Override
            public void onNext(Map<String, String> result) {
                // A missing resultStatus matches neither constant and counts as a failure.
                String status = result.get("resultStatus");
                if (ALI_PAID.equals(status)) {
                    onPayResult(R.string.pay_success);
                } else if (ALI_CANCEL.equals(status)) {
                    onPayResult(R.string.pay_cancel);
                } else {
                    onPayResult(R.string.pay_fail);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An error is reported as a failed payment, and the VIP state is still read again.
                onPayResult(R.string.pay_fail);
            }
        }));
    }

    /**
     * Shows the pay answer, then asks the VIP server again: only its answer makes the user VIP.
     */
    private void onPayResult(int msgId) {
        ToastUtil.showToast(this, msgId);
        checkVip();
    }

    private void checkVip() {
        // Without a login nothing is requested, and the text keeps what showVip last set.
        if (!UserLoginManager.isLogin()) {
            return;
        }
        // Read before the request, so the check below catches only a change from non-VIP to VIP. A
        // user who was already VIP, or one who stays non-VIP, posts no UpdateToVipEvent.
        final boolean wasVip = UserLoginManager.getUser().isVip();
        mSubscriptions.add(UserObservable.checkVip(this, createParams(), UserLoginManager.getUser()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<UserBean>() {
            @Override
            public void onNext(UserBean userBean) {
                // A null answer leaves the text as it was.
                if (userBean == null) {
                    return;
                }
                showVip(userBean);
                if (!wasVip && userBean.isVip()) {
                    RxBus.getDefault().post(new UpdateToVipEvent());
                }
            }
        }));
    }

    private void showVip(UserBean userBean) {
        // A null user or one without an active membership shows the off text. The on text gets
        // getVipEnd as its argument.
        if (userBean != null && userBean.isVip()) {
            mVipTv.setText(getString(R.string.purchase_vip_on, userBean.getVipEnd()));
        } else {
            mVipTv.setText(R.string.purchase_vip_off);
        }
    }

    /**
     * The VIP server's common query, as the login's membership check sends it: the openid of the
     * last login way, kept by its login manager.
     */
    private Map<String, String> createParams() {
        Map<String, String> map = new HashMap<String, String>();
        // The login way is read with a default of 0. Any value other than LoginType.WX, including
        // no stored way at all, selects the QQ openid.
        String openid = PrefUtil.getInt(this, UserLoginView.KEY_LOGIN_WAY, 0) == UserLoginView.LoginType.WX
                ? PrefUtil.getString(this, WxLoginManager.WX_OPENID, null)
                : PrefUtil.getString(this, TencentUtils.QQ_OPENID, null);
        // An empty or missing openid is left out rather than sent blank.
        if (!TextUtils.isEmpty(openid)) {
            map.put("openid", openid);
        }
        map.put("platform", "android");
        map.put("package", getPackageName());
        return map;
    }

    private Map<String, String> createPayParams() {
        // createParams builds a fresh map on every call, so adding price_id here changes no other
        // request.
        Map<String, String> map = createParams();
        // mPrice must have been set by buy first; the chosen offer's id is added on top of the
        // common query.
        map.put("price_id", mPrice.getId());
        return map;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends every request and bus listener; a pay answer that arrives after this is not handled
        // here.
        mSubscriptions.unsubscribe();
    }
}
