/*
 * Handles an incoming CIF_Request through a chain of checks: required elements, Response
 * permission (skipped for agent ID "ZISAgent"), then buffer size. If all pass, the request is put
 * on the received-request queue and the listener queue, and this handler sends nothing. On any
 * failure, a failure ack is built only for its CIF_Error, which is sent back inside a
 * single-packet CIF_Response addressed to the requester.
 */
package com.talnolix.cif.operation.workingProcess.messageReceivingHandler;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.common.CIF_Contexts;
import com.talnolix.cif.core.objects.message.common.CIF_Header;
import com.talnolix.cif.core.objects.message.common.YesNo;
import com.talnolix.cif.core.objects.message.request.CIF_Request;
import com.talnolix.cif.core.objects.message.response.CIF_Response;
import com.talnolix.cif.operation.ProvisionCategory;
import com.talnolix.cif.operation.listener.data.ListenedRequestData;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;
import com.talnolix.cif.operation.workingProcess.InputMessageProcessItem;
import com.talnolix.cif.operation.workingProcess.RequestReceiveItem;

import java.util.List;

/**
 * 描述：<p>
 * 处理收到的CIF_Request消息
 */

public final class ReceiveRequestHandler extends MessageReceivingHandlerBaseObject{
	
	/**
	 * Fixed value returned by getHandlingMessageType.
	 */
	private static final CIFMessageType _HandlingType = CIFMessageType.CIF_Request;
	
	/**
	 * 构造方法，设置需要处理的输入消息、工作进程运行环境
	 * @param impiMessage 要处理的输入消息
	 * @param context 工作进程运行环境
	 * @throws IllegalArgumentException 异常：输入消息为空值、运行环境为空值
	 */
	public ReceiveRequestHandler(InputMessageProcessItem impiMessage,AgentRunTimeConTextInfo context) throws IllegalArgumentException{
		super(impiMessage,context);
	}
	
	/**
	 * 获取处理消息类型
	 * @return
	 */
	@Override
	public CIFMessageType getHandlingMessageType() {
		return _HandlingType;
	}
	
	/**
	 * 处理CIF_Request消息
	 * 	检查Query
	 * 	检查权限
	 */
	@Override
	public void handling() throws Exception {
		// 记录步骤
		List<String> processRecord = getInMessageProcessItem().getProcessRecord();
		
		// 检查数据
		CIF_Request CIFRequest = getCifMessage().getCIF_Request();
		// Requires a query, a version, a query object and a positive max buffer size.
		boolean result01 = selfStep01(CIFRequest);
		if(processRecord != null)
			processRecord.add("检查数据（CIF_Version/CIF_MaxBufferSize/CIF_Query）是否存在?结果："+result01);
		
		// 记录查询信息
		getContext().getLogger().info("收到数据请求："+"\n"+getCifMessage().getCIF_Request().toXml());
		
		// Stays null on the success path, which is what stops an error response from being sent
		// below.
		CIF_Ack CifAck = null;
		if(result01){
			// 检查权限
			boolean result02 = true;	
			// For "ZISAgent", result02 keeps its true default.
			if(!"ZISAgent".equals(getContext().cifAgentStateInfo.getAgentID())){
				result02 = selfStep02(CIFRequest);				
			}		
			if(processRecord != null)
				processRecord.add("访问控制检查?结果："+result02);
        	if(result02){
        		// 检查Buffer大小
        		boolean result03 = selfStep03(CIFRequest);
        		if(processRecord != null)
        			processRecord.add("MaxBufferSize检查?结果："+result03);
        		if(result03){
        			// CIF_Request消息放入接收队列
            		selfStep04(CIFRequest);
        		}
        		else{
        			// 生成失败应答(CIF_StatusCode="8.8",CIF_ErrorCode="8.8")
					 CifAck = getFailureAck(CIF_Constants.CIF_Error_Category_Request_And_Response, CIF_Constants.CIF_Error_Request_and_Response_Error_CIF_MaxBufferSizenotSupported, "请求的缓冲区大小不支持", null);
        		}
        	}
        	else{
        		// 生成失败应答(CIF_StatusCode="4.4",CIF_ErrorCode="4.4")
				 CifAck = getFailureAck(4, 4, "代理不提供对此数据对象（上下文）的应答功能", null);
        	}	
		}else{
			// 生成失败应答(CIF_StatusCode="1.6",CIF_ErrorCode="1.6")
			 CifAck = getFailureAck(CIF_Constants.CIF_Error_Category_XML_Validation, CIF_Constants.CIF_Error_Code_XML_Validation_Error_AbsentElementorAttribute, "缺乏必要的元素。", null);
		}
		
		// A non-null ack means one of the checks failed; its error is carried in a CIF_Response
		// rather than in a sent ack.
		if(CifAck != null){
			// 创建带错误信息的CIF_Response对象
			CIF_Response cifResponse = new CIF_Response(getContext().cifAgentStateInfo.getAgentID());
			// Copies the request's contexts and sends the response back to the request's source
			// ID.
			cifResponse.getCIF_Header().setCIF_Contexts(CIFRequest.getCIF_Header().getCIF_Contexts());
			cifResponse.getCIF_Header().setCIF_DestinationId(CIFRequest.getCIF_Header().getCIF_SourceId());
			// Links the error response to the request it answers.
			cifResponse.setCIF_RequestMsgId(CIFRequest.getCIF_Header().getCIF_MsgId());
			cifResponse.setCIF_Error(CifAck.getCIF_Error());
			// The error fits in a single packet, so it is numbered 1 with no further packets.
			cifResponse.setCIF_PacketNumber(1);
			cifResponse.setCIF_MorePackets(YesNo.No);
			
			CIF_Message cifMessage = new CIF_Message();
			cifMessage.setCIF_Response(cifResponse);
			sendCIFMessageToZIS(cifMessage);
		}
	} 
	
	/**
	 * 1.1.1、检查数据
	 * @param CifRequest
	 * @return
	 */
	private boolean selfStep01(CIF_Request CifRequest){
		boolean result = false;
		if(CifRequest.getCIF_Query() != null && CifRequest.getCIF_Version() != null){
			if(CifRequest.getCIF_Query().getCIF_QueryObject() != null){
				// A size of 0 or less fails here and produces 1.6, not the 8.8 buffer-size error.
				result = CifRequest.getCIF_MaxBufferSize() > 0;
			}
		}			
		return result;
	}
	
	/**
	 * 1.1.2、检查权限
	 * @param CifRequest
	 * @return
	 */
	private boolean selfStep02(CIF_Request CifRequest){
		boolean result = false;
		String objectName = CifRequest.getCIF_Query().getCIF_QueryObject().getObjectName();
		String context = null;
		
		CIF_Header CIFHeader = CifRequest.getCIF_Header();
		if(CIFHeader != null){
			CIF_Contexts CIFContexts = CIFHeader.getCIF_Contexts();
			// Unlike the event handler, the context is neither trimmed nor defaulted; null is
			// passed to the permission check when no context is present.
			if(CIFContexts != null && CIFContexts.getCIF_Context() != null && CIFContexts.getCIF_Context().size() > 0)
				context = CIFContexts.getCIF_Context().get(0);
		}
		result = getContext().cifAgentStateInfo.isAccessControlPermission(ProvisionCategory.Response, objectName, context);
		
		return result;
	}
	
	/**
	 * 1.1.3、检查缓冲区大小
	 * @param CIFRequest
	 * @return
	 */
	private boolean selfStep03(CIF_Request CIFRequest) {
		// The agent minimum itself is accepted; only a smaller requested size is rejected with code 8.8.
		return CIFRequest.getCIF_MaxBufferSize() >= getContext().cifSystemInfo.getAgentCifMinBufferSize();
	}
	
	/**
	 * 1.1.4、CIF_Request消息放入接收队列
	 * @param CifRequest
	 */
	private void selfStep04(CIF_Request CifRequest){
		// The item's request ID is reused in the ListenedRequestData, so both queue entries refer
		// to the same request.
		RequestReceiveItem requestReceiveItem = new RequestReceiveItem(CifRequest);
		
		// 放入接收队列
		getContext().saveRequestReceivedQueue.add(requestReceiveItem);
		
		// 放入监听应用层队列（监听的查询消息）
		InputMessageProcessItem imp = getInMessageProcessItem();
		ListenedRequestData requestMessage = new ListenedRequestData(requestReceiveItem.getRequestId(),
				CifRequest,imp.isEncrypt(),imp.isSignature(),imp.getMessageTimestamp());
		// The request is added to the received queue first, then put on the listener queue.
		getContext().saveListenerQueue.put(requestMessage);
	}
}
