/*
 * Keeps one MQReceiver and one MQSender per trimmed queue name, built on first request from the
 * stored URL and credentials and reused afterwards. Every getReceiver or getSender call also
 * checks the cached connection against two limits, messages handled and time since the connection
 * was established, and closes it when either is reached. One lock object guards all lookups,
 * creations and removals in both maps. close disposes of everything, while closeReceiver and
 * closeSender dispose of one queue's entry.
 */
package com.talnolix.cif.core.transmission.ActiveMQ.impl;

import com.talnolix.cif.core.transmission.ActiveMQ.IMQReceiver;
import com.talnolix.cif.core.transmission.ActiveMQ.IMQSender;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import org.slf4j.Logger;

/**
 * MQ中转连接器实现类
 * 通过ActiveMQ消息队列进行不同体制之间的消息中继转发操作
 * 　
 */
public class MQConnector extends MQConnectorBase
{

	/**
	 * ACTIVE MQ 消息转发地址
	 */
	private String _AmqUrl = null;

	/**
	 * ACTIVE MQ 消息转发地址用户名
	 */
	private String _User = null;

	/**
	 * ACTIVE MQ 消息转发地址用户密码
	 */
	private String _Password = null;

	/**
	 *　单个发送连接的有效最大发送消息数
	 */
	private int _MaxSendMessageNumberPerConnection = 1000;

	/**
	 *　单个接收连接的有效最大接收消息数
	 */
	private int _MaxReceiveMessageNumberPerConnection = 1000;

	/**
	 *　最大通信连接时间
	 */
	private long _MaxTimeoutPerConnection = 20 * 1000;

	/**
	 *　日志对象
	 */
	private Logger _Logger = null;

	/**
	 * Senders keyed by the trimmed queue name, so " q " and "q" share one instance; entries leave
	 * only through close or closeSender.
	 */
	private Hashtable<String, MQSender> _Senders = new Hashtable<String, MQSender>();

	private Hashtable<String, MQReceiver> _Receivers = new Hashtable<String, MQReceiver>();

	/**
	 * Guards lookup-and-create in getReceiver and getSender and the removals in the close methods,
	 * so two threads asking for the same new queue cannot both build a connection for it.
	 */
	private Object _SetLockObject = new Object();

	/**
	 * 构造函数
	 * @param url ACTIVE MQ 消息转发地址
	 * @param username ACTIVE MQ 消息转发地址用户名
	 * @param userpassword ACTIVE MQ 消息转发地址用户密码
	 */
	public MQConnector(final String url, final String username, final String userpassword)
	{
		// Without a logger _Logger stays null, and every log statement below is skipped by its
		// null check.
		super();
		_AmqUrl = url;
		_User = username;
		_Password = userpassword;
	}

	/**
	 * 构造函数
	 * @param url ACTIVE MQ 消息转发地址
	 * @param username ACTIVE MQ 消息转发地址用户名
	 * @param userpassword ACTIVE MQ 消息转发地址用户密码
	 * @param logger 日志记录对象
	 */
	public MQConnector(final String url, final String username, final String userpassword, final Logger logger)
	{
		super(logger);
		_AmqUrl = url;
		_User = username;
		_Password = userpassword;
		_Logger = logger;
	}

	@Override
	public IMQReceiver getReceiver(final String queueName) 
	{
		MQReceiver receiver = null;

		// A null or blank name skips the map entirely and the method returns null.
		if (queueName != null && queueName.trim().length() > 0)
		{
			synchronized (this._SetLockObject) 
			{
				final String innerQueueName = queueName.trim();

				receiver = this._Receivers.get(innerQueueName);

				if (receiver == null) 
				{
					if (this._Logger != null && this._Logger.isInfoEnabled()) 
					{
						this._Logger.info("构建新的接收器。URL=" + this._AmqUrl + "?queueName=" + innerQueueName);
					}
					receiver = new MQReceiver(this._AmqUrl, this._User, this._Password, innerQueueName);
					this._Receivers.put(innerQueueName, receiver);
				}
			}
		}
		
		if (receiver != null) 
		{
			// The count limit is checked first, and the age limit only when the count is under it.
			// With the default 1000, a receiver that has received 1000 messages is closed; a limit
			// of zero or less turns this check off.
			if (this._MaxReceiveMessageNumberPerConnection > 0 && receiver.getReceiveMessageNumber() >= this._MaxReceiveMessageNumberPerConnection)	
			{
				if (this._Logger != null && this._Logger.isDebugEnabled())	
				{
					this._Logger.debug("接收消息数量超过规定值，需要复位接收器。最大接收数量："
							+ this._MaxReceiveMessageNumberPerConnection
							+ " 当前连接已经接收数量："
							+ receiver.getReceiveMessageNumber());
				}
				receiver.close();
			} 
			else 
			{
				Date connectionEstabilishTime = receiver.getConnectionEstabilishDatetime();
				// Age check: with the default 20,000 ms, a connection established 25,000 ms ago is
				// closed and one established 15,000 ms ago is kept. A null establish time skips
				// the check.
				if (connectionEstabilishTime != null 
						&& this._MaxTimeoutPerConnection > 0
						&& this._MaxTimeoutPerConnection <= (new Date().getTime() - connectionEstabilishTime.getTime()))
				{
					if (this._Logger != null && this._Logger.isDebugEnabled()) 
					{
						this._Logger.debug("接收连接建立时间超时，需要复位接收器。允许时间长度（毫秒）："
								+ this._MaxTimeoutPerConnection
								+ " 当前连接建立时间："
								+ connectionEstabilishTime);
					}
					receiver.close();
				}
			}
		}
		// Closing does not remove the receiver from the map; the same object is returned either
		// way.
		return receiver;
	}
	
	@Override
	public IMQSender getSender(final String queueName) 
	{
		MQSender sender = null;

		if (queueName != null && queueName.trim().length() > 0) 
		{
			synchronized (this._SetLockObject)
			{
				final String innerQueueName = queueName.trim();

				sender = this._Senders.get(innerQueueName);

				if (sender == null) 
				{
					if (this._Logger != null && this._Logger.isInfoEnabled()) 
					{
						this._Logger.info("构建新的发送器。URL=" + this._AmqUrl + "?queueName=" + innerQueueName);
					}

					sender = new MQSender(this._AmqUrl, this._User, this._Password, innerQueueName);

					this._Senders.put(innerQueueName, sender);
				}
			}
		}
		
		if (sender != null) 
		{
			// Same rules as getReceiver: count limit first, then age, each off when its limit is
			// zero or less, and a closed sender stays cached and is returned.
			if (this._MaxSendMessageNumberPerConnection > 0	&& sender.getSendMessageNumber() >= this._MaxSendMessageNumberPerConnection) 
			{
				if (this._Logger != null && this._Logger.isDebugEnabled()) 
				{
					this._Logger.debug("发送消息数量超过规定值，需要复位发送器。最大发送数量："
							+ this._MaxSendMessageNumberPerConnection
							+ " 当前连接已经发送数量："
							+ sender.getSendMessageNumber());
				}

				sender.close();
			} 
			else 
			{
				Date connectionEstabilishTime = sender.getConnectionEstabilishDatetime();
				if (connectionEstabilishTime != null
						&& this._MaxTimeoutPerConnection > 0
						&& this._MaxTimeoutPerConnection <= (new Date().getTime() - connectionEstabilishTime.getTime())) 
				{
					if (this._Logger != null && this._Logger.isDebugEnabled()) 
					{
						this._Logger.debug("发送连接建立时间超时，需要复位发送器。允许时间长度（毫秒）："
								+ this._MaxTimeoutPerConnection
								+ " 当前连接建立时间："
								+ connectionEstabilishTime);
					}

					sender.close();
				}
			}
		}
		return sender;
	}

	@Override
	public void close() 
	{
		synchronized (this._SetLockObject) 
		{
			// The listener is set to null before each receiver is closed, the same order
			// closeReceiver uses.
			Iterator<MQReceiver> iteratorReceiver = this._Receivers
					.values().iterator();
			while (iteratorReceiver.hasNext()) 
			{
				MQReceiver receiver = iteratorReceiver.next();
				receiver.setCifBytesMessageListener(null);
				receiver.close();
			}
			// The maps are emptied only after every entry is closed, so a later getReceiver or
			// getSender builds new instances.
			this._Receivers.clear();

			Iterator<MQSender> iteratorSender = this._Senders.values().iterator();
			while (iteratorSender.hasNext())
			{
				MQSender sender = iteratorSender.next();
				sender.close();
			}
			this._Senders.clear();
		}
	}
	
	/**
	 * 关闭接收器
	 * @param queueName　目标队列名称
	 */
	public void closeReceiver(String queueName) 
	{
		if (queueName != null && queueName.trim().length() > 0)
		{
			synchronized (this._SetLockObject)
			{
				// Trimmed the same way as in getReceiver so the lookup matches the stored key.
				MQReceiver receiver = this._Receivers.get(queueName.trim());
				if (receiver != null) 
				{
					receiver.setCifBytesMessageListener(null);
					receiver.close();
					this._Receivers.remove(queueName.trim());
				}
			}
		}
	}

	/**
	 * 关闭发送器
	 * @param queueName　目标队列名称
	 */
	public void closeSender(String queueName)
	{
		if (queueName != null && queueName.trim().length() > 0) 
		{
			synchronized (this._SetLockObject) 
			{
				MQSender sender = this._Senders.get(queueName.trim());
				if (sender != null)
				{
					sender.close();
					this._Senders.remove(queueName.trim());
				}
			}
		}
	}

	/**
	 * 获取单个发送连接的有效最大发送消息数
	 * @return
	 */
	public int getMaxSendMessageNumberPerConnection() 
	{
		return this._MaxSendMessageNumberPerConnection;
	}

	/**
	 * 设置单个发送连接的有效最大发送消息数
	 * @param maxSendMessageNumberPerConnection 单个发送连接的有效最大发送消息数
	 */
	public void setMaxSendMessageNumberPerConnection(final int maxSendMessageNumberPerConnection) 
	{
		// Takes effect on the next getSender call; zero or less disables the count check.
		this._MaxSendMessageNumberPerConnection = maxSendMessageNumberPerConnection;
	}

	/**
	 * 获取单个接收连接的有效最大接收消息数
	 * @return
	 */
	public int getMaxReceiveMessageNumberPerConnection()
	{
		return this._MaxReceiveMessageNumberPerConnection;
	}

	/**
	 * 设置单个接收连接的有效最大接收消息数
	 * @param maxReceiveMessageNumberPerConnection
	 */
	public void setMaxReceiveMessageNumberPerConnection(final int maxReceiveMessageNumberPerConnection)
	{
		// Takes effect on the next getReceiver call; zero or less disables the count check.
		this._MaxReceiveMessageNumberPerConnection = maxReceiveMessageNumberPerConnection;
	}

	/**
	 * 获取最大通信连接时间
	 * @return
	 */
	public long getMaxTimeoutPerConnection() 
	{
		return this._MaxTimeoutPerConnection;
	}

	/**
	 * 设置最大通信连接时长
	 * @param maxTimeoutPerConnection 最大通信连接时间（毫秒）,小于等于0表示不限制时间
	 */
	public void setMaxTimeoutPerConnection(final long maxTimeoutPerConnection) 
	{
		// Applies to both receivers and senders from their next get call.
		this._MaxTimeoutPerConnection = maxTimeoutPerConnection;
	}

	@Override
	public Logger getLogger() 
	{
		return this._Logger;
	}

	@Override
	public void setLogger(final Logger logger) 
	{
		// Stored here and forwarded to the base class so both log through the same logger.
		this._Logger = logger;
		super.setLogger(logger);
	}
}
