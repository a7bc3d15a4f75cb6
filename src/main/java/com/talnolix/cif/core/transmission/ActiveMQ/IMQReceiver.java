package com.talnolix.cif.core.transmission.ActiveMQ;

import com.talnolix.cif.core.transmission.ICIFBytesMessage;

import java.util.Date;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * A receiver bound to one queue. MQConnector checks its message count and connection age against
 * limits and closes it when either is reached.
 */
public interface IMQReceiver
{
	
	/**
	 * 获取队列名
	 * @return 队列名
	 */
	String getQueueName();

	/**
	 * 获取接收的消息数量
	 * @return
	 */
	int getReceiveMessageNumber();

	/**
	 * 连接建立时间
	 * @return 时间点
	 */
	Date getConnectionEstabilishDatetime();

	/**
	 * 阻止式同步从MQ消息队列中接收消息
	 * 等待方式，当设定超时时间大于0时，等待直到超时或者得到消息；
	 * 		    当设定超时时间小于等于0时，一直等待，直到获取到消息才解除阻塞。
	 * @param timeout 接收超时的时间量（以毫秒为单位）。 小于等于一表示不超时
	 * @return 接收到的消息,null表示超时
	 * @throws JMSException
	 */
	Message receiveMessage(final long timeout) throws JMSException;
	

	/**
	 * 绑定异步处理方式监听者
	 * @param listener　创建独立新会话处理器
	 */
	void setCifBytesMessageListener(final ICIFBytesMessage listener);


	/**
	 * 关闭连接器
	 */
	void close();

}
