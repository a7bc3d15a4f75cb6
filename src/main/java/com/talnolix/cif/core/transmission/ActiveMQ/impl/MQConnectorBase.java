/*
 * Provides the queue-name checks, optional logging and message conversion shared by connectors,
 * while subclasses supply the per-queue IMQSender and IMQReceiver through getSender and
 * getReceiver. Receiving pulls one JMS message from the receiver for a queue and copies its body
 * and properties into a CIFBytesMessage. Sending hands a CIFBytesMessage's content and attributes
 * to the sender for the queue named in that message. Every log call checks the logger for null, so
 * a connector built with the no-argument constructor works without logging.
 */
package com.talnolix.cif.core.transmission.ActiveMQ.impl;

import com.talnolix.cif.core.transmission.ActiveMQ.IMQConnector;
import com.talnolix.cif.core.transmission.ActiveMQ.IMQReceiver;
import com.talnolix.cif.core.transmission.ActiveMQ.IMQSender;
import com.talnolix.cif.core.transmission.CIFBytesMessage;
import com.talnolix.cif.core.transmission.ICIFBytesMessage;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;

import org.slf4j.Logger;

public abstract class MQConnectorBase implements IMQConnector {

	/**
	 * Null unless set by the constructor or setLogger; while it is null, all logging in this class
	 * is skipped.
	 */
	private Logger _Logger;

	public abstract IMQSender getSender(String queueName);

	public abstract IMQReceiver getReceiver(String queueName);

	public MQConnectorBase() {

	}

	public MQConnectorBase(Logger log) {
		_Logger = log;
	}

	public Logger getLogger() {
		return _Logger;
	}

	public void setLogger(Logger logger) {
		_Logger = logger;
	}

	@Override
	public CIFBytesMessage receiveCifBytesMessageFromMQ(String queueName, long timeout) throws JMSException, Exception {
		if (_Logger != null && _Logger.isDebugEnabled()) {
			_Logger.debug("从MQ接收消息。参数：【队列名=" + queueName + "|超时=" + timeout + "】");
		}
		if (queueName == null || queueName.trim().length() == 0) {
			if (_Logger != null && _Logger.isWarnEnabled()) {
				_Logger.warn("接收消息时，发现队列名称为空。");
			}
			throw new Exception("队列名称为空!");
		}
		IMQReceiver receiver = getReceiver(queueName);
		if (receiver == null) {
			if (_Logger != null && _Logger.isWarnEnabled()) {
				_Logger.warn("接受消息时，获取接收器失败。参数：【队列名=" + queueName + "】");
			}
			throw new Exception("获取接收器失败!");
		}
		Message receiveMessage = receiver.receiveMessage(timeout);
		if (receiveMessage == null) {
			if (_Logger != null && _Logger.isDebugEnabled()) {
				_Logger.debug("接收消息为空。");
			}
			return null;
		}
		// Failures while reading the type or ID for the debug line are swallowed, so logging
		// cannot stop the message from being returned.
		try {
			if (_Logger != null && _Logger.isDebugEnabled()) {
				_Logger.debug("接收消息。消息类型：" + receiveMessage.getJMSType() + " JMSMessageID：" + receiveMessage.getJMSMessageID());
			}
		} catch (Exception ex) {

		}

		if (!(receiveMessage instanceof BytesMessage)) {
			if (_Logger != null && _Logger.isWarnEnabled()) {
				_Logger.warn("接收的消息不是字节消息。");
			}
			throw new Exception("接收的消息不是字节消息。");
		}
		CIFBytesMessage cifBytesMessage = new CIFBytesMessage(queueName);

		{// 设置字节消息内容
			byte[] messageContent = null;
			try {
				BytesMessage bytesMessage = (BytesMessage) receiveMessage;
				// The long body length is cast to int and the array is sized to it, so that one
				// readBytes call copies the whole body.
				int msgContentLength = (int) bytesMessage.getBodyLength();
				messageContent = new byte[msgContentLength];
				bytesMessage.readBytes(messageContent);
				cifBytesMessage.setMessageContent(messageContent);
			} catch (Exception ex) {
				if (_Logger != null && _Logger.isWarnEnabled()) {
					_Logger.warn("接收消息获取消息内容出现异常。异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
				}
				throw ex;
			}
		}
		try {// 设置消息属性
			Hashtable<String, String> attributes = new Hashtable<String, String>();
			@SuppressWarnings("unchecked")
			Enumeration<String> propertyNames = receiveMessage.getPropertyNames();
			while (propertyNames.hasMoreElements()) {
				String propertyName = propertyNames.nextElement();
				Object propertyValue = receiveMessage.getObjectProperty(propertyName);
				// Values become text as follows: strings stay as they are, null becomes an empty
				// string, and any other value becomes its class name in parentheses followed by
				// toString. For example, an Integer 5 becomes "(java.lang.Integer):5".
				String propertyText = propertyValue == null ? "" : (propertyValue instanceof String ? (String) propertyValue
						: "(" + propertyValue.getClass().getName() + "):" + propertyValue.toString());
				attributes.put(propertyName, propertyText);
			}
			cifBytesMessage.setAttributes(attributes);
		} catch (Exception ex) {
			if (_Logger != null && _Logger.isWarnEnabled()) {
				_Logger.warn("获取消息的属性出现异常。异常（" + ex.getClass().getName() + "）：" + ex.getMessage());
			}
			throw ex;
		}
		return cifBytesMessage;
	}

	public void sendCifBytesMessageToMQ(CIFBytesMessage message) throws JMSException {
		if (_Logger != null && _Logger.isDebugEnabled()) {
			_Logger.debug("向MQ发送消息。");
		}
		if (message == null) {
			if (_Logger != null && _Logger.isWarnEnabled()) {
				_Logger.warn("发送消息时，发现消息为空。");
			}
			throw new JMSException("发现消息为空!");
		}
		String queueName = message.getQueueName();
		// The target queue comes from the message itself, so a sender is looked up on each send
		// using that name.
		IMQSender sender = getSender(queueName);
		if (sender == null) {
			if (_Logger != null && _Logger.isWarnEnabled()) {
				_Logger.warn("发送消息时，获取发送器失败。参数：【队列名=" + queueName + "】");
			}
			throw new JMSException("获取发送器失败!");
		}
		sender.sendByteMessage(message.getMessageContent(), message.getAttributes());
	}

	public void setCifBytesMessageListener(String queueName, ICIFBytesMessage listener) {
		// The result of getReceiver is used directly, so what happens to earlier or null listeners
		// is decided by the receiver implementation.
		this.getReceiver(queueName).setCifBytesMessageListener(listener);
	}
}
