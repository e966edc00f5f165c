/*
 * Builds a team form with flag, name, shirt colour, a default box and a list of player phones.
 * Saving runs a chain of requests: name check, then create or update, then adding the phones, then
 * finishing with a result. The running flag blocks a second save while a chain is in flight and is
 * cleared at every end of it. The flag picker's items live in the static DialogManage.list, which
 * is rebuilt here and extended by the gallery, crop and upload path; its last item is the custom
 * picture. Exactly one of teamIcon and teamCustomPic is non-empty, and showFlag draws that one.
 */
package com.velrelia.jspackage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.TeamColorAdeapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.QiNiuUpLoad;
import com.velrelia.jspackage.entity.SubInvoResult;
import com.velrelia.jspackage.entity.TeamEntity;
import com.velrelia.jspackage.entity.TeamFlagBean;
import com.velrelia.jspackage.listener.PhotoFlagListener;
import com.velrelia.jspackage.listener.SelectTeamFlagListener;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.CommonJudgeutils;
import com.velrelia.jspackage.utils.DialogManage;
import com.velrelia.jspackage.utils.VenueInfoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新增/编辑球队. Extras: "isAdd" (true: create, false: edit "currTeamEntity"), "isAdd2" (the team
 * tab's first team: answers result code 102). Otherwise answers RESULT_OK with "isDefaultTeam" and
 * "isUpdateTeam", as MyTeamActivity reads them. The name is checked with userTeam/checkSamName
 * before createTeam or changeTeamInfo; the players' phones listed on the form are then added with
 * addTeamPerson.
 */
public class NewAddTeamActivity extends BaseActivity implements View.OnClickListener,
		SelectTeamFlagListener, PhotoFlagListener, AdapterView.OnItemClickListener {
	/**
	 * Request codes for the gallery pick and the crop step; onActivityResult tells the two results
	 * apart by them.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;

	private ImageView flag_img;
	private EditText team_name_edit;
	private TextView team_color_tv;
	private TeamColorAdeapter colorAdapter;
	private CheckBox default_check;
	private EditText player_phone_edit;
	private LinearLayout player_layout;

	private boolean isAdd;
	private boolean isAdd2;
	private TeamEntity currTeamEntity;
	/**
	 * Index into DialogManage.list of the selected flag. It is passed to the picker so the picker
	 * opens on the current choice.
	 */
	private int currIconPostion = 0;
	/**
	 * Position in VenueInfoData.TEAMCOLORS_RESOURCE and in the colour grid; it is sent to the
	 * server as its decimal string.
	 */
	private int teamColor = 0;
	private String teamIcon = "team_icon_1";
	private String teamCustomPic = "";
	/**
	 * Trimmed, validated phones in the order they were added; duplicates are refused at input.
	 */
	private List<String> phones = new ArrayList<String>();
	/**
	 * True while a save chain is in flight. forSummit ignores taps while it is set.
	 */
	private boolean running = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_add_team);
		isAdd = getIntent().getBooleanExtra("isAdd", true);
		isAdd2 = getIntent().getBooleanExtra("isAdd2", false);
		if (!isAdd) {
			// Read only in edit mode. In create mode it stays null, and initView uses that to
			// apply the create defaults.
			currTeamEntity = getIntent().getParcelableExtra("currTeamEntity");
		}
		initActionBar();
		initView();
	}

	private void initActionBar() {
		navTitleText.setText(isAdd ? "创建球队" : "编辑球队");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		next.setVisibility(View.VISIBLE);
		next.setText("保存");
		next.setOnClickListener(this);
	}

	private void initView() {
		flag_img = (ImageView) findViewById(R.id.flag_img);
		team_name_edit = (EditText) findViewById(R.id.team_name_edit);
		team_color_tv = (TextView) findViewById(R.id.team_color_tv);
		GridView team_colors = (GridView) findViewById(R.id.team_colors);
		default_check = (CheckBox) findViewById(R.id.default_check);
		player_phone_edit = (EditText) findViewById(R.id.player_phone_edit);
		player_layout = (LinearLayout) findViewById(R.id.player_layout);
		findViewById(R.id.team_flag_layout).setOnClickListener(this);
		findViewById(R.id.add_player_btn).setOnClickListener(this);

		// The picker offers the built-in flags first, then at most one uploaded picture.
		DialogManage.list.clear();
		for (int i = 0; i < DialogManage.teamflag.length; i++) {
			TeamFlagBean bean = new TeamFlagBean();
			bean.setResourceId(DialogManage.teamflag[i]);
			DialogManage.list.add(bean);
		}
		if (currTeamEntity != null) {
			team_name_edit.setText(currTeamEntity.getTeamName());
			if (!TextUtils.isEmpty(currTeamEntity.getTeamColor())) {
				// The stored colour is trimmed and parsed; for example, " 3 " selects grid
				// position 3.
				teamColor = Integer.parseInt(currTeamEntity.getTeamColor().trim());
			}
			if (!TextUtils.isEmpty(currTeamEntity.getTeamCustomPic())) {
				teamCustomPic = currTeamEntity.getTeamCustomPic();
				teamIcon = "";
				TeamFlagBean bean = new TeamFlagBean();
				bean.setImagePath(teamCustomPic);
				DialogManage.list.add(bean);
				// The custom picture is appended right after the built-in flags, so its index
				// equals DialogManage.teamflag.length.
				currIconPostion = DialogManage.list.size() - 1;
			} else if (!TextUtils.isEmpty(currTeamEntity.getTeamIcon())) {
				teamIcon = currTeamEntity.getTeamIcon();
				// A negative index from the lookup is clamped to 0, so the picker still gets a
				// valid position. teamIcon keeps the stored name.
				currIconPostion = Math.max(0, BasicTypeConvertUtils.getIconPositionForImageName(teamIcon));
			}
			// Only isDefault 1 checks the box; any other value leaves it unchecked.
			default_check.setChecked(currTeamEntity.getIsDefault() == 1);
		} else {
			// The user's first team is the default one.
			default_check.setChecked(isAdd2);
		}
		// Draws the flag only after teamIcon or teamCustomPic has been settled from the edited
		// team or left at its default.
		showFlag();

		List<Integer> colorslist = new ArrayList<Integer>();
		for (int resourse : VenueInfoData.TEAMCOLORS_RESOURCE) {
			colorslist.add(resourse);
		}
		colorAdapter = new TeamColorAdeapter(colorslist, this);
		// Marks the current colour before the grid is attached, so it shows as selected on the
		// first draw.
		colorAdapter.setSeclection(teamColor);
		team_colors.setAdapter(colorAdapter);
		team_colors.setOnItemClickListener(this);
		team_color_tv.setText("队服颜色：" + BasicTypeConvertUtils.getTeamColorString(teamColor));
	}

	private void showFlag() {
		if (!TextUtils.isEmpty(teamCustomPic)) {
			ExampleApplication.imageLoader.displayImage(teamCustomPic, flag_img, ExampleApplication.options);
		} else {
			flag_img.setImageResource(BasicTypeConvertUtils.getTeamIconForImageName(teamIcon));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped grid position becomes the colour value itself, and the label is refreshed
		// from the same position.
		teamColor = position;
		colorAdapter.setSeclection(position);
		colorAdapter.notifyDataSetChanged();
		team_color_tv.setText("队服颜色：" + BasicTypeConvertUtils.getTeamColorString(teamColor));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.team_flag_layout:
			// Opens the picker on currIconPostion. This activity receives both the flag choice and
			// the request to pick a photo.
			DialogManage.showTeamFlagDialog(this, currIconPostion, this, this);
			break;
		case R.id.add_player_btn:
			String phone = player_phone_edit.getText().toString().trim();
			// The phone is trimmed before it is checked. An invalid or repeated number is refused
			// with a message, and the field keeps its text.
			if (!CommonJudgeutils.checkPhone(phone)) {
				AppMsgUtils.showInfo(this, "请输入正确的手机号");
			} else if (phones.contains(phone)) {
				AppMsgUtils.showInfo(this, "该队员已添加");
			} else {
				phones.add(phone);
				// Each accepted phone only gets a plain text row. Phones are never removed, so the
				// list and the rows stay in step.
				TextView phoneText = new TextView(this);
				phoneText.setText(phone);
				player_layout.addView(phoneText);
				player_phone_edit.setText("");
			}
			break;
		case R.id.next:
			forSummit();
			break;
		default:
			break;
		}
	}

	/**
	 * A new name, or a changed one, must not be taken yet; an edit that keeps the name skips the
	 * check.
	 */
	private void forSummit() {
		final String teamName = team_name_edit.getText().toString().trim();
		if (TextUtils.isEmpty(teamName)) {
			AppMsgUtils.showInfo(this, "请输入球队名称");
			return;
		}
		// While a chain is running the tap is ignored. The empty-name check above it still runs
		// first, so an empty name is always reported.
		if (running) {
			return;
		}
		// The name is compared after trimming, so a name that differs only by surrounding spaces
		// counts as unchanged.
		if (!isAdd && currTeamEntity != null && teamName.equals(currTeamEntity.getTeamName())) {
			saveTeam(teamName);
			return;
		}
		running = true;
		showSubmitProgressDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("teamName", teamName);
		GsonRequest<SubInvoResult> myRequest = new GsonRequest<SubInvoResult>(
				PostHttpUrl.CHECK_SAM_TEAM, SubInvoResult.class,
				new Response.Listener<SubInvoResult>() {
					@Override
					public void onResponse(SubInvoResult response) {
						running = false;
						// Status 1 means the name is free. The progress dialog then stays up and
						// saveTeam reuses it. Any other reply, including null, ends the chain with
						// the server's message or the default one.
						if (response != null && response.getStatus() == 1) {
							saveTeam(teamName);
						} else {
							dissmissSubmitProgressDialog();
							showError(response != null && !TextUtils.isEmpty(response.getMessage())
									? response.getMessage() : "球队名称已存在");
						}
					}
				}, errorListener, paramMap, null);
		addRequest(myRequest);
	}

	/**
	 * Shared by the name check, create and update requests, so a network failure at any of those
	 * steps ends the chain the same way. addPersons uses its own listener, because the team is
	 * already saved by then.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			running = false;
			dissmissSubmitProgressDialog();
			AppMsgUtils.showAlert(NewAddTeamActivity.this, "请求失败！请稍后再试！");
		}
	};

	/**
	 * Applies the common retry policy from Constant, then queues the request on the application's
	 * Volley queue.
	 */
	private void addRequest(GsonRequest<?> request) {
		request.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(request);
	}

	/**
	 * createTeam answers the new team (its userTeamId), changeTeamInfo a plain status.
	 */
	private void saveTeam(String teamName) {
		running = true;
		showSubmitProgressDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("teamName", teamName);
		paramMap.put("teamColor", teamColor + "");
		// Exactly one of teamIcon and teamCustomPic is non-empty here, and the other is sent as an
		// empty string.
		paramMap.put("teamIcon", teamIcon);
		paramMap.put("teamCustomPic", teamCustomPic);
		// Sent as "1" or "0" from the checkbox state at save time.
		paramMap.put("isDefault", default_check.isChecked() ? "1" : "0");
		if (isAdd) {
			addRequest(new GsonRequest<TeamEntity>(PostHttpUrl.CREATE_TEAM_PATH, TeamEntity.class,
					new Response.Listener<TeamEntity>() {
						@Override
						public void onResponse(TeamEntity response) {
							if (response != null && response.getStatus() == 1) {
								// The new team's id comes from the create reply; the update branch
								// reuses the id of the team being edited.
								addPersons(response.getUserTeamId());
							} else {
								running = false;
								dissmissSubmitProgressDialog();
								showError("创建球队失败！");
							}
						}
					}, errorListener, paramMap, null));
		} else {
			final String userTeamId = currTeamEntity.getUserTeamId();
			paramMap.put("userTeamId", userTeamId);
			addRequest(new GsonRequest<SubInvoResult>(PostHttpUrl.UPDATE_TEAM_PATH, SubInvoResult.class,
					new Response.Listener<SubInvoResult>() {
						@Override
						public void onResponse(SubInvoResult response) {
							if (response != null && response.getStatus() == 1) {
								addPersons(userTeamId);
							} else {
								running = false;
								dissmissSubmitProgressDialog();
								showError(response != null && !TextUtils.isEmpty(response.getMessage())
										? response.getMessage() : "修改球队失败！");
							}
						}
					}, errorListener, paramMap, null));
		}
	}

	/**
	 * The team is saved by now, so a refused player is only told and the screen still closes.
	 */
	private void addPersons(final String userTeamId) {
		// With no phones listed, the extra request is skipped and the screen finishes at once.
		if (phones.isEmpty()) {
			finishWithResult(userTeamId);
			return;
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("userTeamId", userTeamId);
		// For example, the phones a and b are sent as "a,b".
		paramMap.put("phones", TextUtils.join(",", phones));
		addRequest(new GsonRequest<SubInvoResult>(PostHttpUrl.ADD_TEAM_PERSON, SubInvoResult.class,
				new Response.Listener<SubInvoResult>() {
					@Override
					public void onResponse(SubInvoResult response) {
						// Every reply ends in finishWithResult. Only a refusal that carries a
						// message is shown, as a long toast.
						if (response != null && response.getStatus() != 1
								&& !TextUtils.isEmpty(response.getMessage())) {
							Toast.makeText(NewAddTeamActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
						}
						finishWithResult(userTeamId);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppMsgUtils.showAlert(NewAddTeamActivity.this, "添加队员失败！");
						finishWithResult(userTeamId);
					}
				}, paramMap, null));
	}

	private void finishWithResult(String userTeamId) {
		running = false;
		dissmissSubmitProgressDialog();
		Toast.makeText(this, isAdd ? "创建球队成功！" : "保存成功！", Toast.LENGTH_SHORT).show();
		// isAdd2 takes precedence: the caller gets 102 with no data and no refresh broadcast, even
		// when the default box is checked.
		if (isAdd2) {
			// The team tab reloads the dashboard on 102.
			setResult(102);
		} else {
			if (default_check.isChecked()) {
				// The team tab shows the default team: reload it for this one.
				Intent refresh = new Intent("TeamFragment_refresh");
				// The broadcast carries the saved team's id and is sent before the activity
				// finishes.
				refresh.putExtra("userTeamId", userTeamId);
				sendBroadcast(refresh);
			}
			Intent data = new Intent();
			data.putExtra("isDefaultTeam", default_check.isChecked());
			// isUpdateTeam is true for edits and false for new teams.
			data.putExtra("isUpdateTeam", !isAdd);
			setResult(Activity.RESULT_OK, data);
		}
		finish();
	}

	/**
	 * Positions below DialogManage.teamflag.length are built-in flags ("team_icon_" + (position +
	 * 1)); the one after them is the uploaded picture.
	 */
	@Override
	public void selectTeamFlag(int iconPostion) {
		currIconPostion = iconPostion;
		// For example, with five built-in flags, position 2 gives "team_icon_3", and position 5 is
		// the custom picture read from DialogManage.list.
		if (iconPostion < DialogManage.teamflag.length) {
			teamIcon = "team_icon_" + (iconPostion + 1);
			teamCustomPic = "";
		} else {
			teamCustomPic = DialogManage.list.get(iconPostion).getImagePath();
			teamIcon = "";
		}
		showFlag();
	}

	@Override
	public void selectPhotoFlag() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The gallery result comes back under PHOTO_REQUEST_GALLERY and goes to the crop step.
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				// Without data nothing follows; otherwise the chosen picture's Uri goes to crop.
				crop(data.getData());
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				// The cropped bitmap comes back inline because crop asks for return-data. It is
				// saved to a file, and that file is uploaded.
				Bitmap bitmap = data.getParcelableExtra("data");
				// A null bitmap or an empty path stops the flow without a message.
				String path = bitmap == null ? null : QiNiuUpLoad.saveFile(bitmap, null, null);
				if (!TextUtils.isEmpty(path)) {
					upLoadQiNiu(path);
				}
			}
		}
		// The base class still receives every result, including these two.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A square 250×250 crop, returned inline as the "data" extra.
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

	private void upLoadQiNiu(String path) {
		showLoadingProgressDialog("正在上传...");
		// The file is uploaded with no preset key. The key the callback returns is appended to
		// QiNiuUpLoad.URI to form the picture's address.
		QiNiuUpLoad.Request(path, null, this, new QiNiuUpLoad.Listener() {
			@Override
			public void finish(String key) {
				dissmissLoadingProgressDialog();
				// The uploaded picture replaces an earlier one as the last item of the picker.
				if (DialogManage.list.size() > DialogManage.teamflag.length) {
					DialogManage.list.remove(DialogManage.list.size() - 1);
				}
				TeamFlagBean bean = new TeamFlagBean();
				bean.setImagePath(QiNiuUpLoad.URI + key);
				DialogManage.list.add(bean);
				// The picker's shared adapter is told about the change, so its list shows the new
				// last item.
				DialogManage.adapter.notifyDataSetChanged();
				// Selects the new picture at once. Its index is past the built-in flags, so
				// selectTeamFlag takes the custom-picture branch.
				selectTeamFlag(DialogManage.list.size() - 1);
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void Error(String msg) {
				// On failure the list and the current flag stay unchanged.
				dissmissLoadingProgressDialog();
				Toast.makeText(NewAddTeamActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
