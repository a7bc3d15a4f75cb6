/*
 * Sends byte messages with string properties to one ActiveMQ queue. The connection is created by
 * init on the first send and released by close. sendByteMessage, init and close are synchronized,
 * so concurrent callers use the single session and producer one at a time. A failed init clears
 * partial resources, so the next send retries the connection from scratch.
 */
package com.talnolix.cif.core.transmission.ActiveMQ.impl;

import com.talnolix.cif.core.transmission.ActiveMQ.IMQSender;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

public class MQSender implements IMQSender {
	private String _url;
	private String _user;
	private String _password;
	private String _queueName;

	private ActiveMQConnectionFactory _connectionFactory;
	private Connection _connection;
	private Session _session;
	private Destination _destination;
	private MessageProducer _producer;
	/**
	 * Counts the sends that completed since the last connect; close resets it to zero.
	 */
	private int _sendMessageNumber = 0;
	private Date _connectionEstabilishDatetime;

	public MQSender(String url, String user, String password, String queueName) {
		_url = url;
		_user = user;
		_password = password;
		_queueName = queueName;

		// Only the factory is built here; the first send opens the connection.
		_connectionFactory = new ActiveMQConnectionFactory(_url);
	}

	public synchronized void close() {
		if (_connection == null) {
			return;
		}
		if (_producer != null) {
			try {
				_producer.close();
			} catch (Exception ex) {

			}
			_producer = null;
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
			} catch (Exception ex) {

			}
			_connection = null;
		}
		_sendMessageNumber = 0;
		_connectionEstabilishDatetime = null;
	}

	private synchronized void init() throws JMSException {
		if (_connection != null) {
			return;
		}
		try {
			if (_user == null) {
				_connection = _connectionFactory.createConnection();
			} else {
				_connection = _connectionFactory.createConnection(_user, _password);
			}
			_session = _connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			_destination = _session.createQueue(_queueName);
			_producer = _session.createProducer(_destination);

			_sendMessageNumber = 0;

			_connectionEstabilishDatetime = new Date();
		} catch (JMSException ex) {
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

	public int getSendMessageNumber() {
		return _sendMessageNumber;
	}

	/**
	 * A null body sends an empty message, and null attributes send no properties. Each attribute
	 * becomes a string property with the same name.
	 */
	public synchronized void sendByteMessage(byte[] message, Map<String, String> attributes) throws JMSException {
		init();
		BytesMessage binaryMessage = _session.createBytesMessage();
		if (message != null) {
			binaryMessage.writeBytes(message);
		}
		if (attributes != null) {
			{
				Set<String> keys = attributes.keySet();
				Iterator<String> keyIterator = keys.iterator();
				while (keyIterator.hasNext()) {
					String key = keyIterator.next();
					String value = attributes.get(key);
					binaryMessage.setStringProperty(key, value);
				}
			}
		}
		// The counter rises only after send returns. A failing send throws without closing the
		// connection, so the next send reuses it.
		_producer.send(binaryMessage);
		_sendMessageNumber++;
	}

}
