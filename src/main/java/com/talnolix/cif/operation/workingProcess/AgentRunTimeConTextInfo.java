/*
 * Shared runtime state of one agent, handed to its worker threads. The stop flag, state and system
 * info, certificate, private key, thread handles, listener and six queues are public fields that
 * are set and read directly. The MQ connector is built lazily from the system info, and the pack
 * service lazily from the agent id and private key. Secure rules are kept in a table so that a
 * pack service built later still receives them. close clears five of the queues and closes the
 * connector.
 */
package com.talnolix.cif.operation.workingProcess;

import com.talnolix.cif.core.objects.ParseDataObject;
import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.packing.PackMessageItem;
import com.talnolix.cif.core.packing.PackService;
import com.talnolix.cif.core.transmission.ActiveMQ.IMQConnector;
import com.talnolix.cif.core.transmission.ActiveMQ.impl.MQConnector;
import com.talnolix.cif.operation.Agent;
import com.talnolix.cif.operation.CIFAgentStateInfo;
import com.talnolix.cif.operation.CIFSystemInfo;
import com.talnolix.cif.operation.listener.AgentListener;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentRunTimeConTextInfo implements ILog4jConfig {
    /**
     * MessageListenProcessor reads this on every pass of its loop; setting it true ends that
     * thread once its current poll and callback finish.
     */
    public boolean stopMessageAnalyseThread = false;
    public CIFAgentStateInfo cifAgentStateInfo = new CIFAgentStateInfo();
    public CIFSystemInfo cifSystemInfo = new CIFSystemInfo();
    public Certificate agentCertificate; //代理使用的证书
    public PrivateKey agentPrivateKey;   //代理使用的私钥

    //region ****** 消息处理线程 ******
    public Thread messageSendThread;
    public Thread messageReceiveThread;
    public Thread messageSaveThread;
    public Thread messageMonitorThread;
    //endregion

    //region ****** 代理监听器 ******
    public AgentListener agentListener;
    //endregion

    //region ****** 数据队列 ******
    //消息文档队列
    public SaveMessageQueue saveMessageQueue;
    //消息队列
    public SaveWaitQueue saveWaitQueue;
    //请求调用队列
    public SaveRequestSendedQueue saveRequestSendedQueue;
    //请求接收队列
    public SaveRequestReceivedQueue saveRequestReceivedQueue;
    //监听消息队列
    public SaveListenerQueue saveListenerQueue;
    //appCall调用队列
    public SaveCallQueue saveCallQueue;
    //endregion

    //region ****** Log配置 ******
    private Logger logger = LoggerFactory.getLogger(AgentRunTimeConTextInfo.class);

    /**
     * Returns the logger given through setLogger, or the default one.
     */
    @Override
    public Logger getLogger() {
        return logger;
    }

    //endregion
    private IMQConnector connector;

    private Agent agent;
    private PackService tranService;
    /**
     * Parser created with the context and shared by every caller of getDataParser.
     */
    private ParseDataObject dataParse = new ParseDataObject();

    /**
     * The agent is required and cannot be changed afterward.
     */
    public AgentRunTimeConTextInfo(Agent agent) throws IllegalArgumentException {
        if (agent == null) {
            throw new IllegalArgumentException("参数[代理]为空异常。");
        }
        this.agent = agent;
    }

    public Agent getAgent() {
        return this.agent;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public IMQConnector getConnector() {
        // Built once, on the first call, from the MQ settings in cifSystemInfo at that moment;
        // later changes to cifSystemInfo do not reach an existing connector.
        if (this.connector == null) {
            MQConnector con = new MQConnector(
                    this.cifSystemInfo.getMqUrl(),
                    this.cifSystemInfo.getMqServerUser(),
                    this.cifSystemInfo.getMqServerPassword(),
                    this.getLogger());
            con.setMaxSendMessageNumberPerConnection(this.cifSystemInfo.getMqMaxSendMessageNumberPerConnection());
            con.setMaxReceiveMessageNumberPerConnection(this.cifSystemInfo.getMqMaxReceiveMessageNumberPerConnection());
            con.setMaxTimeoutPerConnection(this.cifSystemInfo.getMqMaxTimeoutPerConnection());
            this.connector = con;
        }
        return this.connector;
    }

    public PackService getTranServices() {
        // Returns null until both the certificate and the private key are set. The certificate is
        // only checked for presence; the agent id and the key go to PackService.
        if (this.tranService == null && this.agentCertificate != null && this.agentPrivateKey != null) {
            this.tranService = new PackService(this.cifAgentStateInfo.getAgentID(), this.agentPrivateKey);
            // Replays every rule added through addSecureRule before the service existed.
            for (PackMessageItem item : this.useRules.values()) {
                this.tranService.putRule(item);
            }
        }
        return this.tranService;
    }

    /**
     * Holds one rule per message type; adding a second rule for the same type replaces the first.
     */
    private Hashtable<CIFMessageType, PackMessageItem> useRules = new Hashtable<CIFMessageType, PackMessageItem>();

    public void addSecureRule(PackMessageItem item) {
        if (item != null) {
            this.useRules.put(item.getMessageType(), item);
            // When the service already exists, the rule also goes to it, so the table and the
            // service hold the same rules.
            if (this.tranService != null) {
                this.tranService.putRule(item);
            }
        }
    }

    public PackMessageItem getSecureRule(CIFMessageType type) {
        // Once the service exists, its lookup alone answers. Before that, a registered rule wins,
        // and otherwise PackService supplies its default for the type.
        if (this.tranService != null) {
            return this.tranService.getTranMessageItem(type);
        } else {
            PackMessageItem item = this.useRules.get(type);
            if (item != null) {
                return item;
            }
        }
        return PackService.getDefaultTranMessageItem(type);
    }

    public ParseDataObject getDataParser() {
        return dataParse;
    }

    /**
     * Dropping the service makes the next getTranServices rebuild it with the current agent id and
     * replay the stored rules.
     */
    public void agentIdChangeNotice() {
        this.tranService = null;
    }

    public void close() {
        if (this.saveCallQueue != null) {
            this.saveCallQueue.clear();
        }
        if (this.saveWaitQueue != null) {
            this.saveWaitQueue.clear();
        }
        if (this.saveRequestSendedQueue != null) {
            this.saveRequestSendedQueue.clear();
        }
        if (this.saveRequestReceivedQueue != null) {
            this.saveRequestReceivedQueue.clear();
        }
        if (this.saveListenerQueue != null) {
            this.saveListenerQueue.clear();
        }

        // The connector exists only if getConnector was called; after closing it, the field is not
        // reset.
        if (this.connector != null) {
            this.connector.close();
        }
    }

}
