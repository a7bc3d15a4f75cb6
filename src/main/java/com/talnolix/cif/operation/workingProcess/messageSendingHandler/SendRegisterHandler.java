/*
 * Drives one registration call through two passes of handling(), chosen by the process step stored
 * on the call item. At step 10 it checks the agent ID and name, stores the ID in the shared
 * cifAgentStateInfo, builds a CIF_Register message from the call data, moves the item to step 20,
 * queues it and sends it. At step 20 it reads the attached reply and ends the call with a
 * CallResult. Only a CIF_Ack with no error element, a zero code and an agent ACL in its status
 * data marks the agent registered and records the sent versions, buffer size and ACL. The agent is
 * marked awake at the start of every pass.
 */
package com.talnolix.cif.operation.workingProcess.messageSendingHandler;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.agentACL.CIF_AgentACL;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.common.CIF_Data;
import com.talnolix.cif.core.objects.message.common.CIF_Status;
import com.talnolix.cif.core.objects.message.register.CIF_Register;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_Application;
import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.CIFAgentStateInfo;
import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.call.CallResult;
import com.talnolix.cif.operation.call.CallResultError;
import com.talnolix.cif.operation.call.CallType;
import com.talnolix.cif.operation.call.data.CallRegData;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;

import java.io.IOException;
import java.security.cert.Certificate;

import org.slf4j.Logger;

/**
 * <p>注册处理器。当客户端调用发送注册消息时，由此对象处理。</p>
 * 处理注册消息的过程分为2个步骤：<br>
 * 1.向ZIS发送CIF_Register消息。<br>
 * 2.接收ZIS发来的CIF_Message消息，取得执行结果，并向客户端调用返回执行结果。<br>
 * <p>大多数的异常，不在此对象中处理，而是直接向上一层抛出。</p>
 * <p>成功注册后，将修改CIFAgentStateInfo中的Agent注册状态，以及其他数据。</p>
 *
 */
public final class SendRegisterHandler extends SendMessageHandlerBaseObject {
	/**
	 * 注册消息处理器所要处理的申请类型。
	 */
	private static final CallType _HandlingType = CallType.Register;

	/**
	 * <p>构造方法。</p>
	 * @param callData 调用数据对象。
	 * @param context 运行时参数上下文信息对象。
	 * @throws IllegalArgumentException 本异常是无效参数异常。
	 */
	public SendRegisterHandler(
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
			logger.debug("调用注册消息处理过程。") ;
		}
		AgentRunTimeConTextInfo context = getContext() ;
		//唤醒agent。
		context.cifAgentStateInfo.setAgentWakeup(true) ;
		CallProcessItem callData = getCallData() ;
		int step = callData.getProcessStep() ;
		if(step == 10){
			//对Register的调用数据的参数进行检查。
			CallRegData registerData = (CallRegData)callData.getCallData() ;
			// A parameter failure ends the call with a local parameter error before anything is
			// stored or sent.
			boolean check = checkParameter(registerData) ;
			if(check == false){
				CallResult answer = new CallResult(false) ;
				answer.error = new CallResultError(AgentConstants.CIF_Error_Category_Local  , 
						AgentConstants.CIF_Error_Code_Local_Parameter_Error , "调用参数检查错误！") ;
				callData.finishAndSetResult(answer);
				return ;
			}
			// The ID is written to state before the send, so it stays set even if the send fails
			// or the reply reports an error.
			context.cifAgentStateInfo.setAgentID(registerData.getAgentID());
			//发送消息步骤1.1.组织消息。
			CIF_Message cifMessage = step01_1(registerData) ;
			// The register message must be stored on the item, because step04 later reads the
			// versions and buffer size back from it.
			callData.setProcessStep(20) ;
			callData.setCifMessage(cifMessage) ;
			context.saveWaitQueue.add(callData) ;
			try{
				//发送消息步骤1.2.发送消息。
				step01_2(cifMessage) ;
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
			// A null reply or a non-ack reply ends the call as a local unknown error and leaves
			// the registration state as it was.
			if(waitCifMessage == null){
				//未取得任何数据，终结处理，并返回异常。
				if(logger != null && logger.isErrorEnabled()){
					logger.error("处理Register消息:收到的应答消息为空!");
				}
				CallResult result = new CallResult(false , 
						new CallResultError(AgentConstants.CIF_Error_Category_Local ,AgentConstants.CIF_Error_Code_Local_Unknown_Error ,"错误：收到的应答消息为空!") );
				callData.finishAndSetResult(result);
				return ;
			}else if(waitCifMessage.getMessageEnumType() != CIFMessageType.CIF_Ack){
				//收到的不是CIF_Ack消息，为错误。
				if(logger != null && logger.isErrorEnabled()){
					logger.error("处理Register消息:收到的应答消息不是CIF_Ack消息! 消息类型："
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
					//执行成功。此为成功的注册处理。
					result = step04(cifAck) ;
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
				logger.error("在处理Register消息中发现了不识别的步骤：" 
						+ step + "。此错误是严重的！");
			}
			CallResult result = new CallResult(false ,	//创建一个调用结果，准备给调用者返回。预设为失败结果。
					new CallResultError(AgentConstants.CIF_Error_Category_Local ,AgentConstants.CIF_Error_Code_Local_Unknown_Error ,
							"错误：在处理Register消息中发现了不识别的步骤!") );
			callData.finishAndSetResult(result);
			return ;
		}
	}
	/**
	 * <p>步骤1.1.组织向ZIS发送的CIF_Register消息，以注册Agent。</p>
	 * 注册消息的SourceID将采用AgentID的数据。
	 * <p>创建CIF_Register注册消息。</P>
	 * @return 注册的CIF消息。
	 * 步骤1.1.失败处理：无。<br>
	 * 步骤1.1.非异常时最终返回：无。
	 */
	private CIF_Message step01_1(CallRegData callData){
		CIF_Register msgRegister = new CIF_Register(callData.getAgentID());
		msgRegister.setCIF_Name(callData.getAgentName()) ;
		msgRegister.setCIF_Version(CIFAgentStateInfo.getLibSupportCifVersions());
		// Only a positive size from the caller is used; zero or a negative value falls back to the
		// ZIS size from cifSystemInfo.
		if(callData.getMaxBufferSize() > 0){
			//明确设置了最大缓存区。
			msgRegister.setCIF_MaxBufferSize(callData.getMaxBufferSize());
		}else{
			//未明确设置最大缓存区。采用系统信息中ZIS的最大缓存区大小。
			msgRegister.setCIF_MaxBufferSize(
					this.getContext().cifSystemInfo.getZisCifMaxBufferSize()) ;
		}
		// Any exception while encoding, including one from a null agentCertificate, is only
		// logged. The message is then still built and sent without a certificate.
		try{
			Certificate agentCertificate = this.getContext().agentCertificate ;
			msgRegister.setCIF_Certificate(agentCertificate.getEncoded()) ;
		}catch(Exception ex){
			Logger logger = this.getLogger() ;
			if(logger != null && logger.isErrorEnabled()){
				logger.error("证书编码异常：" + ex.getMessage()) ;
			}
		}
		// Node vendor, node version and icon URL are copied as given, without trimming or checks.
		msgRegister.setCIF_NodeVendor(callData.getNodeVendor());
		msgRegister.setCIF_NodeVersion(callData.getNodeVersion()) ;
		// The application block is added only when product, vendor and version are all non-blank,
		// and its values are trimmed. If any one of the three is missing, the whole block is left
		// out.
		if(callData.getApplicationProduct() != null 
				&& callData.getApplicationProduct().trim().length() > 0
			&& callData.getApplicationVendor() != null 
			&& callData.getApplicationVendor().trim().length() > 0
			&& callData.getApplicationVersion() != null 
			&& callData.getApplicationVersion().trim().length() > 0){
			CIF_Application msgApplication = new CIF_Application() ;
			msgApplication.setCIF_Product(callData.getApplicationProduct().trim()) ;
			msgApplication.setCIF_Vendor(callData.getApplicationVendor().trim()) ;
			msgApplication.setCIF_Version(callData.getApplicationVersion().trim()) ;
			msgRegister.setCIF_Application(msgApplication);
		}
		msgRegister.setCIF_Icon(callData.getIconURL()) ;
		//消息封装
		CIF_Message msgMessage = new CIF_Message() ;
		msgMessage.setCIF_Register(msgRegister);
		return msgMessage ;
	}

	/**
	 * <p>步骤1.2.向ZIS发送CIF_Register消息。</p>
	 * @throws IOException 本异常是IO异常。如果向ZIS发送消息出错，则会导致此异常。
	 * 步骤1.2.失败处理：上抛异常进行处理。<br>
	 * 步骤1.2.非异常时最终返回：无。
	 */
	private void step01_2(CIF_Message cifMessage) 
			throws IOException{
		this.sendCIFMessageToZIS(cifMessage) ;	
	}

	/**
	 * <p>步骤2.分析ZIS返回的CIF_Ack消息。检测返回的信息中是否有错误。</p>
	 * @return CIF_Ack消息中是否含有Error错误信息。true表示含有Error错误，false表示无。
	 * 步骤2.失败处理：无。<br>
	 * 步骤2.非异常时最终返回：无。
	 */
	private boolean step02(CIF_Ack cifAck) {
		return this.hasCifError(cifAck) ;
	}

	/**
	 * <p>步骤3.判断ZIS返回的CIF_Ack消息的代码是否为0，即消息正确处理与否。</p>
	 * @return CIF_Ack消息中的消息代码是否为0（消息正确处理）。true表示代码为0，false表示代码不为0。
	 * 步骤3.失败处理：无。<br> 
	 * 步骤3.非异常时最终返回：无。
	 */
	private boolean step03(CIF_Ack cifAck) {
		return this.isCifCodeEqualZero(cifAck) ; 
	}

	/**
	 * <p>步骤4.如果CIF_Ack的代码为0，步骤4.1.修改CIFAgentStateInfo中的注册状态，步骤4.2.创建成功的返回数据CallResult。</p>
	 * @return 返回调用结果。非异常时：返回true和null-无错误信息。
	 * 步骤4.1.1.失败处理：无。<br>
	 * 步骤4.1.1.非异常时最终返回：无。<br>
	 * 步骤4.2.失败处理：无。<br>
	 * 步骤4.2.非异常时最终返回：true-操作成功。
	 */
	private CallResult step04(CIF_Ack cifAck) {
		//从CIF_Ack中取得CIF_AgentACL
		Logger logger = this.getLogger() ;
		CIFAgentStateInfo cifStateInfo = this.getContext().cifAgentStateInfo ;
		//修改CIFAgentStateInfo中的参数之前，先判断CIF_AgentACL的数据采样是否正确。
		CIF_AgentACL cifAgentACL = null ;
		// The ACL is read from the status and then from its data; a null at any level leaves it
		// null.
		CIF_Status cifStatus = cifAck.getCIF_Status() ;
		if(cifStatus != null){
			CIF_Data CIFData = cifStatus.getCIF_Data() ;
			if(CIFData != null){
				cifAgentACL = CIFData.getCIF_AgentACL() ;
			}
		}
		// Without an ACL the call fails as a local unknown error and no registration state
		// changes, even though the ack code was zero.
		if(cifAgentACL == null){
			if(logger != null && logger.isWarnEnabled()){
				logger.warn("执行发送CIF_Register的步骤4出现异常。CIF_Register的成功应答的CIF_AgentACL为空！") ;
			}
			CallResult result = new CallResult(false ,	//创建一个调用结果，准备给调用者返回。预设为失败结果。
				new CallResultError(AgentConstants.CIF_Error_Category_Local ,AgentConstants.CIF_Error_Code_Local_Unknown_Error , "错误：在返回消息中没有发现CIF_AgentACL数据!") );
			return result ;
		}else{
			//修改CIFAgentStateInfo中的参数
			cifStateInfo.setRegistered(true) ;
			cifStateInfo.setRegisterCifVersions(
				this.getCallData().getCifMessage().getCIF_Register().getCIF_Version()) ;
			cifStateInfo.setRegisterMaxBufferSize(
				this.getCallData().getCifMessage().getCIF_Register().getCIF_MaxBufferSize()) ;
			cifStateInfo.setAgentACL(cifAgentACL) ;
			//准备返回的调用结果
			CallResult answer = new CallResult(true) ;
			return answer ;
		}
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
		// Reached whenever the ack carries an error element, whatever its code.
		return this.getResultWhenCifErrorExist(cifAck) ;
	}

	/**
	 * <p>检查注册请求的参数。</p>
	 * 以下参数不可为空，且长度不可为仅含空格的字符串：<br>
	 * 1.SourceID。<br>
	 * 2.AgentName。
	 * @param registerData 注册的请求参数。
	 * @return 是否符合参数要求。true-符合要求。false-不符合要求。
	 */
	private boolean checkParameter(CallRegData registerData) {
		Logger logger = this.getLogger() ;
		boolean result = false ;
		String errorReason = "" ;
		// The checks stop at the first failure, so only one reason is logged, and a value made
		// only of spaces counts as empty. Example: an ID of "  " with a null name logs only the
		// SourceID reason and returns false.
		if(registerData.getAgentID() == null || registerData.getAgentID().trim().length() == 0){
			errorReason = "错误：SourceID为空！" ;
		}else if(registerData.getAgentName() == null || registerData.getAgentName().trim().length() == 0){
			errorReason = "错误：AgentName为空！" ;
		}else{
			result = true ;
		}
		if(result == false && logger != null && logger.isWarnEnabled()){
			logger.warn(errorReason) ;
		}
		return result ;
	}
}
