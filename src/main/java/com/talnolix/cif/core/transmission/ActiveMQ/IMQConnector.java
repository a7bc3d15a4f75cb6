package com.talnolix.cif.core.transmission.ActiveMQ;

import com.talnolix.cif.core.transmission.CIFBytesMessage;
import com.talnolix.cif.core.transmission.ICIFBytesMessage;

import javax.jms.JMSException;

/**
 * MQ中转连接器接口
 */
public interface IMQConnector
{
	/**
	 * 发送消息(同步)
	 * @param sendMessageObject 在新会话中发送的消息内容消息对象
	 * @throws JMSException
	 */
	void sendCifBytesMessageToMQ(final CIFBytesMessage sendMessageObject) throws JMSException;
	
	/**
	 * 阻止式同步从MQ消息队列中接收消息
	 * 等待方式，当设定超时时间大于0时，等待直到超时或者得到消息；
	 * 		    当设定超时时间小于等于0时，一直等待，直到获取到消息才解除阻塞。
	 * @param queueName　（在新会话中操作）
	 * @param timeout 接收超时的时间量（以毫秒为单位）。 小于等于一表示不超时
	 * @return 接收到的消息,null表示超时
	 * @throws JMSException
	 */
	CIFBytesMessage receiveCifBytesMessageFromMQ(final String queueName, final long timeout) throws JMSException, Exception;

	/**
	 * 绑定异步处理方式监听者
	 * @param queueName　创建独立新会话的队列处理器接口 
	 * @param listener　创建独立新会话处理器
	 */
	void setCifBytesMessageListener(final String queueName, final ICIFBytesMessage listener);

	/**
	 * 关闭连接器
	 */
	void close();

}
