/*
 * Answers a CIF_Ping with a success CIF_Ack that echoes the ping's message ID and source ID. It
 * then replaces the ack's status code: 1 when the agent state reports awake, and
 * CIF_Status_Code_Receiver_Is_Sleeping otherwise.
 */
package com.talnolix.cif.operation.workingProcess.messageReceivingHandler;

import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.systemControl.SystemControlType;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;
import com.talnolix.cif.operation.workingProcess.InputMessageProcessItem;

import java.util.List;

/**
 * 描述：<p>
 * 处理CIF_Ping消息
 */

public final class ReceivePingHandler extends ReceiveSystemControlHandler{
	
	/**
	 * System-control subtype returned to the inherited dispatch check.
	 */
	private static final SystemControlType _HandlingType = SystemControlType.CIF_Ping;
	
	/**
	 * 构造方法，设置需要处理的输入消息、工作进程运行环境
	 * @param impiMessage 要处理的输入消息
	 * @param context 工作进程运行环境
	 * @throws IllegalArgumentException 异常：输入消息为空值、运行环境为空值
	 */
	public ReceivePingHandler(InputMessageProcessItem impiMessage,AgentRunTimeConTextInfo context) throws IllegalArgumentException{
		super(impiMessage,context);
	}
	
	/**
	 * 获取处理的系统控制消息类型
	 * @return CIF_Ping
	 */
	@Override
	public SystemControlType getHandlingSystemControlType() {
		return _HandlingType;
	}

	/**
	 * 处理CIF_Ping消息，以CIF_Ack返回Agent的状态
	 * @throws Exception
	 */
	@Override
	public void handling() throws Exception {
		// 记录步骤
		List<String> processRecord = getInMessageProcessItem().getProcessRecord();
		
		// 开始处理
		CIF_Ack cifAck = getSuccessAck();
		// Echoing the original IDs ties the reply to this specific ping.
		cifAck.setCIF_OriginalMsgId(getCifMessage().getMessageHeader().getCIF_MsgId());
		cifAck.setCIF_OriginalSourceId(getCifMessage().getMessageHeader().getCIF_SourceId());
		
		// 发送Agent的状态到ZIS
		if(getContext().cifAgentStateInfo.isAgentWakeup()){
			processRecord.add("准备一个CIF_Ack消息，代理的状态为：awake ");
			// Overwrites the status code that getSuccessAck produced.
			cifAck.getCIF_Status().setCIF_Code(1);
		}
		else{
			processRecord.add("准备一个CIF_Ack消息，代理的状态为：sleep ");
			cifAck.getCIF_Status().setCIF_Code(CIF_Constants.CIF_Status_Code_Receiver_Is_Sleeping);
		}
			
		processRecord.add("向ZIS返回CIF_Ack应答。 ");
		// The ack is sent in both branches; only the status code differs.
		sendCIFAck(cifAck);		
	}
}
