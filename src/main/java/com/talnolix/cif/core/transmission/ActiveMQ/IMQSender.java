package com.talnolix.cif.core.transmission.ActiveMQ;

import java.util.Date;
import java.util.Map;

import javax.jms.JMSException;

/**
 * A sender bound to one queue. MQConnector closes it once its send count or connection age reaches
 * the limit.
 */
public interface IMQSender
{
	/**
	 * 获取队列名
	 * @return 队列名
	 */
	String getQueueName();

	/**
	 * 获取发送的消息数量
	 * @return
	 */
	int getSendMessageNumber();

	/**
	 * 连接建立时间
	 * @return　该连接时间
	 */
	Date getConnectionEstabilishDatetime();
	
	/**
	 * 发送消息
	 * @param content 在新会话中发送的消息内容消息对象
	 * @param attributes 消息的属性值
	 * @throws JMSException
	 */
	void sendByteMessage(byte[] content, final Map<String, String> attributes) throws JMSException;
	
}
