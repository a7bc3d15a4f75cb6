package com.talnolix.cif.core.transmission;

/**
 * Callback for messages delivered to a listener bound through setCifBytesMessageListener.
 */
public interface ICIFBytesMessage
{
	/**
	 * 接收到消息时事件处理
	 * @param cifMessage 接收到的中继字节数组消息对象 
	 */
	void onCifBytesMessage(final CIFBytesMessage cifMessage);

}
