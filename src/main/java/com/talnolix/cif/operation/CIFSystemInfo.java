/*
 * Holds the agent's system settings with their defaults: message-queue server address and
 * credentials, per-connection limits, thread names and wait timeouts, buffer sizes, outgoing
 * message coding and compression, and message saving. Most members are plain get/set pairs, and
 * the getters use Mq names for the AMQ-prefixed fields. clone copies each field into a new
 * instance, so changing a copy's settings leaves the original untouched. getMqUrl either returns
 * an explicit URL or builds one from protocol, host and port.
 */
package com.talnolix.cif.operation;

import com.talnolix.cif.core.packing.constants.PackCompressType;
import com.talnolix.cif.core.packing.constants.PackEncodeType;

import java.io.Serializable;

public class CIFSystemInfo implements Serializable, Cloneable {

    /**
     * getMqUrl uses the host and port only while mqUrl is null.
     */
    private String AMQServerName = "localhost";
	private int AMQPort = 61616;
    private String amqServerProtocol = "failover:tcp";
    /**
     * Null means the URL is built from protocol, host and port. A non-null value is returned
     * unchanged, and those three parts are then ignored.
     */
    private String mqUrl = null;
    private String amqServerUser;
    private String amqServerPassword;

    /**
     * Per-connection limits on sent messages, received messages and connection time. This class
     * only stores them.
     */
    private int amqMaxSendMessageNumberPerConnection = 10000;
    private int amqMaxReceiveMessageNumberPerConnection = 10000;
    private long amqMaxTimeoutPerConnection = 180000;

    private String sendThreadName = "发送";
    private String receiveThreadName = "接收";
    private String listenerThreadname = "监听";
    private String saveThreadName = "保存";

    /**
     * Wait timeouts for the send, receive and listen threads, each 60000 by default; the save
     * thread's wait, 10000 by default, is kept separately below.
     */
    private long sendThreadWaitCallDataTimeout = 60000;
    private long receiveThreadWaitMessageTimeout = 60000;
    private long listenThreadWaitMessageTimeout = 60000;

    private int unfishedQueueSizeWhenClear = 1000;

    /**
     * 2097152 is 2 × 1024 × 1024, and the agent minimum of 2048 is 1/1024 of it.
     */
    private long zisCifMaxBufferSize = 2097152;
    private long agentCifMinBufferSize = 2048;

    /**
     * By default, outgoing messages use Utf8 coding and Gzip compression.
     */
    private PackEncodeType sendMessageCoding = PackEncodeType.Utf8;
    private PackCompressType sendMessageCompressedFormat = PackCompressType.Gzip;

    /**
     * Saving is off by default. savePath holds a Windows-style directory, and the Java literal
     * doubles the backslash.
     */
    private boolean saveMessage = false;
    private String savePath = "c:\\CIF-agent-message";
    
    private long saveThreadWaitMessageTimeout = 10000;

    @Override
    public CIFSystemInfo clone() {
        // The new instance starts with the defaults and every one of its fields is then
        // overwritten, so the copy never keeps a default in place of a value that was set.
        CIFSystemInfo newInfo = new CIFSystemInfo();
        newInfo.AMQServerName = this.AMQServerName;
        newInfo.AMQPort = this.AMQPort;
        newInfo.amqServerProtocol = this.amqServerProtocol;
        newInfo.mqUrl = this.mqUrl;
        newInfo.amqServerUser = this.amqServerUser;
        newInfo.amqServerPassword = this.amqServerPassword;
        newInfo.amqMaxSendMessageNumberPerConnection = this.amqMaxSendMessageNumberPerConnection;
        newInfo.amqMaxReceiveMessageNumberPerConnection = this.amqMaxReceiveMessageNumberPerConnection;
        newInfo.amqMaxTimeoutPerConnection = this.amqMaxTimeoutPerConnection;
        newInfo.sendThreadName = this.sendThreadName;
        newInfo.receiveThreadName = this.receiveThreadName;
        newInfo.listenerThreadname = this.listenerThreadname;
        newInfo.saveThreadName = this.saveThreadName;
        newInfo.sendThreadWaitCallDataTimeout = this.sendThreadWaitCallDataTimeout;
        newInfo.receiveThreadWaitMessageTimeout = this.receiveThreadWaitMessageTimeout;
        newInfo.listenThreadWaitMessageTimeout = this.listenThreadWaitMessageTimeout;
        newInfo.unfishedQueueSizeWhenClear = this.unfishedQueueSizeWhenClear;
        newInfo.zisCifMaxBufferSize = this.zisCifMaxBufferSize;
        newInfo.agentCifMinBufferSize = this.agentCifMinBufferSize;
        newInfo.sendMessageCoding = this.sendMessageCoding;
        newInfo.sendMessageCompressedFormat = this.sendMessageCompressedFormat;
        newInfo.saveMessage = this.saveMessage;
        newInfo.savePath = this.savePath;
        newInfo.saveThreadWaitMessageTimeout = this.saveThreadWaitMessageTimeout;
        return newInfo;
    }

    public String getMqUrl() {
        return this.mqUrl != null ? this.mqUrl : this.amqServerProtocol + "://" + this.AMQServerName + ":" + this.AMQPort;
    }

    public void setMqUrl(String mqUrl) {
        this.mqUrl = mqUrl;
    }

    public String getMqServerName() {
        return this.AMQServerName;
    }

    public void setMqServerName(String amqServerName) {
        // A new host, protocol or port changes getMqUrl only while mqUrl is null.
        this.AMQServerName = amqServerName;
    }

    public String getMqServerProtocol() {
        return this.amqServerProtocol;
    }

    public void setMqServerProtocol(String amqServerProtocol) {
        this.amqServerProtocol = amqServerProtocol;
    }

    public String getMqServerUser() {
        return this.amqServerUser;
    }

    public void setMqServerUser(String amqServerUser) {
        this.amqServerUser = amqServerUser;
    }

    public String getMqServerPassword() {
        return this.amqServerPassword;
    }
    /**
     * The port getter and setter read and write AMQPort directly; its default is 61616.
     */
    public int getMqServerPort() {
		return AMQPort;
	}
	public void setMqServerPort(int amqServerPort) {
		AMQPort = amqServerPort;
	}



	public void setMqServerPassword(String amqServerPassword) {
        this.amqServerPassword = amqServerPassword;
    }

    public int getMqMaxSendMessageNumberPerConnection() {
        return this.amqMaxSendMessageNumberPerConnection;
    }

    public void setMqMaxSendMessageNumberPerConnection(int amqMaxSendMessageNumberPerConnection) {
        this.amqMaxSendMessageNumberPerConnection = amqMaxSendMessageNumberPerConnection;
    }

    public int getMqMaxReceiveMessageNumberPerConnection() {
        return this.amqMaxReceiveMessageNumberPerConnection;
    }

    public void setMqMaxReceiveMessageNumberPerConnection(int amqMaxReceiveMessageNumberPerConnection) {
        this.amqMaxReceiveMessageNumberPerConnection = amqMaxReceiveMessageNumberPerConnection;
    }

    public long getMqMaxTimeoutPerConnection() {
        return this.amqMaxTimeoutPerConnection;
    }

    public void setMqMaxTimeoutPerConnection(long amqMaxTimeoutPerConnection) {
        this.amqMaxTimeoutPerConnection = amqMaxTimeoutPerConnection;
    }

    public long getSendThreadWaitCallDataTimeout() {
        return this.sendThreadWaitCallDataTimeout;
    }

    public void setSendThreadWaitCallDataTimeout(long sendThreadWaitCallDataTimeout) {
        this.sendThreadWaitCallDataTimeout = sendThreadWaitCallDataTimeout;
    }

    public long getReceiveThreadWaitMessageTimeout() {
        return this.receiveThreadWaitMessageTimeout;
    }

    public void setReceiveThreadWaitMessageTimeout(long receiveThreadWaitMessageTimeout) {
        this.receiveThreadWaitMessageTimeout = receiveThreadWaitMessageTimeout;
    }

    public long getListenThreadWaitMessageTimeout() {
        return this.listenThreadWaitMessageTimeout;
    }

    public void setListenThreadWaitMessageTimeout(long listenThreadWaitMessageTimeout) {
        this.listenThreadWaitMessageTimeout = listenThreadWaitMessageTimeout;
    }

    public int getUnfishedQueueSizeWhenClear() {
        return this.unfishedQueueSizeWhenClear;
    }

    public void setUnfishedQueueSizeWhenClear(int unfishedQueueSizeWhenClear) {
        this.unfishedQueueSizeWhenClear = unfishedQueueSizeWhenClear;
    }

    public String getSendThreadName() {
        return this.sendThreadName;
    }

    public void setSendThreadName(String sendThreadName) {
        this.sendThreadName = sendThreadName;
    }

    public String getReceiveThreadName() {
        return this.receiveThreadName;
    }

    public void setReceiveThreadName(String receiveThreadName) {
        this.receiveThreadName = receiveThreadName;
    }

    public String getListenerThreadname() {
        return this.listenerThreadname;
    }

    public void setListenerThreadname(String listenerThreadname) {
        this.listenerThreadname = listenerThreadname;
    }

    public String getSaveThreadName() {
        return this.saveThreadName;
    }

    public void setSaveThreadName(String saveThreadName) {
        this.saveThreadName = saveThreadName;
    }

    public long getZisCifMaxBufferSize() {
        return this.zisCifMaxBufferSize;
    }

    public void setZisCifMaxBufferSize(long zisCifMaxBufferSize) {
        this.zisCifMaxBufferSize = zisCifMaxBufferSize;
    }

    public long getAgentCifMinBufferSize() {
        return this.agentCifMinBufferSize;
    }

    public void setAgentCifMinBufferSize(long agentCifMinBufferSize) {
        this.agentCifMinBufferSize = agentCifMinBufferSize;
    }

    public PackEncodeType getSendMessageCoding() {
        return this.sendMessageCoding;
    }

    public void setSendMessageCoding(PackEncodeType sendMessageCoding) {
        this.sendMessageCoding = sendMessageCoding;
    }

    public PackCompressType getSendMessageCompressedFormat() {
        return this.sendMessageCompressedFormat;
    }

    public void setSendMessageCompressedFormat(PackCompressType sendMessageCompressedFormat) {
        this.sendMessageCompressedFormat = sendMessageCompressedFormat;
    }

    public boolean isSaveMessage() {
        return this.saveMessage;
    }

    public void setSaveMessage(boolean saveMessage) {
        this.saveMessage = saveMessage;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getSaveThreadWaitMessageTimeout() {
        return this.saveThreadWaitMessageTimeout;
    }

    public void setSaveThreadWaitMessageTimeout(long saveThreadWaitMessageTimeout) {
        this.saveThreadWaitMessageTimeout = saveThreadWaitMessageTimeout;
    }

}
