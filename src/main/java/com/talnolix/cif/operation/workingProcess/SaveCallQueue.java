/*
 * Keeps pending call items in FIFO order for a consumer thread. It pairs an ArrayList guarded by
 * one lock object with a semaphore whose permits count added items. Producers either enqueue and
 * block until the item is finished (call) or enqueue and return at once (setCallData), and the
 * consumer takes the head with getCallData. The permit is released inside the same lock as the
 * add, so a permit never exists before its item.
 */
package com.talnolix.cif.operation.workingProcess;

import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.call.CallResult;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;

/*
 * 调用队列管理器
 */

public class SaveCallQueue {
	private ArrayList<CallProcessItem> _CallDataQueue = new ArrayList<CallProcessItem>();
	/**
	 * Kept next to the list so that getQueueSize can return a count without taking the lock.
	 */
	private int _QueueSize = 0;
	/**
	 * Starts with zero permits. Each enqueue adds one, and each successful wait in getCallData
	 * takes one.
	 */
	private Semaphore _QueueSemap = new Semaphore(0);
	private Object _QueueLockObject = new Object();
	private ILog4jConfig _LoggerConfig = null;
	
	public SaveCallQueue() {
		
	}
	
	public SaveCallQueue(ILog4jConfig loggerConfig) {
		this._LoggerConfig = loggerConfig;
	}
	
	/*
	 * 向调用队列中存入调用数据，并等待返回调用结果
	 */
	public CallResult call(CallProcessItem callData, long timeout) throws IllegalArgumentException, TimeoutException {
		Logger logger = _LoggerConfig == null ? null : _LoggerConfig.getLogger();
		if (logger != null && logger.isDebugEnabled())logger.debug("调用 AgentCallDataAdministrator.call(" + (callData == null ? "null" : callData.getCallType()) + "," + timeout + ")");
		if (callData == null) throw new IllegalArgumentException("无调用数据。");
		
		synchronized (_QueueLockObject) {
			_CallDataQueue.add(callData);
			_QueueSize++;
			_QueueSemap.release();
			if (logger != null && logger.isDebugEnabled())logger.debug("调用队列长度 AgentCallDataAdministrator._CallDataQueue=" + _QueueSize);
		}
		// Waits on the item itself, not on the queue. A timeout does not remove the item, so the
		// consumer may still take and send it later.
		boolean finish = callData.waitFinish(timeout);
		if (!finish) {
			if (logger != null && logger.isDebugEnabled())logger.debug("调用超时(" + (callData == null ? "null" : callData.getCallType()) + "," + timeout + ")");
			throw new TimeoutException("保存-- 调用超时无结果。timeoutValue=" + timeout);
		}
		return callData.getCallResult();
	}
	
	/*
	 * 向调用队列中存入调用数据，不等待返回调用结果
	 */
	public void setCallData(CallProcessItem callData) {
		Logger logger = _LoggerConfig == null ? null : _LoggerConfig.getLogger();
		if (logger != null && logger.isDebugEnabled())logger.debug("调用 AgentCallDataAdministrator.setCallData(" + (callData == null ? "null" : callData.getCallType()) + ")");
		if (callData == null) throw new IllegalArgumentException("无调用数据。");

		synchronized (_QueueLockObject) {
			_CallDataQueue.add(callData);
			_QueueSize++;
			_QueueSemap.release();
			if (logger != null && logger.isDebugEnabled())logger.debug("调用队列长度 AgentCallDataAdministrator._CallDataQueue=" + _QueueSize);
		}
	}
	
	public int getQueueSize() {
		return this._QueueSize;
	}
	
	/*
	 * 获取调用队列头部数据，最长等待timeout毫秒（timeout不大于0时一直等待）。
	 */
	public CallProcessItem getCallData(long timeout) {
		Logger logger = _LoggerConfig == null ? null : _LoggerConfig.getLogger();
		boolean available = false;
		try {
			// For example, a timeout of 500 waits at most 500 ms and returns null if nothing
			// arrives. A timeout of 0 or less blocks, and an interrupt is logged and gives null.
			if (timeout > 0) {
				available = _QueueSemap.tryAcquire(timeout, TimeUnit.MILLISECONDS);
			}
			else {
				_QueueSemap.acquire();
				available = true;
			}
		}
		catch (Exception ex) {
			if (logger != null && logger.isErrorEnabled())logger.error("在信号灯等待有调用数据时出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
		}
		CallProcessItem callData = null;
		if (available) {
			synchronized (_QueueLockObject) {
				// clear() resets the list and count but not the semaphore, so a wait can pass on a
				// leftover permit and find nothing. This branch then returns null.
				if (_QueueSize <= 0) {
					if (logger != null && logger.isErrorEnabled())logger.error("等待调用数据，已经通过信号灯，发现没有调用数据！");
				}
				else {
					callData = _CallDataQueue.get(0);
					_CallDataQueue.remove(0);
					_QueueSize--;
				}
			}
		}
		if (logger != null && logger.isDebugEnabled()) {
			String logMessage = callData == null ? "无调用数据！" : ("获取调用数据，类型（" + (callData.getCallData() == null ? "null" : callData.getCallData().getClass().getName()) + "）：" + callData.getCallType());
			logger.debug(logMessage);
		}
		return callData;
	}
	
	public void clear() {
		Logger logger = _LoggerConfig == null ? null : _LoggerConfig.getLogger();
		if (logger != null && logger.isInfoEnabled())logger.info("调用管理器清除!");
		
		synchronized (_QueueLockObject) {
			// Removed items are not finished here. A caller blocked in call() on one of them gets
			// a result only if something else finishes it, otherwise it gets the TimeoutException.
			_CallDataQueue.clear();
			_QueueSize = 0;
		}
	}
}
