/*
 * Abstract base for handlers of CIF_SystemControl messages. It fixes the message type to
 * CIF_SystemControl for all subclasses and makes each subclass name the specific control type it
 * handles, as the sleep and wakeup handlers do.
 */
package com.talnolix.cif.operation.workingProcess.messageReceivingHandler;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.systemControl.SystemControlType;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;
import com.talnolix.cif.operation.workingProcess.InputMessageProcessItem;

/**
 * 处理 CIF_SystemControl 消息的类。
 * 
 * 这里是抽象类，不能用于实例。具体由相关 CIF_SystemControl 的子类负责。
 *
 */
public abstract class ReceiveSystemControlHandler extends MessageReceivingHandlerBaseObject {

	/**
	 * Shared by every subclass, so the message type alone cannot tell control handlers apart.
	 */
	private static final CIFMessageType _HandlingType=CIFMessageType.CIF_SystemControl;//此处理器专用处理的CIF消息类型

	/**
	 * 构造器
	 * @param impiMessage
	 * @param context
	 * @throws IllegalArgumentException 
	 */
	public ReceiveSystemControlHandler(InputMessageProcessItem impiMessage, AgentRunTimeConTextInfo context) 
			throws IllegalArgumentException {
		super(impiMessage, context);
	}

	//返回 getHandlingMessageType()
	@Override
	public CIFMessageType getHandlingMessageType() {
		// Subclasses distinguish themselves through getHandlingSystemControlType instead of this
		// method.
		return _HandlingType;
	}

	//此方法在此处为抽象。
	public abstract SystemControlType getHandlingSystemControlType();
	
}
