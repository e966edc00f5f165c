/*
 * Shows a paged, pull-to-refresh list of adverts for the current city, and opens a tapped advert's
 * redirect URL in WebViewActivity. Requests are built from postOrderParam and sent through Volley
 * on the app's request queue. Responses go to a Handler that either replaces the list (what 0,
 * first page) or appends to it (what 1, next page), and a delayed message 5 ends the refresh
 * animation. pageIndex is shared state: it is reset to 1 on refresh, city change or retry,
 * incremented on pull-up, and rolled back when a page load fails. The root view is cached across
 * view recreation, so setup in onActivityCreated runs only after the first inflation.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.WebViewActivity;
import com.velrelia.jspackage.adapter.ActAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CustomLoadingDialog;
import com.velrelia.jspackage.entity.AdvertList;
import com.velrelia.jspackage.entity.AdvertList.Advert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.List;

/**
 * Silences the lint warning raised by the anonymous Handler subclass built in initViews$Handler.
 */
@SuppressLint("HandlerLeak")
public class ActsFragment extends MainBaseFragment implements OnItemClickListener, OnClickListener , OnRefreshListener<ListView>{
	private View rootview;
	public Context mContext;
	private RelativeLayout neterror_layout;
	private ImageView neterror_img;
	private TextView error_tip;
	private TextView netlick_btn;
	private Handler handler;
	private String myCity;

	private ActAdapter myActAdapter;
	private PullToRefreshListView AdvertLists_list;
	private HashMap<String, String> postOrderParam;
	private AdvertList myAdvertList;
	/**
	 * Page sent as pageNo; 1 is the first page, and only onRefresh's pull-up path moves it higher.
	 */
	private int pageIndex = 1;
	/**
	 * Number of adverts asked for per page, sent as pageSize.
	 */
	private int pageSize = 3;
	/**
	 * Sent to the server as the pageControl parameter.
	 */
	private String apiVersion = "1";
	/**
	 * True only when onCreateView has just inflated a new root view, so onActivityCreated does its
	 * setup once.
	 */
	private boolean needLoading = false;
	private CustomLoadingDialog progressDialog = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Every image state shows act_default; RGB_565 uses two bytes per pixel, and loaded images
	 * fade in over 300 ms.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.act_default)
			.showImageOnFail(R.drawable.act_default).showImageOnLoading(R.drawable.act_default).resetViewBeforeLoading(true)
			.cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
	/**
	 * Filled by getResolution and handed to ActAdapter; it stays 0 if read before that call.
	 */
	float width;// 屏幕宽度(像素)

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept in a field, so a recreated view reuses the inflated layout and its
		// loaded list.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.acts_list, container, false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		ViewGroup parent = (ViewGroup) rootview.getParent();
		// A cached view may still be attached to its old container, and a view can have only one
		// parent, so it is detached before being returned.
		if (parent != null) {
			parent.removeView(rootview);
		}

		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (needLoading) {
			// Sets up the shared image loader with the default configuration before the adapter
			// uses it.
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			mContext = rootview.getContext();
			myAdvertList = new AdvertList();
			initViews$Handler();
			initErrorlayout();
			AdvertLists_list = (PullToRefreshListView) rootview.findViewById(R.id.games_list);
			AdvertLists_list.setShowIndicator(false);
			// Must run before the adapter is built, since the adapter receives width by value.
			getResolution();

			// The adapter gets the same list object the Handler later clears and refills, so
			// notifyDataSetChanged is enough to show new data.
			myActAdapter = new ActAdapter(getActivity(),this,myAdvertList.getList(),handler, imageLoader,options,width,false);
			AdvertLists_list.setAdapter(myActAdapter);
			AdvertLists_list.setOnRefreshListener(this);
			// Sets the label for the pull-from-end (load more) layout only.
			AdvertLists_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
			AdvertLists_list.setOnItemClickListener(this);
			// The city must be set before verifyUserState, because setOrderpostParam reads it into
			// the request.
			myCity = app.getCurrCity();
			
			verifyUserState();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		String currCity = app.getCurrCity();
		// Reloads only when both cities are non-empty and differ; Mode.BOTH re-enables paging that
		// an empty result may have disabled.
		if (!TextUtils.isEmpty(currCity) && !TextUtils.isEmpty(myCity)) {
			if (!myCity.equals(currCity)) {
				AdvertLists_list.setMode(Mode.BOTH);
				pageIndex = 1;
				myCity = currCity;
				verifyUserState();
			}
		}
	}

	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) rootview.findViewById(R.id.neterror_layout);
		neterror_img = (ImageView) rootview.findViewById(R.id.neterror_img);
		error_tip = (TextView) rootview.findViewById(R.id.error_tip);
		netlick_btn = (TextView) rootview.findViewById(R.id.netlick_btn);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(this);
	}

	/**
	 * Reuses the network-error layout as an empty state, with a different image and text and the
	 * retry button hidden.
	 */
	private void noAct() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.no_act);
		error_tip.setText(R.string.no_act1);
		netlick_btn.setVisibility(View.GONE);
	}

	/**
	 * Builds a fresh parameter map on every call; getAdvertLists reads the field, so this must run
	 * first. For example, page 2 gives pageNo "2" and pageSize "3".
	 */
	public void setOrderpostParam(int pageIndex) {
		postOrderParam = new HashMap<String, String>();
		postOrderParam.put("city", myCity);
		postOrderParam.put("pageNo", pageIndex + "");
		postOrderParam.put("pageSize", pageSize + "");
		postOrderParam.put("pageControl", apiVersion);
	}

	public interface MatchFragmentCallBackProtocal {
		void onMatchFragmentCallBack(int value);
	}

	/**
	 * Starts a first-page reload for the given city with the loading dialog shown, and re-enables
	 * pulling in both directions.
	 */
	public void updateCity(String city) {
		startProgressDialog();
		AdvertLists_list.setMode(Mode.BOTH);
		myCity = city;
		pageIndex = 1;
		setOrderpostParam(pageIndex);
		getAdvertLists(0);
	}

	/**
	 * Shows the loading dialog and loads the current pageIndex as a replacing (what 0) load.
	 */
	private void verifyUserState() {
		startProgressDialog();
		setOrderpostParam(pageIndex);
		getAdvertLists(0);

	}

	/**
	 * whatTag travels with the result: 0 replaces the list and 1 appends to it. Both success and
	 * failure schedule message 5 after 500 ms to end the refresh animation, and a null response is
	 * handled as a failure.
	 */
	public void getAdvertLists(final int whatTag) {
		final GsonRequest<AdvertList> myRequest = new GsonRequest<AdvertList>(PostHttpUrl.POST_ADVERTLIST_URL, AdvertList.class,
				new Response.Listener<AdvertList>() {
					@Override
					public void onResponse(AdvertList response) {
						handler.sendEmptyMessageDelayed(5, 500);
						// A successful reply hides any error layout before the Handler processes
						// the data.
						neterror_layout.setVisibility(View.GONE);
						if (response != null) {
							Message msg = handler.obtainMessage();
							msg.what = whatTag;
							msg.obj = response;
							handler.sendMessage(msg);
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
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions from the list view run one ahead of the data list, so position 1 maps to
		// advert 0; only adverts with a non-empty redirect URL open a page.
		if (!TextUtils.isEmpty(((AdvertList.Advert)(myAdvertList.getList().get(position-1))).getRedirectUrl())){
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			// For a logged-in user, "?userId=<id>&token=<token>" is appended to the redirect URL;
			// otherwise the URL is passed unchanged.
			if(!TextUtils.isEmpty((app.getUser_2().getUserId()))){
				intent.putExtra("url", ((AdvertList.Advert)(myAdvertList.getList().get(position-1))).getRedirectUrl()+"?userId="+app.getUser_2().getUserId()+"&token="+app.getUser_2().getToken());
			}else{
				intent.putExtra("url", ((AdvertList.Advert)(myAdvertList.getList().get(position-1))).getRedirectUrl());
			}
			// The picture URL and name are passed along so the web page screen can share the
			// advert's image.
			intent.putExtra("shareBitmapUrl", ((AdvertList.Advert)(myAdvertList.getList().get(position-1))).getPicUrl());
			intent.putExtra("picName", ((AdvertList.Advert)(myAdvertList.getList().get(position-1))).getPicName());
			startActivity(intent);
		}
	}

	private void initViews$Handler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 5:
					// Ends the pull-to-refresh indicator; this runs 500 ms after any reply.
					AdvertLists_list.onRefreshComplete();
					break;
				// First-page result: the list is cleared before checking, so an empty reply
				// empties the screen, shows the empty state and disables pulling until a city
				// change sets Mode.BOTH again.
				case 0:
					stopProgressDialog();
					AdvertList newAdvertList = (AdvertList) msg.obj;
					List<Advert> items = newAdvertList.getList();
					myAdvertList.getList().clear();// 下啦刷新出数据
					if (newAdvertList != null && newAdvertList.getList() != null && newAdvertList.getList().size() > 0) {
						myAdvertList.getList().addAll(items);
						myActAdapter.notifyDataSetChanged();
					} else {
						myActAdapter.notifyDataSetChanged();
						noAct();
						AdvertLists_list.setMode(Mode.DISABLED);
					}
					break;
				// Next-page result: items are appended, and an empty page leaves the list as it
				// was while pageIndex stays advanced.
				case 1:
					stopProgressDialog();
					AdvertList newAdvertList2 = (AdvertList) msg.obj;
					List<Advert> items2 = newAdvertList2.getList();
					if (newAdvertList2 != null && newAdvertList2.getList() != null && newAdvertList2.getList().size() > 0) {
						myAdvertList.getList().addAll(items2);
					}
					myActAdapter.notifyDataSetChanged();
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
		// Retry from the error layout always restarts at page 1 with a replacing load.
		case R.id.netlick_btn:
			startProgressDialog();
			pageIndex = 1;
			setOrderpostParam(pageIndex);
			getAdvertLists(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull from the top reloads page 1 and replaces the list; pull from the bottom asks for
		// the next page and appends it.
		if (AdvertLists_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pageIndex = 1;
			setOrderpostParam(pageIndex);
			getAdvertLists(0);
		} else {
			if (AdvertLists_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				pageIndex = pageIndex + 1;
				setOrderpostParam(pageIndex);
				getAdvertLists(1);
			}
		}
	}

	private void startProgressDialog() {
		// The dialog is created lazily, and stopProgressDialog drops it, so each show after a stop
		// builds a new dialog.
		if (null == progressDialog) {
			progressDialog = new CustomLoadingDialog(getActivity());
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void loadError(int fag) {
		// A failed next-page load undoes the page increment and keeps the list. For example, if
		// page 3 fails, pageIndex returns to 2 and the next pull-up asks for page 3 again.
		if (fag == 1) {
			pageIndex = pageIndex - 1;
			stopProgressDialog();
			return;
		}
		// A failed first-page load clears the list and shows the network-error layout.
		myAdvertList.getList().clear();
		myActAdapter.notifyDataSetChanged();
		neterror_layout.setVisibility(View.VISIBLE);
		stopProgressDialog();
	}

	private void getResolution() {
		// 获取分辨率
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// Screen width in pixels, stored as a float for the adapter.
		width = displayMetrics.widthPixels;
	}

	
}
