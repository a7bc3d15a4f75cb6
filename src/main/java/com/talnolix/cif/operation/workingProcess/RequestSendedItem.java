/*
 * Records one outgoing CIF request: the message, its header message id, a local id from a counter
 * of its own, and a count of received data packets. Each counted packet refreshes the last-access
 * time.
 */
package com.talnolix.cif.operation.workingProcess;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;

import java.util.Date;

/*
 * 发送的请求数据
 */
public class RequestSendedItem {
	/**
	 * Post-increments, so ids start at 1; this counter is separate from RequestReceiveItem's and
	 * is also synchronized.
	 */
	private static synchronized long getIndex() {
		return globalIndex++;
	}
	private static long globalIndex = 1;
	
	private CIF_Message cifMessage;
	public CIF_Message getCifMessage() {
		return this.cifMessage;
	}
	
	private String sourceMsgId;
	public String getSourceMsgId() {
		return this.sourceMsgId;
	}
	
	private long requestId;
	public long getRequestId() {
		return this.requestId;
	}

	/**
	 * Starts at 0, so the first call to incressReceiveDataPackageNumber returns 1 and stamps
	 * lastAccess.
	 */
	private int receiveDataPackageNumber = 0; // 已接收数据包数量
	public int getReceiveDataPackageNumber() {
		return this.receiveDataPackageNumber;
	}
	// 将接收数据包数量加1，并返回新值
	public int incressReceiveDataPackageNumber() {
		receiveDataPackageNumber++;
		this.lastAccess = new Date();
		return this.receiveDataPackageNumber;
	}

	private Date lastAccess = null;
	
	public Date getLastAccess() {
		return this.lastAccess;
	}
	
	public RequestSendedItem(CIF_Message cifMessage) throws IllegalArgumentException {
		// Only non-null messages of type CIF_Request are accepted. The header is then read without
		// a null check, so the message must carry one.
		if (cifMessage == null || cifMessage.getMessageEnumType() != CIFMessageType.CIF_Request) throw new IllegalArgumentException("不是请求消息！");
		this.cifMessage = cifMessage;
		this.sourceMsgId = cifMessage.getMessageHeader().getCIF_MsgId();
		// 记录调用消息
		this.requestId = RequestSendedItem.getIndex();
		this.lastAccess = new Date();
	}
}
