/*
 * Wraps one received CIF_Request with a process-wide numeric id and copies out its versions,
 * maximum buffer size and first context. It also keeps a packet counter and the time of last
 * access. The counter starts at 1, and each call to incressPacketNumber raises it and stamps
 * lastAccess, so the first call returns 2.
 */
package com.talnolix.cif.operation.workingProcess;

import com.talnolix.cif.core.objects.message.common.CIF_Contexts;
import com.talnolix.cif.core.objects.message.request.CIF_Request;

import java.util.Date;
import java.util.List;

/*
 * 接收到的请求数据
 */
public class RequestReceiveItem {
	/**
	 * Pre-increments, so the first id handed out is 2; the static counter is synchronized, so
	 * concurrent constructors get different ids.
	 */
	private static synchronized long getIndex() {
		globalIndex++;
		return globalIndex;
	}
	private static long globalIndex = 1;
	/**
	 * Returns the last id handed out, or 1 if no item has been created yet.
	 */
	public static long getGlobalIndex() {
		return globalIndex;
	}
	
	private long requestId;
	public long getRequestId() {
		return requestId;
	}
	
	private CIF_Request cifRequest;
	public CIF_Request getCifRequest() {
		return this.cifRequest;
	}

	private List<String> versions;
	public List<String> getVersions() {
		return this.versions;
	}
	private long maxBufferSize;
	public long getMaxBufferSize() {
		return this.maxBufferSize;
	}
	
	private String context; // CIF_Context
	public String getContext() {
		return this.context;
	}

	private Date lastAccess = null;
	public Date getLastAccess() {
		return this.lastAccess;
	}
	
	private int packetNumber = 1; // 发送数据包流水号
	public int getPacketNumber() {
		return this.packetNumber;
	}

	// 下次发送的数据包返回编号
	public int incressPacketNumber() {
		lastAccess = new Date();
		packetNumber++;
		return packetNumber;
	}
	
	public RequestReceiveItem(CIF_Request cifRequest) throws IllegalArgumentException {
		if (cifRequest == null) throw new IllegalArgumentException("不是请求消息！");
		this.cifRequest = cifRequest;
		this.versions = cifRequest.getCIF_Version();
		this.maxBufferSize = cifRequest.getCIF_MaxBufferSize();
        // The header and its contexts may be missing, in which case context stays null. When
        // several contexts exist, only the first is kept.
        CIF_Contexts cifContexts = (cifRequest.getCIF_Header() == null ? null : cifRequest.getCIF_Header().getCIF_Contexts());
        if (cifContexts != null && cifContexts.getCIF_Context() != null && cifContexts.getCIF_Context().size() > 0) {
        	this.context = cifContexts.getCIF_Context().get(0);
        }
		// 记录调用消息
		this.requestId = RequestReceiveItem.getIndex();
		// Set at creation, so the age of the item runs from receipt until the first packet is
		// counted.
		this.lastAccess = new Date();
	}
}
