/*
 * Drives one provision call for an agent through two passes of handling(), chosen by the process
 * step stored on the call item. At step 10 it builds a CIF_Provision message from the caller's
 * ProvisionItem list, moves the item to step 20, queues it in the context's saveWaitQueue and
 * sends the message. At step 20 it reads the reply attached to the item and ends the call with a
 * CallResult. On a clean CIF_Ack the requested list becomes the agent ACL in the shared
 * cifAgentStateInfo. Unless the send succeeds or an exception other than IOException escapes, each
 * pass ends the item through finishAndSetResult.
 */
package com.talnolix.cif.operation.workingProcess.messageSendingHandler;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.provision.CIF_ObjectBase;
import com.talnolix.cif.core.objects.message.provision.CIF_ObjectWithExtended;
import com.talnolix.cif.core.objects.message.provision.CIF_ProvideObjects;
import com.talnolix.cif.core.objects.message.provision.CIF_Provision;
import com.talnolix.cif.core.objects.message.provision.CIF_PublishAddObjects;
import com.talnolix.cif.core.objects.message.provision.CIF_PublishChangeObjects;
import com.talnolix.cif.core.objects.message.provision.CIF_PublishDeleteObjects;
import com.talnolix.cif.core.objects.message.provision.CIF_RequestObjects;
import com.talnolix.cif.core.objects.message.provision.CIF_RespondObjects;
import com.talnolix.cif.core.objects.message.provision.CIF_SubscribeObjects;
import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.call.CallResult;
import com.talnolix.cif.operation.call.CallResultError;
import com.talnolix.cif.operation.call.CallType;
import com.talnolix.cif.operation.call.data.CallProvisionData;
import com.talnolix.cif.operation.call.result.ProvisionItem;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;

/**
 * <p>申请授权处理器。当客户端调用发送授权申请消息时，由此对象处理。</p>
 * 处理授权申请消息的过程分为2个步骤：<br>
 * 1.向ZIS发送CIF_Provision消息。<br>
 * 2.接收ZIS发来的CIF_Message消息，取得执行结果，并向客户端调用返回执行结果。<br>
 * 大多数的异常，不在此对象中处理，而是直接向上一层抛出。<br>
 *
 */
public final class SendProvisionHandler extends SendMessageHandlerBaseObject {
	/**
	 * 授权申请消息处理器所要处理的申请类型。
	 */
	private static final CallType _HandlingType = CallType.Provision;

	/**
	 * <p>构造方法。</p>
	 * @param callData 调用数据对象。
	 * @param context 运行时参数上下文信息对象。
	 * @throws IllegalArgumentException 本异常是无效参数异常。
	 */
	public SendProvisionHandler(
			CallProcessItem callData , AgentRunTimeConTextInfo context) 
					throws IllegalArgumentException{
		super(callData , context) ;
	}

	/**
	 * 返回申请类型。
	 */
	public CallType getHandlerCallType() {
		return _HandlingType;
	}

	/**
	 * <p>具体的消息处理方法。</p>
	 * <p>在此方法中的任何异常，都将视为Handler处理异常。</p>
	 * @exception Exception 如果Handle请求处理异常，应抛出异常。<br>
	 * 在此方法中的任何异常，都将视为Handler处理异常。
	 */
	public void handling() throws Exception {
		Logger logger = getLogger() ;
		if(logger != null && logger.isDebugEnabled()){
			logger.debug("调用权限申请消息处理过程。") ;
		}
		AgentRunTimeConTextInfo context = getContext() ;
		CallProcessItem callData = getCallData() ;
		// The step value selects the pass: 10 means nothing has been sent yet, 20 means a reply is
		// expected, and any other value ends the call as a local unknown error.
		int step = callData.getProcessStep() ;
		if(step == 10){
			// The cast assumes a provision call item carries CallProvisionData; any other data
			// type throws ClassCastException out of handling().
			CallProvisionData provisionData = (CallProvisionData)callData.getCallData() ;  
			//发送消息步骤1.1.组织消息。
			CIF_Message cifMessage = step01_1(provisionData.getProvision()) ;
			// The step is moved to 20 and the built message is stored before the item is queued
			// and sent, so the next handling() pass for this item takes the reply branch.
			callData.setProcessStep(20) ;
			callData.setCifMessage(cifMessage) ;
			context.saveWaitQueue.add(callData) ;
			try{
				//发送消息步骤1.2.发送消息。
				step01_2(cifMessage , provisionData.isEncrypt() , provisionData.isSignature()) ;
				if(logger != null && logger.isDebugEnabled()){
					logger.debug("注册消息发送完毕，等待ZIS应答结果。") ;
				}
				return ;	//如果消息发送成功，则返回，开始等待ZIS的应答数据。后续继续在步骤20中处理。
			}catch(IOException ex){
				context.saveWaitQueue.get(cifMessage.getMessageHeader().getCIF_MsgId()) ;
				CallResult answer = new CallResult(false) ;
				answer.error = new CallResultError(CIF_Constants.CIF_Error_Category_Transport , CIF_Constants.CIF_Error_Code_Transport_Unable_Establish_Connection , 
						"发送消息到MQ失败！" , ex.getMessage()) ;
				callData.finishAndSetResult(answer);
			}
		}else if(step == 20){
			//取得事先接收线程已设置的接收数据。
			CIF_Message waitCifMessage = callData.getWaitCifMessage() ;
			// A null reply and a reply of any type other than CIF_Ack both end the call as a local
			// unknown error, each with its own log line and message.
			if(waitCifMessage == null){
				//未取得任何数据，终结处理，并返回异常。
				if(logger != null && logger.isErrorEnabled()){
					logger.error("处理Provision消息:收到的应答消息为空!");
				}
				CallResult result = new CallResult(false , 
						new CallResultError(AgentConstants.CIF_Error_Category_Local ,AgentConstants.CIF_Error_Code_Local_Unknown_Error ,"错误：收到的应答消息为空!") );
				callData.finishAndSetResult(result);
				return ;
			}else if(waitCifMessage.getMessageEnumType() != CIFMessageType.CIF_Ack){
				//收到的不是CIF_Ack消息，为错误。
				if(logger != null && logger.isErrorEnabled()){
					logger.error("处理Provision消息:收到的应答消息不是CIF_Ack消息! 消息类型："
							+ waitCifMessage.getMessageEnumType());
				}
				CallResult result = new CallResult(false , 
						new CallResultError(AgentConstants.CIF_Error_Category_Local ,AgentConstants.CIF_Error_Code_Local_Unknown_Error ,"错误：收到的应答消息不是CIF_Ack消息!") );
				callData.finishAndSetResult(result);
				return ;
			}
			//仅处理CIF_Ack消息。开始分析并返回处理结果。
			CIF_Ack cifAck = waitCifMessage.getCIF_Ack() ;
			//分析Ack消息的返回。返回true表示CIF_Ack消息含有Error信息。
			boolean existError = step02(cifAck) ;	//步骤1：判断是否含有Error信息。
			CallResult result = null ;
			if(existError == false){
				//Ack消息中未含有Error信息。
				boolean codeIsZero = step03(cifAck) ;	//步骤2：判断Ack消息是否成功。
				if(codeIsZero){
					//执行成功。此为成功的权限申请处理。
					result = step04(
							((CallProvisionData)callData.getCallData()).getProvision()) ;
				}else {
					result = step05(cifAck) ;
				}
			}else{
				//Ack消息中含有Error信息。
				result = step06(cifAck) ;	//执行Error信息处理。
			}
			//返回调用处理结果
			callData.finishAndSetResult(result);
			return ;
		}else{
			//未定义的步骤。
			if(logger != null && logger.isErrorEnabled()){
				logger.error("在处理Provision消息中发现了不识别的步骤：" 
						+ step + "。此错误是严重的！");
			}
			CallResult result = new CallResult(false ,	//创建一个调用结果，准备给调用者返回。预设为失败结果。
					new CallResultError(AgentConstants.CIF_Error_Category_Local ,AgentConstants.CIF_Error_Code_Local_Unknown_Error ,
							"错误：在处理Provision消息中发现了不识别的步骤!") );
			callData.finishAndSetResult(result);
			return ;
		}
	}
	/**
	 * <p>步骤1.1.组织向ZIS发送的CIF_Provision消息，以申请授权。</p>
	 * <p>创建CIF_Provision申请授权消息。</P>
	 * @return 申请权限授权串的CIF消息。
	 * 步骤1.1.失败处理：无。<br>
	 * 步骤1.1.非异常时最终返回：无。
	 */
	private CIF_Message step01_1(List<ProvisionItem> provision){
		// Delegates wholly to convertToProvisionMessage, which also accepts a null list.
		return convertToProvisionMessage(provision) ;
	}

	/**
	 * <p>步骤1.2.向ZIS发送CIF_Provision消息。</p>
	 * @throws IOException 本异常是IO异常。如果向ZIS发送消息出错，则会导致此异常。
	 * 步骤1.2.失败处理：上抛异常进行处理。<br>
	 * 步骤1.2.非异常时最终返回：无。
	 */
	private void step01_2(CIF_Message cifMessage , boolean encrypt , boolean signature) 
			throws IOException{
		// Uses the send overload that passes the caller's encrypt and signature flags; the
		// IOException is handled by handling().
		this.sendCIFMessageToZIS(cifMessage , encrypt , signature) ;	
	}

	/**
	 * <p>将授权项列表转换为CIF_Provision消息。</p>
	 * 对象名为空的项将被忽略；上下文为空时采用CIF_Default。
	 * @param provision 授权项列表。
	 * @return 含有CIF_Provision的CIF消息。
	 */
	private CIF_Message convertToProvisionMessage(List<ProvisionItem> provision){
		AgentRunTimeConTextInfo context = getContext() ;
		CIF_Provision cifProvision = new CIF_Provision(context.cifAgentStateInfo.getAgentID()) ;
		// All seven object collections are attached empty up front. Even a null or empty list
		// therefore yields a message that carries every collection, just with no objects in them.
		cifProvision.setCIF_ProvideObjects(new CIF_ProvideObjects()) ;
		cifProvision.setCIF_SubscribeObjects(new CIF_SubscribeObjects()) ;
		cifProvision.setCIF_PublishAddObjects(new CIF_PublishAddObjects()) ;
		cifProvision.setCIF_PublishChangeObjects(new CIF_PublishChangeObjects()) ;
		cifProvision.setCIF_PublishDeleteObjects(new CIF_PublishDeleteObjects()) ;
		cifProvision.setCIF_RequestObjects(new CIF_RequestObjects()) ;
		cifProvision.setCIF_RespondObjects(new CIF_RespondObjects()) ;
		CIF_Message cifMessage = new CIF_Message() ;
		cifMessage.setCIF_Provision(cifProvision) ;
		if(provision == null){
			return cifMessage ;
		}
		// Items are merged rather than appended. Null items and items whose name is null or blank
		// are skipped, the name and context are trimmed, and a null or blank context becomes
		// CIF_Default_Context. Example: ("A", null, provide) and ("A", " X ", provide and
		// subscribe) give one provide object A with contexts default and X, plus one subscribe
		// object A with context X.
		for(ProvisionItem pi : provision){
			if(pi == null){
				continue ;
			}
			String objectName = pi.getObjectName() ;
			String objectContext = pi.getContext() ;
			if(objectName != null && objectName.trim().length() != 0){
				objectName = objectName.trim() ;
				objectContext = objectContext == null ? null : objectContext.trim() ;
				if(objectContext == null || objectContext.length() == 0){
					objectContext = CIF_Constants.CIF_Default_Context ;
				}
				// Each flag is tested on its own, so one item can land in several collections. In
				// each collection the object is looked up by its trimmed name and created only if
				// absent, and a context already present is not added twice.
				if(pi.isProvide()){
					CIF_ObjectWithExtended owe = cifProvision.getCIF_ProvideObjects().getObject(objectName) ;
					if(owe == null){
						owe = new CIF_ObjectWithExtended() ;
						owe.setObjectName(objectName) ;
						cifProvision.getCIF_ProvideObjects().addObject(owe) ;
					}
					if(!owe.existsContext(objectContext)){
						owe.addContext(objectContext) ;
					}
				}
				// Provide, request and respond entries use CIF_ObjectWithExtended; subscribe and
				// the three publish kinds use CIF_ObjectBase.
				if(pi.isSubscribe()){
					CIF_ObjectBase owb = cifProvision.getCIF_SubscribeObjects().getObject(objectName) ;
					if(owb == null){
						owb = new CIF_ObjectBase() ;
						owb.setObjectName(objectName) ;
						cifProvision.getCIF_SubscribeObjects().addObject(owb) ;
					}
					if(!owb.existsContext(objectContext)){
						owb.addContext(objectContext) ;
					}
				}
				if(pi.isPublishAdd()){
					CIF_ObjectBase owb = cifProvision.getCIF_PublishAddObjects().getObject(objectName) ;
					if(owb == null){
						owb = new CIF_ObjectBase() ;
						owb.setObjectName(objectName) ;
						cifProvision.getCIF_PublishAddObjects().addObject(owb) ;
					}
					if(!owb.existsContext(objectContext)){
						owb.addContext(objectContext) ;
					}
				}
				if(pi.isPublishChange()){
					CIF_ObjectBase owb = cifProvision.getCIF_PublishChangeObjects().getObject(objectName) ;
					if(owb == null){
						owb = new CIF_ObjectBase() ;
						owb.setObjectName(objectName) ;
						cifProvision.getCIF_PublishChangeObjects().addObject(owb) ;
					}
					if(!owb.existsContext(objectContext)){
						owb.addContext(objectContext) ;
					}
				}
				if(pi.isPublishDelete()){
					CIF_ObjectBase owb = cifProvision.getCIF_PublishDeleteObjects().getObject(objectName) ;
					if(owb == null){
						owb = new CIF_ObjectBase() ;
						owb.setObjectName(objectName) ;
						cifProvision.getCIF_PublishDeleteObjects().addObject(owb) ;
					}
					if(!owb.existsContext(objectContext)){
						owb.addContext(objectContext) ;
					}
				}
				if(pi.isRequest()){
					CIF_ObjectWithExtended owe = cifProvision.getCIF_RequestObjects().getObject(objectName) ;
					if(owe == null){
						owe = new CIF_ObjectWithExtended() ;
						owe.setObjectName(objectName) ;
						cifProvision.getCIF_RequestObjects().addObject(owe) ;
					}
					if(!owe.existsContext(objectContext)){
						owe.addContext(objectContext) ;
					}
				}
				if(pi.isRespond()){
					CIF_ObjectWithExtended owe = cifProvision.getCIF_RespondObjects().getObject(objectName) ;
					if(owe == null){
						owe = new CIF_ObjectWithExtended() ;
						owe.setObjectName(objectName) ;
						cifProvision.getCIF_RespondObjects().addObject(owe) ;
					}
					if(!owe.existsContext(objectContext)){
						owe.addContext(objectContext) ;
					}
				}
			}
		}
		return cifMessage ;
	}

	/**
	 * <p>步骤2.分析ZIS返回的CIF_Ack消息。检测返回的信息中是否有错误。</p>
	 * @return CIF_Ack消息中是否含有Error错误信息。true表示含有Error错误，false表示无。
	 * 步骤2.失败处理：无。<br>
	 * 步骤2.非异常时最终返回：无。
	 */
	private boolean step02(CIF_Ack cifAck) {
		// True when the ack carries an error element; handling() checks this before looking at the
		// code.
		return this.hasCifError(cifAck) ;
	}

	/**
	 * <p>步骤3.判断ZIS返回的CIF_Ack消息的代码是否为0，即消息正确处理与否。</p>
	 * 
	 * 步骤3.失败处理：无。<br> 
	 * 步骤3.非异常时最终返回：无。
	 */
	private boolean step03(CIF_Ack cifAck) {
		return this.isCifCodeEqualZero(cifAck) ; 
	}

	/**
	 * <p>步骤4.写入授权信息到CifAgentStateInfo中。</p>
	 * @return 返回调用结果。非异常时：返回true和null-无错误信息。
	 * 步骤4.失败处理：无。<br>
	 * 步骤4.非异常时最终返回：true-操作成功。
	 */
	private CallResult step04(List<ProvisionItem> provision) {
		
		// Replaces the agent ACL in the shared state with the requested list; the call then
		// reports success with no error.
		this.getContext().cifAgentStateInfo.setAgentACL(provision) ;
		return new CallResult(true) ;
	}

	/**
	 * <p>步骤5.如果CIF_Ack消息的代码非0，返回对应的错误结果信息。</p>
	 * @return 返回调用结果。非异常时：根据error的消息次级状态(SubCode)值，返回相关的错误信息。
	 * 步骤5.失败处理：无。<br>
	 * 步骤5.非异常时最终返回：相应的错误信息。
	 */
	private CallResult step05(CIF_Ack cifAck) {
		// Reached only when the ack has no error element and a non-zero code; the failure result
		// is built from the ack by the inherited helper.
		return this.getResultWhenCifCodeEqualEightOrSeven(cifAck) ;
	}

	/**
	 * <p>步骤6.如果CIF_Ack含有错误信息，返回对应的错误结果信息。</p>
	 * @return 返回调用结果。非异常时：创建错误信息，返回到调用者。
	 * 步骤6.失败处理：无。<br>
	 * 步骤6.非异常时最终返回：错误信息对应的调用结果。
	 */
	private CallResult step06(CIF_Ack cifAck) {
		// Reached whenever the ack carries an error element, whatever its code; the result is
		// built from that error.
		return this.getResultWhenCifErrorExist(cifAck) ;
	}
	
}
