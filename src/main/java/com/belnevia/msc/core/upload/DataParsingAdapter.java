/*
 * Turns JSON response bodies into beans with Gson. Upload responses become UploadFileBean objects
 * or lists of their ids, and push message payloads become PushMsgBean.
 */
package com.belnevia.msc.core.upload;

import com.belnevia.msc.core.beans.PushMsgBean;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class DataParsingAdapter {
	
	/**
	 * Parses the body as a JSON array and keeps each element's id in array order, so an array of
	 * three uploaded files gives a three-element list.
	 */
	public static List<Long> obtainUploadFileIds(String reponse) {
		List<UploadFileBean> tempBean = new Gson().fromJson(reponse, new TypeToken<List<UploadFileBean>>(){}.getType());
		List<Long> ids = new ArrayList<Long>();
		for (UploadFileBean b : tempBean) {
			ids.add(b.getId());
		}
		return ids;
	}

	/**
	 * Parses a single JSON object and wraps its id in a one-element list, the same shape
	 * obtainUploadFileIds returns.
	 */
	public static List<Long> obtainUploadFileId(String reponse) {
		UploadFileBean tempBean = new Gson().fromJson(reponse, UploadFileBean.class);
		List<Long> ids = new ArrayList<Long>();
		ids.add(tempBean.getId());
		return ids;
	}
	
	public static UploadFileBean obtainUploadBean(String reponse){
		return new Gson().fromJson(reponse, UploadFileBean.class); 
	}
	public static PushMsgBean obtainPushMsg(String reponse){
		return new Gson().fromJson(reponse, PushMsgBean.class); 
	}
}
