/*
 * Same FIFO design as SaveCallQueue, a list guarded by a lock plus a semaphore counting items, but
 * it holds data objects for listeners. put accepts only event, request, request-canceled and
 * response data, and drops anything else after logging an error. get returns the head after
 * waiting up to a timeout.
 */
package com.talnolix.cif.operation.workingProcess;

import com.talnolix.cif.operation.listener.data.DataObject;
import com.talnolix.cif.operation.listener.data.ListenedEventData;
import com.talnolix.cif.operation.listener.data.ListenedRequestCanceledMessage;
import com.talnolix.cif.operation.listener.data.ListenedRequestData;
import com.talnolix.cif.operation.listener.data.ListenedResponseData;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/*
 * 监听队列管理器
 */
public class SaveListenerQueue {
	/**
	 * Arrival order is kept, and get always removes index 0.
	 */
	private ArrayList<DataObject> _Queue = new ArrayList<DataObject>();
	private int _QueueSize = 0;
	private Semaphore _QueueSemap = new Semaphore(0);
	private Object _QueueLockObject = new Object();
	private ILog4jConfig _LoggerConfig = null;
	
	public SaveListenerQueue() {
		
	}
	
	public SaveListenerQueue(ILog4jConfig loggerConfig) {
		this._LoggerConfig = loggerConfig;
	}
	
	public int getQueueSize() {
		return this._QueueSize;
	}
	
	public void clear() {
		Logger logger = _LoggerConfig == null ? null : _LoggerConfig.getLogger();
		if (logger != null && logger.isInfoEnabled())logger.info("调用管理器清除!");

		synchronized (_QueueLockObject) {
			_Queue.clear();
			_QueueSize = 0;
		}
	}
	
	public void put(DataObject message) {
		Logger logger = _LoggerConfig == null ? null : _LoggerConfig.getLogger();
		// A null or unsupported object is dropped without an exception and without releasing a
		// permit. The only trace is an error log.
		if (message == null) {
			if (logger != null && logger.isErrorEnabled())logger.error("调用 ListenQueueAdministrator.put错误：数据对象空！");
			return;
		}
		if (logger != null && logger.isDebugEnabled())logger.debug("调用 ListenQueueAdministrator.put(" + message.getClass().getName() + ")");
		// Empty branch: the four accepted types fall through to the enqueue below. Any other
		// DataObject subclass returns at the else.
		if (message instanceof ListenedEventData 
				|| message instanceof ListenedRequestData
				|| message instanceof ListenedRequestCanceledMessage
				|| message instanceof ListenedResponseData
				) {
			;
		}
		else {
			if (logger != null && logger.isErrorEnabled())logger.error("调用 ListenQueueAdministrator.put错误：数据对象类型错误！");
			return;
		}
		
		synchronized (_QueueLockObject) {
			_Queue.add(message);
			_QueueSize++;
			// The permit is released after the add and inside the lock, so a consumer that gets a
			// permit finds the item already in the list.
			_QueueSemap.release();
			if (logger != null && logger.isDebugEnabled())logger.debug("监听消息队列长度 ListenQueueAdministrator._Queue=" + _QueueSize);
		}
	}
	
	/*
	 * 获取监听队列头部数据，最长等待timeout毫秒（timeout不大于0时一直等待）。
	 */
	public DataObject get(long timeout) {
		Logger logger = _LoggerConfig == null ? null : _LoggerConfig.getLogger();
		boolean available = false;
		try {
			// A timeout of 0 or less blocks until put releases a permit. A positive value waits
			// that many milliseconds and gives null when it expires.
			if (timeout > 0) {
				available = _QueueSemap.tryAcquire(timeout, TimeUnit.MILLISECONDS);
			}
			else {
				_QueueSemap.acquire();
				available = true;
			}
		}
		catch (Exception ex) {
			if (logger != null && logger.isErrorEnabled())logger.error("在信号灯等待有监听数据时出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
		}
		DataObject listenMessage = null;
		if (available) {
			synchronized (_QueueLockObject) {
				// Covers permits left over after clear(), which resets the list and count but not
				// the semaphore. In that case get returns null.
				if (_QueueSize <= 0) {
					if (logger != null && logger.isErrorEnabled())logger.error("等待监听数据，已经通过信号灯，发现没有监听数据！");
				}
				else {
					listenMessage = _Queue.get(0);
					_Queue.remove(0);
					_QueueSize--;
				}
			}
		}
		if (logger != null && logger.isDebugEnabled()) {
			String logMessage = listenMessage == null ? "无监听数据！" : ("获取监听数据，类型：" + (listenMessage == null ? "null" : listenMessage.getClass().getName()));
			logger.debug(logMessage);
		}
		return listenMessage;
	}
}
