/*
 * Handles an incoming CIF_Event in three checks run by handling: selfStep01 validates the message
 * structure, parsing the XML event data into entities when the data is not already populated;
 * selfStep02 checks the Subscribe permission for the object name and context; selfStep03 turns the
 * event into a ListenedEventData that is put on the context's listener queue. Each outcome sends
 * one CIF_Ack: success after queuing, an access-category failure when the event is not subscribed,
 * or an XML-validation failure when elements are missing. selfStep02 and selfStep03 dereference
 * the header, object data and event object without null checks, so they depend on selfStep01
 * having returned true.
 */
package com.talnolix.cif.operation.workingProcess.messageReceivingHandler;

import com.talnolix.cif.core.objects.CIFObject;
import com.talnolix.cif.core.objects.ParseDataObject;
import com.talnolix.cif.core.objects.data.CIFDataEntity;
import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.common.CIF_Contexts;
import com.talnolix.cif.core.objects.message.common.CIF_Header;
import com.talnolix.cif.core.objects.message.event.CIF_Event;
import com.talnolix.cif.core.objects.message.event.CIF_EventObject;
import com.talnolix.cif.core.objects.message.event.CIF_ObjectData;
import com.talnolix.cif.operation.ProvisionCategory;
import com.talnolix.cif.operation.call.EventType;
import com.talnolix.cif.operation.listener.data.ListenedEventData;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;
import com.talnolix.cif.operation.workingProcess.InputMessageProcessItem;

import java.util.List;

import org.slf4j.Logger;

/**
 * 描述：<p>
 * 处理收到的CIF_Event消息
 */

public final class ReceiveEventHandler extends MessageReceivingHandlerBaseObject{
	
	/**
	 * Fixed value returned by getHandlingMessageType for this handler.
	 */
	private static final CIFMessageType _HandlingType = CIFMessageType.CIF_Event;
	
	/**
	 * 构造方法，设置需要处理的输入消息、工作进程运行环境
	 * @param impiMessage 要处理的输入消息
	 * @param context 工作进程运行环境
	 * @throws IllegalArgumentException 异常：输入消息为空值、运行环境为空值
	 */
	public ReceiveEventHandler(InputMessageProcessItem impiMessage,AgentRunTimeConTextInfo context) throws IllegalArgumentException{
		super(impiMessage,context);
	}
	
	/* (非 Javadoc)
	 * <p>标题: getHandlingMessageType</p>
	 * <p>描述: 获取处理消息类型</p>
	 * @return
	 * @see com.talnolix.cif.operation.workingProcess.messageReceivingHandler.MessageReceivingHandlerBaseObject#getHandlingMessageType()
	 */
	@Override
	public CIFMessageType getHandlingMessageType() {
		return _HandlingType;
	}
	
	/* (非 Javadoc)
	 * <p>标题: handling</p>
	 * <p>描述: 处理收到的消息</p>
	 * @throws Exception
	 * @see com.talnolix.cif.operation.workingProcess.messageReceivingHandler.MessageReceivingHandlerBaseObject#handling()
	 */
	@Override
	public void handling() throws Exception {
		// 记录步骤
		List<String> processRecord = getInMessageProcessItem().getProcessRecord();
		
		// May be null; selfStep01 then returns false and the XML-validation failure ack is sent.
		CIF_Event cifEvent = getCifMessage().getCIF_Event();
		
		CIF_Ack cifAck = null;
		
		boolean result;
		
		// 检查元素
		result = selfStep01(cifEvent, processRecord);	
		if(result){
			if(processRecord!= null) 
				processRecord.add("检查数据（对象名称/事件类型/数据）是否存在?结果：通过。");
						
			// 检查订阅、接收事件
			result = selfStep02(cifEvent, processRecord);
			if(result){
				// 放入事件监听队列
				if(processRecord != null) 
					processRecord.add("检查事件名称、上下文是否是本Agent订阅的内容？结果：是。");
				
				ListenedEventData eventMessage = selfStep03(cifEvent);				
				// The event is queued before the success ack is built, so the ack goes out only
				// after the put call has returned.
				getContext().saveListenerQueue.put(eventMessage);
				
				// 发送CIF_Ack消息
				cifAck = getSuccessAck();
				sendCIFAck(cifAck);
			}else{
				// 发送CIF_Ack消息(CIF_StatusCode="4.4",CIF_ErrorCode="4.4")
				cifAck = getFailureAck(CIF_Constants.CIF_Error_Category_Access_And_Permissions, CIF_Constants.CIF_Error_Code_Access_No_Permission_Subscribe_This_CIF_Event, "代理没有订阅此数据对象（上下文）", null);
				sendCIFAck(cifAck);
			}
		}else{
			// 发送CIF_Ack消息(CIF_StatusCode="1.6",CIF_ErrorCode="1.6")
			cifAck = getFailureAck(CIF_Constants.CIF_Error_Category_XML_Validation, CIF_Constants.CIF_Error_Code_XML_Validation_Error_AbsentElementorAttribute, "缺乏必要的元素。", null);
			sendCIFAck(cifAck);
		}
		
	}
	
	/**
	 * 1.1.1、检查元素
	 * @param CifEvent
	 * @param processRecord
	 * @return
	 */
	private boolean selfStep01(CIF_Event CifEvent, List<String> processRecord){
		 // Stays false unless the final header and context check passes; every other failing
		 // branch either leaves it false or returns false early.
		 boolean result = false;
		 
		 if(CifEvent != null){
			 CIF_ObjectData CifObjectData = CifEvent.getCIF_ObjectData();
			 if(CifObjectData != null){
				 CIF_EventObject CifEventObject = CifObjectData.getCIF_EventObject();
				 if(CifEventObject != null){
					 String objectName = CifEventObject.getObjectName();					
					 // Trimmed so that an action such as " Add " still matches the constants, and
					 // null-safe so a missing action reaches the emptiness check below.
					 String action = CifEventObject.getAction() == null ? null : CifEventObject.getAction().trim();
					 
					 // 将字符串的数据转换成CIFDataEntity实体对象，放入CIFObject列表
					 if(CifEventObject.getEventData() == null){
						 // Parsing runs only when the event data list is still null; the parsed
						 // entities are added to the event object itself, so selfStep03 later
						 // reads the same list. If this string is also null, nothing is added and
						 // the emptiness check fails.
						 String dataString = CifEventObject.getEventDataXMLString();
						 List<CIFDataEntity> data = null;
						 
						 try{
							 if(dataString != null){
								 ParseDataObject parser = getContext().getDataParser();
								 data = parser.multiObjectsFromXml(dataString);
								 for(CIFDataEntity obj: data) {
									 CifEventObject.addEventData(obj);
								 }
							 }
						 }
						 catch(Exception ex){
							 // Any parse error logs a warning and returns false at once, which
							 // leads to the XML-validation failure ack.
							 Logger logger = getContext().getLogger();
							 if(logger != null && logger.isWarnEnabled())
								 logger.warn("CIF_Event消息的数据部分有错误："+ex.getMessage());
							 processRecord.add("分析数据：失败");
							 return false;
						 }
					 }
					 
					 // Read after parsing so that newly added entities are included.
					 List<CIFObject> eventData = CifEventObject.getEventData();
					 
					 // 检查CIF_Event消息中的数据
					 if(objectName != null && objectName.trim().length() > 0 &&
							action != null && action.trim().length() > 0 &&
							eventData != null && eventData.size() > 0){
						 
						 // 检查Action
						 if(action.equalsIgnoreCase(CIF_Constants.CIF_Event_Action_Add) || action.equalsIgnoreCase(CIF_Constants.CIF_Event_Action_Change) ||
								action.equalsIgnoreCase(CIF_Constants.CIF_Event_Action_Delete)){
							
							 // 检查数据
							 if(eventData != null && eventData.size() > 0){
								 // One entry that is not a CIFDataEntity rejects the whole event.
								 for(CIFObject obj: eventData){
									 if(!(obj instanceof CIFDataEntity)){
										 //CIF_Event消息的数据内容有错?结果：类型。
										 if(processRecord != null) 
											 processRecord.add("检查数据：类型错误");
										 return false;
									 }
								 }
							 }
							 else{
								 //CIF_Event消息的数据内容有错?结果：空。
								 if(processRecord != null) 
									 processRecord.add("检查数据：空");
								 return false;
							 }
							 
							 // 检查CIF_Event消息的上下文
							 CIF_Header CIFHeader = CifEvent.getCIF_Header();
							 // A non-empty MsgId is required because selfStep03 copies it into the
							 // listened event.
							 if(CIFHeader != null && CIFHeader.getCIF_MsgId() != null && CIFHeader.getCIF_MsgId().length() > 0){
								 CIF_Contexts CIFContexts = CIFHeader.getCIF_Contexts();
								 // With no contexts element the event passes, and the later steps
								 // substitute CIF_Default_Context.
								 if(CIFContexts == null)
									 result = true;
								 else{
									 // Exactly one context is accepted. For example, two contexts,
									 // or a contexts element with a null list, are rejected. This
									 // keeps the later get(0) calls valid.
									 if(CIFContexts.getCIF_Context() != null && 
											 CIFContexts.getCIF_Context().size() == 1){
										 result = true;
									 }else{
										 // CIF_Event消息的上下文错误?结果：多于一个。
										 if(processRecord != null) 
											 processRecord.add("检查上下文错误?结果：多于一个。");
									 }
								 }
							 }
							 else{
								 // CIF_Event消息的CIFHeader错误?结果：无MsgID。
								 if(processRecord != null) 
									 processRecord.add("检查消息头?结果：无MsgID。");
							 }
						 }
						 else{
							 // CIF_Event消息的Action有错?结果：不认识。
							 if(processRecord != null) 
								 processRecord.add("检查Action错误?结果：不认识。Action="+action);
						 }						 
					 }
					 else{
						 // CIF_Event消息的数据有错?结果：无对象名、事件类型或数据。
						 if(processRecord != null) 
							 processRecord.add("检查数据?结果：无对象名、事件类型或数据。");
					 }
				 }
				 else{
					 // CIF_Event消息的数据有错?结果：无CIF_EventObject。
					 if(processRecord != null) 
						 processRecord.add("检查数据?结果：无CIF_EventObject。");
				 }
			 }
			 else{
				 // CIF_Event消息的数据有错?结果：无CIF_ObjectData。
				 if(processRecord != null) 
					 processRecord.add("检查数据?结果：无CIF_ObjectData。");
			 }
		 }
		 
		 return result;		
	}
	
	/**
	 * 1.1.2、检查订阅、接收事件
	 * @param CifEvent
	 * @param processRecord
	 * @return
	 */
	private boolean selfStep02(CIF_Event CifEvent, List<String> processRecord){
		boolean result = false;
		// 提取对象名、上下文
		CIF_EventObject CifEventObject = CifEvent.getCIF_ObjectData().getCIF_EventObject();
		String objectName = CifEventObject.getObjectName();
		String context = null;
		// Uses the only context, trimmed; an absent or blank context becomes CIF_Default_Context.
		if(CifEvent.getCIF_Header().getCIF_Contexts() != null)
			context = CifEvent.getCIF_Header().getCIF_Contexts().getCIF_Context().get(0).trim();
		if(context == null || context.length() == 0) // 上下文默认值
			context = CIF_Constants.CIF_Default_Context;
		
		// 检查订阅、接收事件配置
    	if("ZISAgent".equals(getContext().cifAgentStateInfo.getAgentID())){
    		// An agent whose ID is "ZISAgent" skips the access-control lookup.
    		result = true;
    	}
    	else{
    		// Asks the agent state for Subscribe permission on this object name and context pair.
    		result = getContext().cifAgentStateInfo.isAccessControlPermission(ProvisionCategory.Subscribe, objectName, context);
    		if(result == false && processRecord != null){
    			processRecord.add("检查访问控制列表?结果：此事件不是本Agent订阅的时间。ObjectName="+objectName+" Context="+context);
    		}
    	}
    	
    	return result;
	}
	
	/**
	 * 生成监听的事件
	 * @return ListenedEventData对象
	 */
	private ListenedEventData selfStep03(CIF_Event CIFEvent){
		// 准备监听的事件
		InputMessageProcessItem imp = getInMessageProcessItem();
		// The listened event carries the encryption flag, signature flag and timestamp of the
		// input item.
		ListenedEventData eventMessage = new ListenedEventData(imp.isEncrypt(),imp.isSignature(),imp.getMessageTimestamp());
		CIF_EventObject CIFEventObject = CIFEvent.getCIF_ObjectData().getCIF_EventObject();
		eventMessage.setObjectName(CIFEventObject.getObjectName());
		eventMessage.setMsgId(CIFEvent.getCIF_Header().getCIF_MsgId());
		List<CIFObject> datas = CIFEventObject.getEventData();
		if(datas != null){
			// Only CIFDataEntity entries are copied; selfStep01 has already rejected any other
			// type.
			for(CIFObject obj : datas){
				if(obj instanceof CIFDataEntity){
					eventMessage.addOneData((CIFDataEntity)obj);
				}
			}
		}
		String context = null;
		if(CIFEvent.getCIF_Header().getCIF_Contexts() != null)
			context = CIFEvent.getCIF_Header().getCIF_Contexts().getCIF_Context().get(0).trim();
		
		// Uses the same default rule as selfStep02, so the queued context matches the one whose
		// permission was checked.
		if(context == null || context.length() == 0) // 上下文默认值
			context = CIF_Constants.CIF_Default_Context;
		eventMessage.setContext(context);
		
		// 翻译Action为EventType
		String action = CIFEventObject.getAction().trim();
		// Maps Add to Insert, Change to Change and Delete to Delete. selfStep01 has already
		// rejected any other action.
		if(action.equalsIgnoreCase(CIF_Constants.CIF_Event_Action_Add))
			eventMessage.setEventType(EventType.Insert);
		else if(action.equalsIgnoreCase(CIF_Constants.CIF_Event_Action_Change))
			eventMessage.setEventType(EventType.Change);
    	else if(action.equalsIgnoreCase(CIF_Constants.CIF_Event_Action_Delete))
    		eventMessage.setEventType(EventType.Delete);
		
		return eventMessage;
	}

}
