/*
 * Answers a request that this agent received earlier and that is found by id in the
 * received-request queue. When the caller reports failure, it sends one error response and drops
 * the request. Otherwise it packs the caller's data entities into packets sized to the smaller of
 * the two max buffer sizes, sends one packet per pass, and waits for an ack at step 17. After each
 * clean ack, leftover entities send the item back to the call queue at step 13 for the next
 * packet. Across these passes, the caller's entity list is consumed from the front and the packet
 * number on the received-request item is incremented per packet.
 */
package com.talnolix.cif.operation.workingProcess.messageSendingHandler;

import com.talnolix.cif.core.objects.data.CIFDataEntity;
import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.common.CIF_Contexts;
import com.talnolix.cif.core.objects.message.common.CIF_Error;
import com.talnolix.cif.core.objects.message.common.CIF_Header;
import com.talnolix.cif.core.objects.message.common.YesNo;
import com.talnolix.cif.core.objects.message.request.CIF_Request;
import com.talnolix.cif.core.objects.message.response.CIF_ObjectData;
import com.talnolix.cif.core.objects.message.response.CIF_Response;
import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.call.CallResult;
import com.talnolix.cif.operation.call.CallResultError;
import com.talnolix.cif.operation.call.CallType;
import com.talnolix.cif.operation.call.data.CallResponseData;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;
import com.talnolix.cif.operation.workingProcess.RequestReceiveItem;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;

public class SendResponseHandler extends SendMessageHandlerBaseObject {

	/**
	 * Returned by getHandlerCallType, so this handler reports the Response call type.
	 */
	private static final CallType _HandlingType = CallType.Response;

	public SendResponseHandler(CallProcessItem callData,
			AgentRunTimeConTextInfo context) throws IllegalArgumentException {
		super(callData, context);
	}

	@Override
	public CallType getHandlerCallType() {
		return _HandlingType;
	}

	/*
	处理时首先把数据放到一个容器内
	容器大小为对方要求与本方注册的最大值中的较小者
	数据量小于容器尺寸就发送
	大于就拆分
	每个包都发送到MQ
	发完一个包后，等待对方的确认
	全部完成后，移除接收到的请求
	*/
	@Override
	public void handling() throws Exception {
		Logger logger = this.getLogger();
		if (logger != null && logger.isDebugEnabled()) {
			logger.debug("调用请求处理过程。");
		}
		AgentRunTimeConTextInfo context = this.getContext();
		CallProcessItem callData = this.getCallData();
		CallResponseData responseData = (CallResponseData) callData.getCallData();
		// A missing entry for the request id finishes the call with a local error, and nothing is
		// sent.
		RequestReceiveItem requestReceiveItem = context.saveRequestReceivedQueue
				.get(responseData.getRequestId());
		if (requestReceiveItem == null) {
			if (logger != null && logger.isDebugEnabled()) {
				logger.debug("发送应答数据，未找到接收到的请求数据。");
			}
			CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local,AgentConstants.CIF_Error_Code_Local_Unknown_Error,"错误：未找到接收到的请求数据!"));
			callData.finishAndSetResult(result);
			return;
		}
		// For a failed call, each flag is true if the caller asked for it; otherwise it mirrors
		// the request's level. For example, isEncrypt false with an encryption level of 2 gives
		// true, and a level of 0 gives false. The request is removed whether or not the send
		// succeeds, and the result reflects the send.
		if (!responseData.isSuccess()) {
			CIF_Response cifResponse = this
					.getAckMessageAsErrorToRequest(responseData, 
							requestReceiveItem.getCifRequest(),
							requestReceiveItem);
			boolean sendResult = this.sendResponseMessage(cifResponse,
					responseData.isEncrypt() 
					? true
					:!(requestReceiveItem.getCifRequest().getCIF_Header().getCIF_EncryptionLevel() == 0),
					responseData.isSignature() 
					? true 
					: !(requestReceiveItem.getCifRequest().getCIF_Header().getCIF_AuthenticationLevel() == 0));
			context.saveRequestReceivedQueue
					.remove(requestReceiveItem.getRequestId());
			CallResult result = null;
			if(sendResult){
				result = new CallResult(true);
			}else{
				result = new CallResult(false,new CallResultError(AgentConstants.CIF_Error_Category_Local,AgentConstants.CIF_Error_Code_Local_Failure_At_SendMessage,"错误：发送消息失败!"));
			}
			callData.finishAndSetResult(result);
			return;
		}
		int step = callData.getProcessStep();
		// Step 10 is the first entry and is treated as step 13; step 13 is also how later packets
		// re-enter.
		if (step == 10) {
			step = 13;
		}
		if (step == 13) {
			CIF_Message cifMessage = this.step13(requestReceiveItem
					.getCifRequest());
			boolean addData = this.step14(
					requestReceiveItem.getCifRequest(), cifMessage,
					responseData.getResponseData());
			// False means entities remain but not even the first one fits. step15 sends a
			// buffer-size error response, the request is removed, and the call still finishes with
			// a success result.
			if (addData == false) {
				this.step15(responseData, requestReceiveItem.getCifRequest(),
						requestReceiveItem);
				context.saveRequestReceivedQueue
						.remove(requestReceiveItem.getRequestId());
				CallResult result = new CallResult(true);
				callData.finishAndSetResult(result);
				return;
			}
			// The item is marked step 17 and queued before the send. step16 logs and swallows any
			// send exception, so the item stays queued at step 17.
			callData.setProcessStep(17);
			callData.setCifMessage(cifMessage);
			context.saveWaitQueue.add(callData);
			this.step16(cifMessage, requestReceiveItem, responseData);

		} else if (step == 17) {
			CIF_Message waitCifMessage = callData.getWaitCifMessage();
			if (waitCifMessage == null) {
				if (logger != null && logger.isErrorEnabled()) {
					logger.error("处理Response消息:收到的应答消息为空!");
				}
				CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local,AgentConstants.CIF_Error_Code_Local_Unknown_Error,"错误：收到的应答消息为空!"));
				callData.finishAndSetResult(result);
				return;
			}
			if (waitCifMessage.getMessageEnumType() != CIFMessageType.CIF_Ack) {
				if (logger != null && logger.isErrorEnabled()) {
					logger.error("处理Response消息:收到的应答消息不是CIF_Ack消息! 消息类型："
							+ waitCifMessage.getMessageEnumType());
				}
				CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local,AgentConstants.CIF_Error_Code_Local_Unknown_Error,"错误：收到的应答消息不是CIF_Ack消息!"));
				callData.finishAndSetResult(result);
				return;
			}
			CIF_Ack cifAck = waitCifMessage.getCIF_Ack();
			boolean check = this.step17(cifAck);
			if (check) {
				// Remaining entities send the item back to the call queue at step 13 for another
				// packet. When none remain, the received request is kept only if hasMore is true,
				// so a later Response call with the same id can still find it and continue its
				// packet numbering.
				if (responseData.getResponseData().size() > 0) {
					callData.setProcessStep(13);
					this.getContext().saveCallQueue.setCallData(callData);
				} else {
					if (responseData.isHasMore() == false) {
						this.getContext().saveRequestReceivedQueue
								.remove(requestReceiveItem.getRequestId());
					}
					CallResult result = new CallResult(true);
					callData.finishAndSetResult(result);
				}
				return;
			} else {
				// For a failed ack, the result comes from step19 and the received request is
				// dropped, so no further packets can be sent for it.
				CallResult result = this.step19(cifAck);
				this.getContext().saveRequestReceivedQueue
					.remove(requestReceiveItem.getRequestId());
				callData.finishAndSetResult(result);
				return;
			}
		} else {
			if (logger != null && logger.isErrorEnabled()) {
				logger.error("在处理Response消息中发现了不识别的步骤：" + step
								+ "。此错误是严重的！");
			}
			CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local,AgentConstants.CIF_Error_Code_Local_Unknown_Error,"错误：在处理Request消息中发现了不识别的步骤!"));
			callData.finishAndSetResult(result);
			return;
		}
	}

	/**
	 * 根据请求创建空的应答消息模板
	 */
	private CIF_Message step13(CIF_Request cifRequest) {
		// The response is addressed back to the request's source and names the request's message
		// id. Each of the request's contexts is copied into a new contexts object.
		CIF_Response cifResponse = new CIF_Response(getContext().cifAgentStateInfo.getAgentID());
		cifResponse.getCIF_Header()
			.setCIF_DestinationId(cifRequest.getCIF_Header().getCIF_SourceId());
		cifResponse.setCIF_RequestMsgId(cifRequest.getCIF_Header()
			.getCIF_MsgId());

		CIF_Contexts requestContexts = cifRequest.getCIF_Header()
				.getCIF_Contexts();
		if (requestContexts != null) {
			List<String> ctxs = requestContexts.getCIF_Context();
			if (ctxs != null) {
				CIF_Contexts responseContexts = new CIF_Contexts();
				for (String ctx : ctxs) {
					responseContexts.addContext(ctx);
				}
				cifResponse.getCIF_Header()
						.setCIF_Contexts(responseContexts);
			}
		}
		CIF_Message cifMessage = new CIF_Message();
		cifMessage.setCIF_Response(cifResponse);
		return cifMessage;
	}
	/*把可能放入的数据放入CIF.CIF_Response.CIF_ObjectData
	 * 
	 * @param cifRequest 对方发来的请求消息
	 * @param cifResponseMessage 原始的应答消息
	 * @param responseData 要回复的数据
	 * @return 放了部分数据返回true；没东西返回true；否则返回false
	 */
	private boolean step14(CIF_Request cifRequest,CIF_Message cifResponseMessage,List<CIFDataEntity> responseData){
		// The limit is the smaller of the two sizes; for example, a request size of 4000 and an
		// agent size of 3000 give 3000.
		long requestMaxBufferSize = cifRequest.getCIF_MaxBufferSize();
		long agentMaxBufferSize = this.getContext().cifAgentStateInfo.getRegisterMaxBufferSize();
		long maxBufferSize = requestMaxBufferSize > agentMaxBufferSize ? agentMaxBufferSize
				: requestMaxBufferSize;
		CIF_ObjectData cifObjectData = new CIF_ObjectData();
		cifResponseMessage.getCIF_Response().setCIF_ObjectData(cifObjectData);
		String objectName = cifRequest.getCIF_Query().getCIF_QueryObject().getObjectName();
		cifResponseMessage.getCIF_Response().getCIF_ObjectData().setObjectName(objectName);
		// The base length is the XML length of the message holding only the object name. Each
		// entity's XML string length is added while the sum stays strictly below the limit. For
		// example, with a base of 500, entities of 1200, 1200 and 800, and a limit of 3000: 1700
		// and 2900 are accepted, 3700 breaks, and index ends at 2.
		long lengthWithoutData = cifResponseMessage.toXml().length();
		//放多少个
		int index = 0;
		long messageLength = lengthWithoutData;
		while(index < responseData.size()){
			CIFDataEntity curData = responseData.get(index);
			int dataMsgLength = curData.toXml().length();
			if(dataMsgLength + messageLength >= maxBufferSize){
				break;
			}
			cifObjectData.addData(curData);
			index ++;
			messageLength += dataMsgLength;
		}
		//把可以放的删掉
		for(int i=0;i<index;i++){
			responseData.remove(0);
		}
		//返回状态
		boolean result =false;
		// Returns true when at least one entity was added, or when the list was already empty,
		// which sends an empty packet. It returns false only when the first entity alone does not
		// fit.
		if(index > 0){
			result = true;
		}else{
			if(responseData.size() ==0){
				result = true;
			}
		}
		return result;
	}
	/*
	 * 一个数据都放不进去
	 */
	private void step15(CallResponseData responseData,
			CIF_Request cifRequest, RequestReceiveItem requestReceiveItem) {
		// Unlike step13, this reuses the request's contexts object as is. The response has the
		// buffer-size error code, the current packet number and no further packets, and a send
		// failure is only logged.
		CIF_Response cifResponse = new CIF_Response(getContext().cifAgentStateInfo.getAgentID());
		CIF_Header cifHeader = cifResponse.getCIF_Header();
		cifHeader.setCIF_Contexts(cifRequest.getCIF_Header().getCIF_Contexts());
		cifHeader.setCIF_DestinationId(cifRequest.getCIF_Header().getCIF_SourceId());
		cifResponse.setCIF_RequestMsgId(cifRequest.getCIF_Header().getCIF_MsgId());
		CIF_Error cifError = new CIF_Error();
		cifResponse.setCIF_Error(cifError);
		cifError.setCIF_Category(CIF_Constants.CIF_Error_Category_Request_And_Response);
		cifError.setCIF_Code(CIF_Constants.CIF_Error_Request_and_Response_Error_BigMaxBufferSizeinResponse);
		cifError.setCIF_Desc("在规定的大小CIF_MaxBufferSize 内无法保存一个结果！");
		cifResponse.setCIF_PacketNumber(requestReceiveItem.getPacketNumber());
		cifResponse.setCIF_MorePackets(YesNo.No);
		boolean sendResponse = this.sendResponseMessage(cifResponse,
				responseData.isEncrypt() 
				? true
				:!(requestReceiveItem.getCifRequest().getCIF_Header().getCIF_EncryptionLevel() == 0),
				responseData.isSignature() 
				? true 
				: !(requestReceiveItem.getCifRequest().getCIF_Header().getCIF_AuthenticationLevel() == 0));
		
		if(!sendResponse){
			Logger logger = this.getLogger();
			if(logger != null && logger.isWarnEnabled()){
				logger.warn("发送应答消息失败。");
			}
		}
	}
	/*
	 * 设置包号及后续包标志，然后发送应答消息
	 */
	private void step16(CIF_Message cifMessage,RequestReceiveItem requestReceiveItem,
			CallResponseData responseData) {
		// The current packet number is used before it is incremented. More packets is Yes while
		// entities remain; once the list is empty it follows hasMore. For example, with three
		// entities where two fit, the first packet is Yes, and the second is No if hasMore is
		// false.
		cifMessage.getCIF_Response().setCIF_PacketNumber(requestReceiveItem.getPacketNumber());
		if(responseData.getResponseData().size() == 0){
			cifMessage.getCIF_Response().setCIF_MorePackets(responseData.isHasMore() 
					? YesNo.Yes
					: YesNo.No);
		}else{
			cifMessage.getCIF_Response().setCIF_MorePackets(YesNo.Yes);
		}
		requestReceiveItem.incressPacketNumber();
		try {
			// Uses only the caller's encrypt and signature flags; the request's levels are not
			// consulted here.
			this.sendCIFMessageToZIS(cifMessage, responseData.isEncrypt(), responseData.isSignature());
		} catch (Exception ex) {
			Logger logger = this.getLogger();
			if(logger != null && logger.isWarnEnabled()){
				logger.warn("发送应答消息失败。 异常："+ex.getMessage());
			}
		} 
	}
	/* 检查应答状态
	 */
	private boolean step17(CIF_Ack cifAck){
		//若果返回错误代码
		if(this.hasCifError(cifAck)){
			return false;
		}
		if(this.isCifCodeEqualZero(cifAck)){
			return true;
		}
		return false;
	}
	private CallResult step19(CIF_Ack cifAck){
		CallResult result = null;
		// An ack error is turned into a result by the base helper. Otherwise the failure came from
		// a non-zero code, which is reported as a local unknown error.
		if(this.hasCifError(cifAck)){
			result = this.getResultWhenCifErrorExist(cifAck);
		}else{
			result = new CallResult(false,new CallResultError(AgentConstants.CIF_Error_Category_Local,AgentConstants.CIF_Error_Code_Local_Unknown_Error,"错误：在处理Response消息的应答中发现了错误!"));
		}
		return result;
	}
	/**
	 * 把请求消息直接转换成错误应答格式
	 */
	private CIF_Response getAckMessageAsErrorToRequest(
			CallResponseData responseData,
			CIF_Request cifRequest,RequestReceiveItem requestReceiveItem) {
		// Builds the error response for a failed call. It uses a general request/response error
		// code with the caller's errorReason as the description, the request's contexts, source
		// and id, the current packet number, and no further packets.
		CIF_Response cifResponse = new CIF_Response(getContext().cifAgentStateInfo.getAgentID());
		CIF_Header cifHeader = cifResponse.getCIF_Header();
		cifHeader.setCIF_Contexts(cifRequest.getCIF_Header().getCIF_Contexts());
		cifHeader.setCIF_DestinationId(cifRequest.getCIF_Header().getCIF_SourceId());
		cifResponse.setCIF_RequestMsgId(cifRequest.getCIF_Header().getCIF_MsgId());
		CIF_Error cifError = new CIF_Error();
		cifResponse.setCIF_Error(cifError);
		cifError.setCIF_Category(CIF_Constants.CIF_Error_Category_Request_And_Response);
		cifError.setCIF_Code(CIF_Constants.CIF_Error_Request_and_Response_Error_General);
		cifError.setCIF_Desc(responseData.getErrorReason());
		cifResponse.setCIF_PacketNumber(requestReceiveItem.getPacketNumber());
		cifResponse.setCIF_MorePackets(YesNo.No);
		return cifResponse;
	}
	/**
	 * 正规发送cif消息到zis
	 */
	private boolean sendResponseMessage(CIF_Response CIFResponse,boolean encrypt,boolean signature) {
		// A null response returns false without sending. Only IOException is turned into false;
		// other exceptions propagate to the caller.
		if (CIFResponse == null) {
			return false;
		}
		boolean result = false;
		CIF_Message cifMessage = new CIF_Message();
		cifMessage.setCIF_Response(CIFResponse);
		try {
			this.sendCIFMessageToZIS(cifMessage,encrypt,signature);
			result = true;
		} catch (IOException ex) {
			Logger logger = this.getLogger();
			if (logger != null && logger.isErrorEnabled()) {
				logger.error("发送消息到ZIS失败。异常（" + ex.getClass().getName() + "）："
						+ ex.getMessage());
			}
		}
		return result;
	}
}
