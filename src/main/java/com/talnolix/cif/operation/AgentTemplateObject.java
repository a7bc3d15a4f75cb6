package com.talnolix.cif.operation;

import com.talnolix.cif.core.objects.data.CIFDataEntity;
import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.operation.QueryUtils.Query;
import com.talnolix.cif.operation.call.CallResult;
import com.talnolix.cif.operation.call.EventDataObj;
import com.talnolix.cif.operation.call.EventType;
import com.talnolix.cif.operation.call.data.CallRegData;
import com.talnolix.cif.operation.call.result.ProvisionItem;
import com.talnolix.cif.operation.call.result.ZoneRunningStatus;
import com.talnolix.cif.operation.exception.AgentException;
import com.talnolix.cif.operation.exception.ResponseTimeoutException;
import com.talnolix.cif.operation.listener.AgentListener;
import com.talnolix.cif.operation.listener.AgentListenerAdapter;
import com.talnolix.cif.operation.listener.data.ListenedEventData;
import com.talnolix.cif.operation.listener.data.ListenedRequestCanceledMessage;
import com.talnolix.cif.operation.listener.data.ListenedRequestData;
import com.talnolix.cif.operation.listener.data.ListenedResponseData;

import java.io.File;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 代理对象的代理模板对象
 * 
 */
public class AgentTemplateObject implements AgentListener
{
	private Logger logger = LoggerFactory.getLogger(AgentTemplateObject.class);

	/**
	 * 代理ID
	 */
	private String agentId;
	/**
	 * 默认context
	 */
	private String defaultContext = null;
	/**
	 * 连接zis服务器的密码
	 */
	private String agentPassword;
	/**
	 * 私钥文件
	 */
	private String privateKeyFileName;
	/**
	 * 证书文件
	 */
	private String certFilename;
	/**
	 * ZIS服务器地址
	 */
	private String zisServerAddress;
	/**
	 * ZIS服务器端口号
	 */
	private int zisServerPort = 61616;
	/**
	 * ZIS服务器url
	 */
	private String zisServerUrl = null;
	/**
	 * 收发消息是否加密
	 */
	private boolean encryptMessage;
	/**
	 * 收发消息是否签名
	 */
	private boolean signMessage;

	/**
	 * 是否保存收发消息
	 */
	private boolean saveMessage;

	/**
	 * 保存收发消息路径
	 */
	private String savePath;

	/**
	 * 请求等待超时时间
	 */
	private long timeout = 1000000;
	/**
	 * 请求数据返回等待超时时间
	 */
	private long responseDataTimeout = 1000000;

	/**
	 * 管理监听器
	 */
	private Set<AgentListener<? extends CIFDataEntity>> delegates = Collections.synchronizedSet(new HashSet<AgentListener<? extends CIFDataEntity>>());

	/**
	 * 代理对象
	 */
	private Agent agent = null;

	/**
	 * 代理权限设置
	 */
	List<ProvisionItem> provision = new CopyOnWriteArrayList<ProvisionItem>();

	List<String> dataObjectClasses = new CopyOnWriteArrayList<String>();

	private Certificate agentCertificate = null;

	private PrivateKey agentPrivateKey = null;

	private String agentStateFilename;

	public Logger getLogger()
	{
		return logger;
	}

	public void setLogger(Logger logger)
	{
		this.logger = logger;
		// Passes the logger on to an agent that already exists. An agent created later gets the
		// logger in init().
		if (agent != null)
		{
			agent.setLogger(logger);
		}
	}

	/**
	 * 获取代理ID
	 * 
	 * @return
	 */
	public String getAgentId()
	{
		return agentId;
	}

	/**
	 * 设置代理ID
	 * 
	 * @param agentId
	 */
	public void setAgentId(String agentId)
	{
		this.agentId = agentId;
	}

	public String getDefaultContext()
	{
		return defaultContext;
	}

	public void setDefaultContext(String defaultContext)
	{
		this.defaultContext = defaultContext;
	}

	/**
	 * 获取连接ZIS服务器密码
	 * 
	 * @return
	 */
	public String getAgentPassword()
	{
		return agentPassword;
	}

	/**
	 * 设置连接ZIS服务器密码
	 * 
	 * @param agentPassword
	 */
	public void setAgentPassword(String agentPassword)
	{
		this.agentPassword = agentPassword;
	}

	/**
	 * 获取私钥文件名
	 * 
	 * @return
	 */
	public String getPrivateKeyFileName()
	{
		return privateKeyFileName;
	}

	/**
	 * 设置私钥文件名
	 * 
	 * @param privateKeyFileName
	 */
	public void setPrivateKeyFileName(String privateKeyFileName)
	{
		this.privateKeyFileName = privateKeyFileName;
	}

	/**
	 * 获取代理证书文件名
	 * 
	 * @return
	 */
	public String getCertFilename()
	{
		return certFilename;
	}

	/**
	 * 设置代理证书文件名
	 * 
	 * @param certFilename
	 */
	public void setCertFilename(String certFilename)
	{
		this.certFilename = certFilename;
	}

	/**
	 * 获取ZIS服务器地址
	 * 
	 * @return
	 */
	public String getZisServerAddress()
	{
		return zisServerAddress;
	}

	/**
	 * 设置ZIS服务器地址
	 * 
	 * @param zisServerAddress
	 */
	public void setZisServerAddress(String zisServerAddress)
	{
		this.zisServerAddress = zisServerAddress;
	}

	/**
	 * 获取ZIS服务器端口号
	 * 
	 * @return
	 */
	public int getZisServerPort()
	{
		return zisServerPort;
	}

	/**
	 * 设置ZIS服务器端口号
	 * 
	 * @param zisServerPort
	 */
	public void setZisServerPort(int zisServerPort)
	{
		this.zisServerPort = zisServerPort;
	}

	/**
	 * 获取ZIS服务器url
	 * 
	 * @return
	 */
	public String getZisServerUrl()
	{
		return zisServerUrl;
	}

	/**
	 * 设置ZIS服务器url，设置后优先于服务器地址和端口号
	 * 
	 * @param zisServerUrl
	 */
	public void setZisServerUrl(String zisServerUrl)
	{
		this.zisServerUrl = zisServerUrl;
	}

	/**
	 * 获取发送消息加密方式
	 * 
	 * @return
	 */
	public boolean isEncryptMessage()
	{
		return encryptMessage;
	}

	/**
	 * 设置发送消息加密方式
	 * 
	 * @param encryptMessage
	 */
	public void setEncryptMessage(boolean encryptMessage)
	{
		this.encryptMessage = encryptMessage;
	}

	/**
	 * 获取发送消息签名方式
	 * 
	 * @return
	 */
	public boolean isSignMessage()
	{
		return signMessage;
	}

	/**
	 * 设置发送消息签名方式
	 * 
	 * @param signMessage
	 */
	public void setSignMessage(boolean signMessage)
	{
		this.signMessage = signMessage;
	}

	/**
	 * 获取请求消息超时时间（毫秒）
	 * 
	 * @return
	 */
	public long getTimeout()
	{
		return timeout;
	}

	/**
	 * 设置请求消息超时时间
	 * 
	 * @param timeout
	 *            单位为秒
	 */
	public void setTimeout(long timeout)
	{
		// The argument is in seconds but is stored in milliseconds. For example, 30 becomes 30000.
		// The field default of 1000000 is already in milliseconds, about 16.7 minutes.
		this.timeout = timeout * 1000;
	}

	/**
	 * 获取请求消息数据响应超时时间（毫秒）
	 * 
	 * @return
	 */
	public long getResponseDataTimeout()
	{
		return responseDataTimeout;
	}

	/**
	 * 设置请求消息数据响应超时时间
	 * 
	 * @param responseDataTimeout
	 *            单位为秒
	 */
	public void setResponseDataTimeout(long responseDataTimeout)
	{
		// Seconds are converted to milliseconds, the same as in setTimeout. For example, 5 becomes
		// 5000.
		this.responseDataTimeout = responseDataTimeout * 1000;
	}

	public Agent getAgent()
	{
		return agent;
	}

	/**
	 * @return the saveMessage
	 */
	public boolean isSaveMessage()
	{
		return saveMessage;
	}

	/**
	 * @param saveMessage
	 *            the saveMessage to set
	 */
	public void setSaveMessage(boolean saveMessage)
	{
		this.saveMessage = saveMessage;
	}

	/**
	 * @return the savePath
	 */
	public String getSavePath()
	{
		return savePath;
	}

	/**
	 * @param savePath
	 *            the savePath to set
	 */
	public void setSavePath(String savePath)
	{
		this.savePath = savePath;
	}

	public void setAgentStateFilename(String agentStateFilename)
	{
		this.agentStateFilename = agentStateFilename;
	}

	/**
	 * 添加代理相关监听器
	 * 
	 * @param listener
	 */
	public void addAgentListener(AgentListener<? extends CIFDataEntity> listener)
	{
		delegates.add(listener);
	}

	/**
	 * 设置代理相关监听器，将清空其他监听器
	 * 
	 * @param listener
	 */
	public void setAgentListener(AgentListener<? extends CIFDataEntity> listener)
	{
		// Clears every listener, including any temporary listener of a requestData call still in
		// progress.
		delegates.clear();
		addAgentListener(listener);
	}

	/**
	 * 设置代理相关监听器列表，将清空其他监听器列表
	 * 
	 * @param listeners
	 */
	public void setAgentListeners(Collection<AgentListener<? extends CIFDataEntity>> listeners)
	{
		delegates.clear();
		for (AgentListener<? extends CIFDataEntity> l : listeners)
		{
			addAgentListener(l);
		}
	}

	/**
	 * 移除代理相关监听器
	 * 
	 * @param listener
	 */
	public void removeAgentListener(AgentListener<? extends CIFDataEntity> listener)
	{
		delegates.remove(listener);
	}

	/**
	 * 获取代理相关监听器
	 * 
	 * @return
	 */
	public Iterator<AgentListener<? extends CIFDataEntity>> iteratorAgentListeners()
	{
		return delegates.iterator();
	}

	/**
	 * 设置代理申请权限，每项为逗号分隔的9个字段，context为空时使用默认context
	 * 
	 * @param items
	 */
	public void setProvisions(List<String> items)
	{
		// Each entry needs exactly 9 comma-separated fields: the object name, the context, then 7
		// booleans. An empty context field uses the defaultContext current at the time of this
		// call, so setDefaultContext must come first. Boolean.parseBoolean turns any text other
		// than "true" (in any case) into false. Items are appended and nothing already present is
		// cleared. Entries parsed before a bad line stay added.
		for (String s : items)
		{
			String[] line = s.split(",");
			// split drops trailing empty strings, so a line ending in empty fields, like
			// "a,,true,...,", fails this check.
			if (line.length != 9)
			{
				throw new IllegalArgumentException("无效的权限设置: " + s);
			}
			provision.add(new ProvisionItem(line[0].trim(), (line[1].trim().length() == 0 ? defaultContext : line[1].trim()), Boolean.parseBoolean(line[2].trim()), Boolean.parseBoolean(line[3].trim()), Boolean.parseBoolean(line[4].trim()), Boolean.parseBoolean(line[5].trim()), Boolean.parseBoolean(line[6].trim()),
					Boolean.parseBoolean(line[7].trim()), Boolean.parseBoolean(line[8].trim())));
		}
	}

	/**
	 * 添加权限设置
	 * 
	 * @param item
	 */
	public void addProvisionItem(ProvisionItem item)
	{
		provision.add(item);
	}

	/**
	 * 移除权限设置
	 * 
	 * @param item
	 */
	public void removeProvisionItem(ProvisionItem item)
	{
		provision.remove(item);
	}

	/**
	 * 清除代理权限设置
	 */
	public void clearProvisions()
	{
		provision.clear();
	}

	/**
	 * 获取代理权限配置
	 * 
	 * @return
	 */
	public Iterator<ProvisionItem> iteratorProvisions()
	{
		return provision.iterator();
	}

	/**
	 * 初始化
	 */
	public synchronized AgentTemplateObject init()
	{
		// 创建代理对象
		if (agent == null)
		{
			// 创建代理，并获取初始化参数
			agent = new Agent();
			agent.setLogger(logger);

			CIFSystemInfo cifEnvInfo = new CIFSystemInfo();
			// A non-null URL takes priority, and address and port are then ignored. The agent ID
			// and password also serve as the message queue login.
			if (zisServerUrl == null)
			{
				cifEnvInfo.setMqServerName(zisServerAddress);
				cifEnvInfo.setMqServerPort(zisServerPort);
			}
			else
			{
				cifEnvInfo.setMqUrl(zisServerUrl);
			}
			cifEnvInfo.setMqServerUser(agentId);
			cifEnvInfo.setMqServerPassword(agentPassword);

			agent.setCifEnvInfo(cifEnvInfo);
			agent.setSaveMessage(saveMessage);
			agent.setSaveMessagePath(savePath);
			// 添加自定义数据对象
			for (String className : dataObjectClasses)
			{
				try
				{
					@SuppressWarnings("unchecked")
					Class<? extends CIFDataEntity> c = (Class<? extends CIFDataEntity>) Class.forName(className);
					agent.addDataObjectClass(c);
				}
				catch (ClassNotFoundException e)
				{
					// A class that cannot be loaded is logged and skipped, so init continues
					// without it.
					logger.error(className + "is not type of CifDataEntityObject.", e);
				}
			}
			// 设置监听器
			agent.setListener(this);
			// 读取证书和私钥
			try
			{
				agentCertificate = AgentHelper.readCertificateFromFile(certFilename);
				agentPrivateKey = AgentHelper.readPrivateKeyFromFile(privateKeyFileName);
			}
			catch (Exception ex)
			{
				// Resets agent to null so a later init() builds the agent again, instead of
				// reusing one that has no certificate or key.
				agent = null;
				throw new AgentException("代理[" + agentId + "]获取证书与私钥失败！\r\n" + "私钥：" + privateKeyFileName + "\r\n证书：" + certFilename, ex);
			}

			// Must run after agent is created. It applies the current encryptMessage and
			// signMessage flags to every message type, so changing those flags after init() does
			// not affect these rules.
			setEncryptSign();
		}
		logger.info("代理参数初始化完成！");
		// Even when the agent already existed, init() runs start, registration and the zone status
		// query again. start() and registerAndProvision() skip the steps that are already done.
		if (agent != null)
		{
			// 从状态文件恢复代理状态
			if (agentStateFilename != null)
			{
				// Resolves a relative state file name against the classpath root when that root
				// path contains "classes/", as AgentHelper does for key files: "file:/app/classes/"
				// becomes "/app/classes/". A name that an earlier init() resolved is kept as it is.
				String classPath = this.getClass().getResource("/").toString();
				if (classPath.indexOf("classes/") != -1 && !agentStateFilename.startsWith("/" + classPath.substring(6, classPath.length())))
				{
					// This overwrites the field itself, so later saves in registerAndProvision
					// write to the same resolved path.
					agentStateFilename = "/" + classPath.substring(6, classPath.length()) + agentStateFilename;
				}
				File file = new File(agentStateFilename);
				// A running agent keeps its state: setCifStateInfo refuses a started agent.
				if (file.exists() && file.canRead() && !agent.isStart())
				{
					Object obj = AgentHelper.getObjectFromFile(agentStateFilename);
					// A state file that cannot be read as a CIFAgentStateInfo is ignored, and the
					// agent keeps its fresh state.
					if (obj instanceof CIFAgentStateInfo)
					{
						agent.setCifStateInfo((CIFAgentStateInfo) obj);
					}
				}
			}
			// 启动代理
			start();
			// 注册并申请权限
			if (!agent.isRegistered())
				registerAndProvision();
			logger.info("代理启动成功！");
			// 获取Zone状态
			getZoneStatus();
		}
		return this;
	}

	/**
	 * 启动代理
	 */
	public synchronized AgentTemplateObject start()
	{
		// 代理未初始化
		if (agent == null)
			throw new AgentException("代理未初始化。");
		// 启动代理
		if (!agent.isStart())
			agent.start(agentId, agentCertificate, agentPrivateKey);
		return this;
	}

	/**
	 * 获取Zone运行状态并记录ZIS是否唤醒
	 * 
	 * @return
	 */
	public synchronized AgentTemplateObject getZoneStatus()
	{
		// 代理未初始化
		if (agent == null)
			throw new AgentException("代理未初始化。");
		// 代理未注册
		if (!agent.isRegistered())
			throw new AgentException("代理未注册。");
		// 代理未启动
		if (!agent.isStart())
			throw new AgentException("代理未启动。");
		// 获取Zone状态
		ZoneRunningStatus zs = agent.getZoneStatus(timeout);
		if (zs != null)
		{
			// The zone status "0" means not awake and "1" means awake. Any other value leaves the
			// previous flag unchanged. A null result counts as not awake.
			if (zs.CIF_ZoneRunningStatus.equals("0"))
				agent.getCifStateInfo().setZisWakeup(false);
			else if (zs.CIF_ZoneRunningStatus.equals("1"))
				agent.getCifStateInfo().setZisWakeup(true);
		}
		else
			agent.getCifStateInfo().setZisWakeup(false);
		return this;
	}

	/**
	 * 停止代理
	 */
	public synchronized AgentTemplateObject stop()
	{
		if (agent != null)
		{
			// 代理已启动时停止
			if (agent.isStart())
			{
				agent.stop();
			}
		}
		return this;
	}

	/**
	 * 注册代理
	 */
	public synchronized AgentTemplateObject registerAndProvision()
	{
		// 代理未初始化
		if (agent == null)
			throw new AgentException("代理未初始化。");
		// 注册
		if (!agent.isRegistered())
		{
			CallRegData regData = new CallRegData();
			regData.setAgentID(agentId);// 代理ID
			regData.setAgentName(agentId);// 代理名称
			regData.setApplicationProduct(agentId);
			regData.setApplicationVendor(agentId);
			regData.setApplicationVersion("1.0");
			regData.setIconURL(null);
			regData.setNodeVendor(agentId);
			regData.setNodeVersion("1.0");
			agent.register(regData, timeout);
		}
		// 判断是否注册失败
		if (!agent.isRegistered())
		{
			CallResult result = agent.getLastCallResult();
			// The last call result is read before stop(), so the reason for the failure can still
			// be reported.
			agent.stop();
			logger.error("代理[" + agentId + "]注册失败！" + (result != null ? ("原因：" + result.error.toString()) : ""));
			throw new AgentException("代理[" + agentId + "]注册失败！" + (result != null ? ("原因：" + result.error.toString()) : ""));
		}
		// 代理未启动
		if (!agent.isStart())
			throw new AgentException("代理未启动。");
		// 申请权限
		if (!agent.provision(provision, encryptMessage, signMessage, timeout))
		{
			agent.stop();
			logger.error("代理[" + agentId + "]申请权限失败！");
			throw new AgentException("代理[" + agentId + "]申请权限失败！");
		}

		// State is saved only after registration and provisioning both succeed.
		if (agentStateFilename != null)
		{
			// 保存数据
			AgentHelper.putObjectToFile(agent.getCifStateInfo(), agentStateFilename);
		}

		logger.info("代理注册及申请权限成功！");
		return this;
	}

	/**
	 * 设置加密方式和签名方式
	 */
	protected void setEncryptSign()
	{
		agent.setTransformRule(CIFMessageType.CIF_Ack, false, encryptMessage, signMessage);
		agent.setTransformRule(CIFMessageType.CIF_Event, false, encryptMessage, signMessage);
		agent.setTransformRule(CIFMessageType.CIF_Provision, false, encryptMessage, signMessage);
		agent.setTransformRule(CIFMessageType.CIF_Register, false, encryptMessage, signMessage);
		agent.setTransformRule(CIFMessageType.CIF_Request, false, encryptMessage, signMessage);
		agent.setTransformRule(CIFMessageType.CIF_Response, false, encryptMessage, signMessage);
		agent.setTransformRule(CIFMessageType.CIF_SystemControl, false, encryptMessage, signMessage);
		agent.setTransformRule(CIFMessageType.CIF_Unregister, false, encryptMessage, signMessage);
	}

	@Override
	public void onRequestCanceledMessage(final ListenedRequestCanceledMessage message)
	{
		// Each dispatch walks a copy of the listeners (toArray holds the set's lock), because
		// requestData adds and removes listeners while messages are being dispatched.
		for (AgentListener delegate : delegates.toArray(new AgentListener[0]))
		{
			delegate.onRequestCanceledMessage(message);
		}
	}

	@Override
	public void onEventMessage(final ListenedEventData message)
	{
		for (AgentListener delegate : delegates.toArray(new AgentListener[0]))
		{
			delegate.onEventMessage(message);
		}
	}

	@Override
	public void onRequestMessage(final ListenedRequestData message)
	{
		// 请求消息交由请求任务队列异步分发
		AgentOnRequestJob.getInstance().add(new AgentOnRequestItem()
		{
			@Override
			public void onRequest()
			{
				for (AgentListener delegate : delegates.toArray(new AgentListener[0]))
				{
					delegate.onRequestMessage(message);
				}
			}

			@Override
			public String getMsgSourceAgentId()
			{
				return message.getCif_sourceId();
			}
		});
	}

	@Override
	public void onResponseMessage(ListenedResponseData message)
	{
		for (AgentListener delegate : delegates.toArray(new AgentListener[0]))
		{
			delegate.onResponseMessage(message);
		}
	}

	/**
	 * 请求数据，但不等待请求执行结果。 可通过监听事件接收返回结果。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @param context
	 *            请求使用的context
	 * @return 返回请求ID号
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public long requestNoWait(Query query, String context) throws IllegalStateException, IllegalAccessException
	{
		if (agent != null)
			return agent.requestNoWait(query, context, timeout);
		else
			throw new IllegalStateException("代理未初始化。");
	}

	/**
	 * 请求数据，但不等待请求执行结果。 可通过监听事件接收返回结果。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @param context
	 *            请求使用的context
	 * @param isEncrypt
	 *            是否加密
	 * @param isSignature
	 *            是否签名
	 * @param timeout
	 *            请求等待超时时间
	 * @return 返回请求ID号
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public long requestNoWait(Query query, String context, boolean isEncrypt, boolean isSignature, long timeout) throws IllegalStateException, IllegalAccessException
	{
		if (agent != null)
			return agent.requestNoWait(query, context, isEncrypt, isSignature, timeout);
		else
			throw new IllegalStateException("代理未初始化。");
	}

	/**
	 * 请求单个数据。
	 * 
	 * @param objectName
	 *            对象名称
	 * @return 请求数据结果
	 */
	public <T extends CIFDataEntity> T requestSingleData(String objectName, String context)
	{
		return requestSingleData(objectName, context, null);
	}

	/**
	 * 请求单个数据。
	 * 
	 * @param objectName
	 *            对象名称
	 * @return 请求数据结果
	 */
	public <T extends CIFDataEntity> T requestSingleData(String objectName, String context, IObjectSelector<T> selector)
	{
		return requestSingleData(new Query(objectName), context, selector);
	}

	/**
	 * 请求单个数据。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @return 请求数据结果
	 */
	public <T extends CIFDataEntity> T requestSingleData(Query query, String context)
	{
		return requestSingleData(query, context, null);
	}

	/**
	 * 请求单个数据。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @return 请求数据结果
	 */
	public <T extends CIFDataEntity> T requestSingleData(Query query, String context, IObjectSelector<T> selector)
	{
		List<T> list;
		try
		{
			list = requestData(query, context);
		}
		catch (IllegalStateException e)
		{
			// Checked exceptions are wrapped in the unchecked AgentException so these overloads
			// need no throws clause.
			throw new AgentException(e.getMessage(), e);
		}
		catch (IllegalAccessException e)
		{
			throw new AgentException(e.getMessage(), e);
		}
		// Returns the first element that the selector accepts, or the first element when there is
		// no selector. Returns null when nothing matches.
		for (T obj : list)
		{
			if (selector == null)
				return obj;
			else if (selector.select(obj))
				return obj;
		}
		return null;
	}

	/**
	 * 请求数据。
	 * 
	 * @param objectName
	 *            对象名称
	 * @return 请求数据结果
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 * @throws ResponseTimeoutException
	 */
	public <T extends CIFDataEntity> List<T> requestData(String objectName, String context) throws IllegalStateException, IllegalAccessException
	{
		return requestData(objectName, context, null);
	}

	/**
	 * 请求数据。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @return 请求数据结果
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 * @throws ResponseTimeoutException
	 */
	public <T extends CIFDataEntity> List<T> requestData(Query query, String context) throws IllegalStateException, IllegalAccessException
	{
		return requestData(query, context, null);
	}

	/**
	 * 请求数据。
	 * 
	 * @param objectName
	 *            对象名称
	 * @return 请求数据结果
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 * @throws ResponseTimeoutException
	 */
	public <T extends CIFDataEntity> List<T> requestData(String objectName, String context, IObjectSelector<T> selector) throws IllegalStateException, IllegalAccessException
	{
		return requestData(new Query(objectName), context, selector);
	}

	/**
	 * 请求数据。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @return 请求数据结果
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 * @throws ResponseTimeoutException
	 */
	public <T extends CIFDataEntity> List<T> requestData(Query query, String context, IObjectSelector<T> selector) throws IllegalStateException, IllegalAccessException
	{
		System.out.println("timeout=" + timeout);
		return requestData(query, context, encryptMessage, signMessage, timeout, responseDataTimeout, selector);
	}

	/**
	 * 请求数据。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @param isEncrypt
	 *            是否加密
	 * @param isSignature
	 *            是否签名
	 * @param requestTimeout
	 *            请求等待超时时间，超时服务器端取消请求
	 * @param responseTimeout
	 *            数据返回等待超时时间，超时抛出ResponseTimeoutException异常
	 * @return 请求数据结果
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 * @throws ResponseTimeoutException
	 */
	public <T extends CIFDataEntity> List<T> requestData(Query query, String context, boolean isEncrypt, boolean isSignature, long requestTimeout, long responseTimeout) throws IllegalStateException, IllegalAccessException
	{
		return requestData(query, context, isEncrypt, isSignature, requestTimeout, responseTimeout, null);
	}

	/**
	 * 请求数据。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @param isEncrypt
	 *            是否加密
	 * @param isSignature
	 *            是否签名
	 * @param requestTimeout
	 *            请求等待超时时间，超时服务器端取消请求
	 * @param responseTimeout
	 *            数据返回等待超时时间，超时抛出ResponseTimeoutException异常
	 * @return 请求数据结果
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 * @throws ResponseTimeoutException
	 */
	public <T extends CIFDataEntity> List<T> requestData(Query query, String context, boolean isEncrypt, boolean isSignature, long requestTimeout, long responseTimeout, IObjectSelector<T> selector)
			throws IllegalStateException, IllegalAccessException
	{
		// These objects are final locals so the anonymous listener can share them with the waiting
		// thread. Each call gets its own lock and result list.
		final List<T> results = new ArrayList<T>();
		final Object waitObj = new Object();
		final ResponseTag tag = new ResponseTag();
		// reqId[0] stays Long.MIN_VALUE until requestNoWait returns; packets that come before that
		// are kept in early.
		final long[] reqId = { Long.MIN_VALUE };
		final List<ListenedResponseData<T>> early = new ArrayList<ListenedResponseData<T>>();

		// The listener is registered before the request is sent, so a response that comes back at
		// once is not lost. Only responses to the request ID from requestNoWait reach
		// onResponseData.
		AgentListenerAdapter<T> listener = new AgentListenerAdapter<T>()
		{
			@Override
			public void onResponseMessage(ListenedResponseData<T> responseData)
			{
				synchronized (early)
				{
					if (reqId[0] == Long.MIN_VALUE)
						early.add(responseData);
					else if (reqId[0] == responseData.getRequestId())
						onResponseData(responseData.getData(), !responseData.isMorePacket());
				}
			}

			@Override
			public void onResponseData(List<T> data, boolean isLast)
			{
				if (data == null)
				{
					// An error or an empty packet carries no data, but may still be the last one.
				}
				else if (selector == null)
					results.addAll(data);
				else
				{
					for (T obj : data)
					{
						if (selector.select(obj))
							results.add(obj);
					}
				}
				// Results build up across several callbacks. The waiting thread is woken only on
				// the last chunk, after that chunk's data has been added.
				if (isLast)
				{
					synchronized (tag)
					{
						tag.finished = true;
					}
					synchronized (waitObj)
					{
						waitObj.notifyAll();
					}
				}
			}
		};

		addAgentListener(listener);

		try
		{
			long id = requestNoWait(query, context, isEncrypt, isSignature, requestTimeout);
			synchronized (early)
			{
				reqId[0] = id;
				for (ListenedResponseData<T> responseData : early)
					listener.onResponseMessage(responseData);
			}
			synchronized (waitObj)
			{
				// Waits until the last packet has set finished, at most responseTimeout
				// milliseconds (0 waits with no limit, as wait(0) does). A last packet that came
				// before the wait ends it at once; a spurious wakeup waits on for the time left.
				long end = responseTimeout == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + responseTimeout;
				for (long left = end - System.currentTimeMillis(); !tag.finished && left > 0; left = end - System.currentTimeMillis())
					waitObj.wait(left);
			}
			synchronized (tag)
			{
				// Only a response marked isLast sets finished. A timeout or a partial response
				// throws ResponseTimeoutException, and the chunks already collected are discarded.
				if (!tag.finished)
					throw new ResponseTimeoutException("请求数据返回超时。");
			}
		}
		catch (InterruptedException e)
		{
			throw new AgentException("等待请求结果意外中断。", e);
		}
		finally
		{
			// The temporary listener is removed on every path, including timeout and interrupt, so
			// delegates do not grow with each call.
			removeAgentListener(listener);
		}
		return results;
	}

	/**
	 * 推送事件数据
	 * 
	 * @param data
	 *            事件数据
	 * @return 是否执行成功
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public boolean sendEventData(EventDataObj data, long timeout) throws IllegalStateException, IllegalAccessException
	{
		// 发布
		return agent.sendEventData(data, timeout);
	}

	/**
	 * 推送事件数据
	 * 
	 * @param data
	 *            事件数据
	 * @return 是否执行成功
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public boolean sendEventData(EventDataObj data, boolean isEncrypt, boolean isSignature, long timeout) throws IllegalStateException, IllegalAccessException
	{
		// 发布
		return agent.sendEventData(data, isEncrypt, isSignature, timeout);
	}

	/**
	 * 推送一条插入数据消息。
	 * 
	 * @param data
	 *            数据实体对象。
	 * @return 是否成功。
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishInsertEvent(String context, E data) throws IllegalStateException, IllegalAccessException
	{
		List<E> dataList = new ArrayList<E>(1);
		dataList.add(data);
		return publishEvent(EventType.Insert, context, dataList, encryptMessage, signMessage, timeout);
	}

	/**
	 * 推送一条更新数据消息。
	 * 
	 * @param data
	 *            数据实体对象。
	 * @return 是否成功。
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishChangeEvent(String context, E data) throws IllegalStateException, IllegalAccessException
	{
		List<E> dataList = new ArrayList<E>(1);
		dataList.add(data);
		return publishEvent(EventType.Change, context, dataList, encryptMessage, signMessage, timeout);
	}

	/**
	 * 推送一条删除数据消息。
	 * 
	 * @param data
	 *            数据实体对象。
	 * @return 是否成功。
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishDeleteEvent(String context, E data) throws IllegalStateException, IllegalAccessException
	{
		List<E> dataList = new ArrayList<E>(1);
		dataList.add(data);
		return publishEvent(EventType.Delete, context, dataList, encryptMessage, signMessage, timeout);
	}

	/**
	 * 推送一组插入数据消息。
	 * 
	 * @param data
	 *            数据实体对象列表。
	 * @return 是否成功。
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishInsertEvent(String context, List<E> data) throws IllegalStateException, IllegalAccessException
	{
		return publishEvent(EventType.Insert, context, data, encryptMessage, signMessage, timeout);
	}

	/**
	 * 推送一组更新数据消息。
	 * 
	 * @param data
	 *            数据实体对象列表。
	 * @return 是否成功。
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishChangeEvent(String context, List<E> data) throws IllegalStateException, IllegalAccessException
	{
		return publishEvent(EventType.Change, context, data, encryptMessage, signMessage, timeout);
	}

	/**
	 * 推送一组删除数据消息。
	 * 
	 * @param data
	 *            数据实体对象列表。
	 * @return 是否成功。
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishDeleteEvent(String context, List<E> data) throws IllegalStateException, IllegalAccessException
	{
		return publishEvent(EventType.Delete, context, data, encryptMessage, signMessage, timeout);
	}

	/**
	 * 推送事件数据
	 * 
	 * @param data
	 *            事件数据
	 * @return 是否执行成功
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishEvent(EventType eventType, String context, List<E> data, boolean isEncrypt, boolean isSignature, long timeout) throws IllegalStateException, IllegalAccessException
	{
		// A null or empty list throws AgentException. The object name comes from the first element
		// only, so all elements are expected to be of the same kind.
		if (data == null || data.size() <= 0)
			throw new AgentException("没有任何数据。");
		E el = data.get(0);
		EventDataObj eventData = new EventDataObj();
		eventData.setContext(context);
		eventData.setEventType(eventType);
		eventData.setObjectName(el.getObjectSimpleName());
		eventData.setData(data);
		return sendEventData(eventData, isEncrypt, isSignature, timeout);
	}

	/**
	 * 推送事件数据
	 * 
	 * @param data
	 *            事件数据
	 * @return 是否执行成功
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishEvent(EventType eventType, String context, List<E> data) throws IllegalStateException, IllegalAccessException
	{
		return publishEvent(eventType, context, data, encryptMessage, signMessage, timeout);
	}

	/**
	 * 推送事件数据
	 * 
	 * @param dataObj
	 *            事件数据
	 * @return 是否执行成功
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishEvent(EventType eventType, String context, E dataObj) throws IllegalStateException, IllegalAccessException
	{
		List<E> data = new ArrayList<E>(1);
		data.add(dataObj);
		return publishEvent(eventType, context, data);
	}

	/**
	 * 添加自定义数据对象
	 * 
	 * @param objectName
	 *            数据对象名称
	 * @param c
	 *            数据对象类类型
	 */
	public void addDataObjectClass(String objectName, Class<? extends CIFDataEntity> c)
	{
		// Goes straight to the agent, so it works only after init(). To register a class before
		// init(), use setDataObjectClasses.
		agent.addDataObjectClass(objectName, c);
	}

	/**
	 * 添加自定义数据对象
	 * 
	 * @param c
	 *            数据对象类类型
	 */
	public void addDataObjectClass(Class<? extends CIFDataEntity> c)
	{
		agent.addDataObjectClass(c);
	}

	public void setDataObjectClasses(List<String> classNames)
	{
		// The names are loaded in init() only when the agent is first created. Later changes have
		// no effect on an agent that already exists.
		this.dataObjectClasses.clear();
		this.dataObjectClasses.addAll(classNames);
	}

	/**
	 * A finished flag shared between the response callback and the waiting thread. Both read and
	 * write it under its own lock.
	 */
	private class ResponseTag
	{
		private volatile boolean finished = false;
	}

	/**
	 * 用默认context请求数据，但不等待请求执行结果。 可通过监听事件接收返回结果。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @return 返回请求ID号
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public long requestNoWaitWithDefaultContext(Query query) throws IllegalStateException, IllegalAccessException
	{
		return requestNoWait(query, defaultContext);
	}

	/**
	 * 用默认context请求数据，但不等待请求执行结果。 可通过监听事件接收返回结果。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @param isEncrypt
	 *            是否加密
	 * @param isSignature
	 *            是否签名
	 * @param timeout
	 *            请求等待超时时间
	 * @return 返回请求ID号
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public long requestNoWaitWithDefaultContext(Query query, boolean isEncrypt, boolean isSignature, long timeout) throws IllegalStateException, IllegalAccessException
	{
		return requestNoWait(query, defaultContext, isEncrypt, isSignature, timeout);
	}

	/**
	 * 用默认context请求单个数据。
	 * 
	 * @param objectName
	 *            对象名称
	 * @return 请求数据结果
	 */
	public <T extends CIFDataEntity> T requestSingleDataWithDefaultContext(String objectName)
	{
		return requestSingleData(objectName, defaultContext);
	}

	/**
	 * 用默认context请求单个数据。
	 * 
	 * @param objectName
	 *            对象名称
	 * @return 请求数据结果
	 */
	public <T extends CIFDataEntity> T requestSingleDataWithDefaultContext(String objectName, IObjectSelector<T> selector)
	{
		return requestSingleData(objectName, defaultContext, selector);
	}

	/**
	 * 用默认context请求单个数据。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @return 请求数据结果
	 */
	public <T extends CIFDataEntity> T requestSingleDataWithDefaultContext(Query query)
	{
		return requestSingleData(query, defaultContext);
	}

	/**
	 * 用默认context请求单个数据。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @return 请求数据结果
	 */
	public <T extends CIFDataEntity> T requestSingleDataWithDefaultContext(Query query, IObjectSelector<T> selector)
	{
		return requestSingleData(query, defaultContext, selector);
	}

	/**
	 * 用默认context请求数据。
	 * 
	 * @param objectName
	 *            对象名称
	 * @return 请求数据结果
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 * @throws ResponseTimeoutException
	 */
	public <T extends CIFDataEntity> List<T> requestDataWithDefaultContext(String objectName) throws IllegalStateException, IllegalAccessException
	{
		return requestData(objectName, defaultContext);
	}

	/**
	 * 用默认context请求数据。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @return 请求数据结果
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 * @throws ResponseTimeoutException
	 */
	public <T extends CIFDataEntity> List<T> requestDataWithDefaultContext(Query query) throws IllegalStateException, IllegalAccessException
	{
		return requestData(query, defaultContext);
	}

	/**
	 * 用默认context请求数据。
	 * 
	 * @param objectName
	 *            对象名称
	 * @return 请求数据结果
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 * @throws ResponseTimeoutException
	 */
	public <T extends CIFDataEntity> List<T> requestDataWithDefaultContext(String objectName, IObjectSelector<T> selector) throws IllegalStateException, IllegalAccessException
	{
		return requestData(objectName, defaultContext, selector);
	}

	/**
	 * 用默认context请求数据。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @return 请求数据结果
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 * @throws ResponseTimeoutException
	 */
	public <T extends CIFDataEntity> List<T> requestDataWithDefaultContext(Query query, IObjectSelector<T> selector) throws IllegalStateException, IllegalAccessException
	{
		return requestData(query, defaultContext, selector);
	}

	/**
	 * 用默认context请求数据。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @param isEncrypt
	 *            是否加密
	 * @param isSignature
	 *            是否签名
	 * @param requestTimeout
	 *            请求等待超时时间，超时服务器端取消请求
	 * @param responseTimeout
	 *            数据返回等待超时时间，超时抛出ResponseTimeoutException异常
	 * @return 请求数据结果
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 * @throws ResponseTimeoutException
	 */
	public <T extends CIFDataEntity> List<T> requestDataWithDefaultContext(Query query, boolean isEncrypt, boolean isSignature, long requestTimeout, long responseTimeout) throws IllegalStateException, IllegalAccessException
	{
		return requestData(query, defaultContext, isEncrypt, isSignature, requestTimeout, responseTimeout);
	}

	/**
	 * 用默认context请求数据。
	 * 
	 * @param query
	 *            请求所需的Query
	 * @param isEncrypt
	 *            是否加密
	 * @param isSignature
	 *            是否签名
	 * @param requestTimeout
	 *            请求等待超时时间，超时服务器端取消请求
	 * @param responseTimeout
	 *            数据返回等待超时时间，超时抛出ResponseTimeoutException异常
	 * @return 请求数据结果
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 * @throws ResponseTimeoutException
	 */
	public <T extends CIFDataEntity> List<T> requestDataWithDefaultContext(Query query, boolean isEncrypt, boolean isSignature, long requestTimeout, long responseTimeout, IObjectSelector<T> selector) throws IllegalStateException, IllegalAccessException
	{
		return requestData(query, defaultContext, isEncrypt, isSignature, requestTimeout, responseTimeout, selector);
	}

	/**
	 * 用默认context推送事件数据
	 * 
	 * @param data
	 *            事件数据
	 * @return 是否执行成功
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public boolean sendEventDataWithDefaultContext(EventDataObj data, long timeout) throws IllegalStateException, IllegalAccessException
	{
		// Overwrites any context already set on the data object passed in.
		data.setContext(defaultContext);
		// 发布
		return agent.sendEventData(data, timeout);
	}

	/**
	 * 用默认context推送事件数据
	 * 
	 * @param data
	 *            事件数据
	 * @return 是否执行成功
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public boolean sendEventDataWithDefaultContext(EventDataObj data, boolean isEncrypt, boolean isSignature, long timeout) throws IllegalStateException, IllegalAccessException
	{
		data.setContext(defaultContext);
		// 发布
		return agent.sendEventData(data, isEncrypt, isSignature, timeout);
	}

	/**
	 * 用默认context推送一条插入数据消息。
	 * 
	 * @param data
	 *            数据实体对象。
	 * @return 是否成功。
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishInsertEventWithDefaultContext(E data) throws IllegalStateException, IllegalAccessException
	{
		return publishInsertEvent(defaultContext, data);
	}

	/**
	 * 用默认context推送一条更新数据消息。
	 * 
	 * @param data
	 *            数据实体对象。
	 * @return 是否成功。
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishChangeEventWithDefaultContext(E data) throws IllegalStateException, IllegalAccessException
	{
		return publishChangeEvent(defaultContext, data);
	}

	/**
	 * 用默认context推送一条删除数据消息。
	 * 
	 * @param data
	 *            数据实体对象。
	 * @return 是否成功。
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishDeleteEventWithDefaultContext(E data) throws IllegalStateException, IllegalAccessException
	{
		return publishDeleteEvent(defaultContext, data);
	}

	/**
	 * 用默认context推送一组插入数据消息。
	 * 
	 * @param data
	 *            数据实体对象列表。
	 * @return 是否成功。
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishInsertEventWithDefaultContext(List<E> data) throws IllegalStateException, IllegalAccessException
	{
		return publishInsertEvent(defaultContext, data);
	}

	/**
	 * 用默认context推送一组更新数据消息。
	 * 
	 * @param data
	 *            数据实体对象列表。
	 * @return 是否成功。
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishChangeEventWithDefaultContext(List<E> data) throws IllegalStateException, IllegalAccessException
	{
		return publishChangeEvent(defaultContext, data);
	}

	/**
	 * 用默认context推送一组删除数据消息。
	 * 
	 * @param data
	 *            数据实体对象列表。
	 * @return 是否成功。
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishDeleteEventWithDefaultContext(List<E> data) throws IllegalStateException, IllegalAccessException
	{
		return publishDeleteEvent(defaultContext, data);
	}

	/**
	 * 用默认context推送事件数据
	 * 
	 * @param data
	 *            事件数据
	 * @return 是否执行成功
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishEventWithDefaultContext(EventType eventType, List<E> data, boolean isEncrypt, boolean isSignature, long timeout) throws IllegalStateException, IllegalAccessException
	{
		return publishEvent(eventType, defaultContext, data, isEncrypt, isSignature, timeout);
	}

	/**
	 * 用默认context推送事件数据
	 * 
	 * @param data
	 *            事件数据
	 * @return 是否执行成功
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishEventWithDefaultContext(EventType eventType, List<E> data) throws IllegalStateException, IllegalAccessException
	{
		return publishEventWithDefaultContext(eventType, data, encryptMessage, signMessage, timeout);
	}

	/**
	 * 用默认context推送事件数据
	 * 
	 * @param dataObj
	 *            事件数据
	 * @return 是否执行成功
	 * @throws IllegalAccessException
	 * @throws IllegalStateException
	 */
	public <E extends CIFDataEntity> boolean publishEventWithDefaultContext(EventType eventType, E dataObj) throws IllegalStateException, IllegalAccessException
	{
		List<E> data = new ArrayList<E>(1);
		data.add(dataObj);
		return publishEventWithDefaultContext(eventType, data);
	}
}
