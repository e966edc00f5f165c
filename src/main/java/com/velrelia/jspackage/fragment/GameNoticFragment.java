/*
 * Lists the notices for the current game activity, five per page, with pull-from-start to reload
 * and pull-from-end to load more. indexPage tracks the last page requested. initNoticData posts
 * one Volley request and uses whatTag to decide whether the reply replaces the list or extends it.
 * A header pull and the retry button reset to page 1 and replace. A footer pull advances the page
 * and appends. A failure shows the error panel, and a footer load that fails or comes back empty
 * moves indexPage back.
 */
package com.velrelia.jspackage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velrelia.jspackage.adapter.GameNoticListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.GameNotic;
import com.velrelia.jspackage.utils.ListviewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameNoticFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
	private boolean needLoading = false;
	private View rootView;
	private PullToRefreshListView notic_list;
	private GameNoticListAdapter adapter;
	/**
	 * The number of notices requested per page, sent as the pageSize parameter.
	 */
	private int pageSize = 5;
	/**
	 * The highest page requested so far; 1 after a reload. onRefresh and the response callbacks
	 * both change it.
	 */
	private int indexPage;

	/**
	 * Sent as the pageControl parameter on every request.
	 */
	private String apiVersion = "1";

	private RelativeLayout neterror_layout;
	private TextView error_tip;
	private ImageView neterror_img;
	private TextView netlick_btn;
	/**
	 * Created in onActivityCreated and shared with the adapter. It is only cleared and refilled,
	 * never replaced.
	 */
	private List<GameNotic.GameNoticItem> noticItems;
	private int pageNo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// don't load it if it is already loaded
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_game_notic, container, false);
			needLoading = true;
		} else {
			needLoading = false;
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	};

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initActionbar();
		if (needLoading) {

			// The first load starts at page 1 in replace mode.
			indexPage = 1;
			initErrorlayout();
			notic_list = (PullToRefreshListView) rootView.findViewById(R.id.notic_list);
			noticItems = new ArrayList<GameNotic.GameNoticItem>();
			adapter = new GameNoticListAdapter(getActivity(), noticItems, imageLoader, options);
			notic_list.setAdapter(adapter);
			notic_list.setOnRefreshListener(this);
			notic_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
			initNoticData(indexPage, 0);

		}
	};

	/**
	 * page is the page to fetch, and whatTag is 0 to replace the list or 1 to append to it. For
	 * example, a third footer pull sends pageNo=4 and pageSize=5.
	 */
	private void initNoticData(final int page, final int whatTag) {
		navRightpro.setVisibility(View.VISIBLE);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("activityId", new StringBuilder().append(currGameItem.getActiveId()).toString());
		paramMap.put("pageNo", new StringBuilder().append(page).toString());
		paramMap.put("pageSize", new StringBuilder().append(pageSize).toString());
		paramMap.put("pageControl", new StringBuilder().append(apiVersion).toString());

		GsonRequest<GameNotic> myRequest = new GsonRequest<GameNotic>(PostHttpUrl.GAME_NOTIC, GameNotic.class, new com.android.volley.Response.Listener<GameNotic>() {

			@Override
			public void onResponse(GameNotic response) {
				neterror_layout.setVisibility(View.GONE);
				if (response != null) {
					// 0 replaces the list, 1 appends the next page
					if (whatTag == 0) {
						// An empty first page leaves whatever notices were already shown.
						if (response != null && response.getNewsList().size() > 0) {
							noticItems.clear();
							noticItems.addAll(response.getNewsList());
							adapter.notifyDataSetChanged();
						}
					} else if (whatTag == 1) {
						if (response != null && response.getNewsList().size() > 0) {
							noticItems.addAll(response.getNewsList());
							adapter.notifyDataSetChanged();
						} else if (indexPage == page) {
							indexPage = page - 1;
						}
					}
					// Runs after every non-null response, passing the no-notice text and drawable
					// to ListviewUtils for this list.
					ListviewUtils.setEmptyPullToRefreshListView(getActivity(), notic_list, getString(R.string.no_notice), R.drawable.no_notice);
				}
				navRightpro.setVisibility(View.GONE);
				notic_list.onRefreshComplete();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				notic_list.onRefreshComplete();
				navRightpro.setVisibility(View.GONE);
				// On a failed footer load the page counter is rolled back, so the next footer pull
				// asks for the same page again.
				if (whatTag == 1 && indexPage == page) {
					indexPage = page - 1;
				}
				neterror_layout.setVisibility(View.VISIBLE);

			}
		}, paramMap, null);
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);

	}

	private void initActionbar() {
		navTitleText.setText(R.string.game_notic);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list's current pull mode decides between reloading from page 1 and fetching the next
		// page.
		if (notic_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			indexPage = 1;
			initNoticData(indexPage, 0);
		} else if (notic_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// The page is incremented before the request; a failed or empty footer load steps it back.
			indexPage++;
			initNoticData(indexPage, 1);
		}
	}

	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) rootView.findViewById(R.id.neterror_layout);
		error_tip = (TextView) rootView.findViewById(R.id.error_tip);
		netlick_btn = (TextView) rootView.findViewById(R.id.netlick_btn);
		neterror_img = (ImageView) rootView.findViewById(R.id.neterror_img);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying always reloads from page 1 and replaces the list, whichever load
				// failed.
				indexPage = 1;
				initNoticData(indexPage, 0);
			}
		});
	}
}
