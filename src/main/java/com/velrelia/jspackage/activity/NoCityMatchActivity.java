/*
 * Shown when no city league is open: it fetches open-league info with no parameters and shows a
 * banner, a text block and a grid of city names. Tapping a city sets it as the app's current city,
 * broadcasts "chanage_city_data", opens GamesActivity with CityLeague set to true, and finishes
 * this screen. The content layout stays hidden until a non-null response arrives. A null response
 * or a request error shows the error layout instead, and its retry button calls getInfo again.
 * Errors go through the handler's message 1, which also hides the "more" link.
 */
package com.velrelia.jspackage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.MyGridView;
import com.velrelia.jspackage.entity.CityMatchOpenInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  还没有开设城市联赛
 */
public class NoCityMatchActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private LinearLayout layout;
	private RelativeLayout neterror_layout;
	private TextView netlick_btn;
	
	private ImageView logoIcon;
	private TextView content_tv;
	private TextView more_tv;
	private MyGridView gridView;
	/**
	 * The same list object backs the grid adapter, so it is refilled in place and never
	 * reassigned.
	 */
	private List<String> list = new ArrayList<String>();
	private BaseAdapter adapter;
	
	private CityMatchOpenInfoBean cInfoBean;
	/**
	 * Holds the know-more link, or null when the response has none or the request failed. The
	 * more_tv click checks it before opening anything.
	 */
	private String OpenUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_city_match);
		init();
	}

	private void init() {
		navTitleText.setText("星河万人足球赛");
		navLeftBtn.setOnClickListener(onClickListener);
		layout = (LinearLayout) this.findViewById(R.id.layout);
		neterror_layout = (RelativeLayout) this.findViewById(R.id.neterror_layout);
		netlick_btn = (TextView) this.findViewById(R.id.netlick_btn);
		// Hidden at first, so nothing shows until getInfo succeeds.
		layout.setVisibility(View.GONE);
		logoIcon = (ImageView) this.findViewById(R.id.logoIcon);
		content_tv = (TextView) this.findViewById(R.id.content_tv);
		more_tv = (TextView) this.findViewById(R.id.more_tv);
		gridView = (MyGridView) this.findViewById(R.id.gridview);
		adapter = new adapter(this, list);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(this);
		more_tv.setOnClickListener(onClickListener);
		netlick_btn.setOnClickListener(onClickListener);
		getInfo();
	}
	
	
	private void getInfo(){
		
		showLoadingProgressDialog("正在加载...");
		GsonRequest<CityMatchOpenInfoBean> request = new GsonRequest<CityMatchOpenInfoBean>(
				PostHttpUrl.GET_CITY_MATCH_OPEN_INFO, CityMatchOpenInfoBean.class,
				new Response.Listener<CityMatchOpenInfoBean>() {

					@Override
					public void onResponse(CityMatchOpenInfoBean response) {
						if (response != null) {
							cInfoBean = response;
							ExampleApplication.imageLoader.displayImage(cInfoBean.getBanner(), logoIcon, ExampleApplication.options);
							content_tv.setText(cInfoBean.getContext());
							// Clearing before adding keeps a retry from duplicating cities.
							list.clear();
							list.addAll(cInfoBean.getCityList());
							if(!TextUtils.isEmpty(cInfoBean.getKnowMore())){
								more_tv.setVisibility(View.VISIBLE);
								OpenUrl = cInfoBean.getKnowMore();
							}else{
								more_tv.setVisibility(View.GONE);
								OpenUrl = null;
							}
							adapter.notifyDataSetChanged();
							layout.setVisibility(View.VISIBLE);
							neterror_layout.setVisibility(View.GONE);
							
						}else{
							layout.setVisibility(View.GONE);
							neterror_layout.setVisibility(View.VISIBLE);
							Log.e("", "-------------------------2");
							
						}
						// Dismissed on both the success and the null branch. The error path
						// dismisses it in the handler instead.
						dissmissLoadingProgressDialog();
					}
					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The view reset is done in the handler's case 1 rather than here.
						handler.sendEmptyMessage(1);
						
					}
				}, null);

		request.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(request);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the position to pick from the shared list, which matches what the grid adapter
		// shows.
		app.setCurrCity(list.get(position));
		
		//切换城市后会改变城市广播 ,所以其他页面的数据空间也需要及时做本地切换!
		sendBroadcast(new Intent("chanage_city_data"));
		
		Intent intent = new Intent(NoCityMatchActivity.this,GamesActivity.class);
		intent.putExtra("CityLeague", true);
		startActivity(intent);
		this.finish();
	}
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navLeftBtn:
				NoCityMatchActivity.this.finish();
				break;
			case R.id.more_tv:
				if(!TextUtils.isEmpty(OpenUrl)){
					// Opens the link page without a share button, with a back button and an empty
					// title, using the same URL for loading and sharing.
					Intent intent = new Intent(NoCityMatchActivity.this,BaoxianDetailActivity.class);
					intent.putExtra("needShareButton", "0");
					intent.putExtra("needBackButton", "1");
					intent.putExtra("title", "");
					intent.putExtra("url", OpenUrl);
					intent.putExtra("shareUrl", OpenUrl);
					NoCityMatchActivity.this.startActivity(intent);
				}
				break;
			case R.id.netlick_btn:
				getInfo();
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Created in a field initializer without a looper argument, so it is bound to the looper of
	 * the thread that constructs the activity.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				more_tv.setVisibility(View.GONE);
				OpenUrl = null;
				layout.setVisibility(View.GONE);
				neterror_layout.setVisibility(View.VISIBLE);
				dissmissLoadingProgressDialog();
				break;
			default:
				break;
			}
		}
		
	};
	
	
	
	/**
	 * Caches the item's text view in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		TextView textView;
	}

	/**
	 * Reads the activity's list by reference, so notifyDataSetChanged after a refill is enough to
	 * update the grid.
	 */
	private class adapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		private Context context;
		private List<String> list;
		
		public adapter(Context context,List<String> list) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view. Otherwise the cached
			// holder is reused and only its text is reset.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_no_city_match_gridview_item, null);
				holder.textView = (TextView) convertView.findViewById(R.id.textview);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(list.get(position));
			return convertView;
		}
		
	}
}
