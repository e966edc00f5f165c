/*
 * Builds a match sign-up form that fills contact, phone and team name fields from a server
 * response or from per-user values saved in the "config" file. It lets the user pick a preset team
 * flag, or crop and upload a gallery photo, and choose add-on goods, including an insurance item
 * with a count. onActivityCreated wires the views once per inflated root, then either asks the
 * user to log in or calls getData, whose response fills the form, goods list and insurance
 * details. onResume calls getData when a user id appears after login. The submit click validates
 * the fields, totals the selected goods into currGamePay, saves the form values under
 * user-prefixed keys and starts GamePayActivity.
 */
package com.velrelia.jspackage.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.GamePayActivity;
import com.velrelia.jspackage.activity.UserLoginActivity;
import com.velrelia.jspackage.activity.WebViewActivity;
import com.velrelia.jspackage.adapter.GoodsListvideAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.app.http.QiNiuUpLoad;
import com.velrelia.jspackage.customui.ActivityAnimator;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.MyListView;
import com.velrelia.jspackage.entity.GamePay;
import com.velrelia.jspackage.entity.MatchCost;
import com.velrelia.jspackage.entity.MatchPayGoods;
import com.velrelia.jspackage.entity.TeamFlagBean;
import com.velrelia.jspackage.listener.PhotoFlagListener;
import com.velrelia.jspackage.listener.SelectTeamFlagListener;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.velrelia.jspackage.utils.DialogManage;
import com.velrelia.jspackage.utils.JudgeConstancUtils;
import com.velrelia.jspackage.utils.StartActivityUtils;
import com.velrelia.jspackage.utils.Unitl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for its own views and as both callbacks that the team-flag dialog
 * receives: one for choosing a listed flag and one for starting a photo pick.
 */
public class AttenGameFragment extends BaseFragment implements View.OnClickListener, SelectTeamFlagListener, PhotoFlagListener {
	private View rootView;
	/**
	 * Sign-up payload that the form fills step by step and that submit hands to GamePayActivity.
	 * It is created in onActivityCreated, and onResume writes the user id and token into it.
	 */
	private GamePay currGamePay;
	/**
	 * True only when onCreateView inflated a new root, so onActivityCreated wires views and
	 * listeners once and not again when a kept root is reused.
	 */
	private boolean needLoading=false;
	private EditText phone_editview,name_edit,team_name_edit;
	private MyListView gridview;
	/**
	 * Backing list for gridvideAdapter. getData clears and refills it, item clicks toggle each
	 * entry's select flag, and submit reads those flags to build the order.
	 */
	private List<MatchCost.MatchCostItem.Goods> goods=new ArrayList<MatchCost.MatchCostItem.Goods>();
	private Button submit_bto;
	private CircleImageView flag_img;
	private TextView gametype,text1,text2,text3,text4,game_name_text;
	private LinearLayout teamFlagLinearLayout,baoxianlayout,baoxian_layout;
	/**
	 * currIconPostion indexes DialogManage.list for the chosen flag; preset icon names are built
	 * from it as position + 1, so index 0 is "team_icon_1". The other six hold cursor positions
	 * captured by the text watchers.
	 */
	private int currIconPostion,editStart,editEnd,editBallTeamStart,editBallTeamEnd,editNameStart,editNameEnd;
	/**
	 * Stays empty until a logged-in user id is known; onResume uses an empty value here to decide
	 * that a fetch is still owed.
	 */
	private String userid="";
	private CustomDialog customDialog;
	/**
	 * Maps a link label to its URL; the text1 to text4 clicks look up their own trimmed label here
	 * and do nothing when no URL is found.
	 */
	private HashMap<String , String > urlmap=new HashMap<String , String>();
	private TextView reduce_text,add_text;
	private boolean isDefine=false;
	/**
	 * Minimum insurance count, taken from the first goods item of type 1 in the response; the
	 * reduce button and the count watcher both refuse values below it. It stays 0 until data
	 * arrives.
	 */
	int leastCount=0;
	private EditText recruitcount;
	private LinearLayout layout8;
	private View line;
	private PullToRefreshScrollView scrollview;
	private MatchCost.MatchCostItem matchCostbean;
	/**
	 * Request codes that tell onActivityResult whether a result comes from the gallery pick or
	 * from the crop step.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept in a field and reused when the view is created again, which is
		// why needLoading records whether this call produced a fresh one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_atten_game, container, false);
			needLoading = true;
			
		}else{
			needLoading = false;
		}
		// A view can have only one parent, so the kept root is detached from its old container
		// first; returning it while still attached would make the new container throw when adding
		// it.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// DialogManage.list is static and shared, so it is rebuilt here from the preset flags.
		// Indices 0 to teamflag.length - 1 are presets, and any custom picture entry is appended
		// after them.
		DialogManage.list.clear();
        for(int i=0;i<DialogManage.teamflag.length;i++){
            TeamFlagBean bean=new TeamFlagBean();
            bean.setResourceId(DialogManage.teamflag[i]);
            DialogManage.list.add(bean);
        }
		initActionBar();

		if(needLoading){
			// Binds the insurance count controls before the goods list or getData can show or
			// change them.
			initHongBaoAA();
			layout8 =(LinearLayout) rootView.findViewById(R.id.layout8);
			line = rootView.findViewById(R.id.line);
			scrollview = (PullToRefreshScrollView) rootView.findViewById(R.id.scrollview);
			teamFlagLinearLayout=(LinearLayout)rootView.findViewById(R.id.team_flag_layout);
			submit_bto=(Button)rootView.findViewById(R.id.submit_bto);
			teamFlagLinearLayout.setOnClickListener(this);
			submit_bto.setOnClickListener(this);
			flag_img=(CircleImageView)rootView.findViewById(R.id.flag_img);
			gametype=(TextView)rootView.findViewById(R.id.gametype);
			game_name_text=(TextView)rootView.findViewById(R.id.game_name_text);
			text1=(TextView)rootView.findViewById(R.id.text1);
			text2=(TextView)rootView.findViewById(R.id.text2);
			text3=(TextView)rootView.findViewById(R.id.text3);
			text4=(TextView)rootView.findViewById(R.id.text4);
			baoxianlayout=(LinearLayout)rootView.findViewById(R.id.baoxianlayout);
			baoxian_layout=(LinearLayout)rootView.findViewById(R.id.baoxian_layout);
			game_name_text.setText(currGameItem.getActiveName());
			gametype.setText(currGameItem.getActiveInstitution());
			phone_editview=(EditText)rootView.findViewById(R.id.phone_editview);
			name_edit=(EditText)rootView.findViewById(R.id.name_edit);
			team_name_edit=(EditText)rootView.findViewById(R.id.ball_name_edit);
			phone_editview.setInputType(InputType.TYPE_CLASS_PHONE);
		    editTextChangedListener();
		    text1.setOnClickListener(this);
		    text2.setOnClickListener(this);
		    text3.setOnClickListener(this);
		    text4.setOnClickListener(this);
		    baoxianlayout.setVisibility(View.GONE);
		    baoxian_layout.setVisibility(View.GONE);
		    gridview=(MyListView)rootView.findViewById(R.id.listview);
			gridvideAdapter = new GoodsListvideAdapter(getActivity(), goods, true);
			gridview.setAdapter(gridvideAdapter);
			// A selected item with leastCount 0 is deselected; every other click selects. A
			// required item, for example one with leastCount 2, therefore stays selected. Type 1
			// items also show or hide the two insurance sections with their selection.
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if(goods.get(arg2).isSelect() && goods.get(arg2).getLeastCount()==0){
						goods.get(arg2).setSelect(false);
						if(goods.get(arg2).getGoodsType()==1){
							baoxianlayout.setVisibility(View.GONE);
							baoxian_layout.setVisibility(View.GONE);
						}
					}else{
						goods.get(arg2).setSelect(true);
						if(goods.get(arg2).getGoodsType()==1){
							baoxianlayout.setVisibility(View.VISIBLE);
							baoxian_layout.setVisibility(View.VISIBLE);
						}
					}
					gridvideAdapter.notifyDataSetChanged();			}
			});
		    
		    
			// Starts on the first preset flag; a fresh GamePay with neither a custom picture nor
			// an icon gets "team_icon_1", matching position 0 + 1.
			currIconPostion=0;
			currGamePay=new GamePay();
			currGamePay.setActivityId(currGameItem.getActiveId()+"");
			if(TextUtils.isEmpty(currGamePay.getTeamCustomPic())&&TextUtils.isEmpty(currGamePay.getTeamIcon())){
				currGamePay.setTeamIcon("team_icon_"+(currIconPostion+1));
			}
		    userid=app.getUser_2().getUserId();  
			// Only sign-up states "1" and "2" allow the form. Every other value shows the closing
			// dialog, which ends the activity.
			if(currGameItem.isCanSignUp.equals("1") || currGameItem.isCanSignUp.equals("2")){
				// Prefills from locally saved values first, so the fields have content even before
				// the server's team info arrives or when no user is logged in.
				initDefaultEditView(null);
				// With no user id, only the login prompt is shown. The request code -1 is
				// negative, so no result is delivered here; the data fetch after login happens in
				// onResume instead.
				if(JudgeConstancUtils.isEmpty(app.getUser_2().getUserId())){
					userid="";
					customDialog = new CustomDialog(getActivity(),
							"提示", "您还没有登录,确定登录吗？", "确定","取消",
							new CustomDialog.ConfirmDialogListener() {
								@Override
								public void onDialogClick(View v) {
									switch (v.getId()) {
									case R.id.ok_bto:
										Intent intent = new Intent(getActivity(),UserLoginActivity.class);
										 startActivityForResult(intent, -1);
										ActivityAnimator anim = new ActivityAnimator();
										anim.slideTopBottomAnimation(getActivity());
										break;
									}
									customDialog.dismiss();
								}
							});
					customDialog.show();
				}else{
					getData();
				}
			}else if(currGameItem.isCanSignUp.equals("0")){    
				showPullDialog(getString(R.string.dialog_regfinish_hint));
			}else{
				showPullDialog(getString(R.string.dialog_regfinish_hint));
			}
		}
	}

	/**
	 * With server team info, each field is set only when non-empty, and a custom picture wins over
	 * an icon. With null, saved values are read for the locally stored user id, which shadows the
	 * field of the same name.
	 */
	private void initDefaultEditView(MatchCost.MatchCostItem.TeamInfo teaminfo){
		if(teaminfo!=null){
			if(!TextUtils.isEmpty(teaminfo.getContact())){
				name_edit.setText(teaminfo.getContact());
			}
			if(!TextUtils.isEmpty(teaminfo.getPhone())){
				phone_editview.setText(teaminfo.getPhone());
			}
			if(!TextUtils.isEmpty(teaminfo.getTeamName())){
				team_name_edit.setText(teaminfo.getTeamName());
			}
			if(!TextUtils.isEmpty(teaminfo.getTeamCustomPic())){
				ExampleApplication.imageLoader.displayImage(teaminfo.getTeamCustomPic(),flag_img,ExampleApplication.options);
				currGamePay.setTeamCustomPic(teaminfo.getTeamCustomPic());
				currGamePay.setTeamIcon("");
			}else if(!TextUtils.isEmpty(teaminfo.getTeamIcon())){
				// Server icons come as "team_icon_N" or as a bare "N", both parsed to the 1-based
				// N. For "team_icon_3", currIconPostion becomes 3, the image at index 2 is shown
				// and "team_icon_3" is kept; N of 0 or below changes nothing.
				if(teaminfo.getTeamIcon().contains("team_icon")){
					currIconPostion=Integer.valueOf(teaminfo.getTeamIcon().replaceAll("team_icon_",""));    
				}else{
					currIconPostion=Integer.valueOf(teaminfo.getTeamIcon());
				}
				if(currIconPostion>0){
					flag_img.setImageResource(BasicTypeConvertUtils.getTeamIconForPotion(currIconPostion-1));
					currGamePay.setTeamIcon("team_icon_"+currIconPostion);
					currGamePay.setTeamCustomPic("");
				}
			}
		}else{
			// Keys are prefixed with the user id, matching what submit saves, so each user gets
			// their own stored form values.
			String userid=ConfigFileUtils.getConfigInfo(getActivity(), "config", "userid");
			if(!JudgeConstancUtils.isEmpty(userid)){
				String nameStr=ConfigFileUtils.getConfigInfo(getActivity(), "config",userid+"contact_name");
				String teamnameStr=ConfigFileUtils.getConfigInfo(getActivity(), "config",userid+"teamname");
				String phoneStr=ConfigFileUtils.getConfigInfo(getActivity(), "config",userid+"contact_phone");
				String curr=ConfigFileUtils.getConfigInfo(getActivity(), "config",userid+"contact_icon");
				String teamPic=ConfigFileUtils.getConfigInfo(getActivity(), "config",userid+"contact_icon_pic");
				// A saved custom picture is also appended to DialogManage.list after the presets,
				// so the flag dialog can offer it again.
				if(!TextUtils.isEmpty(teamPic)){
					currIconPostion=Integer.valueOf(curr);
					ExampleApplication.imageLoader.displayImage(teamPic,flag_img,ExampleApplication.options);
					currGamePay.setTeamCustomPic(teamPic);
					currGamePay.setTeamIcon("");
					TeamFlagBean bean=new TeamFlagBean();
					bean.setImagePath(teamPic);
					DialogManage.list.add(bean);
				}else if(!TextUtils.isEmpty(curr)){
					currIconPostion=Integer.valueOf(curr);
					flag_img.setImageResource(BasicTypeConvertUtils.getTeamIconForPotion(currIconPostion));
					currGamePay.setTeamIcon("team_icon_"+(currIconPostion+1));
					currGamePay.setTeamCustomPic("");
				}
				name_edit.setText(nameStr);
				phone_editview.setText(phoneStr);
				team_name_edit.setText(teamnameStr);
			}
		}
	}
	
	/**
	 * Shows a one-button dialog that the back key can't dismiss; confirming closes the dialog and
	 * finishes the hosting activity, leaving the form.
	 */
	private void showPullDialog(String hint){
		customDialog = new CustomDialog(getActivity(),
				hint, "确定",
				new CustomDialog.ConfirmDialogListener() {
					@Override
					public void onDialogClick(View v) {
						customDialog.dismiss();
						getActivity().finish();
					}
				});
		customDialog.setCancelable(false);
		customDialog.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Copies the current user id and token into the payload on every resume, so a login done
		// in another activity reaches the submit checks.
		currGamePay.setUserid(app.getUser_2().getUserId());
		currGamePay.setToken(app.getUser_2().getToken());
		// Fetches once when the user id goes from empty to set, such as after returning from the
		// login screen; the field is set first so later resumes don't fetch again.
		if(TextUtils.isEmpty(userid)&&!TextUtils.isEmpty(app.getUser_2().getUserId())){
		    userid=app.getUser_2().getUserId();  
			getData();
		}
		
	}


	
    /**
     * Adds length limits to the three text fields; each watcher deletes the character just before
     * the cursor once its limit is passed.
     */
    private void editTextChangedListener() {
		phone_editview.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				editStart =  phone_editview.getSelectionStart();
				editEnd = phone_editview.getSelectionEnd();
				// Phone numbers are capped at 11 characters: typing a 12th digit at the end leaves
				// the cursor at 12, and deleting the range 11 to 12 removes it.
				if (s.length() > 11) {
					AppMsgUtils.showCenterInfo(getActivity(),"手机号码长度达到上限！");
					s.delete(editStart - 1, editEnd);
				}
			}
		});
		
		team_name_edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				editBallTeamStart =  team_name_edit.getSelectionStart();
				editBallTeamEnd = team_name_edit.getSelectionEnd();
				// The team name and the contact name use HttpUtil.getWordCount, and reaching a
				// count of 15 already triggers the trim, so kept text stays below 15 by that
				// measure.
				if (HttpUtil.getWordCount(s.toString() ) >= 15) {
					AppMsgUtils.showCenterInfo(getActivity(),"球队名称长度达到上限！");
					s.delete(editBallTeamStart - 1, editBallTeamEnd);
				}
			}
		});
		name_edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				editNameStart =  name_edit.getSelectionStart();
				editNameEnd = name_edit.getSelectionEnd();
				if (HttpUtil.getWordCount(s.toString() ) >= 15) {
					AppMsgUtils.showCenterInfo(getActivity(),"联系人长度达到上限！");
					s.delete(editNameStart - 1, editNameEnd);
				}
			}
		});
    }
    
	private void initActionBar() {
	    navTitleText.setText(R.string.atten_game);
	}
	
	/**
	 * Adapter over goods; it is notified after every selection change and after getData refills
	 * the list.
	 */
	private GoodsListvideAdapter gridvideAdapter;
	@Override
	public void onClick(View v) {
		// Handles the four link labels, the flag picker, the insurance count buttons and the final
		// submit.
		switch (v.getId()) {
		case R.id.text4:
			// The trimmed label is the lookup key, while the untrimmed label is passed as the page
			// title.
			if(!TextUtils.isEmpty(urlmap.get(text4.getText().toString().trim()))){
			    Intent intent=new Intent(getActivity(),WebViewActivity.class);
			    intent.putExtra("title",text4.getText().toString());
			    intent.putExtra("url",urlmap.get(text4.getText().toString().trim()));
			    startActivity(intent);
			}
		    break;
		case R.id.team_flag_layout:
			// Opens the flag dialog on the current position; the two this arguments receive the
			// flag choice and the photo request.
			DialogManage.showTeamFlagDialog(getActivity(),currIconPostion,this,this);

			break;
		case R.id.reduce_text:
			// Decrements first and undoes it if the result falls below the minimum. With
			// leastCount 2 and num 2, num drops to 1, goes back to 2, and the message shows.
			num--;
				if (num < leastCount) {
					num++;
					AppMsgUtils.showInfo(getActivity(), "购买保险份数不能小于" + leastCount);
				} else {
					recruitcount.setText(num + "");
				}

			break;
		case R.id.add_text:
			// The add button has no upper bound. Setting the text also runs the count watcher,
			// which stores the same value in num.
			num++;
			recruitcount.setText(num + "");
			break;
		case R.id.text1:
			if(!TextUtils.isEmpty(urlmap.get(text1.getText().toString().trim()))){
			    Intent intent=new Intent(getActivity(),WebViewActivity.class);
			    intent.putExtra("title",text1.getText().toString());
			    intent.putExtra("url",urlmap.get(text1.getText().toString().trim()));
			    startActivity(intent);
			}
			break;
		case R.id.text2:
			if(!TextUtils.isEmpty(urlmap.get(text2.getText().toString().trim()))){
			    Intent intent=new Intent(getActivity(),WebViewActivity.class);
			    intent.putExtra("title",text2.getText().toString());
			    intent.putExtra("url",urlmap.get(text2.getText().toString().trim()));
			    startActivity(intent);
			}
			break;
		case R.id.text3:
			if(!TextUtils.isEmpty(urlmap.get(text3.getText().toString().trim()))){
			    Intent intent=new Intent(getActivity(),WebViewActivity.class);
			    intent.putExtra("title",text3.getText().toString());
			    intent.putExtra("url",urlmap.get(text3.getText().toString().trim()));
			    startActivity(intent);
			}
			break;
        case R.id.submit_bto:
			// judgeContentfull also copies the three fields into currGamePay, so it must run
			// before the phone length check below reads currGamePay.getPhone().
			if(!judgeContentfull()){
				customDialog = new CustomDialog(getActivity(),
						"请将内容填充完整！","确定",
						new CustomDialog.ConfirmDialogListener() {
							@Override
							public void onDialogClick(View v) {
								customDialog.dismiss();
							}
						});
				customDialog.show();
				break;
			}
			// The phone watcher already blocks more than 11 characters, so passing this check
			// means exactly 11.
			if(currGamePay.getPhone().length()<11){
				customDialog = new CustomDialog(getActivity(),
						"请输入正确的手机号码！","确定",
						new CustomDialog.ConfirmDialogListener() {
							@Override
							public void onDialogClick(View v) {
								customDialog.dismiss();
							}
						});	
				customDialog.show();
				break;
			}
			// This check reads the user id that onResume stored in the payload, not the field.
			if(JudgeConstancUtils.isEmpty(currGamePay.getUserid())){
				customDialog = new CustomDialog(getActivity(),
						"提示", "您还没有登录,确定登录吗？", "确定","取消",
						new CustomDialog.ConfirmDialogListener() {
							@Override
							public void onDialogClick(View v) {
								switch (v.getId()) {
								case R.id.ok_bto:
									StartActivityUtils.startLoginActivity(getActivity(), -1);
									break;
								}
								customDialog.dismiss();
							}
						});
				customDialog.show();
				break;
			}
        	// Selected type 1 goods are charged num times and every other selected item once. With
        	// insurance priced 5 and num 3 plus another item priced 20, the total is 15 + 20 = 35.
        	// Each selected item also gets its count set, and unselected items are left out of
        	// both lists.
        	double totalPrice=0;
        	if(goods!=null && goods.size()>0){
        		List<MatchPayGoods> paygoods=new ArrayList<MatchPayGoods>();
        		List<MatchCost.MatchCostItem.Goods> selectgoods=new ArrayList<MatchCost.MatchCostItem.Goods>();
        		for (MatchCost.MatchCostItem.Goods item : goods) {
        			MatchPayGoods payitem=new MatchPayGoods();
        			if(item.isSelect()){
        				if (item.getGoodsType() == 1) {
							item.setCount(num);
							payitem.setGoodsId(item.getGoodsId());
							payitem.setCount(num);
							totalPrice = Unitl.add(totalPrice, item.getGoodsPrice() * num);
						} else {
							item.setCount(1);
							payitem.setGoodsId(item.getGoodsId());
							payitem.setCount(1);
							totalPrice = Unitl.add(totalPrice,item.getGoodsPrice());
						}
						selectgoods.add(item);
        			    paygoods.add(payitem);
        			}
				}
        		// currGameItem now carries only the selected goods, and the payload carries their
        		// ids and counts. With an empty goods list, neither these nor the total price are
        		// set.
        		currGameItem.setGoods(selectgoods);
        		currGamePay.setGoodsList(paygoods);
        		currGamePay.setTotalPrice(totalPrice);
        	}                                                               
        	// These saved values are what initDefaultEditView reads on a later visit; contact_icon
        	// keeps the 0-based position and contact_icon_pic the custom picture, if any.
        	ConfigFileUtils.save(getActivity(), "config",currGamePay.getUserid()+"teamname",currGamePay.getTeamName());
        	ConfigFileUtils.save(getActivity(), "config",currGamePay.getUserid()+"contact_name",currGamePay.getName());
        	ConfigFileUtils.save(getActivity(), "config",currGamePay.getUserid()+"contact_phone",currGamePay.getPhone());
        	ConfigFileUtils.save(getActivity(), "config",currGamePay.getUserid()+"contact_icon",currIconPostion+"");
        	ConfigFileUtils.save(getActivity(), "config",currGamePay.getUserid()+"contact_icon_pic",currGamePay.getTeamCustomPic());
		    Intent intent=new Intent(getActivity(),GamePayActivity.class);
		    intent.putExtra("currGameItem",currGameItem);
		    intent.putExtra("currGamePay",currGamePay);
		    startActivity(intent);
			break;
		}
	}
	
	/**
	 * Copies the three field values into currGamePay as a side effect and returns true only when
	 * all three are non-empty by JudgeConstancUtils.isEmpty.
	 */
	private boolean judgeContentfull() {
		boolean isFull=false;
		String phoneStr=phone_editview.getText().toString();
		String nameStr=name_edit.getText().toString();
		String ballNameStr=team_name_edit.getText().toString();
		currGamePay.setPhone(phoneStr);
		currGamePay.setName(nameStr);
		currGamePay.setTeamName(ballNameStr); 
		if(!JudgeConstancUtils.isEmpty(phoneStr)&&!JudgeConstancUtils.isEmpty(nameStr)&&!JudgeConstancUtils.isEmpty(ballNameStr)){
			isFull=true;
		}
		return isFull;
	}

	
    /**
     * Receives a DialogManage.list index. For index 0 the name is "team_icon_1"; when that name
     * maps to a preset position of 0 or more, the preset is used. Otherwise the index is treated
     * as a custom entry, and its image path is used when it has one.
     */
    @Override
	public void selectTeamFlag(int currIconPostion) {
        this.currIconPostion=currIconPostion;
        String teamIconStr = "team_icon_"+(currIconPostion+1);

        int postion=BasicTypeConvertUtils.getIconPositionForImageName(teamIconStr);
        if(postion>=0){
            currGamePay.setTeamCustomPic("");
            currGamePay.setTeamIcon("team_icon_"+(currIconPostion+1));
            flag_img.setImageResource(BasicTypeConvertUtils.getTeamIconForImageName(teamIconStr));
        }
        else if(!TextUtils.isEmpty(DialogManage.list.get(currIconPostion).getImagePath())){
            ExampleApplication.imageLoader.displayImage(DialogManage.list.get(currIconPostion).getImagePath(),flag_img,ExampleApplication.options);
            currGamePay.setTeamCustomPic(DialogManage.list.get(currIconPostion).getImagePath());
            currGamePay.setTeamIcon("");
        }
    }

    @Override
	public void selectPhotoFlag() {
    gallery();

    }

	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery result is passed on to the crop step. A crop result carries the cropped bitmap
        // in the "data" extra, which is saved to a file and then uploaded. Any exception in that
        // chain is printed and the flag stays unchanged.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null){
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            try {
                Bitmap bitmap = data.getParcelableExtra("data");
                String path= QiNiuUpLoad.saveFile(bitmap,null,null);
                if (!TextUtils.isEmpty(path)) {
                    upLoadQiNiu(flag_img,path, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Shows a progress dialog during the upload and dismisses it on both finish and error; errors
     * are shown as a short toast.
     */
    private void upLoadQiNiu(ImageView imageView, String path, final String defineName) {
        showLoadingProgressDialog("正在上传...");
        QiNiuUpLoad.Request(path, defineName,getActivity(), new QiNiuUpLoad.Listener() {

            @Override
            public void finish(String filePath) {
                dissmissLoadingProgressDialog();
                Log.e("", "filePath:" + filePath);
                // Keeps at most one custom entry after the presets: when the list is longer than
                // the preset table, the last entry is replaced by the new upload.
                if (DialogManage.list.size() > DialogManage.teamflag.length) {
                    DialogManage.list.remove(DialogManage.list.size() - 1);
                }
                TeamFlagBean bean = new TeamFlagBean();
                bean.setImagePath("http://image.app.example/" + filePath);
                DialogManage.list.add(bean);
                // The new entry becomes the current position and the dialog adapter's selection,
                // so the dialog and selectTeamFlag point at the uploaded picture.
                currIconPostion = DialogManage.list.size() - 1;
                DialogManage.adapter.setSelectPosition(DialogManage.list.size() - 1);
                DialogManage.adapter.notifyDataSetChanged();
                currGamePay.setTeamCustomPic("http://image.app.example/" + filePath);
                currGamePay.setTeamIcon("");
                isDefine = true;
            }

            @Override
            public void onProgress(int precent) {
            }

            @Override
            public void Error(String error) {
                dissmissLoadingProgressDialog();
                Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks for a square 1:1 crop scaled to 250 by 250 JPEG. Because return-data is true, the
     * result comes back as a bitmap in the extras instead of a file URI.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
	

	/**
	 * Posts the activity id and user id for the match cost data and shows the nav progress
	 * indicator until either listener runs.
	 */
	public void getData() {
		HashMap<String, String> postOrderParam = new HashMap<String, String>();
		postOrderParam.put("activeId", currGameItem.getActiveId() + "");
		postOrderParam.put("userId", app.getUser_2().getUserId() + "");
		navRightpro.setVisibility(View.VISIBLE);
		GsonRequest<MatchCost> myRequest = new GsonRequest<MatchCost>(PostHttpUrl.get_match_cost,MatchCost.class,
				new Response.Listener<MatchCost>() {

					@Override
					public void onResponse(MatchCost response) {
						navRightpro.setVisibility(View.GONE);
						// A response that arrives after the fragment has left its activity is
						// dropped, since the steps below need getActivity().
						if (getActivity() == null) {
							return;
						}
						if (response != null) {
							if (response.getStatus()
									.equals("1")) {
							// Only status "1" fills the form; any other status with a message
							// shows the closing dialog, and one without a message changes nothing.
							matchCostbean = response.getData();

							String needKnow = matchCostbean.getKnow();
							DialogManage.showRulesDialog(getActivity(),needKnow);
								// Server team info is applied after the saved local values, so it
								// overrides them field by field where non-empty.
								initDefaultEditView(matchCostbean.getTeamInfo());
								if(matchCostbean.getInsuranceInfo()!=null){
									// Adds the rules entry and each named insurance link to
									// urlmap, which the label clicks use to open pages.
									urlmap.put("购买须知", matchCostbean.getInsuranceInfo().getInsuranceDesc());
									if (matchCostbean.getInsuranceInfo().getInsurancePresentUrl()!=null && matchCostbean.getInsuranceInfo().getInsurancePresentUrl().size()>0){
											for(MatchCost.MatchCostItem.InsuranceInfo.InsurancePresentUrl url : matchCostbean.getInsuranceInfo().getInsurancePresentUrl()){
													urlmap.put(url.getName(), url.getValue());
											}
									}
								}
								if (matchCostbean.getGoods() != null && matchCostbean.getGoods().size() > 0) {
									gridview.setVisibility(View.VISIBLE);
									goods.clear();
										List<MatchCost.MatchCostItem.Goods> matchgoods = matchCostbean.getGoods();
										if (matchgoods != null && matchgoods.size() > 0) {
											for (MatchCost.MatchCostItem.Goods item : matchgoods) {
												// Items with a positive leastCount are required, so
												// they arrive preselected; a required type 1 item
												// also shows the insurance sections.
												if (item.getLeastCount() > 0) {
													item.setSelect(true);
												}
												if(item.getGoodsType()==1 && item.getLeastCount() > 0){
													baoxianlayout.setVisibility(View.VISIBLE);
													baoxian_layout.setVisibility(View.VISIBLE);
												}
												goods.add(item);
											}
										}
										gridvideAdapter.notifyDataSetChanged();
										line.setVisibility(View.VISIBLE);
										// Only the first type 1 item sets the starting count and
										// the minimum. leastCount is assigned after setText, so
										// the watcher checks that text against the previous
										// minimum.
										for (MatchCost.MatchCostItem.Goods item : matchCostbean.getGoods()) {
											if (item.getGoodsType() != 1)
												continue;
												num = item.getLeastCount();
												initHongBaoAA();
												recruitcount.setText("" + item.getLeastCount());
												leastCount = item.getLeastCount();

												break;
									}

                                // Each insurance coverage entry is added to layout8 as a row
                                // showing its name and its value followed by its unit. Without
                                // insurance info, layout8 is hidden.
                                if(matchCostbean.getInsuranceInfo()!=null){
                                    List<MatchCost.MatchCostItem.InsuranceInfo.InsuranceCoverage> insurances = matchCostbean.getInsuranceInfo().getInsuranceCoverage();
                                    if(insurances!=null && insurances.size()>0){
                                        for(MatchCost.MatchCostItem.InsuranceInfo.InsuranceCoverage item:insurances){
                                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.atten_game_head_item,null);
                                            TextView text5 = (TextView) view.findViewById(R.id.text5);
                                            TextView text6 = (TextView) view.findViewById(R.id.text6);
                                            text5.setText(item.getName());
                                            text6.setText(item.getValue()+item.getUnit());
                                            layout8.addView(view);
                                        }
                                    }
                                }else{
                                    layout8.setVisibility(View.GONE);
                                }
                                }

								} else {
								if(!TextUtils.isEmpty(response.getMessage())){
									showPullDialog(response.getMessage()); 
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					// A failed request only hides the progress indicator; the form keeps whatever
					// the local prefill put there.
					@Override
					public void onErrorResponse(VolleyError arg0) {
						navRightpro.setVisibility(View.GONE);
					}
				}, postOrderParam, null);
		// Timeout, retry count and backoff come from shared Constant values.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		// The request runs on the app's shared Volley queue, and both listeners are called back
		// after it completes.
		app.getRequestQueue().add(myRequest);

	}

	/**
	 * Binds the count field and its two buttons, and keeps num in step with the typed count,
	 * subject to the minimum.
	 */
	public void initHongBaoAA() {
		recruitcount = (EditText) rootView.findViewById(R.id.recruitcount);
		reduce_text = (TextView) rootView.findViewById(R.id.reduce_text);
		add_text = (TextView) rootView.findViewById(R.id.add_text);
		reduce_text.setOnClickListener(this);
		add_text.setOnClickListener(this);
		recruitcount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String numString = s.toString();
				if (numString != null && !numString.equals("")) {
					int numInt = Integer.parseInt(numString);
					// Typed values below the minimum are replaced with the minimum. Accepted
					// values move the cursor to the end and become num.
					if(numInt<leastCount){
						AppMsgUtils.showInfo(getActivity(),"购买份数不能少于"+leastCount);
						// reset to the minimum so the new text passes this check
						num=leastCount;
						recruitcount.setText("" + num);
					}else{
						recruitcount.setSelection(recruitcount.getText()
								.toString().length());
						num = numInt;
					}
				} else {
					// Empty text is allowed while typing and leaves num at 1. The submit step
					// uses num as the insurance count.
					num = 1;
				}
			}
		});
	}

	/**
	 * Insurance count, starting at 1; the buttons and the count watcher update it, and submit uses
	 * it as the count and multiplier for type 1 goods.
	 */
	private int num = 1;

}
