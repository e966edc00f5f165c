/*
 * Shows a pull-to-refresh, paged list of games for the current user and city, fetched by a Volley
 * POST whose body setOrderpostParam must build before getGames is called. Replies are handed to a
 * main-thread Handler: what 0 replaces the shared myGame.data list, what 1 appends a page, and
 * what 5, posted 500 ms after every reply or error, hides the loading dialog and ends the refresh
 * animation. The view is inflated once and reused, so the one-time setup in onActivityCreated runs
 * only for a fresh view. onResume reloads page 1 when the city or user changed or a global pay
 * flag is set. Row and child-view clicks open CompetitionMainActivity with the chosen item.
 */
package com.velrelia.jspackage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.CompetitionMainActivity;
import com.velrelia.jspackage.adapter.GameAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CustomLoadingDialog;
import com.velrelia.jspackage.entity.Game;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class GamesFragment extends MainBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView games_list;
	public Context mContext;
	private HashMap<String, String> postOrderParam;
	private Game myGame;
	/**
	 * pageIndex is the page last requested; full reloads reset it to 1 and a pull from the end
	 * advances it by one.
	 */
	private int pageIndex = 1, pageSize = 3;
	private String apiVersion = "1";
	private Handler handler;
	private String myCity, userid;
	private GameAdapter myGameAdapter;
	private View rootview;
	float width;
	/**
	 * True only when onCreateView has just inflated a new rootview; it gates the one-time setup in
	 * onActivityCreated.
	 */
	private boolean needLoading = false;
	private CustomLoadingDialog progressDialog = null;
	private RelativeLayout neterror_layout;
	private TextView error_tip;
	private TextView netlick_btn;
	private ImageView neterror_img;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// 展示条目时的各种设置
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.picture_default) // 設置圖片Uri爲空或是錯誤的時候顯示的圖片
			.showImageOnFail(R.drawable.picture_default) // 設置圖片加載/解碼過程中錯誤時候顯示的圖片
			.showImageOnLoading(R.drawable.picture_default) // 設置圖片在下載期間顯示的圖片
			.resetViewBeforeLoading(true)// 設置圖片在下載前是否重置，复位
			.cacheOnDisc(true)// 設置下載的圖片是否緩存在SD卡中
			.cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300))// 设置显示风格
			.build();// 构建完成

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so a recreated fragment view returns the same list
		// and data instead of building and fetching again.
		if (null == rootview) {
			rootview = inflater.inflate(R.layout.games_list, container, false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		// A View may have only one parent, so the kept view is detached from its previous
		// container before it is returned for re-adding.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (needLoading) {
			getResolution();
			// The user id is stored here so onResume can spot a change of user.
			userid = app.getUser_2().getUserId();
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(getActivity()));
			mContext = rootview.getContext();
			myGame = new Game();
			initViews$Handler();
			initErrorlayout();
			games_list = (PullToRefreshListView) rootview
					.findViewById(R.id.games_list);
			games_list.setShowIndicator(false);
			// The adapter holds the same myGame.data list object; the handler clears and refills
			// it in place, so the field must not be given a new list. This fragment is also passed
			// as the click listener, and onClick expects those views' tags to hold a GameItem.
			myGameAdapter = new GameAdapter(getActivity (), this, myGame.data,
					handler, imageLoader, options, width);
			games_list.setAdapter(myGameAdapter);
			games_list.setOnRefreshListener(this);
			// With includeStart false and includeEnd true, only the bottom load-more layout gets
			// this label.
			games_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(
					"加载中...");
			games_list.setOnItemClickListener(this);
			setOrderpostParam(pageIndex);
			getGames(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String newuserID = app.getUser_2().getUserId();
		String currCity = app.getCurrCity();
		// A city change counts only when both the stored and the current city are non-empty and
		// differ; for example, myCity "A" and currCity "B" trigger a reload from page 1, while an
		// empty current city never does.
		if ((!TextUtils.isEmpty(currCity) && !TextUtils.isEmpty(myCity) && !myCity
				.equals(currCity))
				|| !userid.equals(newuserID)
				|| Constant.ispay) {
			// The shared pay flag is cleared at once so its reload happens just once.
			Constant.ispay = false;
			pageIndex = 1;
			myCity = currCity;
			userid = newuserID;
			verifyUserState();
		}
	}

	/**
	 * Stores the default display width in pixels for the adapter's layout.
	 */
	private void getResolution() {
		Display display = getActivity().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
	}

	private void initErrorlayout() {

		neterror_layout = (RelativeLayout) rootview
				.findViewById(R.id.neterror_layout);
		neterror_img = (ImageView) rootview.findViewById(R.id.neterror_img);
		error_tip = (TextView) rootview.findViewById(R.id.error_tip);
		netlick_btn = (TextView) rootview.findViewById(R.id.netlick_btn);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(this);
	}

	/**
	 * Reuses the error layout as the empty state, swapping in the no-activity image and text and
	 * hiding the retry button.
	 */
	private void noAct() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.no_act);
		error_tip.setText(R.string.no_act);
		netlick_btn.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the request body from the current user, city and the requested page index.
	 */
	public void setOrderpostParam(int pageIndex) {
		postOrderParam = new HashMap<String, String>();
		// Besides the map, this also refreshes the userid and myCity fields, so onResume compares
		// against the values sent in the last request.
		userid = app.getUser_2().getUserId();
		myCity = app.getCurrCity();
		postOrderParam.put("userId", userid);
		postOrderParam.put("cityName", myCity);
		postOrderParam.put("pageNo", String.valueOf(pageIndex));
	}

	/**
	 * Shows the blocking dialog and loads page 1 with tag 0, so the result replaces the list.
	 */
	public void updateCity(String city) {
		startProgressDialog();
		myCity = city;
		pageIndex = 1;
		setOrderpostParam(pageIndex);
		getGames(0);
	}

	private void verifyUserState() {
		startProgressDialog();
		setOrderpostParam(pageIndex);
		getGames(0);
	}

	/**
	 * whatTag picks how the handler merges the reply: 0 replaces the list, 1 appends. The request
	 * takes postOrderParam as it stands at this call.
	 */
	public void getGames(final int whatTag) {
		showLoadingProgressDialog("加载中...");
		GsonRequest<Game> myRequest = new GsonRequest<Game>(
				PostHttpUrl.POST_GAMELIST_URL, Game.class,
				new Response.Listener<Game>() {
					@Override
					public void onResponse(Game response) {
						// Scheduled on both success and failure, so the loading indicator and
						// refresh animation always stop about half a second later.
						handler.sendEmptyMessageDelayed(5, 500);
						// Hidden first; loadError shows it again if the reply is unusable.
						neterror_layout.setVisibility(View.GONE);
						if (response != null) {
							String status = response.status;
							// Only status "1" counts as success; any other value, or a null reply,
							// goes through loadError.
							if (Integer.parseInt(status) == 1) {
								Message msg = handler.obtainMessage();
								msg.what = whatTag;
								msg.obj = response;
								handler.sendMessage(msg);
							} else {
								loadError(whatTag);
							}
						} else {
							loadError(whatTag);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						handler.sendEmptyMessageDelayed(5, 500);
						loadError(whatTag);
					}
				}, postOrderParam, null);
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),
				CompetitionMainActivity.class);
		// Positions reported by the pull-to-refresh list count its header row, so position 1 maps
		// to data index 0.
		intent.putExtra("bean", myGame.data.get(position - 1));
		startActivity(intent);
	}

	private void initViews$Handler() {
		// Created during onActivityCreated on the main thread, so handleMessage runs on the UI
		// thread and may touch views and the adapter's list.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					stopProgressDialog();
					Game newgame = (Game) msg.obj;
					List<Game.GameItem> items = newgame.data;
					// The list is emptied before the check, so an empty first page leaves no stale
					// rows behind the no-activity state.
					myGame.data.clear();
					if (null != newgame && null != newgame.data
							&& newgame.data.size() > 0) {
						myGame.data.addAll(items);
						myGameAdapter.notifyDataSetChanged();
					} else {
						myGameAdapter.notifyDataSetChanged();
						noAct();
					}
					break;
				case 1:
					stopProgressDialog();
					Game newgame2 = (Game) msg.obj;
					List<Game.GameItem> items2 = newgame2.data;
					if (null != newgame2 && null != newgame2.data
							&& newgame2.data.size() > 0) {
						// An empty later page adds nothing, but pageIndex stays advanced.
						myGame.data.addAll(items2);
					}
					myGameAdapter.notifyDataSetChanged();
					break;
				case 5:
					dissmissLoadingProgressDialog();
					games_list.onRefreshComplete();
					break;
				default:
					break;
				}
			};
		};
	}

	/**
	 * The three row areas open the same activity on different tabs (2 registration, 3 rank, 4
	 * notice); the retry button reloads page 1 with a replace.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registration_layout:
			Game.GameItem bean = (Game.GameItem) v.getTag();
			Intent intent = new Intent(getActivity(),
					CompetitionMainActivity.class);
			intent.putExtra("bean", bean);
			intent.putExtra("showTabIndex", 2);
			startActivity(intent);
			break;
		case R.id.rank_layout:
			Game.GameItem bean1 = (Game.GameItem) v.getTag();
			Intent intent1 = new Intent(getActivity(),
					CompetitionMainActivity.class);
			intent1.putExtra("bean", bean1);
			intent1.putExtra("showTabIndex", 3);
			startActivity(intent1);
			break;
		case R.id.notice_layout:
			Game.GameItem bean2 = (Game.GameItem) v.getTag();
			Intent intent2 = new Intent(getActivity(),
					CompetitionMainActivity.class);
			intent2.putExtra("bean", bean2);
			intent2.putExtra("showTabIndex", 4);
			startActivity(intent2);
			break;
		case R.id.netlick_btn:
			startProgressDialog();
			pageIndex = 1;
			setOrderpostParam(pageIndex);
			getGames(0);
			break;
		default:
			break;
		}
	}

	public interface MatchFragmentCallBackProtocal {
		void onMatchFragmentCallBack(int value);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down reloads page 1 and replaces; pulling up requests the next page and appends,
		// for example pageIndex 2 becomes 3 and getGames(1) is sent.
		if (games_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pageIndex = 1;
			setOrderpostParam(pageIndex);
			getGames(0);
		} else if (games_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			pageIndex = pageIndex + 1;
			setOrderpostParam(pageIndex);
			getGames(1);
		}
	}

	/**
	 * The dialog is created lazily; stopProgressDialog drops the reference, so each start after a
	 * stop builds a new dialog.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new CustomLoadingDialog(getActivity());
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Any failure, including a failed load-more, empties the list and shows the network error
	 * layout.
	 */
	private void loadError(int fag) {
		myGame.data.clear();
		myGameAdapter.notifyDataSetChanged();
		neterror_layout.setVisibility(View.VISIBLE);
		stopProgressDialog();
	}
}
