/*
 * Runs a loop that takes call items from the shared call queue in the context and sends each one
 * through a handler chosen by its CallType. Before dispatch it reads the agent and ZIS wake state
 * from the context. A call refused by that check gets a failed CallResult through
 * finishAndSetResult and is never handed to a handler. The loop checks the context's
 * stopMessageAnalyseThread flag only at the top of each pass, so stopping can lag by up to the
 * queue wait timeout plus a short sleep.
 */
package com.talnolix.cif.operation.workingProcess;

import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.call.CallResult;
import com.talnolix.cif.operation.call.CallResultError;
import com.talnolix.cif.operation.call.CallType;
import com.talnolix.cif.operation.workingProcess.messageSendingHandler.SendCancelRequestHandler;
import com.talnolix.cif.operation.workingProcess.messageSendingHandler.SendEventHandler;
import com.talnolix.cif.operation.workingProcess.messageSendingHandler.SendGetAgentACLHandler;
import com.talnolix.cif.operation.workingProcess.messageSendingHandler.SendGetZISCertificateHandler;
import com.talnolix.cif.operation.workingProcess.messageSendingHandler.SendGetZoneStatusHandler;
import com.talnolix.cif.operation.workingProcess.messageSendingHandler.SendMessageHandlerBaseObject;
import com.talnolix.cif.operation.workingProcess.messageSendingHandler.SendPingHandler;
import com.talnolix.cif.operation.workingProcess.messageSendingHandler.SendProvisionHandler;
import com.talnolix.cif.operation.workingProcess.messageSendingHandler.SendRegisterHandler;
import com.talnolix.cif.operation.workingProcess.messageSendingHandler.SendRequestHandler;
import com.talnolix.cif.operation.workingProcess.messageSendingHandler.SendResponseHandler;
import com.talnolix.cif.operation.workingProcess.messageSendingHandler.SendSleepHandler;
import com.talnolix.cif.operation.workingProcess.messageSendingHandler.SendUnregisterHandler;
import com.talnolix.cif.operation.workingProcess.messageSendingHandler.SendWakeupHandler;

import org.slf4j.Logger;

/*
 * 发送调用线程，实现对发送队列中调用数据的发送
 */

public class MessageSendProcessor implements Runnable {
	/**
	 * Shared run-time context that supplies the logger, system settings, the call queue and the
	 * agent and ZIS state, all read on every pass of the loop.
	 */
	private AgentRunTimeConTextInfo _Context;
	
	public MessageSendProcessor(AgentRunTimeConTextInfo context) throws IllegalArgumentException {
		if (context == null) throw new IllegalArgumentException("参数[上下文]为空异常。");
		this._Context = context;
	}

	
	public void run() {
		Logger logger = this._Context.getLogger();
		if (logger != null && logger.isInfoEnabled()) {
			logger.info("发送消息处理线程启动...");
			logger.info("AMQ URL = " + _Context.cifSystemInfo.getMqUrl());
		}
		
		
		// 信号灯等待时间
		long waitCallDataTimeout = _Context.cifSystemInfo.getSendThreadWaitCallDataTimeout();
		// Each pass handles at most one call item. Leaving the loop through the break is the only
		// way the method returns normally.
		while (true) {
			// The logger is read again on each pass, so a logger replaced in the context takes
			// effect without restarting the thread.
			logger = this._Context.getLogger();
			if (_Context.stopMessageAnalyseThread) {
				// 发现退出变量状态后，停止线程运行。
				this.stop();
				if (logger != null && logger.isInfoEnabled())logger.info("发送消息处理线程结束！");
				break;
			}
			
			// 从发送队列中取出调用数据（有阻塞机制，最长阻塞waitCallDataTimeout毫秒）。
			CallProcessItem callData = _Context.saveCallQueue.getCallData(waitCallDataTimeout);
			if (callData == null) {
				// 调用数据为空，等待下一轮
				if (logger != null && logger.isDebugEnabled())logger.debug("发送消息处理线程获取调用数据为空！");
				try {
					// Short pause after an empty poll. An interrupt during the sleep is swallowed
					// and the loop goes on.
					Thread.sleep(10);
				} 
				catch (Exception ex) {
				}
				
				continue;
			}
			
			if (logger != null && logger.isDebugEnabled())logger.debug("发送消息处理线程获取调用数据。数据（" + (callData.getCallData() == null ? "null" : callData.getCallData().getClass().getName()) + "）类型：" + callData.getCallType());
			
			// 处理调用数据前的状态检查
			if (callData.getCallType() != CallType.Wakeup && callData.getCallType() != CallType.Register && _Context.cifAgentStateInfo.isAgentWakeup() == false) {
				// Agent处于休眠状态，不能处理任何消息发送！
				if (logger != null && logger.isWarnEnabled()) logger.warn("Agent处于休眠状态，不能处理发送接收消息。");
				// When the agent is asleep, only Wakeup and Register get past this check. For
				// example, an Event call made while the agent sleeps gets the local agent-is-sleep
				// error and is not sent.
				CallResult answer = new CallResult(false);
				answer.error = new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Agent_Is_Sleep, "Agent处于休眠状态，不能处理发送接收消息！");
				callData.finishAndSetResult(answer);
				continue;
			}
			else if (_Context.cifAgentStateInfo.isZisWakeup() == false && callData.getCallType() != CallType.GetZoneStatus) {
				// ZIS处于休眠状态，不能处理任何消息发送！
				if (logger != null && logger.isWarnEnabled()) logger.warn("ZIS处于休眠状态，不能处理发送接收消息。");
				// This check is reached only after the agent check passes. While ZIS is asleep,
				// every type except GetZoneStatus is refused, Wakeup and Register included, while
				// a GetZoneStatus call during agent sleep was already refused above.
				CallResult answer = new CallResult(false);
				answer.error = new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_ZIS_Is_Sleep, "ZIS处于休眠状态，不能处理发送接收消息！");
				callData.finishAndSetResult(answer);
				continue;
			}
			else {
				// 处理CIF调用数据
				
				dealWithCallData(callData);
				
				
				
			}
		}
	}
	
	/*
	 * 处理调用信息
	 */
	private void dealWithCallData(CallProcessItem callData) {
		Logger logger = this._Context.getLogger();
		CallType callDataType = callData.getCallType();
		// 构建消息处理对象
		SendMessageHandlerBaseObject handler = null;
		try {
			
			// Each supported CallType maps to exactly one handler class. Any type not listed
			// reaches the final else.
			if (callDataType == CallType.Register) {
				// 进行消息构建
				handler = new SendRegisterHandler(callData, _Context);
			}
			else if (callDataType == CallType.Provision) {
				// 进行消息构建
				handler = new SendProvisionHandler(callData, _Context);
			}
			else if (callDataType == CallType.Event) {
				// 进行消息构建
				handler = new SendEventHandler(callData, _Context);
			}
			else if (callDataType == CallType.Request) {
				// 进行消息构建
				handler = new SendRequestHandler(callData, _Context);
			}
			else if (callDataType == CallType.Response) {
				// 进行消息构建
				handler = new SendResponseHandler(callData, _Context);
			}
			else if (callDataType == CallType.GetZISCertificate) {
				// 进行消息构建
				handler = new SendGetZISCertificateHandler(callData, _Context);
			}
			else if (callDataType == CallType.Unregister) {
				// 进行消息构建
				handler = new SendUnregisterHandler(callData, _Context);
			}
			else if (callDataType == CallType.Ping) {
				// 进行消息构建
				handler = new SendPingHandler(callData, _Context);
			}
			else if (callDataType == CallType.Sleep) {
				// 进行消息构建
				handler = new SendSleepHandler(callData, _Context);
			}
			else if (callDataType == CallType.Wakeup) {
				// 进行消息构建
				handler = new SendWakeupHandler(callData, _Context);
			}
			else if (callDataType == CallType.GetAgentACL) {
				// 进行消息构建
				handler = new SendGetAgentACLHandler(callData, _Context);
			}
			else if (callDataType == CallType.GetZoneStatus) {
				// 进行消息构建
				handler = new SendGetZoneStatusHandler(callData, _Context);
			}
			else if (callDataType == CallType.CancelRequests) {
				// 进行消息构建
				handler = new SendCancelRequestHandler(callData, _Context);
			}
			else {
				// An unsupported type throws here so that it goes down the same logged path as a
				// failed handler constructor.
				throw new Exception("不支持的调用类型，类型：" + callDataType);
			}
		}
		catch (Exception ex) {
			if (logger != null && logger.isErrorEnabled())logger.error("严重错误：在发送消息处理线程中初始化处理类出现异常。异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			// Returns without running a handler, and this method sets no result on callData.
			return;
		}
		
		// 消息处理
		try {
			// A failure while handling is only logged at warn level, and the loop goes on to the
			// next item.
			handler.handling();
		}
		catch (Exception ex) {
			if (logger != null && logger.isWarnEnabled())logger.warn("警告：在发送消息处理线程中处理调用出现异常。异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
		}
	}
	
	
	private void stop() {
	}
}
