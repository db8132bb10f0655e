/*
 * Screen for creating a new emoji bag or editing an existing one, hosting a CreateBagFragment
 * under an OK top bar. A bag passed under the "item_key" extra selects edit mode: it is read in
 * initData, passed to the fragment, chooses the title and adds its id to the request. Pressing OK
 * checks the name, sends name and description through BagObservable.createBag, and on success
 * posts a create or modify event on RxBus and closes.
 */
package com.brasara.emoji.create;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.OwnBagBean;
import com.brasara.emoji.event.CreateBagSuccessEvent;
import com.brasara.emoji.event.ModifyBagSuccessEvent;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.util.http.BaseCodeException;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.TopSignleFragmentActivity;
import com.brasara.emoji.view.top.BackTopView;
import com.brasara.emoji.view.top.OkTopView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CreateBagAvtivity extends TopSignleFragmentActivity {
    private CreateBagFragment mFragment;
    private BagBean mBagBean;

    /**
     * Opens the screen in create mode, with no bag extra.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CreateBagAvtivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode; the bag travels as a Serializable extra under "item_key".
     */
    public static void launch(Context context, BagBean bagBean) {
        Intent intent = new Intent(context, CreateBagAvtivity.class);
        intent.putExtra("item_key", bagBean);
        context.startActivity(intent);
    }

    /**
     * Both this method and getTitleText read mBagBean, which is filled only in initData; while it
     * is null they behave as create mode.
     */
    @Override
    protected BaseFragment getFragment() {
        if (mBagBean == null) {
            mFragment = CreateBagFragment.newInstance();
        } else {
            mFragment = CreateBagFragment.newInstance(mBagBean);
        }
        return mFragment;
    }

    @Override
    protected String getTitleText() {
        return mBagBean != null ? getString(R.string.edit_emoji_bag) : getString(R.string.create_emoji_bag);
    }

    @Override
    protected void initData() {
        super.initData();
        mBagBean = (BagBean) getIntent().getSerializableExtra("item_key");
    }

    @Override
    public BackTopView getTopView() {
        OkTopView topView = OkTopView.getInstance(this);
        // Handles each OK press. It returns early if the fragment is not set, and otherwise sends
        // the form contents.
        topView.getOnOkClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mFragment == null) {
                    return;
                }
                String name = mFragment.getNameText();
                String desc = mFragment.getDescText();
                // The name is trimmed by the fragment, so a name of only spaces is rejected here
                // too. The description may be empty.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(CreateBagAvtivity.this, R.string.name_not_empty);
                    return;
                }

                ToastUtil.showToast(CreateBagAvtivity.this, R.string.create_emoji_bag_ing);
                RequestParams params = new RequestParams();
                params.put("name", name);
                params.put("desc", desc);
                // The same request serves both modes; only the presence of "_id" marks it as an
                // edit of that bag.
                if (mBagBean != null) {
                    params.put("_id", mBagBean.getId());
                }
                // Results are handled on the main thread because the callbacks show toasts and may
                // finish the activity.
                BagObservable.createBag(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<OwnBagBean>() {
                    @Override
                    public void onNext(OwnBagBean ownBagBean) {
                        // A null result is a failure, and the screen stays open so the user can
                        // retry.
                        if (ownBagBean == null) {
                            if (mBagBean == null) {
                                ToastUtil.showToast(CreateBagAvtivity.this, R.string.create_emoji_bag_fail);
                            } else {
                                ToastUtil.showToast(CreateBagAvtivity.this, R.string.edit_emoji_bag_fail);
                            }
                        } else {
                            if (mBagBean == null) {
                                ToastUtil.showToast(CreateBagAvtivity.this, R.string.create_emoji_bag_success);
                                RxBus.getDefault().post(new CreateBagSuccessEvent(ownBagBean));
                            } else {
                                ToastUtil.showToast(CreateBagAvtivity.this, R.string.edit_emoji_bag_success);
                                RxBus.getDefault().post(new ModifyBagSuccessEvent(ownBagBean));
                            }
                            // The screen closes only after a non-null result, after its event has
                            // been posted.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Shows the error's own message when it is a BaseCodeException with text;
                        // any other error gets the generic failure message for the current mode.
                        if (e instanceof BaseCodeException && !TextUtils.isEmpty(e.getMessage())) {
                            ToastUtil.showToast(CreateBagAvtivity.this, e.getMessage());
                        } else {
                            if (mBagBean == null) {
                                ToastUtil.showToast(CreateBagAvtivity.this, R.string.create_emoji_bag_fail);
                            } else {
                                ToastUtil.showToast(CreateBagAvtivity.this, R.string.edit_emoji_bag_fail);
                            }
                        }
                    }
                });
            }
        });
        return topView;
    }
}
