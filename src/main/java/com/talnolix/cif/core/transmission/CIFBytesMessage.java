/*
 * A relay message that carries a byte payload, string attributes and the queue it belongs to. The
 * queue name is required at construction, trimmed, and has no setter; payload and attributes are
 * set separately, and the attribute table is created only when the first attribute is added. The
 * static getMessageID is independent of any instance and hands out increasing ids from counters
 * shared by the whole class.
 */
package com.talnolix.cif.core.transmission;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 中继数据对象
 *
 */
public class CIFBytesMessage
{
	/**
	 * 消息内容
	 */
	private byte[] _MessageContent;
	/**
	 * 消息的属性值
	 */
	private Hashtable<String, String> _Attributes;
	/**
	 * 消息所属队列
	 */
	private String _QueueName;
	/**
	 *  消息ID数字 8个字节，时间戳X1000+消息序号
	 */
	private static long messageIDTime = 0;
	/**
	 *  消息ID数字 8个字节，时间戳X1000+消息序号
	 */
	private static int messageIDSequence = 0;

	/**
	 * 获取唯一的MessageID
	 * @return MessageID
	 */
	public synchronized static long getMessageID() 
	{
		// Being synchronized static, the method holds the class lock, so concurrent callers cannot
		// interleave updates of the two static counters.
		Calendar calendar = Calendar.getInstance();
		// Builds the wall-clock time as the decimal digits yyyyMMddHHmmss; Calendar's MONTH is
		// zero-based, hence the +1. This 14-digit value times 1000 still fits in a long.
		long nowTime = (((((calendar.get(Calendar.YEAR) * 100L
				+ calendar.get(Calendar.MONTH) + 1) * 100L
				+ calendar.get(Calendar.DAY_OF_MONTH)) * 100L
				+ calendar.get(Calendar.HOUR_OF_DAY)) * 100L
				+ calendar.get(Calendar.MINUTE)) * 100L + calendar
				.get(Calendar.SECOND));

		// 序号用完999时借用下一秒继续编号，直到时间超过已用的秒数，ID才重新从当前时间开始
		if (nowTime > messageIDTime) {

			messageIDTime = nowTime;

			messageIDSequence = 1;

		} else if (++messageIDSequence > 999) {

			messageIDTime++;

			messageIDSequence = 1;

		}

		// For a time value T, calls within one second give T*1000+1, T*1000+2 and so on; the call
		// after T*1000+999 moves to (T+1)*1000+1.
		return messageIDTime * 1000 + messageIDSequence;

	}

	/**
	 * 构造函数
	 * @param queueName 消息体队列名称
	 * @throws IllegalArgumentException
	 */
	public CIFBytesMessage(final String queueName) throws IllegalArgumentException
	{
		super();

		if(queueName == null || queueName.trim().length() == 0)
		{
			// 目标队列对象名称空异常
			throw new IllegalArgumentException("队列名称空异常！");
		}

		// Stored trimmed and never reassigned afterwards.
		this._QueueName = queueName.trim();
	}
	
	/**
	 * 构造函数
	 * @param queueName
	 * @param messageContent
	 * @param attributes
	 * @throws IllegalArgumentException
	 */
	public CIFBytesMessage(final String queueName, final byte[] messageContent, final Map<String, String> attributes) throws IllegalArgumentException
	{
		super();

		if(queueName == null || queueName.trim().length() == 0)
		{
			// 目标队列对象名称空异常
			throw new IllegalArgumentException("队列名称空异常！");
		}

		this._QueueName = queueName.trim();
		this.setMessageContent(messageContent);

		this.setAttributes(attributes);
	}

	/**
	 * 获取消息主体
	 * @return 消息主体
	 */
	public byte[] getMessageContent()
	{
		return this._MessageContent;
	}

	/**
	 * 设置消息主体
	 * @param messageContent
	 */
	public void setMessageContent(final byte[] messageContent)
	{
		this._MessageContent = messageContent;
	}

	/**
	 * 获取消息的属性值
	 * @return
	 */
	public Map<String, String> getAttributes()
	{
		return this._Attributes;
	}

	/**
	 * 设置消息的属性值
	 * @param attributes
	 */
	public void setAttributes(final Map<String, String> attributes)
	{
		if(attributes == null)
		{
			this._Attributes = null;
		}
		else if(attributes instanceof Hashtable) 
		{//　如果是Hashtable对象，直接引用
			// The caller's Hashtable is kept by reference, so later changes to it show up in this
			// message.
			this._Attributes = (Hashtable<String, String>)attributes;
		}
		else
		{
			// Otherwise any existing table is emptied and refilled from the map; addAttribute
			// drops blank keys, and a null value makes Hashtable.put throw NullPointerException.
			if(this._Attributes != null)
			{
				// 先清空
				this._Attributes.clear();
			}
			final Set<String> keys = attributes.keySet();
			final Iterator<String> keyIterator = keys.iterator();
			while(keyIterator.hasNext())
			{
				final String key = keyIterator.next();
				final String value = attributes.get(key);
				this.addAttribute(key, value);
			}
		}
	}

	/**
	 * 添加或修改消息属性设置
	 * @param key
	 * @param value
	 */
	public void addAttribute(final String key, final String value)
	{
		if(key == null || key.trim().length()==0)
		{
			return;
		}
		if(this._Attributes == null)
		{
			// Created lazily, so getAttributes returns null until an attribute or a map has been
			// set.
			this._Attributes = new Hashtable<String, String>();
		}
		this._Attributes.put(key, value);
	}
	
	/**
	 * 获取消息所属队列名称
	 * @return
	 */
	public String getQueueName()
	{
		return this._QueueName;
	}
}
