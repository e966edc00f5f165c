/*
 * Shows a paged list of match reports for the current activity, fetched by POST with Volley and
 * mapped to Matchreport objects. The view is inflated once and kept, so setup runs only on the
 * first creation. Each load first rebuilds the request parameters with setOrderpostParam and then
 * calls getGames. A tag of 0 replaces the list and a tag of 1 appends a page. Volley callbacks
 * post to a Handler that updates the list in place, while loadError handles failures. Pulling down
 * reloads page 1, pulling up requests the next page, and onResume reloads when the city, the user
 * or the payment flag changes.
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
import com.velrelia.jspackage.activity.WebViewActivity;
import com.velrelia.jspackage.adapter.MatchReportAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CustomLoadingDialog;
import com.velrelia.jspackage.entity.Matchreport;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.List;

/**
 * The Handler is an anonymous inner subclass that keeps a reference to this fragment, and this
 * annotation silences lint's warning about that.
 */
@SuppressLint("HandlerLeak")
public class ReportFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	public interface MatchFragmentCallBackProtocal {
		void onMatchFragmentCallBack(int callBackValue);
	}

	private View rootview;

	private HashMap<String, String> postOrderParam;
	/**
	 * This is the 1-based page number sent as pageNo with the next request.
	 */
	private int pageIndex = 1;
	private PullToRefreshListView games_list;
	private Matchreport myGame;
	private MatchReportAdapter myGameAdapter;
	public Context mContext;
	// 是否需要加载
	private boolean needLoading = false;
	private CustomLoadingDialog progressDialog = null;

	// 网络异常相关
	private RelativeLayout neterror_layout;
	private ImageView neterror_img;
	private TextView error_tip;
	private TextView netlick_btn;

	private String myCity;
	private String userid;

	private Handler handler;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * These options are passed to the adapter. Missing, failed or loading images show the same
	 * default picture, images are cached in memory and on disk and decoded as RGB_565, and they
	 * fade in over 300 ms.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.picture_default)
			.showImageOnFail(R.drawable.picture_default)
			.showImageOnLoading(R.drawable.picture_default)
			.resetViewBeforeLoading(true).cacheOnDisc(true).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in a field and reused when the fragment's view is recreated.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.games_list2, container, false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		// 处理rootview 如果 父视图存在 从父视图 删除
		ViewGroup parent = (ViewGroup) rootview.getParent();
		// A view can have only one parent, so a reused root view must be detached from its old
		// container before it is returned.
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initActionBar();
		if (needLoading) {
			userid = app.getUser_2().getUserId();
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			mContext = rootview.getContext();
			myGame = new Matchreport();
			initViews$Handler();
			initErrorlayout();
			games_list = (PullToRefreshListView) rootview
					.findViewById(R.id.games_list);
			games_list.setShowIndicator(false);
			// The adapter is handed the list from myGame.getData(), and the Handler later clears
			// and refills that list in place before notifying the adapter.
			myGameAdapter = new MatchReportAdapter(getActivity(),myGame.getData(),imageLoader,options);
			games_list.setAdapter(myGameAdapter);
			games_list.setOnRefreshListener(this);
			games_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(
					"加载中...");
			games_list.setOnItemClickListener(this);
			setOrderpostParam(pageIndex);
			getGames(0);
		}
	}

	/**
	 * 初始化Actionbar
	 */
	private void initActionBar() {
		//设置title
		navTitleText.setText(R.string.game_notic);
	}

	@Override
	public void onResume() {
		super.onResume();
		String newuserID = app.getUser_2().getUserId();
		String currCity = app.getCurrCity();
		// The city check only counts when both the current and the stored city are non-empty and
		// they differ, so a null myCity never triggers a reload. A changed user id or a set
		// Constant.ispay also triggers one.
		if ((!TextUtils.isEmpty(currCity) && !TextUtils.isEmpty(myCity)
				&& !myCity.equals(currCity))
				|| (!userid.equals(newuserID)) || Constant.ispay) {
			Constant.ispay = false;
			pageIndex = 1;
			myCity = currCity;
			userid = newuserID;
			// An empty first page sets the list to DISABLED, so both pull directions are turned
			// back on before reloading.
			games_list.setMode(PullToRefreshBase.Mode.BOTH);
			verifyUserState();
		}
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
	 * This reuses the network-error layout to show an empty-result message, and it hides the retry
	 * button because there is nothing to retry.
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
	 * 设定postOrderParam 的Param
	 */
	public void setOrderpostParam(int pageIndex) {
		// A new map is built on each call, and getGames reads the field when it builds its
		// request, so this must run before every getGames. For example, page 3 sends pageNo "3".
		postOrderParam = new HashMap<String, String>();
		postOrderParam.put("activeId", new StringBuilder(String.valueOf(currGameItem.getActiveId())).toString());
		postOrderParam.put("pageNo", pageIndex + "");
	}

	/**
	 * 改变城市
	 */
	public void updateCity(String city) {
		startProgressDialog();
		games_list.setMode(PullToRefreshBase.Mode.BOTH);
		myCity = city;
		pageIndex = 1;
		setOrderpostParam(pageIndex);
		getGames(0);
	}

	/**
	 * 重新加载数据
	 */
	private void verifyUserState() {
		startProgressDialog();
		setOrderpostParam(pageIndex);
		getGames(0);
	}

	/**
	 * 获取赛事报道
	 * 
	 * @param whatTag
	 *            网络加载标记
	 */
	public void getGames(final int whatTag) {
		// The action-bar progress indicator is hidden again in Handler cases 0 and 1 and in
		// loadError.
		navRightpro.setVisibility(View.VISIBLE);
		GsonRequest<Matchreport> myRequest = new GsonRequest<Matchreport>(
				PostHttpUrl.get_match_report,
				Matchreport.class, new Response.Listener<Matchreport>() {
					@Override
					public void onResponse(Matchreport response) {
						// Every response, successful or not, schedules message 5 after 500 ms to
						// end the pull-to-refresh animation.
						handler.sendEmptyMessageDelayed(5, 500);
						neterror_layout.setVisibility(View.GONE);
						if (response != null) {
							String status = response.getStatus();
							// Only a status of "1" counts as success; any other status, or a null
							// response, goes to loadError.
							if (!TextUtils.isEmpty(status)
									&& status.equals("1")) {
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
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessageDelayed(5, 500);
						loadError(whatTag);
					}
				}, postOrderParam, null);
		// Timeout, retry count and backoff all come from Constant.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh list puts its loading header at position 0, so data index is
		// position - 1. For example, tapping position 1 opens the first report. Items with an
		// empty url are ignored.
		if (!TextUtils.isEmpty(myGame.getData().get(position - 1).getUrl())) {
			Intent intent = new Intent(getActivity(),
					WebViewActivity.class);
			// This builds the page address by appending ?reportId=<id> to the item's url.
			intent.putExtra("url", new StringBuilder(String.valueOf(myGame.getData().get(position - 1).getUrl())).append("?reportId=").append(myGame.getData().get(position - 1).getReportId()).toString());
			intent.putExtra("title",
					myGame.getData().get(position - 1).getTitle());
			intent.putExtra("shareBitmapUrl",myGame.getData().get(position - 1).getPictures());
			intent.putExtra("picName", myGame.getData().get(position - 1).getPictures());
			startActivity(intent);
		}

	}

	/**
	 * 初始化handler
	 */
	private void initViews$Handler() {
            handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Tag 0 replaces the list. An empty or missing result leaves the list empty, shows the
			// no-activity view and disables pulling until onResume or updateCity sets the mode
			// back to BOTH.
			case 0:
				navRightpro.setVisibility(View.GONE);
				stopProgressDialog();
				Matchreport newgame = (Matchreport) msg.obj;
				List<Matchreport.MatchreportItem> items = newgame.getData();

				myGame.getData().clear();
				if (newgame == null || newgame.getData() == null || newgame.getData().size()  <= 0) {
					myGameAdapter.notifyDataSetChanged();
					noAct();
					games_list.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					myGame.getData().addAll(
							items);
					myGameAdapter.notifyDataSetChanged();
				}

				break;
			// Tag 1 appends the next page. An empty page adds nothing, but the adapter is still
			// notified.
			case 1:
				navRightpro.setVisibility(View.GONE);
				stopProgressDialog();
				Matchreport newdata = (Matchreport) msg.obj;
				List<Matchreport.MatchreportItem> items2 = newdata.getData();

				if (newdata != null && newdata.getData() != null && newdata.getData().size() > 0) {
					myGame.getData().addAll(
							items2);
				}
				myGameAdapter.notifyDataSetChanged();
				break;
			// Message 5 is only the delayed end of the refresh animation sent by both Volley
			// listeners.
			case 5:
				games_list.onRefreshComplete();
				break;

			default:
				break;
			}
		}

	};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The retry button restarts from page 1 with a full replace, behind the loading dialog.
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

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling from the start reloads page 1 as a replace. Pulling from the end increments the
		// page and appends, so after pages 1 and 2 have loaded, pageIndex becomes 3.
		if (games_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pageIndex = 1;
			setOrderpostParam(pageIndex);
			getGames(0);
		} else if (games_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			pageIndex += 1;
			setOrderpostParam(pageIndex);
			getGames(1);
		}
	}

	/**
	 * 显示加载对话框
	 */
	private void startProgressDialog() {
		// A dismissed dialog is set to null by stopProgressDialog, so each start after a stop
		// creates a new dialog.
		if (progressDialog == null) {
			progressDialog = new CustomLoadingDialog(getActivity());
		}
		progressDialog.show();
	}

	/**
	 * 关闭加载对话框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			// Setting the field to null after dismiss makes repeated stop calls do nothing.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 加载错误
	 * 
	 * @param whatTag
	 *            网络加载标记
	 */
	private void loadError(int whatTag) {
		navRightpro.setVisibility(View.GONE);
		stopProgressDialog();
		// A failed append keeps the shown list; any other failed load empties it and shows the
		// error view.
		if (whatTag == 1) {
			// Returning here leaves the already loaded pages and the pull mode untouched when only
			// a further page fails.
			return;
		}
		myGame.getData().clear();
		myGameAdapter.notifyDataSetChanged();
		neterror_layout.setVisibility(View.VISIBLE);
	}

}
