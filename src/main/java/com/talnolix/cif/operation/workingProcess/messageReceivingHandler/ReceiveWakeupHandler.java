/*
 * Reacts to a CIF_Wakeup system-control message by marking the ZIS as awake in the shared agent
 * state and answering with a success ACK. It follows the same order as the sleep handler: build
 * the ACK, change the state, send the ACK, and record each step.
 */
package com.talnolix.cif.operation.workingProcess.messageReceivingHandler;

import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.systemControl.SystemControlType;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;
import com.talnolix.cif.operation.workingProcess.InputMessageProcessItem;

import java.util.List;

import org.slf4j.Logger;

/**
 * 处理接收到的 wakeup 消息的类。
 *
 */
public class ReceiveWakeupHandler extends ReceiveSystemControlHandler{

	/**
	 * CIF_Wakeup separates this handler from the sleep handler under the common CIF_SystemControl
	 * type.
	 */
	private static final SystemControlType _HandlingType=SystemControlType.CIF_Wakeup;
	
	/**
	 * 构造器
	 * @param impiMessage
	 * @param context
	 * @throws IllegalArgumentException 
	 */
	public ReceiveWakeupHandler(InputMessageProcessItem impiMessage, AgentRunTimeConTextInfo context)
			throws IllegalArgumentException{
		super(impiMessage, context);
	}

	//这里返回的总是 CIF_Wakeup
	@Override
	public SystemControlType getHandlingSystemControlType() {
		return _HandlingType;
	}
	
	//消息正式处理
	@Override
	public void handling() throws Exception{
		final Logger logger=this.getContext().getLogger();
		if (logger!=null&&logger.isInfoEnabled()) logger.info("收到Wakeup消息。ZIS进入工作状态。");
		final List<String> processRecord=this.getInMessageProcessItem().getProcessRecord();
		processRecord.add("准备一个 CIF_Ack  消息。 ");
		CIF_Ack cifAck=this.getSuccessAck();//返回 Ack 。
		processRecord.add("修改ZIS的状态为“aswake”。");
		// Setting true reverses what the sleep handler sets; the flag is updated before the ACK is
		// sent.
		this.getContext().cifAgentStateInfo.setZisWakeup(true);//修改ZIS的状态为“aswake”。
		processRecord.add("向ZIS返回CIF_Ack应答。 ");
		// The ACK is always a success, so a wakeup that arrives while already awake is
		// acknowledged the same way.
		this.sendCIFAck(cifAck);
	}



}
