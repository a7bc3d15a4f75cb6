/*
 * Handles one received CIF_Response by finding the pending request it answers, checking its packet
 * number, and passing the outcome to the listener queue. handling() runs the checks in order. If
 * no matching request is found, it sends a failure ACK. If the packet number is not the received
 * count plus one, step00_nomatch handles it. Otherwise an error block goes to step02 and data goes
 * to step03. Each of those three steps increments the request item's received-packet count, puts a
 * ListenedResponseData on saveListenerQueue and sends an ACK. The request item leaves
 * saveRequestSendedQueue unless step03 sees more packets coming.
 */
package com.talnolix.cif.operation.workingProcess.messageReceivingHandler;

import com.talnolix.cif.core.objects.ParseDataObject;
import com.talnolix.cif.core.objects.data.CIFDataEntity;
import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.common.CIF_Error;
import com.talnolix.cif.core.objects.message.common.YesNo;
import com.talnolix.cif.core.objects.message.response.CIF_Response;
import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.listener.data.ListenedResponseData;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;
import com.talnolix.cif.operation.workingProcess.InputMessageProcessItem;
import com.talnolix.cif.operation.workingProcess.RequestSendedItem;

import java.util.List;

import org.slf4j.Logger;

/**
 * 处理 CIF_Response 消息的类。
 * 
 * 这个类的主要功能就是处理某一条具体的收到的 CIF_Response 消息。
 *
 */
public final class ReceiveResponseHandler extends MessageReceivingHandlerBaseObject {

	/**
	 * Returned by getHandlingMessageType for every instance.
	 */
	private static final CIFMessageType _HandlingType=CIFMessageType.CIF_Response;//此处理器专用处理的CIF消息类型

	/**
	 * 构造器
	 * @param impiMessage
	 * @param context
	 * @throws IllegalArgumentException 
	 */
	public ReceiveResponseHandler(InputMessageProcessItem impiMessage, AgentRunTimeConTextInfo context) 
			throws IllegalArgumentException {
		super(impiMessage, context);
	}

	//返回 getHandlingMessageType()
	@Override
	public CIFMessageType getHandlingMessageType() {
		return _HandlingType;
	}
	
	//消息正式处理
	@Override
	public void handling() throws Exception{
		final AgentRunTimeConTextInfo context=this.getContext();
		final Logger logger=context.getLogger();
		final List<String> processRecord=this.getInMessageProcessItem().getProcessRecord();
		final CIF_Response cifResponse=this.getCifMessage().getCIF_Response(); 
		// A missing header leaves msgId and sourceId null; here they only feed the log and
		// process-record text.
		final String msgId=cifResponse.getCIF_Header()==null?null:cifResponse.getCIF_Header().getCIF_MsgId();
		final String sourceId=cifResponse.getCIF_Header()==null?null:cifResponse.getCIF_Header().getCIF_SourceId();
		final String requestMsgId=cifResponse.getCIF_RequestMsgId();
		//get RequestSendedItem
		final RequestSendedItem requestItem=context.saveRequestSendedQueue.getByMsgId(requestMsgId);
		if (requestItem==null){//没有找到请求消息
			processRecord.add("接收到CIF_Response消息，却找不到对应的请求消息！ msgId:["+msgId+"] sourceId:["+sourceId+"] RequestMsgId["+requestMsgId+"]");
			if (logger!=null&&logger.isWarnEnabled()) logger.warn("接收到CIF_Response消息，却找不到对应的请求消息！ msgId:["+msgId+"] sourceId:["+sourceId+"] RequestMsgId["+requestMsgId+"]");
			// No request item is known, so nothing is put on the listener queue; only the failure
			// ACK goes back and handling stops.
			CIF_Ack cifAck=this.getFailureAck(CIF_Constants.CIF_Error_Category_Request_And_Response, CIF_Constants.CIF_Error_Request_and_Response_Error_InvaldRequestMsgIdinResponse, "找不到对应的请求消息!",null);
			this.sendCIFAck(cifAck);
			return;
		}else{
			processRecord.add("接收到CIF_Response消息，找到对应的请求消息！");
			if (logger!=null&&logger.isDebugEnabled()) logger.debug("接收到CIF_Response消息，找到对应的请求消息！ response_msgId:["+msgId+"] response_sourceId:["+sourceId+"] RequestMsgId["+requestMsgId+"]");
		}
		//检查 PacketNumber
		int packetNumber=cifResponse.getCIF_PacketNumber();
		// The expected number is one past the packets already counted for this request: with 2
		// counted, packet 3 passes and 2 or 4 goes to step00_nomatch.
		if (packetNumber!=requestItem.getReceiveDataPackageNumber()+1){//包序号不匹配
			processRecord.add("CIF_Response消息的包序号与预期的不匹配！ CIF_Response消息的包序号:["+packetNumber+"] 期待的包序号:["+(requestItem.getReceiveDataPackageNumber()+1)+"]");
			if (logger!=null&&logger.isWarnEnabled()) logger.warn("CIF_Response消息的包序号与预期的不匹配！ CIF_Response消息的包序号:["+packetNumber+"] 期待的包序号:["+(requestItem.getReceiveDataPackageNumber()+1)+"]");
			step00_nomatch(requestItem);//处理包序号不匹配的情况
			return;
		}
		processRecord.add("CIF_Response消息的包序号与预期的匹配！ CIF_Response消息的包序号:["+packetNumber+"]");
		if (logger!=null&&logger.isDebugEnabled()) logger.debug("CIF_Response消息的包序号与预期的匹配！ CIF_Response消息的包序号:["+packetNumber+"]");
		//检查 cifError 
		final CIF_Error cifError=step01(cifResponse);
		// A non-null error takes step02 even if the response also carries object data.
		if (cifError!=null){//有错误
			step02(requestItem,cifResponse);
		}else{//步骤03,判断数据部分
			step03(requestItem,cifResponse);
		}
	}
	
	/**
	 * Ends the whole request. The count is incremented first and that count, not the received
	 * packet number, goes to the listener with a local error code. The item is then removed, so
	 * later packets for the same request find no item.
	 */
	private void step00_nomatch(final RequestSendedItem requestItem){//包序号不匹配：通知监听队列并返回失败的 ACK
		requestItem.incressReceiveDataPackageNumber();//增加一个收到的数据包数量
		final InputMessageProcessItem imp=this.getInMessageProcessItem();
		final ListenedResponseData responseData=new ListenedResponseData(requestItem.getRequestId(),requestItem.getReceiveDataPackageNumber(), AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_InvalidPacketNumberinResponse, "接收的应答消息的包序号错误！", null,imp.isEncrypt(),imp.isSignature(),imp.getMessageTimestamp());
		this.getContext().saveListenerQueue.put(responseData);//保存到处理队列中。
		this.getContext().saveRequestSendedQueue.remove(requestItem.getSourceMsgId());//删除附送队列中对应元素。
		CIF_Ack cifAck=this.getFailureAck(CIF_Constants.CIF_Error_Category_Request_And_Response,CIF_Constants.CIF_Error_Request_and_Response_Error_InvalidPacketNumberinResponse, "CIF_Response消息的包序号与预期的不匹配!", null);
		this.sendCIFAck(cifAck);//发送 ACK
	}

	private CIF_Error step01(final CIF_Response cifResponse){
		return cifResponse.getCIF_Error();
	}
	
	/**
	 * The error response is treated as final: the listener gets the remote category, code and
	 * descriptions, the request is removed, and the ACK is a success because the message itself
	 * was accepted.
	 */
	private void step02(final RequestSendedItem requestItem,final CIF_Response cifResponse){//处理带错误信息的应答，并返回 ACK
		requestItem.incressReceiveDataPackageNumber();//增加一个收到的数据包数量
		final CIF_Error cifError=cifResponse.getCIF_Error();
		final InputMessageProcessItem imp=this.getInMessageProcessItem();
		final ListenedResponseData responseData=new ListenedResponseData(requestItem.getRequestId(),cifResponse.getCIF_PacketNumber(), cifError.getCIF_Category(), cifError.getCIF_Code(), cifError.getCIF_Desc(), cifError.getCIF_ExtendedDesc(), imp.isEncrypt(),imp.isSignature(),imp.getMessageTimestamp());
		if (cifResponse.getCIF_ObjectData()!=null){
			// The object name is copied only when object data is present; otherwise it stays
			// unset.
			responseData.setObjectName(cifResponse.getCIF_ObjectData().getObjectName());
		}
		responseData.setContext(cifResponse.getCIF_Header().getContext());
		this.getContext().saveListenerQueue.put(responseData);//保存到处理队列中。
		this.getContext().saveRequestSendedQueue.remove(requestItem.getSourceMsgId());//删除附送队列中对应元素。
		CIF_Ack cifAck=this.getSuccessAck();
		this.sendCIFAck(cifAck);//发送 ACK
	}

	/**
	 * Handles one data packet and keeps the request open while more packets are announced. For
	 * example, packet 1 marked Yes leaves the item with a count of 1, so the next packet must be
	 * 2; a later packet marked No removes it.
	 */
	private void step03(final RequestSendedItem requestItem,final CIF_Response cifResponse){//处理 CIF 数据部分,数据为集合。
		requestItem.incressReceiveDataPackageNumber();//增加一个收到的数据包数量
		// Any value other than YesNo.Yes, including null, counts as the last packet.
		final boolean morePackets=cifResponse.getCIF_MorePackets()==YesNo.Yes?true:false;
		final String dataString=cifResponse.getCIF_ObjectData()==null?null:cifResponse.getCIF_ObjectData().getResponseDataXMLString();
		List<CIFDataEntity> data=null;
		try{
			if (dataString!=null){//数据部分不为空
				final ParseDataObject parser=this.getContext().getDataParser();
				// Null object data or a null XML string leaves data null, and the listener still
				// receives an entry.
				data=parser.multiObjectsFromXml(dataString);
			}
		}catch(Exception ex){
			Logger logger=this.getContext().getLogger();
			if (logger!=null&&logger.isWarnEnabled()) logger.warn("CIF_Response消息的数据部分有错误："+ex.getMessage());
		}
		final InputMessageProcessItem imp=this.getInMessageProcessItem();
		final ListenedResponseData responseData=new ListenedResponseData(requestItem.getRequestId(),cifResponse.getCIF_PacketNumber(), morePackets, data,imp.isEncrypt(),imp.isSignature(),imp.getMessageTimestamp());
		if (cifResponse.getCIF_ObjectData()!=null){
			responseData.setObjectName(cifResponse.getCIF_ObjectData().getObjectName());
		}
		responseData.setContext(cifResponse.getCIF_Header().getContext());
		responseData.setMsgId(cifResponse.getCIF_Header().getCIF_MsgId());
		this.getContext().saveListenerQueue.put(responseData);//保存到处理队列中。
		// The item stays queued so the next packet of this response can be matched and numbered
		// against it.
		if (morePackets==false){//如果不是期待更多包，则删除附送队列中对应元素。
			this.getContext().saveRequestSendedQueue.remove(requestItem.getSourceMsgId());//删除附送队列中对应元素。
		}
		CIF_Ack cifAck=this.getSuccessAck();
		this.sendCIFAck(cifAck);//发送 ACK
	}

}
