/*
 * Sends a Request call as a two-pass state machine driven by the call item's process step. At step
 * 10 it checks the query, builds a request message from the registered agent state and the query,
 * and marks the item as step 20. It then puts the item in the wait queue and sends the message. A
 * later pass at step 20 reads the reply stored on the item, which must be an ack. A clean ack with
 * a zero code records the sent request and returns its id, while any other ack, or any other step,
 * finishes the call with an error result.
 */
package com.talnolix.cif.operation.workingProcess.messageSendingHandler;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.common.CIF_Contexts;
import com.talnolix.cif.core.objects.message.request.CIF_Request;
import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.call.CallResult;
import com.talnolix.cif.operation.call.CallResultError;
import com.talnolix.cif.operation.call.CallType;
import com.talnolix.cif.operation.call.data.CallRequestData;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;
import com.talnolix.cif.operation.workingProcess.RequestSendedItem;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;

public class SendRequestHandler extends SendMessageHandlerBaseObject {

	/**
	 * Returned by getHandlerCallType, so this handler reports the Request call type.
	 */
	private static final CallType _HandlingType = CallType.Request;

	public SendRequestHandler(CallProcessItem callData,
			AgentRunTimeConTextInfo context) throws IllegalArgumentException {
		super(callData, context);
	}

	@Override
	public CallType getHandlerCallType() {
		return _HandlingType;
	}

	@Override
	public void handling() throws Exception {
		Logger logger = this.getLogger();
		if (logger != null && logger.isDebugEnabled()) {
			logger.debug("调用请求处理过程。");
		}
		AgentRunTimeConTextInfo context = this.getContext();
		CallProcessItem callData = this.getCallData();
		// Step 10 is the first pass that builds and sends; step 20 is the pass that evaluates the
		// reply; any other value ends in the final else branch.
		int step = callData.getProcessStep();
		if (step == 10) {
			CallRequestData requestData = (CallRequestData) callData.getCallData();
			// The checks short-circuit left to right, so a null request data, query or object name
			// each finishes the call with a local unknown error and nothing is sent.
			if (requestData == null || requestData.getQuery() == null
				|| requestData.getQuery().getObjectName() == null) {
				if (logger != null && logger.isErrorEnabled()) {
					logger.error("处理Request消息:无查询对象!");
				}
				CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local,AgentConstants.CIF_Error_Code_Local_Unknown_Error,"错误：数据为空!"));
				callData.finishAndSetResult(result);
				return;
			}
			CIF_Request CIFRequest = this.step01_1(requestData);
			CIF_Message CIFMessage = this.step01_2(requestData, CIFRequest);
			// The item is switched to step 20 and queued before the send; if the send throws
			// IOException, the catch below finishes the same item with a result instead.
			callData.setProcessStep(20);
			callData.setCifMessage(CIFMessage);
			context.saveWaitQueue.add(callData);
			try {
				this.step01_3(CIFMessage,
					requestData.isEncrypt(), requestData.isSignature());
				if (logger != null && logger.isInfoEnabled()) {
					logger.info("请求消息发送完毕:\n" + CIFMessage.toXml() + "\n等待ZIS应答结果。");
				}
			} catch (IOException ex) {
				context.saveWaitQueue.get(CIFMessage.getMessageHeader().getCIF_MsgId());
				// An IOException becomes a transport-category error that carries the exception
				// message and is not rethrown; any other exception type propagates out of
				// handling.
				CallResult answer = new CallResult(false);
				answer.error = new CallResultError(CIF_Constants.CIF_Error_Category_Transport,CIF_Constants.CIF_Error_Code_Transport_Unable_Establish_Connection,"发送消息到MQ失败！"
					,ex.getMessage());
				callData.finishAndSetResult(answer);
			}
		} else if (step == 20) {
			// The second pass only works if the reply has been stored on the item; a null reply or
			// a non-ack reply finishes the call with a local error.
			CIF_Message waitCifMessage = callData.getWaitCifMessage();
			if (waitCifMessage == null) {
				if (logger != null && logger.isErrorEnabled()) {
					logger.error("处理Request消息:收到的应答消息为空!");
				}
				CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local,AgentConstants.CIF_Error_Code_Local_Unknown_Error,"错误：收到的应答消息为空!"));
				callData.finishAndSetResult(result);
				return;
			}
			if (waitCifMessage.getMessageEnumType() != CIFMessageType.CIF_Ack) {
				if (logger != null && logger.isErrorEnabled()) {
					logger.error("处理Request消息:收到的应答消息不是CIF_Ack消息! 消息类型："
							+ waitCifMessage.getMessageEnumType());
				}
				CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local,AgentConstants.CIF_Error_Code_Local_Unknown_Error,"错误：收到的应答消息不是CIF_Ack消息!"));
				callData.finishAndSetResult(result);
				return;
			}
			CIF_Ack cifAck = waitCifMessage.getCIF_Ack();
			// Decision order: an error in the ack goes to step06; otherwise a zero code goes to
			// step04 (success) and a non-zero code goes to step05.
			boolean existError = step02(cifAck);
			CallResult result = null;
			if (!existError) {
				boolean codeIsZero = step03(cifAck);
				if (codeIsZero) {
					result = step04(callData.getCifMessage());
				} else {
					result = step05(cifAck);
				}
			} else {
				result = step06(cifAck);
			}
			callData.finishAndSetResult(result);
		} else {
			if (logger != null && logger.isErrorEnabled()) {
				logger.error("在处理Request消息中发现了不识别的步骤：" + step
								+ "。此错误是严重的！");
			}
			CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local,AgentConstants.CIF_Error_Code_Local_Unknown_Error,"错误：在处理Request消息中发现了不识别的步骤!"));
			callData.finishAndSetResult(result);
		}
	}

	/**
	 * Builds the request from the registered agent state: the agent id, one context only when the
	 * caller gave one, each registered version in list order, and the registered max buffer size.
	 */
	private CIF_Request step01_1(CallRequestData requestData) {
		CIF_Request CIFRequest = new CIF_Request(this.getContext().cifAgentStateInfo.getAgentID());
		String context = requestData.getContext();
		if (context != null) {
			CIF_Contexts CIFContexts = new CIF_Contexts();
			CIFContexts.addContext(context);
			CIFRequest.getCIF_Header().setCIF_Contexts(CIFContexts);
		}
		List<String> listVersions = this.getContext().cifAgentStateInfo.getRegisterCifVersions();
		if (listVersions != null) {
			for (int i = 0; i < listVersions.size(); i++) {
				CIFRequest.addVersion(listVersions.get(i));
			}
		}
		CIFRequest
			.setCIF_MaxBufferSize(this.getContext().cifAgentStateInfo.getRegisterMaxBufferSize());
		return CIFRequest;
	}

	private CIF_Message step01_2(CallRequestData requestData,
			CIF_Request CIFRequest) {
		CIF_Message CIFMessage = new CIF_Message();
		// The caller's query is converted and attached to the request, which is then wrapped in a
		// new message envelope.
		CIFRequest.setCIF_Query(requestData.getQuery().toCifQueryMessage());
		CIFMessage.setCIF_Request(CIFRequest);
		return CIFMessage;
	}

	private void step01_3(CIF_Message CIFMessage, boolean encrypt,
			boolean signature) throws IOException {
			this.sendCIFMessageToZIS(CIFMessage,encrypt,signature);
	}

	private boolean step02(CIF_Ack cifAck) {
		return hasCifError(cifAck);
	}

	private boolean step03(CIF_Ack cifAck) {
		return isCifCodeEqualZero(cifAck);
	}

	private CallResult step04(CIF_Message cifMessage) {
		// On success the sent message is stored as a RequestSendedItem in the shared sent-request
		// queue, and the call's result value is that item's request id, boxed as a Long.
		RequestSendedItem ri = new RequestSendedItem(cifMessage);
		this.getContext().saveRequestSendedQueue.add(ri);
		CallResult result = new CallResult(true);
		result.result = new Long(ri.getRequestId());
		return result;
	}

	private CallResult step05(CIF_Ack cifAck) {
		// Reached only for an ack with no error and a non-zero code; the result is built by the
		// base class helper.
		return this.getResultWhenCifCodeEqualEightOrSeven(cifAck);
	}

	private CallResult step06(CIF_Ack cifAck) {
		return this.getResultWhenCifErrorExist(cifAck);
	}

}
