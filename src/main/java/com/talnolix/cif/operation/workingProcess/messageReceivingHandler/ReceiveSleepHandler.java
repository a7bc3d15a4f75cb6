/*
 * Reacts to a CIF_Sleep system-control message by marking the ZIS as asleep in the shared agent
 * state and answering with a success ACK. It builds the ACK, changes the state and then sends the
 * ACK, noting each step in the message's process record.
 */
package com.talnolix.cif.operation.workingProcess.messageReceivingHandler;

import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.systemControl.SystemControlType;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;
import com.talnolix.cif.operation.workingProcess.InputMessageProcessItem;

import java.util.List;

import org.slf4j.Logger;

/**
 * 处理接收到的 sleep 消息的类。
 *
 */
public class ReceiveSleepHandler extends ReceiveSystemControlHandler{

	/**
	 * CIF_Sleep is what sets this handler apart from the wakeup handler, since both share the
	 * CIF_SystemControl message type.
	 */
	private static final SystemControlType _HandlingType=SystemControlType.CIF_Sleep;

	/**
	 * 构造器
	 * @param impiMessage
	 * @param context
	 * @throws IllegalArgumentException 
	 */
	public ReceiveSleepHandler(InputMessageProcessItem impiMessage, AgentRunTimeConTextInfo context) 
			throws IllegalArgumentException{
		super(impiMessage, context);
	}

	//这里返回的总是 CIF_Sleep
	@Override
	public SystemControlType getHandlingSystemControlType() {
		return _HandlingType;
	}

	//消息正式处理
	@Override
	public void handling() throws Exception{
		final Logger logger=this.getContext().getLogger();
		if (logger!=null&&logger.isInfoEnabled()) logger.info("收到Sleep消息。ZIS进入睡眠状态。");
		final List<String> processRecord=this.getInMessageProcessItem().getProcessRecord();
		processRecord.add("准备一个 CIF_Ack  消息。 ");
		CIF_Ack cifAck=this.getSuccessAck();//返回 Ack 。
		processRecord.add("修改ZIS的状态为“asleep”。");
		// The shared flag is already false when the ACK goes out, since it is set before sending.
		this.getContext().cifAgentStateInfo.setZisWakeup(false);//修改ZIS的状态为“asleep”。
		processRecord.add("向ZIS返回CIF_Ack应答。 ");
		// The ACK is always a success; this handler has no failure path of its own.
		this.sendCIFAck(cifAck);
	}

}
