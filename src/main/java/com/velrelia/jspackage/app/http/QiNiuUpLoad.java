/*
 * Uploads a local image to Qiniu storage in two stages. Request first asks for an upload token
 * with a POST GsonRequest. When the token arrives, uploadImage runs on a shared pool of five
 * threads. It decodes the file, shrinks it to at most 720 wide or 1080 high, JPEG-encodes it at
 * quality 75 and puts the bytes under the given key. Outcomes reach the caller through Listener as
 * finish with the stored key, onProgress in percent, or Error with a message. saveFile separately
 * writes a Bitmap to disk as a JPEG and returns its path.
 */
package com.velrelia.jspackage.app.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class QiNiuUpLoad {
	
	public static final String  URI = "http://images.example/";
	
	/**
	 * One UploadManager is shared by every upload this class starts.
	 */
	private static UploadManager uploadManager = new UploadManager();
    /**
     * The bounds resizeBitmap scales images down to, keeping the aspect ratio.
     */
    private static int maxWidth = 720;
    private static int maxHeight = 1080;
	
    /**
	 * 获取七牛Token
	 * @param path 需要上传文件的本地路径
	 */
	public static void Request(final String path,final String defineName,final Context context,final Listener listener){
		
		// The context must be an Activity whose Application is an ExampleApplication, otherwise
		// this cast throws ClassCastException.
		final ExampleApplication app = (ExampleApplication) ((Activity)context).getApplication();
		// An empty path only shows a toast, and the listener is never called.
		if(TextUtils.isEmpty(path)){
			Toast.makeText(context, "上传文件路径不存在，请检查",Toast.LENGTH_SHORT).show();
		}else{
			HashMap<String, String> paramMap = null;
			paramMap = new HashMap<String, String>();
			paramMap.put("t",System.currentTimeMillis()+"");
			// The POST constructor adds the shared parameters to paramMap, and no cache is passed.
			GsonRequest<QiNiuTokenBean> getQiNiuTokenRequest = new GsonRequest<QiNiuTokenBean>(
					PostHttpUrl.GET_QINIU_TOKEN,QiNiuTokenBean.class,
					new Response.Listener<QiNiuTokenBean>() {

						@Override
						public void onResponse(final QiNiuTokenBean response) {
							if(response != null){
								// Decoding, resizing and compressing run on the pool rather than
								// on the thread that delivers the token response.
								executor.execute(new Runnable() {
									@Override
									public void run() {
										uploadImage(response.getUptoken(),path,defineName,listener);
									}
								});
							}else{
								listener.Error("获取七牛Token失败！");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							listener.Error("获取七牛Token失败！");
						}
					}, paramMap,null);
			// 设置超时
			getQiNiuTokenRequest.setRetryPolicy(
					new DefaultRetryPolicy(Constant.TIMEOUT,
							Constant.maxNumRetries, Constant.backoffMultiplier));
			// Caching is off, so every call asks the server for a fresh token.
			getQiNiuTokenRequest.setShouldCache(false);
			app.getRequestQueue().add(getQiNiuTokenRequest);
		}
	}
    
    static void uploadImage(String diggitoken,final String path,final String defineName,final Listener listener){
    	// decodeFile gives null when the path is unreadable or is not an image, and that case is
    	// reported as an upload failure.
    	Bitmap  bitmap = BitmapFactory.decodeFile(path);
    	if (bitmap == null) {
    		listener.Error("上传失败");
    		return;
    	}
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	byte[] data = null;
        	// A scaled copy replaces the original, which resizeBitmap has already recycled.
        	bitmap = resizeBitmap(bitmap);
    		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);//质量压缩方法
			data = baos.toByteArray();
    	// defineName is used as the storage key, and the completion handler maps the result onto
    	// the listener.
    	uploadManager.put(data, defineName, diggitoken, new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
                Log.i(QiNiuUpLoad.class.getSimpleName(),"info.statusCode:" + info.statusCode);
				// On 200, the key comes from the response JSON, and if it is missing only Error
				// fires, because obj stays null.
				if(info.statusCode == 200){
					String obj = null;
					try {
						
						obj = res.getString("key");
					} catch (JSONException e) {
						e.printStackTrace();
						listener.Error("json 解析出错");
					}
					if(obj != null){
						listener.finish(obj);
					}
				}else if(info.statusCode == 614 && !TextUtils.isEmpty(defineName)){
					listener.finish(defineName);
				}else{
					listener.Error("上传失败");
				}
			}
		},new UploadOptions(null, null, false,new UpProgressHandler() {
				@Override
				public void progress(String key, double percent) {
					// percent runs from 0 to 1 and is truncated, so 0.456 becomes 45.
					if(listener!=null)
						listener.onProgress((int) (percent * 100));
				}
			},null )); 
    }

    /**
     * 保存文件
     * 
     * @param bm
     * @param path 路径
     */
    public static String saveFile(Bitmap bm, String path,String fileName) {
        String myImagePath;
        
        // The external-storage root with ctemp.jpg is used only when path and fileName are both
        // null.
        if(path == null && fileName == null){
       	    myImagePath = Environment.getExternalStorageDirectory() + "/";
	        fileName = "ctemp.jpg";
        }else{
        	myImagePath = path + "/";
        }

        try {
            File file = new File(myImagePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File myCaptureFile = new File(myImagePath, fileName);
            // An existing file is kept, then overwritten by the FileOutputStream below.
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
            }

            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(myCaptureFile));
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 把数据写入文件
            bos.flush();
            bos.close();
            // Returns the full path written, or null after an IOException.
            return myImagePath + fileName;
        } catch (IOException e) {
           e.printStackTrace();
            return null;
        }
    }
    /**
     * 图片压缩
     * @param bitmap 需要压缩的图片
     */
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Width is checked first, so 1440x2160 becomes 720x(720*2160/1440)=720x1080, while
            // 1000x3000 becomes 720x2160 and is not scaled again.
            if (w > maxWidth) {
                int pw = maxWidth;
                int ph = (maxWidth * h) / w;
                Bitmap bm = Bitmap.createScaledBitmap(bitmap, pw, ph, false);
                // The input bitmap is recycled whenever a scaled copy is returned, so callers must
                // use only the returned bitmap.
                bitmap.recycle();
                return bm;
            }
            // Reached only when the width fits, so 600x1500 becomes (1080*600/1500)x1080=432x1080.
            if (h > maxHeight) {
                int ph = maxHeight;
                int pw = (maxHeight * w) / h;
                Bitmap bm = Bitmap.createScaledBitmap(bitmap, pw, ph, false);
                bitmap.recycle();
                return bm;
            }
        }
        // A null input or an image inside both bounds is returned unchanged.
        return bitmap;
    }

    /**
     * 质量压缩，直到图片不大于500kb
     */
    private static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while ( baos.toByteArray().length / 1024>500) {  //循环判断如果压缩后图片是否大于500kb,大于继续压缩       
            baos.reset();//重置baos即清空baos        
            options -= 10;//每次都减少10        
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中 
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中     
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片      
        return bitmap;

    }
    //上传线程池
    static ExecutorService executor =  Executors.newFixedThreadPool( 5 );   
    
    /**
     * Error covers token failure, an unreadable image, a key missing from the reply and any other
     * upload status.
     */
    public static interface Listener{
    	public void finish(String key);
    	public void onProgress(int progress);//上传进度
    	public void Error(String msg);
    }
    
	/**
	 * Target type for the token reply, and uptoken is passed to uploadImage as the upload token.
	 */
	public class QiNiuTokenBean{
		public String uptoken;

		public String getUptoken() {
			return uptoken;
		}

		public void setUptoken(String uptoken) {
			this.uptoken = uptoken;
		}
    }
}
