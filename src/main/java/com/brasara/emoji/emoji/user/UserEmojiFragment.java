/*
 * Shows one user's emojis in rows of four, loads them through EmojiObservable and keeps the list
 * in step with RxBus events. initData reads the UserBean from the arguments set by newInstance,
 * which Factory.createFragment also calls. It then sets isOwn, which drives the upload bar's
 * visibility and each emoji's showDownload flag. initData opens three bus subscriptions, and
 * onDestroyView closes them and clears the shared user data in EmojiDataRepertory that requestData
 * fills after each load. Upload and unfavorite events rebuild the rows from the current items
 * instead of sending a new request.
 */
package com.brasara.emoji.emoji.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiRowBean;
import com.brasara.emoji.bean.OwnBagBean;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.dataRepertory.EmojiDataRepertory;
import com.brasara.emoji.emoji.EmojiListFragment;
import com.brasara.emoji.emoji.detail.EmojiDetailActivity;
import com.brasara.emoji.emoji.local.LocalEmojiActivity;
import com.brasara.emoji.event.EmojiCancelCollectionEvent;
import com.brasara.emoji.event.EmojiItemClickEvent;
import com.brasara.emoji.event.LoginSuccessEvent;
import com.brasara.emoji.event.UploadEmojiSuccessEvent;
import com.brasara.emoji.main.MainActivity;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.staus.LoadingStatusView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserEmojiFragment extends EmojiListFragment {

	/**
	 * The bean is stored under "item_key", the same key initData reads back. A null bean later
	 * makes requestData show the EMPTY status.
	 */
	public static UserEmojiFragment newInstance(UserBean userBean) {
		UserEmojiFragment userEmojiFragment = new UserEmojiFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("item_key", userBean);
		userEmojiFragment.setArguments(bundle);
		return userEmojiFragment;
	}

	/**
	 * The title comes from a string resource here and from a literal in the overload below; both
	 * keep the UserBean until the fragment is created.
	 */
	public static Factory getFactory(int titleResId, UserBean userBean) {
		Factory userEmojiFactory = new Factory(titleResId, userBean);
		return userEmojiFactory;
	}

	public static Factory getFactory(String title, UserBean userBean) {
		Factory userEmojiFactory = new Factory(title, userBean);
		return userEmojiFactory;
	}

	protected UserBean mUserBean;
	protected Subscription mRxLoginSuccessSubscription;
	protected Subscription mRxEmojiCancelCollectionSubscription;
	/**
	 * Set in initData or by the login handler, and read by initView, the login handler and
	 * requestData.
	 */
	private boolean isOwn = false;//标记是否是自己的专辑
	@Bind(R.id.bottom_rl)
	View mBottomRl;
	@OnClick(R.id.upload_emoji_view)
	public void onUploadEmojiClick() {
		// The bound listener is debounced, so a quick double tap does not launch this twice.
		LocalEmojiActivity.launch(getContext(),null);
	}

	private Subscription mRxUploadEmojiSuccessSubscription;

	@Override
	protected int getResLayoutId() {
		return R.layout.user_emoji_fragment;
	}

	@Override
	protected void initData() {
		super.initData();
		// Arguments are read unconditionally, so the fragment must be built through newInstance or
		// Factory.
		mUserBean = (UserBean) getArguments().getSerializable("item_key");
		if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getId())) {
			// Both the uid match and a MainActivity host are needed. The same user viewed from
			// another activity does not count as own.
			if (mUserBean.getId().equals(UserLoginManager.getLoginUid())) {
				if (getActivity() instanceof MainActivity) {
					isOwn = true;
				}
			}
		}
		// A login makes this list the logged-in user's own when the host is MainActivity,
		// then it reloads. This callback has no observeOn, so it runs on the thread that posts the
		// event.
		mRxLoginSuccessSubscription = RxBus.getDefault().toObserverable(LoginSuccessEvent.class).subscribe(new Action1<LoginSuccessEvent>() {
			@Override
			public void call(LoginSuccessEvent loginSuccessEvent) {
				if (!(getActivity() instanceof MainActivity)) {
					return;
				}
				mUserBean = loginSuccessEvent.getUserBean();
				isOwn = true;
				if (mBottomRl != null) {
					if (isOwn) {
						mBottomRl.setVisibility(View.VISIBLE);
					} else {
						mBottomRl.setVisibility(View.GONE);
					}
				}
				restartRequest();
			}
		});
		mRxEmojiCancelCollectionSubscription = RxBus.getDefault().toObserverable(EmojiCancelCollectionEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<EmojiCancelCollectionEvent>() {
			@Override
			public void onNext(EmojiCancelCollectionEvent emojiCancelAllCollectionEvent) {
				removeEmojiFromList(emojiCancelAllCollectionEvent);
			}
		});

		mRxUploadEmojiSuccessSubscription = RxBus.getDefault().toObserverable(UploadEmojiSuccessEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<UploadEmojiSuccessEvent>() {

			@Override
			public void onNext(UploadEmojiSuccessEvent uploadEmojiSuccessEvent) {
				if (uploadEmojiSuccessEvent == null) {
					return;
				}
				// Only uploads with an empty bag id are inserted into this list.
				if (!uploadEmojiSuccessEvent.getBagId().equals("")) {//上传结束时是表情专辑的的上传成功
					return;
				}
				EmojiBean emojiBeen = uploadEmojiSuccessEvent.getEmojiBeen();
				if (emojiBeen != null) {
					// Status and both selection flags are reset before insertion, so the new item
					// shows unselected.
					emojiBeen.setStatus(0);
					ToastUtil.showToast(getContext(), R.string.upload_emoji_success);
					emojiBeen.setLocalSelected(false);
					emojiBeen.setSelected(false);
					
					// With no items yet, one row holding only the upload is delivered through
					// onRequestSuccess rather than reset.
					if (isEmpty()) {
						List<EmojiBean> emojiBeanList = new ArrayList<>(1);
						emojiBeanList.add(emojiBeen);
						List<EmojiRowBean> emojiRowBeens = new ArrayList<>(1);
						EmojiRowBean emojiRowBean = new EmojiRowBean();
						emojiRowBean.setEmojiBeens(emojiBeanList);
						emojiRowBeens.add(emojiRowBean);
						onRequestSuccess(emojiRowBeens);
					} else {
						List<EmojiBean> emojiBeanList = getEmojiItems();
						// The new emoji goes first, and every row is rebuilt from the flat list.
						// For example, 8 old items plus this one gives 9, so the rows are [0,4),
						// [4,8) and [8,9).
						emojiBeanList.add(0, emojiBeen);
						ArrayList<EmojiRowBean> emojiRowBeens = new ArrayList<>();
						for (int i = 0; i < emojiBeanList.size(); i += 4) {
							EmojiRowBean emojiRowBean = new EmojiRowBean();
							emojiRowBean.setEmojiBeens(emojiBeanList.subList(i, (i + 4) > emojiBeanList.size() ? emojiBeanList.size() : i + 4));
							emojiRowBeens.add(emojiRowBean);
						}
						reset(emojiRowBeens);
					}
				}
				
			}
		});
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		// Uses isOwn as initData left it; the login handler applies the same visibility rule
		// later.
		if (mBottomRl != null) {
			if (isOwn) {
				mBottomRl.setVisibility(View.VISIBLE);
			} else {
				mBottomRl.setVisibility(View.GONE);
			}
		}
	}
	//当我喜欢专辑的表情的取消收藏操作
	private void removeEmojiFromList(EmojiCancelCollectionEvent emojiCancelAllCollectionEvent) {
		List<OwnBagBean> bagBeens = emojiCancelAllCollectionEvent.getBagBeens();
		EmojiBean emojiBean = emojiCancelAllCollectionEvent.getEmojiBean();
		if (bagBeens == null || emojiBean == null) {
			return;
		}
		for (OwnBagBean bagBean : bagBeens) {
			if (bagBean != null && bagBean.getId() != null && bagBean.getId().equalsIgnoreCase("favor")) {
				List<EmojiBean> emojiBeens = (List<EmojiBean>) getEmojiItems();
				if (emojiBeens != null) {
					int currentIndex = -1;
					for (int i = 0; i < emojiBeens.size(); i++) {
						if (emojiBeens.get(i) != null && emojiBeens.get(i).getId() != null
								&& emojiBeens.get(i).getId().equalsIgnoreCase(emojiBean.getId())) {
							currentIndex = i;
							break;
						}
					}
					// If no id matches, the list and the preview are left as they were.
					if (currentIndex != -1) {
						emojiBeens.remove(currentIndex);

						ArrayList<EmojiRowBean> emojiRowBeens = new ArrayList<>();
						for (int i = 0; i < emojiBeens.size(); i += 4) {
							EmojiRowBean emojiRowBean = new EmojiRowBean();
							emojiRowBean.setEmojiBeens(emojiBeens.subList(i, (i + 4) > emojiBeens.size() ? emojiBeens.size() : i + 4));
							emojiRowBeens.add(emojiRowBean);
						}
						reset(emojiRowBeens);
						//预览表情的状态处理
						if (getEmojiItems() != null) {
							if (currentIndex < getEmojiItems().size()) {
								setPreviewItem(getEmojiItems().get(currentIndex));
							} else {
								if (currentIndex > 0 && (currentIndex - 1) < getEmojiItems().size()) {
									setPreviewItem(getEmojiItems().get(currentIndex - 1));
								} else {
									setPreviewCollection(false, emojiBean);
								}
							}
						} else {
							setPreviewCollection(false, emojiBean);
						}

					}
				}
				break;
			}
		}
	}

	@Override
	protected void requestData() {
		// Without a user id no request is sent.
		if (mUserBean == null || TextUtils.isEmpty(mUserBean.getId())) {
			setLoadingStatus(LoadingStatusView.LoadingStatus.EMPTY);
			return;
		}
		// Both map steps run on the main thread because observeOn comes before them. The first
		// step marks whether each emoji already exists locally and shows download controls only on
		// the user's own list.
		EmojiObservable.getUserEmojis(mUserBean.getId(), getRequestParams()).observeOn(AndroidSchedulers.mainThread())
				.map(new BaseFun1<List<EmojiBean>, List<EmojiBean>>() {
					@Override
					public List<EmojiBean> call(List<EmojiBean> emojiBeen) {
						if (emojiBeen != null) {
							for (EmojiBean emoji : emojiBeen) {
								emoji.setDownload(isEmojiExists(emoji));
								emoji.setShowDownload(isOwn);
							}
						}
						return emojiBeen;
					}
				}).map(new Func1<List<EmojiBean>, List<EmojiRowBean>>() {
			@Override
			public List<EmojiRowBean> call(List<EmojiBean> emojiBeen) {
				ArrayList<EmojiRowBean> emojiRowBeens = new ArrayList<>();
				// Splits into rows of up to four. For example, 10 emojis give rows of 4, 4 and 2,
				// and an empty list gives no rows.
				for (int i = 0; i < emojiBeen.size(); i += 4) {
					EmojiRowBean emojiRowBean = new EmojiRowBean();
					emojiRowBean.setEmojiBeens(emojiBeen.subList(i, (i + 4) > emojiBeen.size() ? emojiBeen.size() : i + 4));
					emojiRowBeens.add(emojiRowBean);
				}
				return emojiRowBeens;
			}
		}).subscribe(new BaseSubscriber<List<EmojiRowBean>>() {
			@Override
			public void onNext(List<EmojiRowBean> emojiRowBeen) {
				onRequestSuccess(emojiRowBeen);
				// Runs after onRequestSuccess, so the repository receives the list that now
				// includes this response.
				EmojiDataRepertory.setUserData((ArrayList<EmojiBean>) getEmojiItems());
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				// The base onError runs first, then the fragment is switched to the failed state.
				onRequestFailed();
			}
		});

	}

	@Override
	protected void doItemClick(EmojiItemClickEvent emojiItemClickEvent) {
		super.doItemClick(emojiItemClickEvent);
		// Clicks from item views whose great-grandparent is not this fragment's list view are
		// ignored.
		if (emojiItemClickEvent.getEmojiItemView().getParent().getParent().getParent() != getListView()) {
			return;
		}
		EmojiBean emojiBean = emojiItemClickEvent.getEmojiItemView().getmItem();

		if (mUserBean == null || emojiBean == null) {
			return;
		}

		List<EmojiBean> emojiBeanList = getEmojiItems();
		if (emojiBeanList == null || emojiBeanList.isEmpty()) {
			return;
		}
		// The position comes from indexOf, which is -1 when the clicked bean is not in the current
		// list.
		EmojiDetailActivity.launch(getContext(), Const.EmojisType.USEREMOJIS,mUserBean.getId(), emojiBeanList.indexOf(emojiBean));

	}

	/**
	 * Builds the fragment lazily from the title and UserBean it was given.
	 */
	public static class Factory extends BaseFragment.Factory {

		private UserBean mUserBean;

		public Factory(int tabNameResid, UserBean userBean) {
			super(tabNameResid);
			mUserBean = userBean;
		}

		public Factory(String tabName, UserBean userBean) {
			super(tabName);
			mUserBean = userBean;
		}

		@Override
		protected BaseFragment createFragment() {
			return UserEmojiFragment.newInstance(mUserBean);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (EmojiDataRepertory.getUserData() != null) {
			// clear empties the shared list object itself, so any other holder of that reference
			// also sees it empty before the field is nulled.
			EmojiDataRepertory.getUserData().clear();
			EmojiDataRepertory.setUserData(null);
		}
		// Each subscription is released only if it exists and is still active, so nothing is
		// unsubscribed twice.
		if (mRxLoginSuccessSubscription != null && !mRxLoginSuccessSubscription.isUnsubscribed()) {
			mRxLoginSuccessSubscription.unsubscribe();
		}
		if (mRxEmojiCancelCollectionSubscription != null && !mRxEmojiCancelCollectionSubscription.isUnsubscribed()) {
			mRxEmojiCancelCollectionSubscription.unsubscribe();
		}
		if (mRxUploadEmojiSuccessSubscription != null && !mRxUploadEmojiSuccessSubscription.isUnsubscribed()) {
			mRxUploadEmojiSuccessSubscription.unsubscribe();
		}
	}
}
