/*
 * Shows the venue list screen: it fetches venues for the current city, groups them into sections
 * by district, and lets the user narrow the list by district and by pitch type through a drop-down
 * popup. Each network call goes through a GsonRequest on the app's shared queue. Success rebuilds
 * titles and mListMap, which VenueAdapter reads directly. Filter choices live in
 * selectDistrictName and selectDay, and updateListView reapplies them to the last loaded
 * currVenueList without a new request. Tapping a guess row runs a chain: a balance check, then a
 * booking request, then the order screen.
 */
package com.velrelia.jspackage.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.AppleVenueActivity;
import com.velrelia.jspackage.activity.NewSelectCityActivity;
import com.velrelia.jspackage.activity.NewVenueDetalisActivity;
import com.velrelia.jspackage.adapter.VenueAdapter;
import com.velrelia.jspackage.adapter.VenueSimpleListviewAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.PinnedHeaderListView;
import com.velrelia.jspackage.entity.GuessInfo;
import com.velrelia.jspackage.entity.PayOrderInfo;
import com.velrelia.jspackage.entity.SubInvoResult;
import com.velrelia.jspackage.entity.UserLeqibao;
import com.velrelia.jspackage.entity.VenueList;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.velrelia.jspackage.utils.JudgeConstancUtils;
import com.velrelia.jspackage.utils.ListviewUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.NoDoubleItemClickListener;
import com.velrelia.jspackage.utils.StartActivityUtils;
import com.velrelia.jspackage.utils.Unitl;
import com.velrelia.jspackage.utils.ZBLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reacts to three kinds of input: list scrolling, which saves the scroll position; plain clicks on
 * the header, city and retry views; and list item clicks. Both click listeners are wrapped in
 * NoDouble* helpers, so the onNoDoubleClick overloads are the real handlers.
 */
public class VenueFragment extends MainBaseFragment implements AbsListView.OnScrollListener,NoDoubleClickListener.ClickListener,NoDoubleItemClickListener.ItemClickListener{
      private LinearLayout address_category;
      private LinearLayout district_category;
      private PinnedHeaderListView venuelistView;
      private View rootview;
      private ImageView address_icon,district_icon;
      private TextView address_text,district_text;
      private PopupWindow categoryPop;
      private VenueAdapter vadapter;
      private VenueList currVenueList;
      private GuessInfo currGuessInfo;
      /**
       * Maps a district name to the rows in its section. It is the same instance handed to
       * VenueAdapter, so it is cleared and refilled in place rather than replaced.
       */
      private Map<String,List<Object>> mListMap;
      private List<String> adrressData;
      /**
       * Choices for the pitch-type popup. Index 0 is the "no filter" entry, and restoreWidget
       * relies on it for its default header text.
       */
      private List<String> districtData;
      /**
       * Section headers in display order, shared with VenueAdapter like mListMap.
       */
      private List<String> titles;
      private View error_view,ok_view;
      private TextView netlick_btn;
      /**
       * An empty string means no district filter, and the same holds for selectDay. Both are reset
       * by restoreWidget on every loadData.
       */
      private String selectDistrictName;
      private String selectDay;
      /**
       * True only when onCreateView inflated a new view, so onActivityCreated binds widgets and
       * loads data once per retained rootview.
       */
      private boolean needLoading;
      protected TextView cityName;
      protected LinearLayout citylayout;
      /**
       * Snapshots of the city and user id at the last load; onResume compares them against the
       * app's current values to decide whether to reload.
       */
      private String currCity;
      private String currUserid;
      private final String TAG="VenueFragment";
      public VenueFragment(){}
      
      /**
       * The inflated rootview is kept across view recreation. A cached view may still be attached
       * to its previous container, and adding a view that already has a parent throws
       * IllegalStateException, so it is detached before being returned.
       */
      @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	  if (rootview == null) {
   	    	   rootview = inflater.inflate(R.layout.venue_layout, container,false);
   	    	   needLoading=true;
   	       }else
   	        	needLoading=false;
   	       ViewGroup parent = (ViewGroup) rootview.getParent();
   	       if (parent != null) {
   	           parent.removeView(rootview);
   	       }
           return rootview;
       }

      @Override
	  public void onActivityCreated(Bundle savedInstanceState) {
		  super.onActivityCreated(savedInstanceState);
		  ZBLog.e(TAG, "onActivityCreated");
		  // Order matters here. initDistrictData must run before loadData, because restoreWidget
		  // reads districtData.get(0). The map and lists must exist before the adapter is built
		  // and before any response calls updateListView.
		  if(needLoading){
			  selectDistrictName="";
			  selectDay="";
			  currVenueList = new VenueList();
			  venuelistView=(PinnedHeaderListView)rootview.findViewById(R.id.pinnedListView);
			  citylayout=(LinearLayout)rootview.findViewById(R.id.citylayout);
			  cityName=(TextView)rootview.findViewById(R.id.cityName);
			  citylayout.setOnClickListener(new NoDoubleClickListener(VenueFragment.this));
			  ok_view=rootview.findViewById(R.id.ok_view);
			  error_view=rootview.findViewById(R.id.error_view);
			  netlick_btn=(TextView)rootview.findViewById(R.id.netlick_btn);
			  venuelistView.setOnItemClickListener(new NoDoubleItemClickListener(VenueFragment.this));
			  venuelistView.setOnScrollListener(this);
			  netlick_btn.setOnClickListener(new NoDoubleClickListener(VenueFragment.this));
			  initDistrictData();
			  initHeadCategory();
			  mListMap = new HashMap<String,List<Object>>();
			  adrressData=new ArrayList<String>();
			  titles=new ArrayList<String>();
			  vadapter=new VenueAdapter(getActivity(),titles,mListMap);
			  venuelistView.setAdapter(vadapter); 
			  // The starting city and user are recorded so a later onResume can tell whether
			  // either changed.
			  currCity=app.getCurrCity();
			  currUserid=app.getUser_2().getUserId();
			  loadData();
		  }
	}
      
      /**
       * Reloads when the city changed (both values non-empty and different) or the user id
       * changed, for example after a login. Otherwise it reloads only when the last successful
       * list load is more than 180 seconds old.
       */
      @Override
    public void onResume() {
    	super.onResume();
    	if(!TextUtils.isEmpty(app.getCurrCity()))
    		cityName.setText(app.getCurrCity().substring(0,app.getCurrCity().length()-1));
    	 /*登录成功，重新刷新下数据；登录失败不刷新数据；马上定位成功则刷新*/
    	String tempCity=app.getCurrCity();
    	String tempUserid=app.getUser_2().getUserId();
    	if((!TextUtils.isEmpty(tempCity)&&!TextUtils.isEmpty(currCity)&&!tempCity.equals(currCity))||!tempUserid.equals(currUserid)){
    		currCity=tempCity;
    		currUserid=tempUserid;
    		loadData();
    	}else{
    		// softTtl is the millisecond timestamp written by getVenueList on success. It must be
    		// a numeric string, or Long.parseLong throws NumberFormatException. For example, a
    		// value saved 200000 ms ago gives disTime 200, which is over 180, so the list reloads.
    		long softTtl=Long.parseLong(ConfigFileUtils.getConfigInfo(getActivity(), "lorvorix_time_config", "softTtl"));
    		long disTime=(System.currentTimeMillis()-softTtl)/1000;
    		if(disTime>180)
    			loadData();
    	}
    }
      
      @Override
    public void onStop() {
    	super.onStop();
    	// Dismissing the progress dialog here keeps it from staying up while the screen is not
    	// visible.
    	dissmissLoadingProgressDialog();
    }
      
      @Override
	  public void onDestroy() {
		  super.onDestroy();
		  // Closes a drop-down popup still showing, so it is not left attached to a destroyed
		  // screen.
		  if ( categoryPop!= null&&categoryPop.isShowing()) {
		          categoryPop.dismiss();
		          categoryPop = null;
		      }
      }
      
      
      
      /**
       * The position of each entry matters. A selected position above 0 is turned into selectDay
       * by BasicTypeConvertUtils.getStringForInt and compared against venue category tokens in
       * handerDistriList.
       */
      private void initDistrictData(){
    	    districtData=new ArrayList<String>();
    	    districtData.add("全部类型");
    	    districtData.add("三人场");
    	    districtData.add("五人场");
    	    districtData.add("七人场");
    	    districtData.add("十一人场");
      }
      
      private void initHeadCategory(){
          // Both headers share the NoDoubleClickListener route into onNoDoubleClick(View), where
          // they are told apart by view id.
          address_category=(LinearLayout)rootview.findViewById(R.id.address_category);
          district_category=(LinearLayout)rootview.findViewById(R.id.district_category);
          address_text=(TextView)rootview.findViewById(R.id.location_text);
          district_text=(TextView)rootview.findViewById(R.id.district_text);
          address_icon=(ImageView)rootview.findViewById(R.id.address_icon);
          district_icon=(ImageView)rootview.findViewById(R.id.district_icon); 
          address_category.setOnClickListener(new NoDoubleClickListener(VenueFragment.this));
          district_category.setOnClickListener(new NoDoubleClickListener(VenueFragment.this));	
       }
      
      /**
       * Filters are reset before fetching, so every fresh load shows the full, unfiltered list,
       * matching the header text restoreWidget sets.
       */
      public void loadData(){
    	      restoreWidget();  
    	      getVenueList();
      }
      
      /**
       * 点击返回或刷新时，恢复各组件；
       * **/
      private void restoreWidget(){
    	  // Besides the text, colors and filters are reset, so a header left highlighted by an
    	  // open popup goes back to the normal grey.
    	  address_text.setTextColor(Color.parseColor("#666666"));
          district_text.setTextColor(Color.parseColor("#666666"));
          address_text.setText("全部区域");
          selectDistrictName="";
          selectDay="";
          district_text.setText(districtData.get(0));
      }
      
      private void getVenueList() {
    	  // The dialog is dismissed in both listeners, and also in onStop if the response never
    	  // arrives while the screen is shown.
    	  showLoadingProgressDialog("加载中...");
    	   HashMap<String,String> paramMap = new HashMap<String,String>();
    	   paramMap.put("cityName", app.getCurrCity());
    	   // apiVersion is always sent, even though its value is empty.
    	   paramMap.put("apiVersion", "");
    	   GsonRequest<VenueList> gsonRequst = new GsonRequest<VenueList>(PostHttpUrl.POST_VENUELIST_URL, VenueList.class,  
                  new Response.Listener<VenueList>() {  
                      @Override  
                      public void onResponse(VenueList venuelist) {  
                            dissmissLoadingProgressDialog();
                            // A reply that arrives after the screen was left has nowhere to go.
                            if (getActivity() == null) {
                                return;
                            }
                            // A load that succeeds after a failed one shows the list again.
                            ok_view.setVisibility(View.VISIBLE);
                            error_view.setVisibility(View.GONE);
                            // Records the success time that onResume uses for its 180-second
                            // freshness check. It is written only on success, so failed loads do
                            // not delay the next refresh.
                            ConfigFileUtils.save(getActivity(), "lorvorix_time_config", "softTtl", String.valueOf(System.currentTimeMillis()));
                    		// A null body leaves the previous currVenueList and the list as they
                    		// were.
                    		if(venuelist!=null){
                    			currVenueList=venuelist;
               				    updateListView();
                    		}
                      }  
                  }, new Response.ErrorListener() {  
                      @Override  
                      public void onErrorResponse(VolleyError error) {  
                    	  // Emptying the shared collections and notifying the adapter removes
                    	  // stale rows before the error view replaces the list.
                    	  mListMap.clear();
                    	  titles.clear();
                    	  vadapter.notifyDataSetChanged();
                    	  error_view.setVisibility(View.VISIBLE);
  	    		    	  ok_view.setVisibility(View.GONE);
                    	  dissmissLoadingProgressDialog();
                      }  
                  }, paramMap, null);  
        // Every request in this class uses the same timeout, retry count and backoff from
        // Constant.
        gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
        app.getRequestQueue().add(gsonRequst);
      }
      
      /**
       *"userId", app.getUser_2().getUserId()
       * **/
      private void loadGuessData() {
   	   // Requests guess data for the current user and city. Only a reply with status 1 is stored
   	   // into currGuessInfo and followed by a list rebuild; other replies and errors just close
   	   // the dialog.
   	   HashMap<String,String> paramMap = new HashMap<String,String>();
   	   paramMap.put("userId", app.getUser_2().getUserId());
   	   paramMap.put("cityName",app.getCurrCity());
   	   GsonRequest<GuessInfo> gsonRequst = new GsonRequest<GuessInfo>(PostHttpUrl.GUESS_VENUE_PATH, GuessInfo.class,  
                 new Response.Listener<GuessInfo>() {  
                     @Override  
                     public void onResponse(GuessInfo guessInfo) { 
                    	  dissmissLoadingProgressDialog();
                  		  if(guessInfo!=null&&guessInfo.getStatus()==1){
                  			    currGuessInfo=guessInfo;
                  			    updateListView();
                  		   }
                     }  
                 }, new Response.ErrorListener() {  
                     @Override  
                     public void onErrorResponse(VolleyError error) {  
                    	  dissmissLoadingProgressDialog();
                     }  
                 }, paramMap, null);  
       gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
       app.getRequestQueue().add(gsonRequst);
     }
       
      private void updateListView(){
    	  // The list is rebuilt from scratch each time, so the filter popups and updateListView
    	  // can run repeatedly on the same currVenueList without duplicating sections. adrressData
    	  // starts over with its "all areas" entry at index 0.
    	  mListMap.clear();
          titles.clear();
          adrressData.clear();
          adrressData.add("全部区域");
    	  if(currVenueList!=null){
    		  handerDistriList(currVenueList.districtList);
              vadapter.notifyDataSetChanged();
              ListviewUtils.setEmptyPinnedHeaderListView(getActivity(), venuelistView, getResources().getString(R.string.venue_empty_hint), R.drawable.empty_venue_icon);
              // Restores the scroll position that onScrollStateChanged saved, so a refresh or
              // filter change does not jump back to the top.
              venuelistView.setSelection(Constant.VENULIST_POSITION);
    	  }
      }
      
      /**
       * 添加首页数据
       * **/
      private void handerDistriList(List<VenueList.DistrictVenues> districList){
    	  // Every district is added to the address choices whatever the filters are, so the popup
    	  // always offers all districts. There are four cases. With a district filter, only that
    	  // district can form a section. With a day filter, only venues whose category matches are
    	  // kept, and a district with no match gets no section. Without a day filter, the district
    	  // gets a section even if its venue list is empty. A repeated district name adds a second
    	  // title while the map keeps only the later list.
    	  for(VenueList.DistrictVenues venue:districList){
              adrressData.add(venue.districtName);
              if(!JudgeConstancUtils.isEmpty(selectDistrictName)){
                  if(venue.districtName.equals(selectDistrictName)){
		    		         if(!JudgeConstancUtils.isEmpty(selectDay)){
		    		        	 List<VenueList.Venue> tempVenues=venue.venueList;
		    		        	 List<Object> meetVenus=new ArrayList<Object>();
		    		        	 for(int i=0;i<tempVenues.size();i++){
		    		        		 VenueList.Venue childVenue=tempVenues.get(i);
		    		        		 // The category holds several tokens joined by underscores.
		    		        		 // For example, "3_5" splits into ["3","5"], and the venue is
		    		        		 // kept when selectDay equals either token. The inner break
		    		        		 // stops a venue from being added twice.
		    		        		 String[] category=childVenue.getVenueCategory().split("_");
		    		        		 for(int j=0;j<category.length;j++){
		    		        			 if(category[j].equals(selectDay)){
		    		        				 meetVenus.add(childVenue);
		    		        				 break;
		    		        			 }
		    		        		 }
		    		        	 }
		    		        	 if(meetVenus.size()>0){
		    		        		 titles.add(venue.districtName);
		    		        		 mListMap.put(venue.districtName, meetVenus);
		    		        	 }
		    		         }else{
		    		        	  titles.add(venue.districtName);
				    	          List<Object> venueObjects=new ArrayList<Object>();
				    	          for(int i=0;i<venue.venueList.size();i++){
				    	    	      venueObjects.add(venue.venueList.get(i));
				    	          }
			    	              mListMap.put(venue.districtName, venueObjects);
		    		         }
                  }
              }else{
            	          // No district filter is set, so every district is considered. The
            	          // day-filter logic below repeats the branch above.
            	          if(!JudgeConstancUtils.isEmpty(selectDay)){
            	        	 List<VenueList.Venue> tempVenues=venue.venueList;
	    		        	 List<Object> meetVenus=new ArrayList<Object>();
	    		        	 for(int i=0;i<tempVenues.size();i++){
	    		        		 VenueList.Venue childVenue=tempVenues.get(i);
	    		        		 String[] category=childVenue.getVenueCategory().split("_");
	    		        		 for(int j=0;j<category.length;j++){
	    		        			 if(category[j].equals(selectDay)){
	    		        				 meetVenus.add(childVenue);
	    		        				 break;
	    		        			 }
	    		        		 }
	    		        	 }
	    		        	 if(meetVenus.size()>0){
	    		        		 titles.add(venue.districtName);
	    		        		 mListMap.put(venue.districtName, meetVenus);
	    		        	 }
            	          }else{
            	        	  titles.add(venue.districtName);
		    	        	  List<Object> venueObjects=new ArrayList<Object>();
		    	        	  for(int i=0;i<venue.venueList.size();i++){
		    	    	          venueObjects.add(venue.venueList.get(i));
		    	        	 }
				    	      mListMap.put(venue.districtName, venueObjects);
            	          }
              }
    	  }
      }
      
      private void startLogin(){
  		    // Sets the shared update flag before opening the login screen; -1 is the request value
  		    // passed to StartActivityUtils.
  		    Constant.updateInfo=true;
  		    StartActivityUtils.startLoginActivity(getActivity(), -1);
  	  }
      
      /**
       * 在预定之前，向服务器请求下余额
       * **/
      private void updateBlance(final GuessInfo.GuessVenue guessVenue){
    	  // Runs when a guess row is tapped. The balance refresh has to succeed with Status "1"
    	  // before the booking request in getVenueNotice is sent. Status "-1" opens login, and any
    	  // other status does nothing.
    	  HashMap<String, String> paramMap=new HashMap<String, String>();
    	  paramMap.put("userId", app.getUser_2().getUserId());
          paramMap.put("token", app.getUser_2().getToken());
          GsonRequest<UserLeqibao> updateBlanceRequest=new GsonRequest<UserLeqibao>(PostHttpUrl.POST_UPDATEUSERLEQIBAO_URL, UserLeqibao.class, new Response.Listener<UserLeqibao>() {
  			@Override
  			public void onResponse(UserLeqibao response) {
  				if(response.Status.equals("1")){
  					getVenueNotice(guessVenue);
  				 }else if(Integer.parseInt(response.Status)==-1){
   					startLogin();
   				 }
  			}
  		}, new Response.ErrorListener() {
  			@Override
  			public void onErrorResponse(VolleyError error) {
  			 	 // A 401 status, or, when there is no network response, an IOException message
  			 	 // about missing authentication challenges, is handled the same way: both log the
  			 	 // user out with the expired-login text and code 5. Any other error is ignored.
  			 	 if(error.networkResponse!=null){
  					  int statusCode=error.networkResponse.statusCode;
  					  if(statusCode==401){
  						 loginOut("您的登录信息已过期", 5);
  					  }
  				  }else{
  					 String message = error.getMessage();
  					 if(message!=null&&message.equalsIgnoreCase("java.io.IOException: No authentication challenges found")){
  						 loginOut("您的登录信息已过期", 5);
  					 }
  				 }
  			}
  		}, paramMap, null);
          updateBlanceRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
          app.getRequestQueue().add(updateBlanceRequest);
      }
      
      /**
       * 预定请求,不处理isHalf字段，默认不选半场；
       * * **/
      private void getVenueNotice(final GuessInfo.GuessVenue guessVenue){
    	  // Sends the guess venue's date, start time and venue id, plus the device number read
    	  // from a file.
    	  showLoadingProgressDialog("正在提交...");
    	  HashMap<String,String> paramMap = new HashMap<String,String>();
    	  paramMap.put("userId",app.getUser_2().getUserId());
    	  paramMap.put("wantRaceDay", guessVenue.getDate());
    	  paramMap.put("wantRaceTime", guessVenue.getStartTime());
    	  paramMap.put("venueId", guessVenue.getVenueId());
    	  paramMap.put("deviceNo", Unitl.readFile());
    	  GsonRequest<SubInvoResult> SpecialOrderRequest = new GsonRequest<SubInvoResult>(PostHttpUrl.VENUE_NOTICE_PATH, SubInvoResult.class,  
                  new Response.Listener<SubInvoResult>() {  
                      @Override  
                      public void onResponse(SubInvoResult response) {  
                    	 dissmissLoadingProgressDialog();
                            if (response!=null) { 
            		  		     // Status 1 goes straight to the order screen. Any other status
            		  		     // shows the server message in a dialog, and choosing OK opens the
            		  		     // same order screen. Both paths build the same intent, with
            		  		     // isGuess set to true.
            		  		     if(response.status==1){
    					    	           // Looks the venue up in the currently shown sections.
    					    	           // If the active filters hide it, getCurrVenue returns
    					    	           // null and that null is passed as the currvenue extra.
    					    	           VenueList.Venue currVenue=getCurrVenue(guessVenue.getVenueId());
                                	       PayOrderInfo payOrderInfo=initOrderinfo(guessVenue);
                               		       Intent intent = new Intent(getActivity(), AppleVenueActivity.class);
                               		       Bundle bundle=new Bundle();
                               		       bundle.putParcelable("payOrderInfo", payOrderInfo);
                               		       intent.putExtra("currvenue", currVenue);
                               		       String cateory=BasicTypeConvertUtils.getCateoryString(guessVenue.getCategory());
                               		       intent.putExtra("cateory", cateory);
                               		       intent.putExtra("isGuess", true);
                               		       intent.putExtras(bundle);
                               		       getActivity().startActivity(intent);
                 						   getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left); 
    					    	     }else{
     			    	        	customDialog=new CustomDialog(getActivity(), "提示", response.message, "确定", "取消",new CustomDialog.ConfirmDialogListener() {
      									@Override
      									public void onDialogClick(View v) {
      											switch (v.getId()) {
      												case R.id.ok_bto: {// 确定执行
      													    VenueList.Venue currVenue=getCurrVenue(guessVenue.getVenueId());
                                                      	    PayOrderInfo payOrderInfo=initOrderinfo(guessVenue);
                                                     		Intent intent = new Intent(getActivity(), AppleVenueActivity.class);
                                                     		Bundle bundle=new Bundle();
                                                     		bundle.putParcelable("payOrderInfo", payOrderInfo);
                                                     		intent.putExtra("currvenue", currVenue);
                                                     		String cateory=BasicTypeConvertUtils.getCateoryString(guessVenue.getCategory());
                                                     		intent.putExtra("cateory", cateory);
                                                     		intent.putExtra("isGuess", true);
                                                     		intent.putExtras(bundle);
                                                     		getActivity().startActivity(intent);
                                       						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left); 
      													}
      												default:
      													break;
      											}
      											customDialog.dismiss();
      										}
      		    				  });
    		    					// Not cancelable, so the dialog closes only through one of its
    		    					// buttons, each of which dismisses it.
    		    					customDialog.setCancelable(false);
    		    					customDialog.show();
    					    	}
                        	} 
                      }  
                  }, new Response.ErrorListener() {  
                      @Override  
                      public void onErrorResponse(VolleyError error) {  
                    	  dissmissLoadingProgressDialog();
                      }  
                  }, paramMap, null);  
          SpecialOrderRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
          app.getRequestQueue().add(SpecialOrderRequest);
      }
      
      /**
       * Scans every section except the guess section, whose key is skipped, so only venue lists
       * are cast to VenueList.Venue. The break leaves only the inner loop, so if several sections
       * hold the id, the last one in HashMap iteration order wins. It returns null when no shown
       * venue matches.
       */
      private VenueList.Venue getCurrVenue(String venueId){
    	   VenueList.Venue venue=null;
    	   Iterator<Map.Entry<String, List<Object>>> iter = mListMap.entrySet().iterator();
  		   while (iter.hasNext()) {
  		         Map.Entry<String, List<Object>> entry = iter.next();
  		         String key = entry.getKey();
  		         List<Object> val = entry.getValue();
  		         if(!key.equals("猜你想订")){
  		        	 for(int i=0;i<val.size();i++){
  		        		 VenueList.Venue tempVenue=(VenueList.Venue)val.get(i);
  		        		 if(tempVenue.getVenueId().equals(venueId)){
  		        			 venue=tempVenue;
  		        			 break;
  		        		 }
  		        	 }
  		         }
  		   }
  		     return venue;
      }
     
     /**
      *初始化订单信息
      * **/
      private PayOrderInfo initOrderinfo(GuessInfo.GuessVenue guessVenue){
    	   // Text fields are trimmed before going into the order. The order type is fixed at "0",
    	   // and the battle id is empty.
    	   PayOrderInfo payOrderInfo=new PayOrderInfo();
    	   payOrderInfo.setVenueId(guessVenue.getVenueId().trim());
    	   payOrderInfo.setVtId(guessVenue.getVtId().trim());
    	   payOrderInfo.setUserId(app.getUser_2().getUserId().trim());
	   	   payOrderInfo.setVenueName(guessVenue.getVenueName().trim());
	   	   payOrderInfo.setStartTime(guessVenue.getStartTime().trim());
	   	   payOrderInfo.setIsHalf(guessVenue.getIsHalf()+"");
	   	   payOrderInfo.setOrderType("0");
	   	double totalFee;
	   	    // A half-pitch booking is charged at twice the listed price, formatted from a double.
	   	    // A price of "80" with isHalf 1 becomes "160.0"; otherwise the price string is copied
	   	    // unchanged.
	   	    if(guessVenue.getIsHalf()==1){
	   		         totalFee=Double.parseDouble(guessVenue.getPrice())*2;
	   		         payOrderInfo.setOrderFee(totalFee+"");
	   	    }else
	   		         payOrderInfo.setOrderFee(guessVenue.getPrice());
	       payOrderInfo.setStartDay(guessVenue.getDate());
	       payOrderInfo.setBattleWroId("");
	       return payOrderInfo;
      }
      
      
      
      @Override
	  public void onScrollStateChanged(AbsListView view, int scrollState) {
		    // 0 is SCROLL_STATE_IDLE. The first visible position is saved only once scrolling
		    // stops, into a static field that updateListView reads after the next rebuild.
		    if(scrollState==0){
    	            Constant.VENULIST_POSITION=venuelistView.getFirstVisiblePosition();  
    	        }
	  }

	 @Override
	 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
			// The city picker result comes back through onActivityResult. The actual reload
			// happens in onResume, which sees that the city changed.
			case R.id.citylayout:
				    Intent intent = new Intent(getActivity(),NewSelectCityActivity.class);
			        // The request code is matched in onActivityResult to refresh the shown city
			        // name.
			        startActivityForResult(intent, Constant.SELECT_CITY_REQUEST_CODE);
			 break;
			case R.id.netlick_btn:
						// The list view is shown again before reloading. getVenueList's error
						// listener switches back to the error view if the retry also fails.
						ok_view.setVisibility(View.VISIBLE);
	    	        	error_view.setVisibility(View.GONE);
	    	        	loadData();
			 break;
			case R.id.address_category:
				    // The header is highlighted and its arrow flipped up while the popup is open;
				    // PopDissListener undoes both.
				    address_text.setTextColor(getResources().getColor(R.color.cyan_text_color));
				    address_icon.setImageResource(R.drawable.category_icon_up);
				    showCategoryPopupWindow(adrressData,true);
			 break;
			case R.id.district_category:
				    district_text.setTextColor(getResources().getColor(R.color.cyan_text_color));
				    district_icon.setImageResource(R.drawable.category_icon_up);
				    showCategoryPopupWindow(districtData,false);
			 break;
		}
	}
	
      /**
       * Resets both headers on dismiss, not just the one that opened the popup, because one popup
       * serves both filters.
       */
      public class PopDissListener implements PopupWindow.OnDismissListener {
   	           @Override
   	           public void onDismiss() {
   		                   address_text.setTextColor(getResources().getColor(R.color.fuzhu));
   			               district_text.setTextColor(getResources().getColor(R.color.fuzhu));
   			               address_icon.setImageResource(R.drawable.category_icon_down);
   			               district_icon.setImageResource(R.drawable.category_icon_down);
   	                      }
   	              }
	/**
	 * addressTag picks which filter the popup edits: true for district, false for pitch type. The
	 * popup is as wide as the screen and is anchored below address_category for both filters.
	 */
	private void showCategoryPopupWindow(final List<String> data,final boolean addressTag){
		View layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.single_list_category, null);  
		ListView rootlist=(ListView)layout.findViewById(R.id.rootlist);
        VenueSimpleListviewAdapter categoryAdapter=new VenueSimpleListviewAdapter(getActivity(), data);
        rootlist.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);   
        int W=mDisplayMetrics.widthPixels;
        int heightPixels = mDisplayMetrics.heightPixels;
        categoryPop = new PopupWindow(layout,W,ViewGroup.LayoutParams.WRAP_CONTENT, true);  
        // Setting a background drawable lets the focusable PopupWindow close on outside touches
        // and the back key.
        categoryPop.setBackgroundDrawable(new BitmapDrawable());
        categoryPop.setAnimationStyle(R.style.popAnimation);
        categoryPop.showAsDropDown(address_category);  
        categoryPop.update();
        categoryPop.setOnDismissListener(new PopDissListener());
        rootlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     			@Override
     			public void onItemClick(AdapterView<?> parent, View view,
     					int position, long id) {
     				    categoryPop.dismiss();
     				    // Position 0 is the "all" entry and clears the chosen filter. Any other
     				    // position sets it: for districts the name itself, for types the value
     				    // getStringForInt gives for that index. For example, picking the third
     				    // type entry stores getStringForInt(2). Either way the list is rebuilt
     				    // locally, with no request.
     				    if(position==0){
     				    	if(addressTag){
     				    		selectDistrictName="";
     				    		address_text.setText(data.get(position));
     				    	}else{
     				    		selectDay="";
     				    		district_text.setText(data.get(position));
     				    	}
     				    	updateListView();
     				    }else{
     				    	if(addressTag){
     				    		selectDistrictName=data.get(position);
     				    		address_text.setText(data.get(position));
     				    	}else{
     				    		selectDay=BasicTypeConvertUtils.getStringForInt(position);
     				    		district_text.setText(data.get(position));
     				    	}
     				    	updateListView();
      				     }
     			}
     	    });
        ImageView disspop=(ImageView)layout.findViewById(R.id.disspop);
        disspop.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				categoryPop.dismiss();
				// Returning false leaves the touch event unconsumed after the dismiss.
				return false;
			}
		});
	}
	
	/**
	 * Only rows with view type 0 respond; other view types are ignored. A regular venue opens its
	 * detail screen, and a guess venue starts the balance check that leads to booking.
	 */
	@Override
	public void onNoDoubleClick(AdapterView<?> parent, View view,int position, long id) {
			if(vadapter.getItemViewType(position)==0){
				 Object object=vadapter.getItem(position);
				 if(object instanceof VenueList.Venue){
					 VenueList.Venue venue=(VenueList.Venue)object;
					 Intent mIntent = new Intent(getActivity(), NewVenueDetalisActivity.class);
					 mIntent.putExtra("currvenue", venue);
					 startActivity(mIntent);
				     getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left); 
				 }else if(object instanceof GuessInfo.GuessVenue){
					 GuessInfo.GuessVenue guessVenue=(GuessInfo.GuessVenue)object;
					 updateBlance(guessVenue); 
				 }
			}
		}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the label is updated here; onResume, which runs after this callback, notices the
		// new city and reloads the list.
		if(requestCode==Constant.SELECT_CITY_REQUEST_CODE){
    	     if(resultCode==getActivity().RESULT_OK){
    	    	 cityName.setText(app.getCurrCity().substring(0,app.getCurrCity().length()-1));
    	     }
       }
	}
}
