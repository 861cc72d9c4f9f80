/*
 * Sends files to an upload endpoint as multipart POSTs, tagging each request with a storage-space
 * string. One instance is kept per upload type: getInstance builds it for the requested type, and
 * the constructor resolves PREFIX from manifest meta-data through AppUtils.getMeta before any
 * upload can run. Type 0 uses the fsCloudUrl value plus /upload, and any other type uses fsUrl
 * plus /api/upload. Every upload method builds RequestParams and posts them to PREFIX. Any
 * exception thrown while building or posting goes to the caller's handler as a failure with status
 * 0.
 */
package com.belnevia.msc.core.upload;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.belnevia.msc.core.util.AppUtils;

import java.io.File;
import java.util.List;

/**
 * 
 * 图片上传的Service类
 */
public class ImageUploadService {
	/**
	 * Values sent in the space field. uploadAvatar and uploadAudio always use SPACE_AVATAR and
	 * SPACE_AUDIO; the other upload methods take the value from their caller.
	 */
	public static final String SPACE_AUDIO = "msg-audio";
	public static final String SPACE_WALL = "wall";
	public static final String SPACE_REAL_USER = "realuser";
	public static final String SPACE_MSG = "msg";
	public static final String SPACE_AVATAR = "avatar";
	// 校园感言上传地址
	public static final String SPACE_TWEET = "tweet";
	public static final String SPACE_COMMENT = "comment";

	public static final String SPACE_LOST_FOUND = "lostfound-screen";

	//群留言文件目录
	public static final String SPACE_LOST_GMESSAGE = "gmessage";
	
	/**
	 * Appended to the base URL in initPrefix, giving base/upload for type 0 and base/api/upload
	 * otherwise.
	 */
	private static final String BIZ_UPLOAD = "/upload";
	private static final String MAP_KEY = "space";
	/**
	 * Field name for the space value, used instead of MAP_KEY only by uploadImages when type is
	 * not 0.
	 */
	private static final String BIZ_KEY = "bizKey";
	
	private int type;//0云上传，1学校上传
	/**
	 * Full upload URL, set once by initPrefix in the constructor and used by every upload method.
	 */
	private String PREFIX = null;

	public static ImageUploadService instance;

	/**
	 * 异步上传HttpClient
	 */
	AsyncHttpClient asyncHttpClient;

	/**
	 * 同步上传HttpClient
	 */
	SyncHttpClient syncHttpClient;

	/**
	 * Creates both HTTP clients and resolves PREFIX at once, so the Context is used only here and
	 * is not kept.
	 */
	private ImageUploadService(Context context, int type) {
		this.type = type;
		asyncHttpClient = new AsyncHttpClient();
		syncHttpClient = new SyncHttpClient();
		initPrefix(context);
	}

	/**
	 * 获取一个 {@link ImageUploadService} instance.
	 */
	public static ImageUploadService getInstance(Context context, int type) {
		// The instance is kept while the type stays the same; a call with another type builds a
		// new one with that type's PREFIX.
		if(instance == null || instance.type != type){
			instance = new ImageUploadService(context, type);
		}
		return instance;
	}

	private final void initPrefix(Context context) {
		// Only 0 selects fsCloudUrl; every other value reads fsUrl and adds /api. If the meta key
		// is absent, getMeta returns null and concatenation yields the text "null" at the start of
		// the URL.
		if(this.type == 0){
			PREFIX = AppUtils.getMeta(context, "fsCloudUrl") + BIZ_UPLOAD;
		}else{
			PREFIX = AppUtils.getMeta(context, "fsUrl") + "/api" + BIZ_UPLOAD;
		}
		Log.d("ylm", "upload url: " + PREFIX);
	}

	/**
	 * 上传头像
	 * 
	 * @param file
	 * @param responseHandler
	 */
	public void uploadAvatar(File file, ResponseHandlerInterface responseHandler) {
		RequestParams param = new RequestParams();
		try {
			// The file goes under the fixed field name file here, while the other upload methods
			// use the file's own name as the field name.
			param.put("file", file);
			param.put(MAP_KEY, SPACE_AVATAR);
			asyncHttpClient.post(PREFIX, param, responseHandler);
		} catch (Exception e) {
			// Only this method also prints the stack trace before reporting the failure with
			// status 0 and no headers or body.
			e.printStackTrace();
			responseHandler.sendFailureMessage(0, null, null, e);
		}
	}

	/**
	 * 上传单个图片
	 * 
	 * @param file
	 *            需要上传的文件
	 * @param uploadTyle
	 *            上传的参数（同服务器约定，每一个传不同的字符串到服务器代表着存储到不同的路径）
	 * @param responseHandler
	 *            处理上传的Callback回调
	 */
	public void uploadImage(File file, String uploadTyle,
			ResponseHandlerInterface responseHandler) {
		RequestParams param = new RequestParams();
		try {
			param.put(MAP_KEY, uploadTyle);
			// The field is keyed by the file's name, for example a.jpg.
			param.put(file.getName(), file);
			asyncHttpClient.post(PREFIX, param, responseHandler);
		} catch (Exception e) {
			responseHandler.sendFailureMessage(0, null, null, e);
		}

	}
	
	/**
	 * 上传单个图片（同步方法）
	 * 
	 * @param file
	 *            需要上传的文件
	 * @param uploadTyle
	 *            上传的参数（同服务器约定，每一个传不同的字符串到服务器代表着存储到不同的路径）
	 * @param responseHandler
	 *            处理上传的Callback回调
	 */
	public void uploadImageSync(File file, String uploadTyle,
			ResponseHandlerInterface responseHandler) {
		RequestParams param = new RequestParams();
		try {
			param.put(MAP_KEY, uploadTyle);
			param.put(file.getName(), file);
			// Unlike uploadImage, this blocks the calling thread until the response has been
			// passed to the handler.
			syncHttpClient.post(PREFIX, param, responseHandler);
		} catch (Exception e) {
			responseHandler.sendFailureMessage(0, null, null, e);
		}
	}

	/**
	 * 批量上传
	 * 
	 * @param files
	 *            需要上传的文件列表
	 * @param uploadTyle
	 *            上传的参数（同服务器约定，每一个传不同的字符串到服务器代表着存储到不同的路径）
	 * @param responseHandler
	 *            处理上传的Callback回调
	 */
	public void uploadImages(List<File> files, String uploadTyle,
			ResponseHandlerInterface responseHandler) {
		RequestParams param = new RequestParams();
		try {
			// Only this method switches the field name by type: type 0 sends the value under
			// space, and other types send it under bizKey.
			if(this.type == 0){
				param.put(MAP_KEY, uploadTyle);
			}else{
				param.put(BIZ_KEY, uploadTyle);
			}
			// Each file is keyed by its own name. An empty list still posts a request that carries
			// only the space value.
			for (File file : files) {
				param.put(file.getName(), file);
			}
			asyncHttpClient.post(PREFIX, param, responseHandler);
		} catch (Exception e) {
			responseHandler.sendFailureMessage(0, null, null, e);
		}
	}

	/**
	 * 上传音频文件
	 * 
	 * @param file
	 * @param responseHandler
	 */
	public void uploadAudio(File file, ResponseHandlerInterface responseHandler) {
		RequestParams param = new RequestParams();
		try {
			// Audio is always stored under SPACE_AUDIO, with the same name-keyed file field as
			// uploadImage.
			param.put(MAP_KEY, SPACE_AUDIO);
			param.put(file.getName(), file);
			asyncHttpClient.post(PREFIX, param, responseHandler);
		} catch (Exception e) {
			responseHandler.sendFailureMessage(0, null, null, e);
		}

	}

}
