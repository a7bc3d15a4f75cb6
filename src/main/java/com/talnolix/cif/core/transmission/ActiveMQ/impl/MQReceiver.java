/*
 * Consumes messages from one ActiveMQ queue, either by pulling them with receiveMessage or by
 * pushing them to a registered ICIFBytesMessage listener. The connection, session, destination and
 * consumer are created lazily by init and released together by close. receiveMessage and
 * setCifBytesMessageListener call init first, and init does nothing once a connection exists. A
 * JMS failure in init or receiveMessage closes everything, so the next call builds a fresh
 * connection. Pushed messages are converted to CIFBytesMessage in the same way the connector
 * converts pulled ones.
 */
package com.talnolix.cif.core.transmission.ActiveMQ.impl;

import com.talnolix.cif.core.exception.CIFException;
import com.talnolix.cif.core.transmission.ActiveMQ.IMQReceiver;
import com.talnolix.cif.core.transmission.CIFBytesMessage;
import com.talnolix.cif.core.transmission.ICIFBytesMessage;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

public class MQReceiver implements IMQReceiver {
	private String _url;
	private String _user;
	private String _password;
	private String _queueName;

	private ActiveMQConnectionFactory _connectionFactory;
	private Connection _connection;
	private Session _session;
	private Destination _destination;
	private MessageConsumer _consumer;
	/**
	 * Counts the messages returned by receiveMessage since the last connect. Messages delivered to
	 * the listener are not counted, and close resets the count to zero.
	 */
	private int _receiveMessageNumber = 0;
	/**
	 * Set when init succeeds and null while disconnected.
	 */
	private Date _connectionEstabilishDatetime;

	public MQReceiver(String url, String user, String password, String queueName) {
		_url = url;
		_user = user;
		_password = password;
		_queueName = queueName;

		// Only the factory is built here; no connection opens until init runs.
		_connectionFactory = new ActiveMQConnectionFactory(_url);
	}

	public synchronized void close() {
		// When nothing is open there is nothing to release, and the listener reconnect at the end
		// is skipped as well.
		if (_connection == null) {
			return;
		}
		// Each resource is closed separately and its errors are ignored, so one failing close
		// still lets the rest be released and their fields cleared.
		if (_consumer != null) {
			try {
				_consumer.close();
			} catch (Exception ex) {

			}
			_consumer = null;
		}
		if (_destination != null) {
			_destination = null;
		}
		if (_session != null) {
			try {
				_session.close();
			} catch (Exception ex) {

			}
			_session = null;
		}
		if (_connection != null) {
			try {
				_connection.close();
				_connection.stop();
			} catch (Exception ex) {

			}
			_connection = null;
		}
		_receiveMessageNumber = 0;
		_connectionEstabilishDatetime = null;

		// With a listener registered, close reconnects at once and reattaches it, so a listener
		// keeps receiving after an error-driven close. The listener is held aside meanwhile, so a
		// reconnect that fails closes without reconnecting again; it is kept only once reattached.
		if (jmsMessageListener != null) {
			MessageListener listener = jmsMessageListener;
			jmsMessageListener = null;
			try {
				this.init();
				this._consumer.setMessageListener(listener);
				jmsMessageListener = listener;
			} catch (JMSException e) {

				e.printStackTrace();
			}
		}
	}

	private synchronized void init() throws JMSException {
		// While connected this returns at once. A partly built connection from a failed attempt is
		// cleared by close, so the next call starts from scratch.
		if (_connection != null) {
			return;
		}
		try {
			if (_user == null) {
				_connection = _connectionFactory.createConnection();
			} else {
				_connection = _connectionFactory.createConnection(_user, _password);
			}
			// JMS holds back delivery to both receive and message listeners until the connection
			// is started.
			_connection.start();
			_session = _connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			_destination = _session.createQueue(_queueName);
			_consumer = _session.createConsumer(_destination);

			_receiveMessageNumber = 0;
			_connectionEstabilishDatetime = new Date();
		} catch (JMSException ex) {
			// Releases the partial resources before rethrowing. If a listener is registered, close
			// makes one reconnect attempt.
			close();
			throw ex;
		}
	}

	public Date getConnectionEstabilishDatetime() {
		return _connectionEstabilishDatetime;
	}

	public String getQueueName() {
		return _queueName;
	}

	public int getReceiveMessageNumber() {
		return _receiveMessageNumber;
	}

	/**
	 * A timeout of zero or less waits without limit through receive(). A positive timeout returns
	 * null if no message arrives within that many milliseconds.
	 */
	public synchronized Message receiveMessage(long timeout) throws JMSException {
		Message message = null;
		init();
		try {
			if (timeout <= 0) {
				message = _consumer.receive();
			} else {
				message = _consumer.receive(timeout);
			}
			if (message != null) {
				_receiveMessageNumber++;
			}
		} catch (JMSException ex) {
			// Dropping the connection on a receive error makes the next call reconnect instead of
			// reusing the failed consumer.
			close();
			throw ex;
		}

		return message;
	}

	/**
	 * Target for converted messages; handleJmsMessage reads it for each delivery, so replacing it
	 * redirects delivery without touching the consumer.
	 */
	private ICIFBytesMessage cifBytesMessageListener;
	/**
	 * The one wrapper attached to the consumer. It is created only when none exists, so setting a
	 * second non-null listener changes only cifBytesMessageListener.
	 */
	private MessageListener jmsMessageListener = null;

	/**
	 * Passing null clears the stored listener so handleJmsMessage ignores messages, but the JMS
	 * listener stays attached to the consumer. A listener that cannot be attached because the
	 * connection fails throws CIFException.
	 */
	public void setCifBytesMessageListener(ICIFBytesMessage listener) {
		cifBytesMessageListener = listener;
		try {
			this.init();
			if (listener == null) {
				this.jmsMessageListener = null;
			} else if (this.jmsMessageListener == null) {
				jmsMessageListener = new MessageListener() {

					@Override
					public void onMessage(Message msg) {

						try {
							handleJmsMessage(msg);
						} catch (JMSException e) {

							e.printStackTrace();
						}
					}
				};
				this._consumer.setMessageListener(jmsMessageListener);
			}
		} catch (JMSException e) {
			if (listener != null) {
				// The listener is not attached: the caller must learn it.
				throw new CIFException("监听队列 " + _queueName + " 失败！", e);
			}
			e.printStackTrace();
		}
	}

	private void handleJmsMessage(Message msg) throws JMSException {
		if (cifBytesMessageListener == null) {
			return;
		}
		// Messages of any other JMS type are ignored.
		if (msg instanceof BytesMessage) {
			// The queue name here is the destination's string form, not _queueName.
			CIFBytesMessage cifBytesMessage = new CIFBytesMessage(msg.getJMSDestination().toString());
			{// 设置字节消息内容
				byte[] messageContent = null;
				// A failure reading the body or the properties returns without calling the
				// listener, so that message is not passed on.
				try {
					BytesMessage bytesMessage = (BytesMessage) msg;
					int msgContentLength = (int) bytesMessage.getBodyLength();
					messageContent = new byte[msgContentLength];
					bytesMessage.readBytes(messageContent);
					cifBytesMessage.setMessageContent(messageContent);
				} catch (JMSException ex) {
					// TODO handle this error
					return;
				}
			}
			try {// 设置消息属性
				Hashtable<String, String> attributes = new Hashtable<String, String>();
				@SuppressWarnings("unchecked")
				Enumeration<String> propertyNames = msg.getPropertyNames();
				while (propertyNames.hasMoreElements()) {
					String propertyName = propertyNames.nextElement();
					Object propertyValue = msg.getObjectProperty(propertyName);
					// Uses the same text conversion as the connector's pull path, so pushed and
					// pulled messages carry attributes in the same form.
					String propertyText = propertyValue == null ? ""
							: (propertyValue instanceof String ? (String) propertyValue
									: "(" + propertyValue.getClass().getName() + "):" + propertyValue.toString());
					attributes.put(propertyName, propertyText);
				}
				cifBytesMessage.setAttributes(attributes);
			} catch (JMSException ex) {
				// TODO handle this error
				return;
			}
			if (cifBytesMessage != null && cifBytesMessageListener != null) {
				cifBytesMessageListener.onCifBytesMessage(cifBytesMessage);
			}

		}

	}

}
