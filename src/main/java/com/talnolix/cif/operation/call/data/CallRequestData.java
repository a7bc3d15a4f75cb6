/*
 * Payload for a Request call: a query that must not be null and an optional context string.
 */
package com.talnolix.cif.operation.call.data;

import com.talnolix.cif.operation.QueryUtils.Query;

public class CallRequestData extends CallDataObj {
	
	private Query query;
	
	private String context;

	/**
	 * 构造请求数据
	 * @param query:请求查询语句，不可空
	 * @param context:上下文
	 * @param encrypt:是否加密
	 * @param signature:是否签名
	 * @throws IllegalArgumentException
	 */
	public CallRequestData(Query query, String context, boolean encrypt,
			boolean signature) throws IllegalArgumentException {
		super(encrypt, signature);
		// Rejecting null here means getQuery never returns null for a built object; context is not
		// checked and may be null.
		if(query==null)
			throw new IllegalArgumentException("查询对象空错误！");
		else
			this.query = query;
		this.context = context;
	}

	public Query getQuery() {
		return query;
	}

	public String getContext() {
		return context;
	}
	
	

}
