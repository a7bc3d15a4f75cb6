/*
 * Payload for a Response call, built one of two ways: a failure carrying an error reason, or a
 * success carrying data entities and a has-more flag.
 */
package com.talnolix.cif.operation.call.data;

import com.talnolix.cif.core.objects.data.CIFDataEntity;

import java.util.ArrayList;
import java.util.List;

public class CallResponseData extends CallDataObj {
	
	private boolean success;
	
	private long requestId;

	private List<CIFDataEntity> responseData;
	private boolean hasMore;
	
	private String errorReason;

	/**
	 * 构造失败响应对象
	 * @param requestId:请求ID
	 * @param error:错误信息
	 */
	public CallResponseData(long requestId, String error) {
		// This constructor passes no flags to the super constructor, so encrypt and signature are
		// false and responseData stays null.
		this.success = false;
		this.requestId = requestId;
		this.hasMore = false;
		this.errorReason = error;
	}

	/**
	 * 构造成功响应对象
	 * @param requestId:请求ID
	 * @param responseData:返回数据
	 * @param hasMore:是否有后续数据
	 * @param encrypt:是否加密
	 * @param signature:是否签名
	 */
	public CallResponseData(long requestId, List<CIFDataEntity> responseData,
			boolean hasMore, boolean encrypt, boolean signature) {
		super(encrypt, signature);
		this.success = true;
		this.requestId = requestId;
		// Data is copied into a new list with nulls dropped, e.g. [a, null, b] becomes [a, b]; a
		// null argument gives an empty list, and errorReason stays null.
		this.responseData = new ArrayList<CIFDataEntity>();
		if(responseData!=null)
			for(CIFDataEntity obj : responseData){
				if(obj!=null)
					this.responseData.add(obj);		//注意此处，应进行深度clone
			}
		this.hasMore = hasMore;
	}

	public boolean isSuccess() {
		return success;
	}

	public long getRequestId() {
		return requestId;
	}

	public List<CIFDataEntity> getResponseData() {
		return responseData;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public String getErrorReason() {
		return errorReason;
	}

	
	
}
