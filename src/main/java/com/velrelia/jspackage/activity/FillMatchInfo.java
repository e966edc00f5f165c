/*
 * Collects a contest entry form (name, email, ID number, phone, an optional SMS code, an avatar
 * and an ID-card photo) and posts it to the sign-up endpoint. Photos come from the gallery or the
 * camera. An avatar first goes through a 300x300 square crop, while an ID-card image is uploaded
 * as is. A finished upload stores its image URL in avatarPath or idcardPath, and judgeWrite
 * requires both before sendMatchInfo may run. The shared isAvatar flag is set on each tap and
 * carries the target through the chain of activity results. Requesting a code starts a 60-second
 * countdown on the send button.
 */
package com.velrelia.jspackage.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.QiNiuUpLoad;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.entity.MatchCardBean;
import com.velrelia.jspackage.entity.PhoneCode;
import com.velrelia.jspackage.entity.UserImage;
import com.velrelia.jspackage.utils.AdvancedCountdownTimer;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.CommonJudgeutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;

public class FillMatchInfo extends BaseActivity {
	private ImageView avatar;
	private ImageView img_idcard;
	private EditText et_name;
	private EditText et_email;
	private EditText et_idcard;
	private EditText et_phone;
	private EditText et_code;
	private TextView tv_item;
	private TextView tv_submit;
	private TextView send_code;
	private ImageView img_agree;
	private LinearLayout codelayout;
	private MyCount mCount;
	private View view_code;
	/**
	 * Set by the tap that opens the picker and read only when the camera, gallery or crop result
	 * comes back, so it decides which image a late result belongs to.
	 */
	private boolean isAvatar = true;
	/**
	 * Starts true, so the agreement counts as given until the user taps the check image;
	 * judgeWrite refuses to submit while it is false.
	 */
	private boolean isAgree = true;
	/**
	 * Request codes that onActivityResult tells apart; CROP_PICTURE is never started by a tap,
	 * only from the camera or gallery result of an avatar.
	 */
	private static final int SELECT_PICTURES = 1;
	private static final int TAKE_PHOTO=2;
	private static final int CROP_PICTURE=3;
	Uri imageUri=null;
	File pictureal;
	/**
	 * Both stay null until their upload finishes, and they are sent as userpic and identityPic.
	 */
	private String avatarPath=null;
	private String idcardPath=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_match_info);
		// The camera writes every shot to this one fixed file in the app's own cache, which it
		// reaches through the FileProvider, so each new photo overwrites the last and no other app
		// can read it. The same file is read back in onActivityResult.
		pictureal = new File(getCacheDir(), "temp.jpg");
		imageUri = FileProvider.getUriForFile(this, "com.lorvorix.fileprovider", pictureal);
		init();
	}
	private void init(){
		navTitleText.setText("填写参赛信息");
		navLeftBtn.setOnClickListener(onClickListener);
		et_name=(EditText)findViewById(R.id.et_name);
		et_email=(EditText)findViewById(R.id.et_email);
		et_idcard=(EditText)findViewById(R.id.et_idcard);
		et_phone=(EditText)findViewById(R.id.et_phone);
		et_code=(EditText)findViewById(R.id.et_code);
		avatar=(ImageView)findViewById(R.id.avatar);
		img_idcard=(ImageView)findViewById(R.id.img_idcard);
		img_agree=(ImageView)findViewById(R.id.img_agree);
		send_code=(TextView)findViewById(R.id.send_code);
		tv_item=(TextView)findViewById(R.id.tv_item);
		tv_submit=(TextView)findViewById(R.id.tv_submit);
		view_code=findViewById(R.id.view_code);
		codelayout=(LinearLayout)findViewById(R.id.codelayout);
		avatar.setOnClickListener(onClickListener);
		img_idcard.setOnClickListener(onClickListener);
		send_code.setOnClickListener(onClickListener);
		img_agree.setOnClickListener(onClickListener);
		tv_submit.setOnClickListener(onClickListener);
		// Index 7 onward of the item text is coloured as a link; the text must be at least 7
		// characters long, or setSpan throws, and for example a 12-character text colours
		// characters 7 to 11.
		SpannableStringBuilder style=new SpannableStringBuilder(tv_item.getText().toString());
		NoLineClickSpan clickSpan=new NoLineClickSpan(getResources().getColor(R.color.indicatorcolor));
		style.setSpan(clickSpan, 7, tv_item.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//以textview长度为准,终点点字符在结束时不算
		tv_item.setText(style);
		tv_item.setMovementMethod(LinkMovementMethod.getInstance());//绑定点击事件必须语句
		//判断用户是否有手机号
		if (!CommonJudgeutils.isEmpty(app.getUser_2().phone)) {
			view_code.setVisibility(View.GONE);
			codelayout.setVisibility(View.GONE);
			et_phone.setText(app.getUser_2().phone);
		}else {
			view_code.setVisibility(View.VISIBLE);
			codelayout.setVisibility(View.VISIBLE);
		} 
		
		
	}
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		public void onClick(View v) {
				// One listener serves the back button and all five tappable views, and it switches
				// on the view id.
				switch (v.getId()) {
				case R.id.navLeftBtn:
					 finish();
					break;
				case R.id.avatar:
					isAvatar=true;
					selectImage();
					break;
				case R.id.img_idcard:
					isAvatar=false;
					selectImage();
					break;
				case R.id.send_code:
					// The number is checked before any request is sent; an invalid one only shows
					// a toast.
					if (CommonJudgeutils.checkPhone(et_phone.getText().toString().trim())) {
						getPhoneCode();
					}else {
						Toast.makeText(FillMatchInfo.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.img_agree:
					if (isAgree) {
						img_agree.setImageResource(R.drawable.invoorder_nocheck);
						isAgree=false;
					}else {
						img_agree.setImageResource(R.drawable.invoorder_check);
						isAgree=true;
					}
					break;
				case R.id.tv_submit:
					if (judgeWrite()) {
						sendMatchInfo();
					}
					break;
				default:
					break;
				}
		}
	};
	/**
	 * Holds the last path resolved from the gallery; only the SELECT_PICTURES branch assigns it.
	 */
	String picturePath=null;
	private void selectImage() {
		String[] item = new String[] { "相册中选择", "拍照" };
		Dialog.showListDialog(FillMatchInfo.this, item,
				new Dialog.DialogItemClickListener() {
					
					@Override
					public void confirm(String result) {
						// The choice comes back as the item text, so these literals must match the
						// array above exactly.
						if (result.equals("相册中选择")) {
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, SELECT_PICTURES);
						
						}else if (result.equals("拍照")) {
							Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
							// With EXTRA_OUTPUT the camera writes to the cache file instead of
							// returning a thumbnail, so the TAKE_PHOTO branch reads the file and
							// ignores the result intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(intent, TAKE_PHOTO);
						}
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick is ignored, so any image already uploaded stays in place.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TAKE_PHOTO:
				if (imageUri != null) {
					// Only the avatar is cropped; an ID-card photo is uploaded straight from the
					// cache file at full size.
					if (isAvatar) {
						Log.e("", "imageUri:"+imageUri);
						Intent intent = new Intent();
						intent.setAction("com.android.camera.action.CROP");
						intent.setDataAndType(imageUri, "image/*");
						// Lets the crop activity read the FileProvider URI, which other apps
						// cannot open without this grant.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						intent.putExtra("outputX", 300);// 输出图片大小
						intent.putExtra("outputY", 300);
						// With return-data the cropped 300x300 bitmap comes back in the "data"
						// extra, which the CROP_PICTURE branch reads.
						intent.putExtra("return-data", true);
						startActivityForResult(intent, CROP_PICTURE);
					}else {
						getQiNiuToken(img_idcard, pictureal.getPath());
					}
				}
				break;
			case CROP_PICTURE:// 经过修剪之后处理数据
				// A missing result intent or bitmap ends the branch with no upload and no message.
				Bitmap bm = data == null ? null : (Bitmap) data.getParcelableExtra("data");
				if (bm == null) {
					break;
				}
				// The bitmap is written to a file first, because the upload takes a path; a null
				// or empty path skips the upload.
				String cpath=QiNiuUpLoad.saveFile(bm, null, null);
				if (!TextUtils.isEmpty(cpath)) {
					if (isAvatar) {
						getQiNiuToken(avatar, cpath);
					}else {
						getQiNiuToken(img_idcard, cpath);
					}
				}
				break;
			case SELECT_PICTURES:
				if (data != null) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					// The gallery Uri is resolved to a file path through the MediaStore DATA
					// column, reading the first row. picturePath keeps this path, and showPhoto
					// later checks it.
					String path = null;
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
								if (columnIndex >= 0) {
									path = cursor.getString(columnIndex);
								}
							}
						} finally {
							cursor.close();
						}
					}
					picturePath=path;
					if (picturePath!=null) {
						if (isAvatar) {
							Intent intent = new Intent();
							intent.setAction("com.android.camera.action.CROP");
							intent.setDataAndType(Uri.fromFile(new File(picturePath)), "image/*");
							intent.putExtra("crop", "true");
							intent.putExtra("aspectX", 1);
							intent.putExtra("aspectY", 1);
							intent.putExtra("outputX", 300);// 输出图片大小
							intent.putExtra("outputY", 300);
							intent.putExtra("return-data", true);
							startActivityForResult(intent, CROP_PICTURE);
						}else {
							getQiNiuToken(img_idcard, picturePath);
						}
						
					}
				}
			}
		
		}
		
	}
	
	private void showPhoto(ImageView photo) {
		if (picturePath==null) {
			return;
		}
		BitmapFactory.Options option = new BitmapFactory.Options();
		// 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picturePath, option);

		// 按宽度300计算采样比例，只处理缩小，不处理放大
		int scale = (int) (option.outWidth / 300.0f);
		if (scale <= 0) {
			scale = 1;
		}

		option.inSampleSize = scale;
		// 我要真的解析Bitmap
		option.inJustDecodeBounds = false;
		// 此时获取的bitmap是经过缩放的bitmap，高宽要比原图小
		Bitmap	bitmap = BitmapFactory.decodeFile(picturePath, option);
		photo.setMaxHeight(350);
		if (isAvatar) {
			updateUserImag(true, photo,bitmap);
		}else {
			updateUserImag(false, photo,bitmap);
		}
	}
	/**
	 * Sends the form fields and the two uploaded image URLs together with fixed ltId and
	 * userTeamId values. The userId is turned into a string by concatenation.
	 */
	private void sendMatchInfo(){
		HashMap<String, String> param=new HashMap<String, String>();
		param.put("ltId", "50");
		param.put("userTeamId", "1619");
		param.put("userId", app.getUser_2().getUserId()+"");
		param.put("identityName", et_name.getText().toString().trim());
		param.put("email", et_email.getText().toString().trim());
		param.put("identityNo", et_idcard.getText().toString().trim());
		param.put("userpic", avatarPath);
		param.put("identityPic", idcardPath);
		param.put("phone", et_phone.getText().toString().trim());
		param.put("code", et_code.getText().toString().trim());
		GsonRequest<MatchCardBean> myRequest=new GsonRequest<MatchCardBean>(PostHttpUrl.ENTRY_CARD_SIGN_UP, MatchCardBean.class, new Response.Listener<MatchCardBean>() {

			@Override
			public void onResponse(MatchCardBean response) {
				MatchCardBean mBean=new MatchCardBean();
				mBean=response;
				// Only status "0" counts as success; it opens MatchEntryCardActivity with the
				// response bean as the "data" extra and leaves this form on the back stack.
				if (mBean.status.equals("0")) {
					Log.e("", "提交成功");
					Intent intent=new Intent(FillMatchInfo.this,MatchEntryCardActivity.class);
					intent.putExtra("data", mBean);
					startActivity(intent);
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		},param, null);
		// Every request here uses the same timeout, retry count and backoff from Constant.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries,  
		        Constant.backoffMultiplier));
			app.getRequestQueue().add(myRequest);
	}
	private void startCount() {
		// Counts down 60 seconds in steps of one second, and each tick updates the send button.
		mCount = new MyCount(60 * 1000, 1000);
		mCount.start();
	}
	/**
	 * Runs the checks in a fixed order and stops at the first failure, so the user sees one toast
	 * at a time. It returns true only when every check passes.
	 */
	private boolean judgeWrite(){
		boolean flag=false;
		if (et_name.getText().toString().trim().length()<=0) {
			Toast.makeText(FillMatchInfo.this, "请填写姓名", Toast.LENGTH_SHORT).show();
		}else if (et_email.getText().toString().trim().length()<=0) {
			Toast.makeText(FillMatchInfo.this, "请填写邮箱地址", Toast.LENGTH_SHORT).show();
		}else if (!CommonJudgeutils.isEmail(et_email.getText().toString().trim())) {
			Toast.makeText(FillMatchInfo.this, "请填写正确的邮箱地址", Toast.LENGTH_SHORT).show();
		}else if (et_idcard.getText().toString().trim().length()<=0) {
			Toast.makeText(FillMatchInfo.this, "请填写身份证", Toast.LENGTH_SHORT).show();
		}else {
			try {
				if (!CommonJudgeutils.IDCardValidate(et_idcard.getText().toString().trim())) {
					Toast.makeText(FillMatchInfo.this, "请填写正确的身份证号码", Toast.LENGTH_SHORT).show();
					return flag;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return flag;
			}
			// avatarPath and idcardPath are set once the matching upload has finished.
			if (avatarPath==null) {
				Toast.makeText(FillMatchInfo.this, "请上传头像", Toast.LENGTH_SHORT).show();
			}else if (idcardPath==null) {
				Toast.makeText(FillMatchInfo.this, "请上传身份证正面照", Toast.LENGTH_SHORT).show();
			}else if (et_phone.getText().toString().trim().length()<=0) {
				Toast.makeText(FillMatchInfo.this, "请填写手机号码", Toast.LENGTH_SHORT).show();
			}else if (!CommonJudgeutils.checkPhone(et_phone.getText().toString().trim())) {
				Toast.makeText(FillMatchInfo.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
			}else {
				// A code is required only when the account has no phone on record; only its
				// presence is checked here.
				if (CommonJudgeutils.isEmpty(app.getUser_2().phone)&&!(et_code.getText().toString().trim().length()>0)) {
					Toast.makeText(FillMatchInfo.this, "请填写验证码", Toast.LENGTH_SHORT).show();
					return flag;
				}
				if (!isAgree) {
					Toast.makeText(FillMatchInfo.this, "请确认同意《投保通知》及 《保险条款》", Toast.LENGTH_SHORT).show();
					return flag;
				}
				flag=true;
			}
		}
		return flag;
	}
	/**
	 * Shows a progress dialog and uploads the file at uripath. On finish it builds the public URL
	 * from the returned key, stores it for the matching image and displays it from that URL. On
	 * error it shows the message and leaves the stored path unchanged.
	 */
	private void getQiNiuToken(final ImageView imageView, String uripath) {
		showLoadingProgressDialog("正在上传...");
		QiNiuUpLoad.Request(uripath, null, this, new QiNiuUpLoad.Listener() {

			@Override
			public void onProgress(int precent) {

			}

			

			@Override
			public void finish(String filePath) {
					dissmissLoadingProgressDialog();
					String img_url="http://image.appdomain.example/"+filePath;
					// sendMatchInfo sends the uploaded addresses.
					if (imageView == avatar) {
						avatarPath = img_url;
					} else {
						idcardPath = img_url;
					}
					ExampleApplication.imageLoader.displayImage(img_url, imageView,
							ExampleApplication.options);
			}

			@Override
			public void Error(String error) {
					dissmissLoadingProgressDialog();
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_SHORT).show();

			}
		});
	}

	private void updateUserImag(final boolean bool,final ImageView imageView,final Bitmap bitmap) {

		showLoadingProgressDialog("正在上传...");
		HashMap<String, String> mImgMap=new HashMap<String, String>();
		String filename = bitmapToBase64(bitmap);
		mImgMap.put("filename", filename);
		mImgMap.put("type", "png");
		mImgMap.put("userId",app.getUser_2().getUserId());
		mImgMap.put("token", app.getUser_2().getToken());

		RequestQueue ImgRequestQueue = app.getRequestQueue();
		GsonRequest<UserImage> updateImgRequest = null;
		updateImgRequest = new GsonRequest<UserImage>(PostHttpUrl.POST_UPDATEIMG_URL, UserImage.class, new Response.Listener<UserImage>() {
			@Override
			public void onResponse(UserImage response) {
				
				dissmissLoadingProgressDialog();
				if (response != null
						&& !TextUtils.isEmpty(response.Status)) {
					if (response.Status.equals("1")) {
						String img_url= PostHttpUrl.LOCALHOST+response.userPic;
						imageView.setImageBitmap(bitmap);
						if (bool) {
							avatarPath=img_url;
						}else {
							idcardPath=img_url;
						}
					}
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				dissmissLoadingProgressDialog();
				AppMsgUtils.showInfo(FillMatchInfo.this, "上传失败！");
			}
			
		}, mImgMap, null);

			updateImgRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries,  
			        Constant.backoffMultiplier));
			ImgRequestQueue.add(updateImgRequest);
	
	}
	
	/**
	 * Encodes the bitmap as JPEG at quality 100, then as Base64 with DEFAULT flags, which wrap the
	 * output with line breaks. A null bitmap returns null.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		   String result = null;
		   ByteArrayOutputStream baos=null;
		   try {
		    if (bitmap != null) {
		     baos = new ByteArrayOutputStream();
		     bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		 
		     baos.flush();
		     baos.close();
		     byte[] bitmapBytes = baos.toByteArray();
		     result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
		    }
		   } catch (IOException e) {
		    e.printStackTrace();
		   }finally {
		    // Closing a ByteArrayOutputStream has no effect, so closing it a second time here does
		    // no harm.
		    try {
		     if (baos != null) {
		      baos.flush();
		      baos.close();
		     }
		    } catch (IOException e) {
		     e.printStackTrace();
		    }
		   }
		   return result;
		  }
	/**
	 * Requests an SMS code for the trimmed phone number and shows the submit progress dialog until
	 * the server answers or the request fails.
	 */
	private void getPhoneCode() {
		showSubmitProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", et_phone.getText().toString().trim());
		
		GsonRequest<PhoneCode> gRequest = new GsonRequest<PhoneCode>(PostHttpUrl.USER_REGISTERCODE_URL, PhoneCode.class, new Response.Listener<PhoneCode>() {

			@Override
			public void onResponse(PhoneCode response) {
				
				dissmissSubmitProgressDialog();
				if (response != null) {
					if (TextUtils.isEmpty(response.status)) {
						showError(getResources().getString(R.string.neterror_tip));
						
					}else {
						// The status string is parsed as an integer. Only 0 starts the countdown;
						// -1, -2 and 1 show the server message or a fixed fallback, and any other
						// value does nothing.
						int status = Integer.parseInt(response.status);
						String Message = response.Message;
						switch (status) {
						case 0://成功
							
							startCount();
							break;
						case -1://失败
							if (!TextUtils.isEmpty(Message)) {
								showError(Message);
							}else {
								showError("发送失败");
							}
							break;
						case -2://手机号格式不对
							if (!TextUtils.isEmpty(Message)) {
								showError(Message);
							}else {
								showError("手机格式不对");
							}
							break;
						case 1://重试次数过多
							if (!TextUtils.isEmpty(Message)) {
								showError(Message);
							}else {
								showError("当天验证次数超过限制");
							}
							break;
						default:
							break;
						}
						
					}
				}else {
					// A null response is treated like a failed send.
					showError("发送失败");
				}
				
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				dissmissSubmitProgressDialog();
				showError(getResources().getString(R.string.neterror_tip));
				
			}
		}, map, null);
		
		gRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries,  
		        Constant.backoffMultiplier));
		app.getRequestQueue().add(gRequest);
	}
	/**
	 * Countdown for the send-code button; startCount creates it only after the server accepts a
	 * code request.
	 */
	public class MyCount extends AdvancedCountdownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			send_code.setText("重试");
			send_code.setClickable(true);
			// Clearing mCount lets the next successful request start a fresh timer.
			if(mCount!=null){
				mCount.cancel();
				mCount = null;
			}
		}

		@Override
		public void onTick(long millisUntilFinished, int percent) {
			
			    // Integer division shows whole seconds, for example 45300 ms left shows "45 秒".
			    // The button stays unclickable until onFinish.
			    send_code.setText(millisUntilFinished/1000+" 秒");
			    send_code.setClickable(false);
		}
  }
	/**
	 * Draws its span in the given colour with no underline; a tap only writes a log line.
	 */
	public class NoLineClickSpan extends ClickableSpan{
		int showcolor;
		public NoLineClickSpan(int cl) {
			super();
			showcolor=cl;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(showcolor);
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View view) {
			Log.e("onclick", "已经被点击");
			
		}	
	}
}
