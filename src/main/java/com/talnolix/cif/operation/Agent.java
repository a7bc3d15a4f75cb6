/*
 * Wraps a CIF agent behind a blocking call interface, with all runtime state kept in one shared
 * context object. Configuration setters run before start and are rejected after it. start stores
 * the agent ID and key pair, builds fresh queues and launches four worker threads over the shared
 * context, and stop signals, interrupts and awaits those threads before closing the context. Each
 * remote operation checks that the agent is started, and most also check that it is registered,
 * then wraps its arguments in a CallProcessItem and blocks on the save-call queue until the call
 * returns or its timeout passes. register fetches the ZIS certificate first, and most other
 * operations refuse to run until registration has succeeded.
 */
package com.talnolix.cif.operation;

import com.talnolix.cif.core.objects.data.CIFDataEntity;
import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.packing.PackMessageItem;
import com.talnolix.cif.core.packing.PackService;
import com.talnolix.cif.core.packing.constants.PackCompressType;
import com.talnolix.cif.core.packing.constants.PackEncodeType;
import com.talnolix.cif.core.packing.constants.PackEncryptType;
import com.talnolix.cif.core.packing.constants.PackSignatureType;
import com.talnolix.cif.operation.QueryUtils.Query;
import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.call.CallResult;
import com.talnolix.cif.operation.call.CallResultError;
import com.talnolix.cif.operation.call.CallType;
import com.talnolix.cif.operation.call.EventDataObj;
import com.talnolix.cif.operation.call.EventType;
import com.talnolix.cif.operation.call.data.CallEventData;
import com.talnolix.cif.operation.call.data.CallProvisionData;
import com.talnolix.cif.operation.call.data.CallRegData;
import com.talnolix.cif.operation.call.data.CallRequestCanceledData;
import com.talnolix.cif.operation.call.data.CallRequestData;
import com.talnolix.cif.operation.call.data.CallResponseData;
import com.talnolix.cif.operation.call.result.AgentACL;
import com.talnolix.cif.operation.call.result.ProvisionItem;
import com.talnolix.cif.operation.call.result.ZoneRunningStatus;
import com.talnolix.cif.operation.listener.AgentListener;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;
import com.talnolix.cif.operation.workingProcess.MessageListenProcessor;
import com.talnolix.cif.operation.workingProcess.MessageReceiveProcessor;
import com.talnolix.cif.operation.workingProcess.MessageSaveProcessor;
import com.talnolix.cif.operation.workingProcess.MessageSendProcessor;
import com.talnolix.cif.operation.workingProcess.SaveCallQueue;
import com.talnolix.cif.operation.workingProcess.SaveListenerQueue;
import com.talnolix.cif.operation.workingProcess.SaveMessageQueue;
import com.talnolix.cif.operation.workingProcess.SaveRequestReceivedQueue;
import com.talnolix.cif.operation.workingProcess.SaveRequestSendedQueue;
import com.talnolix.cif.operation.workingProcess.SaveWaitQueue;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.List;

import org.slf4j.Logger;

/**
 * CIF代理
 * <p>
 * 封装CIF规范，提供编程接口。
 *
 */
public class Agent
{
	/**
	 * Context shared with every worker processor, queue and listener created in start; it is built
	 * with a reference back to this agent and lives as long as the agent, across stop and restart.
	 */
	private AgentRunTimeConTextInfo _Context = new AgentRunTimeConTextInfo(this);
	/**
	 * Written only inside the synchronized start and stop; the configuration setters test it under
	 * the same lock, while the remote operations only read it.
	 */
	private boolean _Start = false;
	/**
	 * Outcome of the most recent remote operation: cleared at the start of each one, then set from
	 * the queue's result or from a synthesized system error; one field serves all callers, so with
	 * concurrent calls it holds whichever call wrote last.
	 */
	private CallResult lastCallResult;

	public String getAgentId()
	{
		// Reads straight from the state info, so before start it is whatever ID the state info was
		// given, and after start it is the ID passed to start.
		return _Context.cifAgentStateInfo.getAgentID();
	}

	/**
	 * 核心功能参数
	 *
	 * @param info 核心功能参数
	 * @throws IllegalStateException 代理启动后不允许调用该方法。
	 */
	public synchronized void setCifStateInfo(CIFAgentStateInfo info) throws IllegalStateException
	{
		// Guarded because start reads the state info to set the agent ID, and the worker threads
		// use the context from then on; a null info throws NullPointerException from the clone
		// call.
		if (_Start)
		{
			throw new IllegalStateException("代理已经启动。");
		}
		_Context.cifAgentStateInfo = info.clone();
	}

	/**
	 * 获取核心工程参数
	 *
	 * @return 核心功能参数
	 */
	public CIFAgentStateInfo getCifStateInfo()
	{
		// Returns the context's own object rather than a clone, unlike getCifEnvInfo, so changes
		// made through it reach the running agent.
		return _Context.cifAgentStateInfo;
	}

	/**
	 * 环境参数
	 *
	 * @param info 环境参数
	 * @throws IllegalStateException 代理启动后不允许调用该方法。
	 */
	public synchronized void setCifEnvInfo(CIFSystemInfo info) throws IllegalStateException
	{
		// Same start guard as the state setter; the system info supplies the thread names and the
		// save flag that start reads.
		if (_Start)
		{
			throw new IllegalStateException("代理已经启动。");
		}
		_Context.cifSystemInfo = info.clone();
	}

	/**
	 * 获取环境参数
	 *
	 * @return 环境参数
	 */
	public CIFSystemInfo getCifEnvInfo()
	{
		// Hands out a clone, so callers cannot change the context's system info through the
		// returned object.
		return _Context.cifSystemInfo.clone();
	}

	/**
	 * 设置保存报文的目录
	 *
	 * @param path 路径
	 * @return 原路径
	 */
	public String setSaveMessagePath(String path)
	{
		// Not guarded by the start flag, so the path can change while worker threads run; the
		// previous value is read before the new one is written so it can be returned.
		String savePath = _Context.cifSystemInfo.getSavePath();
		_Context.cifSystemInfo.setSavePath(path);
		return savePath;
	}

	/**
	 * 报文是否保存
	 *
	 * @return true保存报文，false不保存
	 */
	public boolean isSaveMessage()
	{
		return _Context.cifSystemInfo.isSaveMessage();
	}

	/**
	 * 设置是否保存报文
	 *
	 * @param saveMessage 是否保存报文
	 * @return 原设置值
	 */
	public boolean setSaveMessage(boolean saveMessage)
	{
		// start reads this flag once, when it builds the message save queue, so it must be set
		// before start to reach that queue's constructor.
		boolean oldValue = _Context.cifSystemInfo.isSaveMessage();
		_Context.cifSystemInfo.setSaveMessage(saveMessage);

		return oldValue;
	}

	/**
	 * 新增数据对象解析类
	 *
	 * @param objectName 数据对象名称
	 * @param c          数据对象实现类
	 */
	public void addDataObjectClass(String objectName, Class<? extends CIFDataEntity> c)
	{
		// Registers a parser mapping for the given object name; neither overload is guarded by the
		// start flag.
		_Context.getDataParser().addDataObjectClass(objectName, c);
	}

	/**
	 * 新增数据对象解析类
	 *
	 * @param c 数据对象实现类
	 */
	public void addDataObjectClass(Class<? extends CIFDataEntity> c)
	{
		_Context.getDataParser().addDataObjectClass(c);
	}

	/**
	 * 代理的回调事件
	 * <p>
	 * 代理启动后不允许修改注册的监听器
	 *
	 * @param listener 事件监听器
	 * @throws IllegalStateException 代理启动后不允许调用该方法。
	 */
	public synchronized void setListener(AgentListener listener) throws IllegalStateException
	{
		if (_Start)
		{
			throw new IllegalStateException("代理已经启动。");
		}

		// The listener is passed to the listen processor when start creates the monitor thread,
		// which is why it cannot change afterwards.
		_Context.agentListener = listener;
	}

	/**
	 * 设置日志记录器
	 *
	 * @param logger 日志记录器
	 */
	public void setLogger(Logger logger)
	{
		// Each method fetches the logger once at its top and checks it for null before every log
		// call, so a null logger only silences output.
		_Context.setLogger(logger);
	}

	/**
	 * 获取日志记录器
	 *
	 * @return 日志记录器
	 */
	public Logger getLogger()
	{
		return _Context.getLogger();
	}

	/**
	 * 启动CIF代理
	 *
	 * @param agentId          代理id
	 * @param agentCertificate 代理证书
	 * @param agentPrivateKey  代理私钥
	 * @throws IllegalStateException 代理已经启动抛出状态异常; 代理id为空、证书或者私钥为空抛出异常。
	 */
	public synchronized void start(String agentId, Certificate agentCertificate, PrivateKey agentPrivateKey) throws IllegalStateException
	{
		// The logger may be null; every log statement below is guarded by a null check and a level
		// check.
		Logger logger = _Context.getLogger();

		if (logger != null && logger.isInfoEnabled())
		{
			logger.info("调用 agent.start");
		}

		// A second start without a stop is refused, so threads and queues are never created twice
		// over the same context.
		if (_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.start，原因：代理已经启动。");
			}

			throw new IllegalStateException("代理已经启动。");
		}

		// An ID made only of whitespace is rejected too; for example "  " trims to length 0 and
		// throws.
		if (agentId == null || agentId.trim().length() == 0)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.start，原因：代理的Id为空。");
			}

			throw new IllegalStateException("代理的Id为空。");
		}

		if (agentCertificate == null || agentPrivateKey == null)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.start，原因：证书或私钥空。");
			}
			throw new IllegalStateException("证书或私钥空。");
		}

		// The ID is written before the change notice, so the context sees the new ID when it is
		// notified.
		_Context.cifAgentStateInfo.setAgentID(agentId);
		_Context.agentIdChangeNotice();

		_Context.agentCertificate = agentCertificate;
		_Context.agentPrivateKey = agentPrivateKey;

		// Fresh queues on every start, so a restart after stop does not reuse queues from the
		// earlier run; the call and listener queues get the context, the rest are built without
		// it.
		_Context.saveCallQueue = new SaveCallQueue(_Context);
		_Context.saveWaitQueue = new SaveWaitQueue();
		_Context.saveRequestSendedQueue = new SaveRequestSendedQueue();
		_Context.saveRequestReceivedQueue = new SaveRequestReceivedQueue();
		// The save flag is read here, once, and fixed into the message save queue for this run.
		_Context.saveMessageQueue = new SaveMessageQueue(_Context.cifSystemInfo.isSaveMessage());
		_Context.saveListenerQueue = new SaveListenerQueue(_Context);

		// Cleared before any worker starts because stop sets it on the same context, and a
		// restarted run would otherwise see it still raised.
		_Context.stopMessageAnalyseThread = false;

		// Only the receive thread is a daemon thread; the send, save and monitor threads keep the
		// JVM alive until stop ends them.
		_Context.messageReceiveThread = new Thread(new MessageReceiveProcessor(_Context), _Context.cifSystemInfo.getReceiveThreadName());
		_Context.messageReceiveThread.setDaemon(true);
		_Context.messageReceiveThread.start();

		_Context.messageSendThread = new Thread(new MessageSendProcessor(_Context), _Context.cifSystemInfo.getSendThreadName());
		_Context.messageSendThread.start();

		_Context.messageSaveThread = new Thread(new MessageSaveProcessor(_Context), _Context.cifSystemInfo.getSaveThreadName());
		_Context.messageSaveThread.start();

		// The listener captured here is the one set before start; setListener cannot replace it
		// while running.
		_Context.messageMonitorThread = new Thread(new MessageListenProcessor(_Context, _Context.agentListener), _Context.cifSystemInfo.getListenerThreadname());
		_Context.messageMonitorThread.start();

		// Set only after all four threads have started, so if any earlier step throws, the agent
		// still reports not started.
		_Start = true;

		if (logger != null && logger.isInfoEnabled())
		{
			logger.info("agent.open 成功！");
		}
	}

	/**
	 * 代理是否启动
	 *
	 * @return true启动， false停止
	 */
	public boolean isStart()
	{
		// Plain read of the flag, not synchronized.
		return _Start;
	}

	/**
	 * 停止CIF代理。
	 *
	 * @throws IllegalStateException 代理没有启动抛出状态异常。
	 */
	public synchronized void stop() throws IllegalStateException
	{
		Logger logger = _Context.getLogger();

		if (logger != null && logger.isInfoEnabled())
		{
			logger.info("调用 agent.close");
		}

		// Stop without a prior start is refused instead of acting on null thread fields.
		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.stop失败，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}

		// The shared stop flag is raised before the thread references are dropped. Every worker
		// thread is interrupted so it leaves any blocking wait, and awaited so that none of them
		// outlives the context or sees the flag reset by a later start.
		_Context.stopMessageAnalyseThread = true;

		// The snapshot is taken before the receive thread field is cleared, so that thread is
		// still interrupted and awaited below.
		Thread[] threads = { _Context.messageReceiveThread, _Context.messageSendThread, _Context.messageSaveThread, _Context.messageMonitorThread };
		_Context.messageReceiveThread = null;

		for (Thread thread : threads)
		{
			// Interrupting every thread first, before any join, lets all four leave blocking waits
			// in parallel instead of one at a time.
			thread.interrupt();
		}
		for (Thread thread : threads)
		{
			try
			{
				// A worker thread that calls stop, for example from a listener callback on the
				// monitor thread, is skipped here, since joining itself would never return; join
				// has no timeout.
				if (thread != Thread.currentThread())
					thread.join();
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag; while it stays set, each remaining join throws at
				// once into this same catch, so those threads are not awaited.
				Thread.currentThread().interrupt();
			}
		}

		_Context.messageSendThread = null;
		_Context.messageSaveThread = null;
		_Context.messageMonitorThread = null;
		// The flag is cleared before the context closes, and after the joins, so a new start can
		// proceed once this method releases its lock.
		_Start = false;

		_Context.close();

		if (logger != null && logger.isInfoEnabled())
		{
			logger.info("agent.close 成功！");
		}
	}

	/**
	 * 获取后一次最近的调用返回结果
	 *
	 * @return 最近一次的调用结果
	 */
	public CallResult getLastCallResult()
	{
		// Null after a validation exception in the last operation, and also after a cancelRequest
		// whose id list was empty.
		return lastCallResult;
	}


	/**
	 * 注册请求
	 * <p>
	 * 注册前先获取ZIS的证书，获取失败则注册失败。
	 *
	 * @param data    注册数据
	 * @param timeout 超时时间，毫秒
	 * @return true注册成功，false注册失败
	 * @throws IllegalStateException 代理未启动、注册数据为空或AgentId不一致抛出状态异常。
	 */
	public boolean register(CallRegData data, long timeout) throws IllegalStateException
	{
		// Cleared first so that a validation exception thrown below leaves null behind rather than
		// the result of an earlier call.
		lastCallResult = null;

		Logger logger = _Context.getLogger();

		if (logger != null && logger.isDebugEnabled())
		{
			logger.debug("调用 agent.register");
		}

		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.register失败，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}

		// A null payload is reported as IllegalStateException, like the state checks, rather than
		// as an argument error.
		if (data == null)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.register，原因：注册数据参数空。");
			}
			throw new IllegalStateException("注册数据参数空。");
		}

		// The context ID is non-empty after start, so a null ID in the data fails equals and takes
		// this branch as well.
		if (!_Context.cifAgentStateInfo.getAgentID().equals(data.getAgentID()))
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.register，原因：注册数据中的AgentId与start中的参数AgentId不一致。");
			}
			throw new IllegalStateException("注册数据中的AgentId与start中的参数AgentId不一致。");
		}

		// The ZIS certificate is fetched before the Register call is queued. Failure here returns
		// false without throwing, and lastCallResult is left as set by getZISCertificate.
		Certificate cert = getZISCertificate(timeout);
		if (cert == null)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.register失败，原因：获取ZIS的证书失败。");
			}
			return false;
		}

		// register does not test isRegistered, so it can also be called on an agent that is
		// already registered.
		CallProcessItem pi = new CallProcessItem(CallType.Register, data);

		CallResult result = null;
		try
		{
			// The call can throw. Every failure path sets lastCallResult, so callers can inspect
			// getLastCallResult() after a false return.
			result = _Context.saveCallQueue.call(pi, timeout);
			lastCallResult = result;
		}
		catch (Exception ex)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}

			lastCallResult = new CallResult(false, new CallResultError(CIF_Constants.CIF_Error_Category_System, CIF_Constants.CIF_Error_System_Error_General, ex.getMessage()));
			return false;
		}

		// A null result from the queue counts as failure; otherwise the result's success flag
		// decides.
		return result == null ? false : result.success;
	}

	/**
	 * 取消注册请求
	 *
	 * @param timeout 超时时间，毫秒
	 * @return true注销成功，false注销失败。
	 * @throws IllegalStateException 代理未启动抛出状态异常。
	 */
	public boolean unregister(long timeout) throws IllegalStateException
	{
		// Same pattern as register: clear the last result, check state, queue the call, map the
		// outcome to a boolean.
		lastCallResult = null;

		Logger logger = _Context.getLogger();

		if (logger != null && logger.isDebugEnabled())
		{
			logger.debug("调用 agent.unregister");
		}

		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.unregister，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}

		// Unregister carries no payload and, unlike the operations below, does not require the
		// agent to be registered first.
		CallProcessItem pi = new CallProcessItem(CallType.Unregister, null);

		CallResult result = null;
		try
		{
			result = _Context.saveCallQueue.call(pi, timeout);
			lastCallResult = result;
		}
		catch (Exception ex)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}

			lastCallResult = new CallResult(false, new CallResultError(CIF_Constants.CIF_Error_Category_System, CIF_Constants.CIF_Error_System_Error_General, ex.getMessage()));
			return false;
		}

		return result == null ? false : result.success;
	}

	/**
	 * 发布请求
	 *
	 * @param provision 发布参数，可以是需要发布的特性和查询者范围。
	 * @param timeout   超时时间，毫秒
	 * @return true成功，false失败
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public boolean provision(List<ProvisionItem> provision, long timeout) throws IllegalStateException
	{
		// Defaults to an unencrypted, unsigned message.
		return provision(provision, false, false, timeout);
	}

	/**
	 * 发布请求
	 *
	 * @param provision 发布参数，可以是需要发布的特性和查询者范围。
	 * @param encrypt   是否加密报文
	 * @param signature 是否签名报文
	 * @param timeout   超时时间，毫秒
	 * @return true成功，false失败
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public boolean provision(List<ProvisionItem> provision, boolean encrypt, boolean signature, long timeout) throws IllegalStateException
	{
		lastCallResult = null;

		Logger logger = _Context.getLogger();

		if (logger != null && logger.isDebugEnabled())
		{
			logger.debug("调用 agent.provision");
		}

		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.provision，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}

		// Registration is read from the state info; provision and every later operation, except
		// getZISCertificate, throw until it reports registered.
		if (!isRegistered())
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.provision，原因：代理未注册。");
			}
			throw new IllegalStateException("代理未注册。");
		}

		// The provision list is not checked here; a null or empty list is wrapped and queued as
		// given.
		CallProcessItem pi = new CallProcessItem(CallType.Provision, new CallProvisionData(provision, encrypt, signature));

		CallResult result = null;
		try
		{
			result = _Context.saveCallQueue.call(pi, timeout);
			lastCallResult = result;
		}
		catch (Exception ex)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}

			lastCallResult = new CallResult(false, new CallResultError(CIF_Constants.CIF_Error_Category_System, CIF_Constants.CIF_Error_System_Error_General, ex.getMessage()));
			return false;
		}

		return result == null ? false : result.success;
	}

	/**
	 * 请求
	 *
	 * @param query          查询参数
	 * @param requestContext 请求上下文
	 * @param timeout        超时时间，毫秒
	 * @return 请求编号；为-1代表发生了错误，需要再检查错误原因。
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public long requestNoWait(Query query, String requestContext, long timeout) throws IllegalStateException, IllegalAccessException
	{
		// Defaults to an unencrypted, unsigned request.
		return requestNoWait(query, requestContext, false, false, timeout);
	}

	/**
	 * 请求
	 *
	 * @param query          查询参数
	 * @param requestContext 请求上下文
	 * @param encrypt        是否加密请求报文
	 * @param signature      是否签名请求报文
	 * @param timeout        超时时间，毫秒
	 * @return 请求编号；为-1代表发生了错误，需要再检查错误原因。
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public long requestNoWait(Query query, String requestContext, boolean encrypt, boolean signature, long timeout) throws IllegalStateException, IllegalAccessException
	{
		lastCallResult = null;

		Logger logger = _Context.getLogger();

		if (logger != null && logger.isDebugEnabled())
		{
			logger.debug("调用 agent.requestNoWait");
		}

		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.requestNoWait，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}

		if (!isRegistered())
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.provision，原因：代理未注册。");
			}
			throw new IllegalStateException("代理未注册。");
		}

		// A missing query or object name throws the checked IllegalAccessException, unlike the
		// state checks above, which throw IllegalStateException.
		if (query == null || query.getObjectName() == null)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("agent.requestNoWait 失败，原因：对象名称为空。");
			}

			throw new IllegalAccessException("对象名称为空！");
		}

		// Access control is decided locally from the state info, using the Request category,
		// before anything is queued; a denial throws instead of returning -1.
		if (!_Context.cifAgentStateInfo.isAccessControlPermission(ProvisionCategory.Request, query.getObjectName(), requestContext))
		{
			if (logger != null && logger.isDebugEnabled())
			{
				logger.debug("agent.request 失败，原因：访问控制检查失败。");
			}

			throw new IllegalAccessException("访问控制检查失败！");
		}

		// The request context string is both checked for access above and carried in the payload.
		CallProcessItem pi = new CallProcessItem(CallType.Request, new CallRequestData(query, requestContext, encrypt, signature));

		CallResult result = null;
		try
		{
			result = _Context.saveCallQueue.call(pi, timeout);
			lastCallResult = result;
		}
		catch (Exception ex)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}

			lastCallResult = new CallResult(false, new CallResultError(CIF_Constants.CIF_Error_Category_System, CIF_Constants.CIF_Error_System_Error_General, ex.getMessage()));
			return -1;
		}

		// Every failure after queuing maps to -1: null result, unsuccessful result, null payload
		// or a payload that is not a Long; lastCallResult tells them apart.
		if (result == null)
		{
			return -1;
		}

		if (!result.success)
		{
			return -1;
		}

		if (result.result == null)
		{
			return -1;
		}

		// A successful result whose payload is an Integer 5, say, still returns -1, because only a
		// Long payload is accepted as a request number.
		if (!(result.result instanceof Long))
		{
			return -1;
		}

		return (Long) result.result;

	}


	/**
	 * 取消请求
	 *
	 * @param requestIdList 请求列表
	 * @param notification  是否通知取消结果
	 * @param timeout       超时时间，毫秒
	 * @return true成功，false失败
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public boolean cancelRequest(List<Long> requestIdList, boolean notification, long timeout) throws IllegalStateException
	{
		// Defaults to an unencrypted, unsigned cancellation.
		return cancelRequest(requestIdList, notification, false, false, timeout);
	}

	/**
	 * 取消请求
	 *
	 * @param requestIdList 请求列表
	 * @param notification  是否通知取消结果
	 * @param encrypt       是否加密请求报文
	 * @param signature     是否签名请求报文
	 * @param timeout       超时时间，毫秒
	 * @return true成功，false失败
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public boolean cancelRequest(List<Long> requestIdList, boolean notification, boolean encrypt, boolean signature, long timeout) throws IllegalStateException
	{
		lastCallResult = null;

		Logger logger = _Context.getLogger();

		if (logger != null && logger.isDebugEnabled())
		{
			logger.debug("调用 agent.cancelRequest");
		}

		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.cancelRequest，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}

		if (!isRegistered())
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.cancelRequest，原因：代理未注册。");
			}
			throw new IllegalStateException("代理未注册。");
		}

		// A null or empty id list is treated as nothing to cancel. It returns true without queuing
		// a call and leaves lastCallResult null.
		if (requestIdList == null || requestIdList.size() == 0)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("agent.cancelRequest，原因：无取消的查询号。");
			}
			return true;
		}

		// The notification flag travels with the id list in the payload; its effect is decided by
		// whoever processes the call.
		CallProcessItem pi = new CallProcessItem(CallType.CancelRequests, new CallRequestCanceledData(requestIdList, notification, encrypt, signature));

		CallResult result = null;
		try
		{
			result = _Context.saveCallQueue.call(pi, timeout);
			lastCallResult = result;
		}
		catch (Exception ex)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}

			lastCallResult = new CallResult(false, new CallResultError(CIF_Constants.CIF_Error_Category_System, CIF_Constants.CIF_Error_System_Error_General, ex.getMessage()));
			return false;
		}

		return result == null ? false : result.success;
	}


	/**
	 * 响应请求
	 *
	 * @param requestId 请求号
	 * @param data      响应数据
	 * @param hasMore   是否有更多的请求数据
	 * @param timeout   超时时间，毫秒
	 * @return true成功，false失败
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public boolean response(long requestId, List<CIFDataEntity> data, boolean hasMore, long timeout) throws IllegalStateException
	{
		// Defaults to an unencrypted, unsigned response.
		return response(requestId, data, hasMore, false, false, timeout);
	}

	/**
	 * 响应请求
	 *
	 * @param requestId 请求号
	 * @param data      响应数据
	 * @param hasMore   是否有更多的请求数据
	 * @param encrypt   是否加密响应报文
	 * @param signature 是否签名响应报文
	 * @param timeout   超时时间，毫秒
	 * @return true成功，false失败
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public boolean response(long requestId, List<CIFDataEntity> data, boolean hasMore, boolean encrypt, boolean signature, long timeout) throws IllegalStateException
	{
		lastCallResult = null;

		Logger logger = _Context.getLogger();

		if (logger != null && logger.isDebugEnabled())
		{
			logger.debug("调用 agent.response");
		}

		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.response，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}

		if (!isRegistered())
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.response，原因：代理未注册。");
			}
			throw new IllegalStateException("代理未注册。");
		}

		// requestId is not checked locally; it is passed on in the payload as given, together with
		// the data list and hasMore flag.
		CallProcessItem pi = new CallProcessItem(CallType.Response, new CallResponseData(requestId, data, hasMore, encrypt, signature));

		CallResult result = null;
		try
		{
			result = _Context.saveCallQueue.call(pi, timeout);
			lastCallResult = result;
		}
		catch (Exception ex)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}

			lastCallResult = new CallResult(false, new CallResultError(CIF_Constants.CIF_Error_Category_System, CIF_Constants.CIF_Error_System_Error_General, ex.getMessage()));
			return false;
		}

		return result == null ? false : result.success;
	}

	/**
	 * 响应请求
	 *
	 * @param requestId 请求号
	 * @param errorReason     错误原因
	 * @param timeout   超时时间，毫秒
	 * @return true成功，false失败
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public boolean responseWithError(long requestId, String errorReason, long timeout) throws IllegalStateException
	{
		// Sends a failed response for the request through the same call type as response.
		lastCallResult = null;

		Logger logger = _Context.getLogger();

		if (logger != null && logger.isDebugEnabled())
		{
			logger.debug("调用 agent.responseWithError");
		}

		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.responseWithError，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}

		if (!isRegistered())
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.provision，原因：代理未注册。");
			}
			throw new IllegalStateException("代理未注册。");
		}

		// Uses the same Response call type as the data variant, but the two-argument payload
		// carries only the request number and error text, with no encryption or signature flags.
		CallProcessItem pi = new CallProcessItem(CallType.Response, new CallResponseData(requestId, errorReason));

		CallResult result = null;
		try
		{
			result = _Context.saveCallQueue.call(pi, timeout);
			lastCallResult = result;
		}
		catch (Exception ex)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}

			lastCallResult = new CallResult(false, new CallResultError(CIF_Constants.CIF_Error_Category_System, CIF_Constants.CIF_Error_System_Error_General, ex.getMessage()));
			return false;
		}

		return result == null ? false : result.success;

	}


	/**
	 * 发送事件
	 *
	 * @param data    事件数据
	 * @param timeout 超时时间
	 * @return true成功，false失败
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public boolean sendEventData(EventDataObj data, long timeout) throws IllegalStateException, IllegalAccessException
	{
		// Defaults to an unencrypted, unsigned event.
		return sendEventData(data, false, false, timeout);
	}

	/**
	 * 发送事件
	 *
	 * @param data      事件数据
	 * @param encrypt   是否加密
	 * @param signature 是否签名
	 * @param timeout   超时时间
	 * @return true成功，false失败
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public boolean sendEventData(EventDataObj data, boolean encrypt, boolean signature, long timeout) throws IllegalStateException, IllegalAccessException
	{
		lastCallResult = null;

		Logger logger = _Context.getLogger();

		if (logger != null && logger.isDebugEnabled())
		{
			logger.debug("调用 agent.sendEventData");
		}

		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.sendEventData，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}

		if (!isRegistered())
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.provision，原因：代理未注册。");
			}
			throw new IllegalStateException("代理未注册。");
		}

		// An event with no data items is refused before the object name or the access check is
		// looked at.
		if (data == null || data.getData() == null || data.getData().size() == 0)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("agent.sendEventData 失败，原因：数据为空。");
			}

			throw new IllegalAccessException("数据为空！");
		}


		// Names that are blank after trimming are refused as well as null ones.
		if (data.getObjectName() == null || data.getObjectName().trim().length() == 0)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("agent.sendEventData 失败，原因：数据对象名称为空。");
			}

			throw new IllegalAccessException("数据对象名称为空！");
		}


		// Maps event type to access category: Insert gives PublishAdd, Change gives PublishChange,
		// and any other type, null included, gives PublishDelete; the initial value is overwritten
		// in every branch.
		ProvisionCategory pc = ProvisionCategory.PublishAdd;
		if (data.getEventType() == EventType.Insert)
		{
			pc = ProvisionCategory.PublishAdd;
		}
		else if (data.getEventType() == EventType.Change)
		{
			pc = ProvisionCategory.PublishChange;
		}
		else
		{
			pc = ProvisionCategory.PublishDelete;
		}

		// Access is checked with the event's own context string under the category chosen above; a
		// denial throws rather than returning false.
		if (!_Context.cifAgentStateInfo.isAccessControlPermission(pc, data.getObjectName(), data.getContext()))
		{
			if (logger != null && logger.isDebugEnabled())
			{
				logger.debug("agent.sendEventData 失败，原因：访问控制检查失败。");
			}

			throw new IllegalAccessException("访问控制检查失败！");
		}

		CallProcessItem pi = new CallProcessItem(CallType.Event, new CallEventData(data, encrypt, signature));

		CallResult result = null;
		try
		{
			result = _Context.saveCallQueue.call(pi, timeout);
			lastCallResult = result;
		}
		catch (Exception ex)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}

			lastCallResult = new CallResult(false, new CallResultError(CIF_Constants.CIF_Error_Category_System, CIF_Constants.CIF_Error_System_Error_General, ex.getMessage()));
			return false;
		}

		return result == null ? false : result.success;
	}


	/**
	 * ping ZIS
	 *
	 * @param timeout 超时时间，毫秒
	 * @return ping通返回true，ping不通返回false
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public boolean ping(long timeout) throws IllegalStateException
	{
		// Ping returns a Boolean payload instead of just the success flag.
		lastCallResult = null;

		Logger logger = _Context.getLogger();

		if (logger != null && logger.isDebugEnabled())
		{
			logger.debug("调用 agent.ping");
		}

		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.ping，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}

		if (!isRegistered())
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.provision，原因：代理未注册。");
			}
			throw new IllegalStateException("代理未注册。");
		}

		CallProcessItem pi = new CallProcessItem(CallType.Ping, null);
		CallResult result = null;
		try
		{
			result = _Context.saveCallQueue.call(pi, timeout);
			lastCallResult = result;
		}
		catch (Exception ex)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}

			lastCallResult = new CallResult(false, new CallResultError(CIF_Constants.CIF_Error_Category_System, CIF_Constants.CIF_Error_System_Error_General, ex.getMessage()));
			return false;
		}

		// Four cases map to false: null result, failed result, null payload and non-Boolean
		// payload; a successful call whose payload is false also returns false.
		if (result == null)
		{
			return false;
		}

		if (!result.success)
		{
			return false;
		}

		if (result.result == null)
		{
			return false;
		}

		if (!(result.result instanceof Boolean))
		{
			return false;
		}

		return (Boolean) result.result;
	}

	/**
	 * sleep
	 *
	 * @param timeout 超时时间
	 * @return true成功，false失败
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public boolean sleep(long timeout) throws IllegalStateException, IllegalAccessException
	{
		// Queues a Sleep call with no payload after the start and registration checks; the result
		// maps to a boolean as in register.
		lastCallResult = null;

		Logger logger = _Context.getLogger();

		if (logger != null && logger.isDebugEnabled())
		{
			logger.debug("调用 agent.sleep");
		}

		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.sleep，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}

		if (!isRegistered())
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.provision，原因：代理未注册。");
			}
			throw new IllegalStateException("代理未注册。");
		}

		// No payload is sent; the queue and its processors act on the call type alone.
		CallProcessItem pi = new CallProcessItem(CallType.Sleep, null);
		CallResult result = null;
		try
		{
			result = _Context.saveCallQueue.call(pi, timeout);
			lastCallResult = result;
		}
		catch (Exception ex)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}

			lastCallResult = new CallResult(false, new CallResultError(CIF_Constants.CIF_Error_Category_System, CIF_Constants.CIF_Error_System_Error_General, ex.getMessage()));
			return false;
		}

		return result == null ? false : result.success;
	}

	/**
	 * wakeup
	 *
	 * @param timeout 超时时间
	 * @return true成功，false失败
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public boolean wakeup(long timeout) throws IllegalStateException, IllegalAccessException
	{
		// Mirror of sleep with the Wakeup call type; isWakeup reads the state info, not this
		// method's result.
		lastCallResult = null;

		Logger logger = _Context.getLogger();

		if (logger != null && logger.isDebugEnabled())
		{
			logger.debug("调用 agent.wakeup");
		}

		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.wakeup，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}

		if (!isRegistered())
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.provision，原因：代理未注册。");
			}
			throw new IllegalStateException("代理未注册。");
		}

		// Wakeup carries no payload, like Sleep.
		CallProcessItem pi = new CallProcessItem(CallType.Wakeup, null);
		CallResult result = null;
		try
		{
			result = _Context.saveCallQueue.call(pi, timeout);
			lastCallResult = result;
		}
		catch (Exception ex)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}

			lastCallResult = new CallResult(false, new CallResultError(CIF_Constants.CIF_Error_Category_System, CIF_Constants.CIF_Error_System_Error_General, ex.getMessage()));
			return false;
		}

		return result == null ? false : result.success;

	}


	/**
	 * 获取ZIS的运营状态信息
	 *
	 * @param timeout 超时时间，毫秒
	 * @return 运营状态信息，为null，代表调用失败。
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public ZoneRunningStatus getZoneStatus(long timeout) throws IllegalStateException
	{
		// Returns the status object from the call, or null on any failure; lastCallResult holds
		// the reason.
		lastCallResult = null;

		Logger logger = _Context.getLogger();

		if (logger != null && logger.isDebugEnabled())
		{
			logger.debug("调用 agent.getZoneStatus");
		}

		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.getZoneStatus，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}

		if (!isRegistered())
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.provision，原因：代理未注册。");
			}
			throw new IllegalStateException("代理未注册。");
		}

		CallProcessItem pi = new CallProcessItem(CallType.GetZoneStatus, null);
		CallResult result = null;
		try
		{
			result = _Context.saveCallQueue.call(pi, timeout);
			lastCallResult = result;
		}
		catch (Exception ex)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}

			lastCallResult = new CallResult(false, new CallResultError(CIF_Constants.CIF_Error_Category_System, CIF_Constants.CIF_Error_System_Error_General, ex.getMessage()));
			return null;
		}

		// A null result is logged and returns null without a synthesized error, so lastCallResult
		// is null here too.
		if (result == null)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，返回结果为空！");
			}

			return null;
		}

		// A failed call logs the error's text; lastCallResult still holds the full result.
		if (!result.success)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用失败，错误：" + result.error.toString());
			}
			return null;
		}

		// instanceof is false for a null payload too, so a separate null check is not needed here.
		if (!(result.result instanceof ZoneRunningStatus))
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，返回为成功但结果却不是期望的证书对象！");
			}
			return null;
		}

		return (ZoneRunningStatus) result.result;
	}

	/**
	 * 获取ZIS的证书
	 *
	 * @param timeout 超时时间，毫秒
	 * @return ZIS的证书
	 * @throws IllegalStateException 代理未启动抛出状态异常。
	 */
	public Certificate getZISCertificate(long timeout) throws IllegalStateException
	{
		// Needs only a started agent, not a registered one, since register calls it before the
		// Register call is queued.
		lastCallResult = null;

		Logger logger = _Context.getLogger();

		if (logger != null && logger.isDebugEnabled())
		{
			logger.debug("调用 agent.getZISCertificate");
		}

		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.getZISCertificate，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}

		CallProcessItem pi = new CallProcessItem(CallType.GetZISCertificate, null);
		CallResult result = null;
		try
		{
			result = _Context.saveCallQueue.call(pi, timeout);
			lastCallResult = result;
		}
		catch (Exception ex)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}

			lastCallResult = new CallResult(false, new CallResultError(CIF_Constants.CIF_Error_Category_System, CIF_Constants.CIF_Error_System_Error_General, ex.getMessage()));
			return null;
		}

		// Each failure path returns null; register reads that null as a failed certificate fetch
		// and stops there.
		if (result == null)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，返回结果为空！");
			}

			return null;
		}

		if (!result.success)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用失败，错误：" + result.error.toString());
			}
			return null;
		}

		// A successful call whose payload is not a Certificate, null included, returns null.
		if (!(result.result instanceof Certificate))
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，返回为成功但结果却不是期望的证书对象！");
			}
			return null;
		}

		return (Certificate) result.result;
	}


	/**
	 * 获取ZIS的ACL列表
	 *
	 * @param timeout 超时时间，毫秒
	 * @return 代理的ACL，为null代表调用失败。
	 * @throws IllegalStateException 代理未启动或者未注册抛出状态异常。
	 */
	public AgentACL getAgentACL(long timeout) throws IllegalStateException
	{
		// Remote fetch of the access list, unlike the no-argument overload, which reads the local
		// copy.
		lastCallResult = null;

		Logger logger = _Context.getLogger();

		if (logger != null && logger.isDebugEnabled())
		{
			logger.debug("调用 agent.getAgentACL");
		}

		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.getAgentACL，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}

		if (!isRegistered())
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.provision，原因：代理未注册。");
			}
			throw new IllegalStateException("代理未注册。");
		}

		CallProcessItem pi = new CallProcessItem(CallType.GetAgentACL, null);
		CallResult result = null;
		try
		{
			result = _Context.saveCallQueue.call(pi, timeout);
			lastCallResult = result;
		}
		catch (Exception ex)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}

			lastCallResult = new CallResult(false, new CallResultError(CIF_Constants.CIF_Error_Category_System, CIF_Constants.CIF_Error_System_Error_General, ex.getMessage()));
			return null;
		}

		if (result == null)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，返回结果为空！");
			}

			return null;
		}

		if (!result.success)
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用失败，错误：" + result.error.toString());
			}
			return null;
		}

		// As in getZoneStatus, a null payload fails the instanceof test and returns null.
		if (!(result.result instanceof AgentACL))
		{
			if (logger != null && logger.isWarnEnabled())
			{
				logger.warn("调用出现异常，返回为成功但结果却不是期望的证书对象！");
			}
			return null;
		}

		return (AgentACL) result.result;

	}


	/**
	 * 获取AgentAcl
	 *
	 * @return 本地保存的AgentACL副本
	 * @throws IllegalStateException 代理未启动。
	 */
	public AgentACL getAgentACL() throws IllegalStateException
	{
		// Local variant: makes no call and does not touch lastCallResult.
		Logger logger = _Context.getLogger();

		if (logger != null && logger.isDebugEnabled())
		{
			logger.debug("调用 agent.getZISCertificate");
		}

		// Only requires start; registration is not checked for the local copy.
		if (!_Start)
		{
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error("agent.getZISCertificate，原因：代理未启动。");
			}
			throw new IllegalStateException("代理未启动。");
		}


		// Returns a clone of the state info's access list, so callers cannot alter the copy that
		// the access checks read.
		return _Context.cifAgentStateInfo.getAgentACL().clone();
	}

	/**
	 * 设定指定消息的传输安全规则
	 * <p>
	 * 对应位置参数为null，表示使用该消息类型默认规则中对应的值。
	 * <p>
	 * 编码固定使用UTF8，压缩、加密、签名需要额外指定。
	 *
	 * @param messageType 指定的消息类型
	 * @param compress    是否使用压缩
	 * @param encrypt     是否加密
	 * @param signature   是否签名
	 */
	public void setTransformRule(CIFMessageType messageType, Boolean compress, Boolean encrypt, Boolean signature)
	{
		// The default rule for the message type supplies each value left null by the caller.
		PackMessageItem defaultItem = PackService.getDefaultTranMessageItem(messageType);

		// Encoding is always UTF-8 whatever the default rule says.
		PackEncodeType encodeType = PackEncodeType.Utf8;

		// Each flag is tri-state: null keeps the default, true picks Gzip, AES or SHA1withRSA,
		// false picks Null; for example (null, true, false) gives the default compression, AES and
		// no signature.
		PackCompressType compressType = compress == null ? defaultItem.getCompressType() : compress ? PackCompressType.Gzip : PackCompressType.Null;
		PackEncryptType encryptType = encrypt == null ? defaultItem.getEncryptTyp() : encrypt ? PackEncryptType.AES : PackEncryptType.Null;
		PackSignatureType signatureType = signature == null ? defaultItem.getSignatureType() : signature ? PackSignatureType.SHA1withRSA : PackSignatureType.Null;

		PackMessageItem item = new PackMessageItem(messageType, encodeType, compressType, encryptType, signatureType);

		// The built rule goes into the context; whether it replaces an earlier rule for the same
		// type is decided there.
		_Context.addSecureRule(item);

	}

	/**
	 * 确定指定消息的传输安全规则中是否开启了压缩
	 *
	 * @param messageType 指定的消息类型
	 * @return true使用了压缩，false没有使用压缩
	 */
	public boolean isTransformCompress(CIFMessageType messageType)
	{
		// Only Gzip counts as compressed; with no rule stored for the type the answer is false.
		PackMessageItem item = _Context.getSecureRule(messageType);

		boolean result = false;
		if (item == null)
		{
			result = false;
		}
		else if (item.getCompressType() == PackCompressType.Gzip)
		{
			result = true;
		}
		else
		{
			result = false;
		}

		return result;
	}

	/**
	 * 确定指定消息的传输安全规则中是否开启了加密
	 *
	 * @param messageType 指定的消息类型
	 * @return true使用了加密，false没有使用加密
	 */
	public boolean isTransformEncrypt(CIFMessageType messageType)
	{
		// Any encryption type other than Null counts as encrypted, unlike the compression check,
		// which tests for Gzip only.
		PackMessageItem item = _Context.getSecureRule(messageType);

		boolean result = false;
		if (item == null)
		{
			result = false;
		}
		else if (item.getEncryptTyp() == PackEncryptType.Null)
		{
			result = false;
		}
		else
		{
			result = true;
		}

		return result;
	}

	/**
	 * 确定指定消息的传输安全规则中是否开启了签名
	 *
	 * @param messageType 指定的消息类型
	 * @return true使用了签名，false没有使用签名
	 */
	public boolean isTransformSignature(CIFMessageType messageType)
	{
		// As with encryption, any signature type other than Null counts, and a missing rule reads
		// as false.
		PackMessageItem item = _Context.getSecureRule(messageType);

		boolean result = false;
		if (item == null)
		{
			result = false;
		}
		else if (item.getSignatureType() == PackSignatureType.Null)
		{
			result = false;
		}
		else
		{
			result = true;
		}

		return result;
	}

	/**
	 * 代理是否已经注册
	 *
	 * @return 是否已经注册
	 */
	public boolean isRegistered()
	{
		// Reads the registration flag from the state info; provision and the other operations
		// check it before queuing a call.
		return _Context.cifAgentStateInfo.isRegistered();
	}

	/**
	 * 代理是否已经唤醒
	 *
	 * @return 是否已经唤醒
	 */
	public boolean isWakeup()
	{
		// Reads the wakeup flag from the state info; sleep and wakeup do not change it in this
		// class.
		return _Context.cifAgentStateInfo.isAgentWakeup();
	}

	/**
	 * 获取支持的CIF版本
	 *
	 * @return 支持的CIF版本
	 */
	public static List<String> getCifVersions()
	{
		// Static, so it can be read before any agent is created.
		return CIFAgentStateInfo.getLibSupportCifVersions();
	}

	/**
	 * 获取代理的版本
	 *
	 * @return 代理版本
	 */
	public static String getAgentLibVersion()
	{
		// A fixed literal, returned the same from any agent state.
		return "1.0.1.001";
	}
}
