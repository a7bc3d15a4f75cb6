/*
 * Receives byte messages from an emergency queue and a normal queue, decodes each to text, parses
 * it into a CIF_Message and hands it to a handler chosen by message type and, for system-control
 * messages, by sub-type. run() registers both listeners through init(), parks the thread on this
 * object's monitor until it is woken, then calls stop() to unregister the listeners and drop the
 * context. Every delivery first trims three shared queues in the context when they grow past a
 * configured size. If saving is enabled, it then pushes SaveMessageItem entries onto the shared
 * saveMessageQueue, which a save thread such as MessageSaveProcessor drains.
 */
package com.talnolix.cif.operation.workingProcess;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.systemControl.CIF_SystemControl;
import com.talnolix.cif.core.objects.message.systemControl.SystemControlType;
import com.talnolix.cif.core.transmission.ActiveMQ.IMQConnector;
import com.talnolix.cif.core.transmission.CIFBytesMessage;
import com.talnolix.cif.core.transmission.ICIFBytesMessage;
import com.talnolix.cif.operation.workingProcess.messageReceivingHandler.MessageReceivingHandlerBaseObject;
import com.talnolix.cif.operation.workingProcess.messageReceivingHandler.ReceiveAckHandler;
import com.talnolix.cif.operation.workingProcess.messageReceivingHandler.ReceiveCancelRequestHandler;
import com.talnolix.cif.operation.workingProcess.messageReceivingHandler.ReceiveEventHandler;
import com.talnolix.cif.operation.workingProcess.messageReceivingHandler.ReceivePingHandler;
import com.talnolix.cif.operation.workingProcess.messageReceivingHandler.ReceiveRequestHandler;
import com.talnolix.cif.operation.workingProcess.messageReceivingHandler.ReceiveResponseHandler;
import com.talnolix.cif.operation.workingProcess.messageReceivingHandler.ReceiveSleepHandler;
import com.talnolix.cif.operation.workingProcess.messageReceivingHandler.ReceiveWakeupHandler;

import java.util.List;

import org.slf4j.Logger;

/**
 * 用于处理接收到的消息处理类
 * 
 *
 */
public class MessageReceiveProcessor implements Runnable {
	/**
	 * Shared runtime context that supplies the logger, connector, configuration, queues and the
	 * stop flag; stop() sets it to null, and every method reads it first.
	 */
	private AgentRunTimeConTextInfo _Context = null;
	
	/**
	 * Rejecting a null context here lets every later method dereference _Context without checking
	 * it.
	 */
	public MessageReceiveProcessor(AgentRunTimeConTextInfo context) throws IllegalArgumentException {
		if (context == null) {
			throw new IllegalArgumentException("参数[上下文]为空异常。");
		}
		
		_Context = context;
	}

	
	/**
	 * 线程初始化
	 */
	public void init() {
		// The logger may be null, so each log call in this class is guarded by a null check before
		// the level check.
		Logger logger = _Context.getLogger();
		
		if (logger != null && logger.isInfoEnabled()) {
			logger.info("接收消息线程启动...");
			logger.info("AMQ URL = " + _Context.cifSystemInfo.getMqUrl());
		}
		
		IMQConnector connector = _Context.getConnector();
				
		// 消息监听 - 紧急队列
		final String emergencyQueueName = _Context.cifAgentStateInfo.getMqReceiveEmergencyQueueName();
		
		// 消息监听 - 普通队列
		final String normalQueueName = _Context.cifAgentStateInfo.getMqReceiveQueueName();

		
		// Each anonymous listener captures its final queue name and forwards to the shared
		// handler, so both queues take the same processing path, tagged with their own name.
		connector.setCifBytesMessageListener(emergencyQueueName, new ICIFBytesMessage() {
			@Override
			public void onCifBytesMessage(CIFBytesMessage msg) {
				cifBytesMessageHandler(emergencyQueueName, msg);
			}
		});
		
		connector.setCifBytesMessageListener(normalQueueName, new ICIFBytesMessage() {
			@Override
			public void onCifBytesMessage(CIFBytesMessage msg) {
				cifBytesMessageHandler(normalQueueName, msg);
			}
		});
		
	}
	
	/**
	 * Connector callback for one message, in this order: the stop check, three queue clean-ups,
	 * the null check, then decode and dispatch, then saving.
	 */
	public void cifBytesMessageHandler(String queueName, CIFBytesMessage receiveMessage) {
		Logger logger = _Context.getLogger();
		
		// Once the stop flag is set, incoming messages are dropped with no clean-up, processing or
		// saving.
		if (_Context.stopMessageAnalyseThread) {
			return;
		}
		
		//清洗发送等待队列 - 清除未完成且无外部等待的队列
		{
			// Clean-up only runs past the threshold; with a threshold of 100, 101 entries triggers
			// clearNoWaiterTask and exactly 100 does not. The same threshold governs all three
			// queues.
			if (_Context.saveWaitQueue.size() > _Context.cifSystemInfo.getUnfishedQueueSizeWhenClear()) {
				int clearTaskNumber = _Context.saveWaitQueue.clearNoWaiterTask();
				if (logger != null && logger.isDebugEnabled()) {
					logger.debug("清洗未完成任务队列，共清除无等待的未完成任务数量：" + clearTaskNumber);
				}
			}
		}
		

		//清洗发送请求队列 - 清除超时的请求
		{
			if (_Context.saveRequestSendedQueue.size() > _Context.cifSystemInfo.getUnfishedQueueSizeWhenClear()) {
				int clearRequestNumber = _Context.saveRequestSendedQueue.clearTimeoutRequest();
				if (logger != null && logger.isDebugEnabled()) {
					logger.debug("清洗超时的发送请求，共清除数量：" + clearRequestNumber);
				}
			}
		}
		
		//清洗接收请求队列 - 清除超时的请求
		{
			if (_Context.saveRequestReceivedQueue.size() > _Context.cifSystemInfo.getUnfishedQueueSizeWhenClear()) {
				int clearRequestNumber = _Context.saveRequestReceivedQueue.clearTimeoutRequest();
				if (logger != null && logger.isDebugEnabled()) {
					logger.debug("清洗超时的接收请求，共清除数量：" + clearRequestNumber);
				}
			}
		}
		
		// The null check comes after clean-up, so a null delivery still trims the queues but
		// nothing is decoded or saved.
		if (receiveMessage == null) {
			return;
		}
		
		if (logger != null && logger.isDebugEnabled()) {
			logger.debug("收到消息。");
		}
		
		// The item's id names every saved file for this message, and its process record collects
		// notes from decoding through handling.
		InputMessageProcessItem msgItem = new InputMessageProcessItem(receiveMessage);
		
		// Failures here do not propagate; dealWithReceiveMessage returns early and leaves the
		// content or the CIF_Message null, and the save block below checks for that.
		dealWithReceiveMessage(msgItem);
				
		//根据配置保存消息
		if (_Context.cifSystemInfo.isSaveMessage()) {
			//保存收到消息的原始二进制内容
			{
				// The raw bytes are saved whenever saving is on, even if decoding failed.
				SaveMessageItem smi = new SaveMessageItem(msgItem.getId(), SaveMessageType.InOriginalBinary, receiveMessage.getMessageContent());
				_Context.saveMessageQueue.add(smi);			
			}
			
			//保存收到消息-属性
			if (receiveMessage.getAttributes() != null) {				
				SaveMessageItem smi = new SaveMessageItem(msgItem.getId(), SaveMessageType.InMessageAttribute, receiveMessage.getAttributes());
				_Context.saveMessageQueue.add(smi);			
			}
			
			//保存消息内容
			if (msgItem.getMessageContent() != null) {
				// Decoded text is saved whenever decoding succeeded, even if XML parsing then
				// failed; in that case it gets no prefix.
				SaveMessageItem smi = new SaveMessageItem(msgItem.getId(), SaveMessageType.InInterpretText, msgItem.getMessageContent());
				
				//文本解析失败时没有CIF_Message，不设置前缀
				if (msgItem.getCifMessage() != null) {
					// For system-control messages the prefix is the sub-type name, for example
					// CIF_Ping; otherwise it is the message type string. The save thread puts it
					// into the file name.
					if (msgItem.getCifMessage().getMessageEnumType() == CIFMessageType.CIF_SystemControl) {
						smi.setPrefix(msgItem.getCifMessage().getCIF_SystemControl().getSystemControlType().toString());
					} else {
						smi.setPrefix(msgItem.getCifMessage().getMessageType());
					}
				}
				
				_Context.saveMessageQueue.add(smi);			
			}
			
			//保存消息处理过程。
			{
				// Process notes are joined one per line with CRLF, and null entries are skipped;
				// the item is queued even when the text is empty, so every saved message gets a
				// process file.
				StringBuilder sb = new StringBuilder();
				List<String> processRecord = msgItem.getProcessRecord();
				for (String p : processRecord) {
					if (p != null) {
						sb.append(p + "\r\n");
					}
				}
				
				SaveMessageItem smi = new SaveMessageItem(msgItem.getId(), SaveMessageType.InMessageAnalysisProcess, sb.toString());
				_Context.saveMessageQueue.add(smi);				
			}
		}
		
	}
	
	/**
	 * Runs three stages: decode the bytes to text using the certificate, parse the XML, then pick
	 * a handler and run it. A failure at any stage logs and returns, so later stages never see
	 * partial results.
	 */
	private void dealWithReceiveMessage(InputMessageProcessItem msg) {
		Logger logger = _Context.getLogger();
		String msgContent = null;
		
		// 解码
		try {
			
			//两个条件同时满足，等待一秒后继续解码处理
			// Waited once and not again: the ZIS certificate comes in an ack that may be queued
			// behind this message, so waiting until it is loaded could hold that ack back for ever.
			// Still without it, the signature cannot be checked and decoding fails below.
			if (msg.isSignature() && _Context.cifAgentStateInfo.getZisCertificate() == null) {
				// If this sleep is interrupted, the catch below treats it as a decode failure and
				// the message is not processed.
				Thread.sleep(1000);
			}
			
			// The certificate is read again after the sleep, so one loaded during the wait is
			// used.
			msgContent = _Context.getTranServices().translateFromCifMessageToString(msg.getCifBytesMessage(), _Context.cifAgentStateInfo.getZisCertificate(),msg.getProcessRecord());
		} catch (Exception ex) {
			System.out.println("收到消息。错误：" + _Context.cifAgentStateInfo.getZisCertificate());
			if (logger != null && logger.isErrorEnabled()) {
				logger.error("解密接收到的消息失败！");
			}
			// On decode failure neither the text nor the CIF_Message is set, so only the raw
			// bytes, the attributes and the process record get saved.
			return;
		}
		
		msg.setMessageContent(msgContent);
		
		CIF_Message cifMessage = null;
		//转化为CIF_Message
		try {
			cifMessage = CIF_Message.fromXML(msgContent);
			// A null parse result is turned into an exception so it takes the same failure path as
			// a parse error.
			if (cifMessage == null) {
				throw new Exception("解析结果为空！");
			}
			
			if (logger != null && logger.isDebugEnabled()) {
				logger.debug("将文本消息转化为CIF_Message成功！id:" + msg.getId());
			}
			msg.getProcessRecord().add("将文本消息转化为CIF_Message：成功！消息类型：" + cifMessage.getMessageType());
		} catch (Exception ex) {
			if (logger != null && logger.isWarnEnabled()) {
				logger.error("将文本消息转化为CIF_Message失败！id:" + msg.getId() + " " + ex.getMessage());
			}
			msg.getProcessRecord().add("将文本消息转化为CIF_Message：失败！");
			return;
		}
		
		// This is set only after a successful parse; the caller relies on that to decide whether a
		// save prefix exists.
		msg.setCifMessage(cifMessage);
		
		MessageReceivingHandlerBaseObject handler = null;
		
		// The four plain types map directly to a handler, while system control branches again on
		// its sub-type; each handler receives the message item and the context.
		CIFMessageType messageType = cifMessage.getMessageEnumType();
		
		//消息分析分发处理
		if (messageType == CIFMessageType.CIF_Ack) {
			handler = new ReceiveAckHandler(msg, _Context);
			
		} else if (messageType == CIFMessageType.CIF_Event) {
			handler = new ReceiveEventHandler(msg, _Context);
			
		} else if (messageType == CIFMessageType.CIF_Request) {
			handler = new ReceiveRequestHandler(msg, _Context);
			
		} else if (messageType == CIFMessageType.CIF_Response) {
			handler = new ReceiveResponseHandler(msg, _Context);
			
		} else if (messageType == CIFMessageType.CIF_SystemControl) {
			CIF_SystemControl cifSystemControl = cifMessage.getCIF_SystemControl();
			SystemControlType systemControlType = cifSystemControl.getSystemControlType();
			
			//判别系统控制的子类型
			if (systemControlType == SystemControlType.CIF_CancelRequests) {
				handler = new ReceiveCancelRequestHandler(msg, _Context);
				
			} else if (systemControlType == SystemControlType.CIF_Ping) {
				handler = new ReceivePingHandler(msg, _Context);
				
			} else if (systemControlType == SystemControlType.CIF_Sleep) {
				handler = new ReceiveSleepHandler(msg, _Context);
				
			} else if (systemControlType == SystemControlType.CIF_Wakeup) {
				handler = new ReceiveWakeupHandler(msg, _Context);
				
			} else {
				if (logger != null && logger.isWarnEnabled()) {
					logger.warn("不支持的消息类型：" + systemControlType);
				}
				
				// An unsupported sub-type is only recorded; the message is not handled but is
				// still saved by the caller.
				msg.getProcessRecord().add("消息处理失败，为不支持的消息类型：" + systemControlType);
				return; 
			}
		} else {
			if (logger != null && logger.isWarnEnabled()) {
				logger.warn("不支持的消息类型：" + messageType);
			}
			msg.getProcessRecord().add("消息处理失败，为不支持的消息类型：" + messageType);
			return;
		}
		
		// 请求发送移交给对应类处理
		try {
			// handler is non-null here because every branch that leaves it unset returns. Handler
			// exceptions are caught so they never reach the connector's listener callback.
			handler.handling();
		} catch (Exception ex) {
			if (logger != null && logger.isWarnEnabled()) {
				logger.warn("处理消息出现异常。异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}
			msg.getProcessRecord().add("消息处理失败，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
		}
		
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// init() must run first so the listeners are active while this thread is parked.
		init();

		// 阻塞等待通知停止线程（停止请求可能在连接期间已经到达）
		synchronized (this) {
			try {
				// The flag check and the wait share this object's lock, so a stop requested during
				// init() skips the wait. An interrupt also ends the wait and falls through to
				// stop().
				if (!_Context.stopMessageAnalyseThread)
					wait();
			} catch (InterruptedException e) {}
		}
		
		stop();
    }
	
	/**
	 * 停止线程
	 */
	public void stop() {
		Logger logger = _Context.getLogger();
		if (logger != null && logger.isInfoEnabled()) {
			logger.info("接收消息线程停止！");
		}
		
		IMQConnector connector = _Context.getConnector();
		
		final String emergencyQueueName = _Context.cifAgentStateInfo.getMqReceiveEmergencyQueueName();
		final String normalQueueName = _Context.cifAgentStateInfo.getMqReceiveQueueName();
		
		// Passing null as the listener unregisters each queue before the context is released.
		connector.setCifBytesMessageListener(emergencyQueueName, null);
		connector.setCifBytesMessageListener(normalQueueName, null);
		
		// After this the instance cannot be reused, since every method dereferences _Context.
		_Context = null;
	}
}
