/*
 * Shows the signed-in user's phone, balance, unread-mail badge and avatar, and sends each row tap
 * to its screen. Whenever the tab becomes visible it redraws from app.getUser_2() and sends two
 * requests, one for the balance and exit-row visibility and one for the mail count. The avatar
 * flows share imageUri: the gallery returns a cropped file under PHOTO_RESOULT, while the camera
 * goes through TAKE_PICTURE and cropImageUri first. dealUri then decodes the file, comp shrinks
 * it, and updateUserImag uploads it as Base64 and stores the returned path. Logout saves a blank
 * User, calls JPush with null alias and tags, and opens login.
 */
package com.velrelia.jspackage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.CallActivity;
import com.velrelia.jspackage.activity.CardActivity;
import com.velrelia.jspackage.activity.CouponActivity;
import com.velrelia.jspackage.activity.EmailInfoActivity;
import com.velrelia.jspackage.activity.InvoListActivity;
import com.velrelia.jspackage.activity.RechargeAcitivity;
import com.velrelia.jspackage.activity.UpdatePSWActivity;
import com.velrelia.jspackage.activity.UserInfoActivity;
import com.velrelia.jspackage.activity.UserLoginActivity;
import com.velrelia.jspackage.activity.UserbindPhone;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.entity.SystemMailLis;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.entity.UserImage;
import com.velrelia.jspackage.entity.UserLeqibao;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * 个人信息界面: the "me" tab of MainActivity, also shown by UserInfoActivity
 */
public class UserInfoFragment extends MainBaseFragment implements NoDoubleClickListener.ClickListener {
	/** Unread system mails; EmailInfoActivity lowers it as mails are read and sets Constant.updateEmail. */
	public static int mailNum;
	private LinearLayout userBindLayout, exit_layout, couponLayout, discountLayout, rechargelay, userEmailLayout,
			invo_layout, cancellayout, linlay, calllayout;
	private TextView userName_tv, userBalacne_tv, userEmalinum_tv, userBusiness_tv;
	private CircleImageView cover_user_photo;
	/**
	 * Protected, so subclasses share this loader and the options below.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by every avatar load: RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888,
	 * EXACTLY scales the image to the view size, and the fade lasts 300 ms.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_user)
			.showImageOnFail(R.drawable.default_user).showImageOnLoading(R.drawable.default_user)
			.resetViewBeforeLoading(true).cacheOnDisc(true).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();
	/**
	 * A divider paired with exit_layout; every place that shows or hides one also does the same to
	 * the other.
	 */
	private View line2;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// TAKE_PICTURE checks RESULT_OK, PHOTO_RESOULT checks only that data is non-null, and
		// PAY_RESULT checks neither; 0x005f from logout falls through to default.
		switch (requestCode) {
		// The camera wrote its photo to imageUri. The crop request reads that file and writes the
		// cropped result back to the same uri, then returns under PHOTO_RESOULT.
		case TAKE_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				// 500 by 500 matches the gallery path's outputX and outputY, so both sources give
				// a picture of the same size.
				cropImageUri(imageUri, 500, 500, PHOTO_RESOULT);
			}
			break;
		case PHOTO_RESOULT:
			// Because return-data is false, the cropped image is not in data and is read from
			// imageUri. A null data is treated as no result, so nothing is uploaded.
			if (data != null) {
				dealUri();
			}
			break;
		// On returning from recharge, the balance is fetched again from the server instead of
		// being passed back.
		case PAY_RESULT:
			updateBlance();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.user_info_layout, container, false);
		invo_layout = (LinearLayout) rootview.findViewById(R.id.invo_layout);
		exit_layout = (LinearLayout) rootview.findViewById(R.id.exit_layout);
		rechargelay = (LinearLayout) rootview.findViewById(R.id.recharge_layout);
		couponLayout = (LinearLayout) rootview.findViewById(R.id.voucher_layout);
		couponLayout.setOnClickListener(new NoDoubleClickListener(this));
		cover_user_photo = (CircleImageView) rootview.findViewById(R.id.cover_user_photo);
		cancellayout = (LinearLayout) rootview.findViewById(R.id.cancellayout);
		userName_tv = (TextView) rootview.findViewById(R.id.user_phone);
		userBalacne_tv = (TextView) rootview.findViewById(R.id.user_balance);
		userBusiness_tv = (TextView) rootview.findViewById(R.id.userbuss);
		userEmailLayout = (LinearLayout) rootview.findViewById(R.id.mail);
		userEmalinum_tv = (TextView) rootview.findViewById(R.id.user_emailnum);
		userBindLayout = (LinearLayout) rootview.findViewById(R.id.bind_layout);
		discountLayout = (LinearLayout) rootview.findViewById(R.id.discount_layout);
		calllayout = (LinearLayout) rootview.findViewById(R.id.calllayout);
		linlay = (LinearLayout) rootview.findViewById(R.id.changepassword_layout);
		line2 = rootview.findViewById(R.id.line2);
		invo_layout.setOnClickListener(new NoDoubleClickListener(this));
		linlay.setOnClickListener(new NoDoubleClickListener(this));
		exit_layout.setOnClickListener(new NoDoubleClickListener(this));
		userBindLayout.setOnClickListener(new NoDoubleClickListener(this));
		rechargelay.setOnClickListener(new NoDoubleClickListener(this));
		cover_user_photo.setOnClickListener(new NoDoubleClickListener(this));
		userEmailLayout.setOnClickListener(new NoDoubleClickListener(this));
		exit_layout.setOnClickListener(new NoDoubleClickListener(this));
		cancellayout.setOnClickListener(new NoDoubleClickListener(this));
		calllayout.setOnClickListener(new NoDoubleClickListener(this));
		discountLayout.setOnClickListener(new NoDoubleClickListener(this));
		// The exit row and its divider start hidden. updateBlance shows them only when the
		// server's isExits is present and not "0".
		line2.setVisibility(View.GONE);
		exit_layout.setVisibility(View.GONE);
		// Only the stand-alone UserInfoActivity has a screen to close; the tab of MainActivity has none.
		if (!(getActivity() instanceof UserInfoActivity)) {
			cancellayout.setVisibility(View.GONE);
		}
		// One fixed file on external storage is shared by the camera, the crop step and the
		// gallery picker. Each writes its output here, and dealUri always reads the picture back
		// from this path rather than from the returned intent.
		File pictureal = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
		imageUri = Uri.fromFile(pictureal);
		return rootview;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Mails read in EmailInfoActivity lower mailNum; the badge shows what is left.
		if (Constant.updateEmail) {
			// Cleared before redrawing, so one mail change refreshes the badge only once.
			Constant.updateEmail = false;
			showMailNum();
		}
		// onHiddenChanged is not called when an already visible fragment resumes, so it is invoked
		// here to refresh the shown tab.
		if (!isHidden()) {
			onHiddenChanged(false);
		}
	}

	/**
	 * Each time the tab shows (MainActivity shows and hides its tabs, and a login, a logout or a
	 * new phone may have come in between), it shows whoever is signed in now.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// initUi shows local data first, and the two requests then overwrite the balance and
			// the badge when they answer.
			initUi();
			initemailnum();
			updateBlance();
			// The stored picture path is relative and gets the server prefix. An empty path shows
			// the default picture.
			loadImg(TextUtils.isEmpty(app.getUser_2().getUserPic()) ? null
					: PostHttpUrl.LOCALHOST + app.getUser_2().getUserPic());
		}
	}

	private void showMailNum() {
		// Zero or a negative count hides the badge; mailNum 3, for example, shows 3.
		if (mailNum <= 0) {
			userEmalinum_tv.setVisibility(View.GONE);
		} else {
			userEmalinum_tv.setVisibility(View.VISIBLE);
			userEmalinum_tv.setText("" + mailNum);
		}
	}

	private void initUi() {
		// The phone number is shown in the name slot.
		userName_tv.setText(app.getUser_2().getPhone());
		if (!TextUtils.isEmpty(app.getUser_2().getBalance())) {
			// The balance is passed through Double.valueOf so it always shows as a decimal, for
			// example "12" becomes "12.0". A non-numeric value would throw here.
			userBalacne_tv.setText("" + Double.valueOf(app.getUser_2().getBalance()));
		} else {
			// No one signed in (after a logout): no balance and nothing to exit. updateBlance shows
			// the exit row again for a signed-in user.
			userBalacne_tv.setText("0.0");
			exit_layout.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.cancellayout:
			getActivity().finish();
			break;
		case R.id.cover_user_photo:
			// confirm compares the chosen label with these same strings, so the two must stay
			// identical.
			String[] item = { "相册中选择", "拍照" };
			Dialog.showListDialog(getActivity(), item, new Dialog.DialogItemClickListener() {
				@Override
				public void confirm(String which) {
					if (which.equals("相册中选择")) {
						 // The gallery picker crops in place and writes to imageUri, so it skips
						 // cropImageUri and returns straight under PHOTO_RESOULT.
						 Intent intent = new Intent(Intent.ACTION_PICK, null);    
				         intent.setType("image/*");    
				         intent.putExtra("crop", "true");    
				         intent.putExtra("aspectX", 1);    
				         intent.putExtra("aspectY", 1);    
				         intent.putExtra("outputX", 500);    
				         intent.putExtra("outputY", 500);    
				         intent.putExtra("scale", true);    
				         intent.putExtra("return-data", false);    
				         intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);    
				         intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());    
				         intent.putExtra("noFaceDetection", true);//取消人脸识别      
						 startActivityForResult(intent, PHOTO_RESOULT); 
						 
					} else if (which.equals("拍照")) {
						Intent intentImg = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The TAKE_PICTURE branch ignores the returned intent and checks only
						// RESULT_OK, since the photo is read from imageUri.
						intentImg.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intentImg, TAKE_PICTURE);
					}
				}
			});
			break;
		case R.id.changepassword_layout:
			Intent intentpwd = new Intent(getActivity(), UpdatePSWActivity.class);
			startActivity(intentpwd);
			// Each forward navigation here uses the same right-to-left slide pair.
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.bind_layout:
			Intent intentbind = new Intent(getActivity(), UserbindPhone.class);
			startActivity(intentbind);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.exit_layout:
			Log.i("lqi", "exit account");
			// A blank User is saved and then read back, so the in-memory user is exactly what is
			// now stored.
			UserInfoConfigUtils.saveUserInfoData(getActivity(), new User());
			app.setUser(UserInfoConfigUtils.getUserInfoData(getActivity()));
			// 退出极光推送
			JPushInterface.setAliasAndTags(getActivity().getApplicationContext(), null, null, null);
			// Login opens only after the blank user is stored and loaded, so the login screen
			// starts from a signed-out state.
			Intent intent = new Intent(getActivity(), UserLoginActivity.class);
			// 0x005f is not a case in onActivityResult, so the login result is ignored here.
			startActivityForResult(intent, 0x005f);
			// The "me" tab stays in MainActivity and asks for login there; the stand-alone screen closes.
			if (getActivity() instanceof UserInfoActivity) {
				getActivity().finish();
			}
			break;
		case R.id.invo_layout:
			Intent intentinvo = new Intent(getActivity(), InvoListActivity.class);
			startActivity(intentinvo);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.recharge_layout:
			Intent mIntent = new Intent(getActivity(), RechargeAcitivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("payType", "CHARGE");
			mIntent.putExtras(bundle);
			// Opened for a result, so returning under PAY_RESULT refreshes the balance whatever
			// the result code is.
			startActivityForResult(mIntent, PAY_RESULT);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.calllayout:
			Intent intentcall = new Intent(getActivity(), CallActivity.class);
			startActivity(intentcall);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.voucher_layout:
			Intent intent1 = new Intent(getActivity(), CouponActivity.class);
			Bundle bd = new Bundle();
			bd.putString("couponByType", "CHARGE");
			intent1.putExtras(bd);
			// Started without a result, so nothing on this screen refreshes when the coupon screen
			// closes.
			startActivity(intent1);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.discount_layout:
			Intent intentdiscount = new Intent(getActivity(), CardActivity.class);
			startActivity(intentdiscount);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.mail:
			Intent intentmail = new Intent(getActivity(), EmailInfoActivity.class);
			startActivity(intentmail);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		default:
			break;
		}
	}

	/**
	 * These request codes must stay distinct, since onActivityResult dispatches on them alone.
	 */
	public static final int TAKE_PICTURE = 1;
	public static final int PHOTO_RESOULT = 2;
	public static final int PAY_RESULT = 3;
	private Uri imageUri;

	/**
	 * This first reduces pixel count by sampling, then hands off to compressImage to reduce the
	 * file size.
	 */
	private Bitmap comp(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// If the full-quality JPEG is over 1024 KB, it is re-encoded at quality 50 before the size
		// probe and decode.
		if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}
		// Both decode passes read the same byte array through fresh streams, because the first
		// pass consumes its stream.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		// With inJustDecodeBounds set, only outWidth and outHeight were filled in, and no pixels
		// were allocated.
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 108f;// 这里设置高度为108f
		float ww = 108f;// 这里设置宽度为108f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// A square image matches neither branch, so be stays 1. The usual 500x500 crop is
		// therefore never subsampled here.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			// For example, 1000x500 gives be = (int)(1000 / 108) = 9. The decoder rounds
			// inSampleSize down to a power of two, 8, which gives about 125x62.
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			// For a tall image, 400x900 gives be = (int)(900 / 108) = 8, which decodes to about
			// 50x112.
			be = (int) (newOpts.outHeight / hh);
		}
		// This guards against a ratio below 1 after truncation, since inSampleSize must be at
		// least 1.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		// Decodes the bytes from baos with inSampleSize be, so these are the quality 50 bytes
		// whenever the 1024 KB check triggered.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// The first pass re-encodes at 100, then at 90, 80 and so on, stopping once the output is
		// 100 KB or less. The result is decoded again, so the returned bitmap is the lossy
		// version.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// Decoding with null options gives a bitmap of the same pixel size in the default
		// ARGB_8888 config.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

		return bitmap;
	}

	/**
	 * 更新用户余额
	 */

	private void updateBlance() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Uses the id and token of the user held in app at call time.
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("token", app.getUser_2().getToken());
		GsonRequest<UserLeqibao> updateBlanceRequest = new GsonRequest<UserLeqibao>(
				PostHttpUrl.POST_UPDATEUSERLEQIBAO_URL, UserLeqibao.class,
				new Response.Listener<UserLeqibao>() {
					@Override
					public void onResponse(UserLeqibao response) {
						// Only Status "1" updates anything. The displayed balance, the saved
						// config value and the in-memory user are all written together so they
						// stay in step.
						if (response != null && !TextUtils.isEmpty(response.Status)) {
							if (response.Status.equals("1")) {
								userBalacne_tv.setText("" + Double.valueOf(response.balance));
								// Saved in the config file under the key userbalace, which any
								// reader must use exactly.
								ConfigFileUtils.save(getActivity(), "config", "userbalace",response.balance);
								app.getUser_2().setBalance(response.balance);
								// A missing isExits leaves the exit row as it was. "0" hides it,
								// and any other value shows it.
								if (!TextUtils.isEmpty(response.isExits)) {
									if (response.isExits.equals("0")) {
										exit_layout.setVisibility(View.GONE);
										line2.setVisibility(View.GONE);
									} else {
										exit_layout.setVisibility(View.VISIBLE);
										line2.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					// Failures are ignored, and the previously shown balance stays.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, paramMap, null);

		app.getRequestQueue().add(updateBlanceRequest);

	}

	/**
	 * 更新用户头像
	 */
	private void updateUserImag(Bitmap bitmap) {

		showLoadingProgressDialog("正在上传...");
		HashMap<String, String> mImgMap = new HashMap<String, String>();
		// This returns null when the bitmap is null. The bytes are JPEG even though "type" is sent
		// as "png".
		String filename = bitmapToBase64(bitmap);
		// filename carries the whole image as Base64 text, not a file name.
		mImgMap.put("filename", filename);
		mImgMap.put("type", "png");
		// The upload is tied to the user id and token current at call time.
		mImgMap.put("userId", app.getUser_2().getUserId());
		mImgMap.put("token", app.getUser_2().getToken());
		GsonRequest<UserImage> updateImgRequest = new GsonRequest<UserImage>(PostHttpUrl.POST_UPDATEIMG_URL,
				UserImage.class, new Response.Listener<UserImage>() {
					@Override
					public void onResponse(UserImage response) {
						// The progress dialog is dismissed on both success and error, so it never
						// outlives the request.
						dissmissLoadingProgressDialog();
						// Any Status other than "1" leaves the old picture and shows no message.
						if (response.Status.equals("1")) {
							// The server returns a relative path. Only that path is stored, and
							// the LOCALHOST prefix is added each time it is displayed.
							String img_url = PostHttpUrl.LOCALHOST + response.userPic;
							// The picture is shown from the full URL at once, before the path is
							// stored.
							loadImg(img_url);
							app.getUser_2().setUserPic(response.userPic);
							// The relative path, not the full URL, is saved under the key userpic.
							ConfigFileUtils.save(getActivity(), "config", "userpic",
									response.userPic);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();

						// Every network or parse failure shows the same notice, and the old
						// picture stays.
						AppMsgUtils.showInfo(getActivity(), "上传失败！");
					}
				}, mImgMap, null);
		app.getRequestQueue().add(updateImgRequest);
	}

	/**
	 * 加载图片
	 */
	private void loadImg(String img_url) {
		// The shared options show default_user while loading, for an empty uri and on failure.
		// They cache on disk and in memory.
		imageLoader.displayImage(img_url, cover_user_photo, options);

	}

	public static String bitmapToBase64(Bitmap bitmap) {

		// Stays null when the bitmap is null or an IOException is thrown.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// This is quality 100 JPEG, encoded with Base64.DEFAULT, which inserts line breaks
				// in the output.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				// flush and close have no effect on a ByteArrayOutputStream, so toByteArray still
				// works after close.
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// A second close is harmless for this stream type.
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
	 * Kept as a field between avatar picks; dealUri overwrites it on each successful decode.
	 */
	Bitmap mybitmap;

	/*
	 * 裁剪
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {

		// The crop is written over its own input uri, so the camera photo is replaced by the
		// 500x500 crop.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // disable face detection
		// The caller passes PHOTO_RESOULT, so the result is sent on to dealUri.
		startActivityForResult(intent, requestCode);

	}

	/*
	 * 读取裁剪后的照片，压缩后上传
	 */
	private void dealUri() {

		try {
			// The stream is decoded in full with no sampling. A missing file leaves mybitmap
			// unchanged, and the upload only runs when it is non-null.
			mybitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(imageUri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("file ", e.toString());
		}
		if (mybitmap != null) {
			Bitmap b4 = comp(mybitmap);
			updateUserImag(b4);
		}
	}

	/**
	 * 邮件数量
	 */
	private void initemailnum() {
		HashMap<String, String> postmap = new HashMap<String, String>();
		// Sends the same id and token pair as updateBlance; on an error, mailNum and the badge
		// stay unchanged.
		postmap.put("userId", app.getUser_2().getUserId());
		postmap.put("token", app.getUser_2().getToken());
		GsonRequest<SystemMailLis> gsonRequst = new GsonRequest<SystemMailLis>(PostHttpUrl.POST_MAILNUM_URL,
				SystemMailLis.class, new Response.Listener<SystemMailLis>() {
					@Override
					public void onResponse(SystemMailLis mail) {
						// A count of "0" hides the badge entirely. Any other value is shown as the
						// server sent it.
						mailNum = Integer.parseInt(mail.mailNum.trim());
						// mailNum is static, so the count is shared by every instance of this
						// fragment.
						showMailNum();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, postmap, null);
		app.getRequestQueue().add(gsonRequst);
	}

}
