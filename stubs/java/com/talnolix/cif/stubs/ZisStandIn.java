// Stand-in for the ZIS (Zone Integration Server), for the example and the tests: not the real server.
package com.talnolix.cif.stubs;

import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.agentACL.CIFACLBaseObject;
import com.talnolix.cif.core.objects.message.agentACL.CIF_AgentACL;
import com.talnolix.cif.core.objects.message.agentACL.CIF_Object;
import com.talnolix.cif.core.objects.message.agentACL.CIF_ProvideAccess;
import com.talnolix.cif.core.objects.message.agentACL.CIF_PublishAddAccess;
import com.talnolix.cif.core.objects.message.agentACL.CIF_PublishChangeAccess;
import com.talnolix.cif.core.objects.message.agentACL.CIF_PublishDeleteAccess;
import com.talnolix.cif.core.objects.message.agentACL.CIF_RequestAccess;
import com.talnolix.cif.core.objects.message.agentACL.CIF_RespondAccess;
import com.talnolix.cif.core.objects.message.agentACL.CIF_SubscribeAccess;
import com.talnolix.cif.core.objects.message.common.CIF_Data;
import com.talnolix.cif.core.objects.message.common.CIF_Error;
import com.talnolix.cif.core.objects.message.common.CIF_Header;
import com.talnolix.cif.core.objects.message.common.CIF_Status;
import com.talnolix.cif.core.objects.message.common.YesNo;
import com.talnolix.cif.core.objects.message.event.CIF_EventObject;
import com.talnolix.cif.core.objects.message.provision.CIF_ObjectBase;
import com.talnolix.cif.core.objects.message.provision.CIF_Provision;
import com.talnolix.cif.core.objects.message.provision.ObjectListNoExtended;
import com.talnolix.cif.core.objects.message.provision.ObjectListWithExtended;
import com.talnolix.cif.core.objects.message.request.CIF_Request;
import com.talnolix.cif.core.objects.message.response.CIF_Response;
import com.talnolix.cif.core.objects.message.systemControl.CIF_CancelRequests;
import com.talnolix.cif.core.objects.message.systemControl.CIF_SystemControl;
import com.talnolix.cif.core.objects.message.systemControl.SystemControlType;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_ZoneRunningStatus;
import com.talnolix.cif.core.packing.DataPackage;
import com.talnolix.cif.core.packing.PackService;
import com.talnolix.cif.core.packing.constants.PackCompressType;
import com.talnolix.cif.core.packing.constants.PackConstants;
import com.talnolix.cif.core.packing.constants.PackEncodeType;
import com.talnolix.cif.core.packing.constants.PackEncryptType;
import com.talnolix.cif.core.packing.constants.PackSignatureType;
import com.talnolix.cif.core.packing.encryption.AsymmetricCryptography;
import com.talnolix.cif.core.transmission.CIFBytesMessage;
import com.talnolix.cif.core.transmission.ActiveMQ.impl.MQConnector;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;
import java.util.zip.GZIPOutputStream;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the ZIS: an embedded ActiveMQ broker on 127.0.0.1 and a listener on Q.CIF.C.ZIS
 * that answers and routes the agents' messages as the agent's own code expects (shared
 * ZIS-PROTOCOL.md). It keeps only what agents sent it: their certificates, provisions, sleep
 * marks and the requests it routed. Its key pair is zis.crt / zis.key on the classpath.
 */
public final class ZisStandIn
{
    private static final String ZIS_ID = "ZIS";
    private static final String ZIS_QUEUE = "Q.CIF.C.ZIS";
    private static final long ANSWER_TIMEOUT = 5000;
    private static final Logger logger = LoggerFactory.getLogger(ZisStandIn.class);

    /** What the stand-in keeps of one registered agent. */
    private static final class Node
    {
        private Certificate cert;
        private CIF_Provision provision;
        private boolean asleep;     // the agent sent Sleep
        private boolean zisAsleep;  // the stand-in sent it Sleep
    }

    private static final Function<CIF_Provision, List<? extends CIF_ObjectBase>> PROVIDERS = p -> objects(p.getCIF_ProvideObjects());
    private static final Function<CIF_Provision, List<? extends CIF_ObjectBase>> RESPONDERS = p -> objects(p.getCIF_RespondObjects());
    private static final Function<CIF_Provision, List<? extends CIF_ObjectBase>> SUBSCRIBERS = p -> objects(p.getCIF_SubscribeObjects());

    private final BrokerService broker;
    private final String url;
    private final Certificate certificate;
    private final PrivateKey privateKey;
    private final PackService packService;
    private final MQConnector connector;
    private final Map<String, Node> nodes = new LinkedHashMap<String, Node>();
    private final Map<String, String> requestRoutes = new HashMap<String, String>();
    private final Map<String, CompletableFuture<CIF_Ack>> answers = new ConcurrentHashMap<String, CompletableFuture<CIF_Ack>>();

    /**
     * Starts the broker on tcp://127.0.0.1:port (0 picks a free port) and the stand-in on it.
     */
    public static ZisStandIn start(int port) throws Exception
    {
        BrokerService broker = new BrokerService();
        broker.setBrokerName("zis-stand-in-" + System.nanoTime());
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setUseShutdownHook(false);
        broker.setAdvisorySupport(false);
        TransportConnector transport = broker.addConnector("tcp://127.0.0.1:" + port);
        broker.start();
        broker.waitUntilStarted();
        try
        {
            return new ZisStandIn(broker, "tcp://127.0.0.1:" + transport.getConnectUri().getPort());
        }
        catch (Exception ex)
        {
            broker.stop();
            throw ex;
        }
    }

    private ZisStandIn(BrokerService broker, String url) throws Exception
    {
        this.broker = broker;
        this.url = url;
        try (InputStream in = resource("zis.crt"))
        {
            certificate = AsymmetricCryptography.toCertificate(in);
        }
        try (InputStream in = resource("zis.key"))
        {
            privateKey = AsymmetricCryptography.toPrivateKey(in, "RSA");
        }
        packService = new PackService(ZIS_ID, privateKey);
        connector = new MQConnector(url, null, null);
        connector.setCifBytesMessageListener(ZIS_QUEUE, this::onMessage);
    }

    /** The broker's URL, tcp://127.0.0.1:PORT. */
    public String getUrl()
    {
        return url;
    }

    /** How many consumers the broker has on a queue (tests check that a stopped agent leaves none). */
    public int consumerCount(String queueName) throws Exception
    {
        return broker.getDestination(new ActiveMQQueue(queueName)).getConsumers().size();
    }

    public void stop()
    {
        connector.close();
        try
        {
            broker.stop();
            broker.waitUntilStopped();
        }
        catch (Exception ex)
        {
            logger.warn("ZIS stand-in: stopping the broker failed", ex);
        }
    }

    /** Port: first argument, else system property zis.port, else 61616. Runs until Ctrl-C. */
    public static void main(String[] args) throws Exception
    {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("zis.port", "61616"));
        ZisStandIn zis = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(zis::stop));
        System.out.println("ZIS stand-in listening on " + zis.getUrl() + " (Ctrl-C stops it)");
        new CountDownLatch(1).await();
    }

    // ---- messages the stand-in sends on its own; each returns the agent's CIF_Ack, or null when none came in time

    public CIF_Ack sendPing(String agentId) throws Exception
    {
        return control(agentId, CIF_SystemControl.createMsgPing(ZIS_ID), null);
    }

    /** Tells the agent that the ZIS sleeps; until sendWakeup its zone status is "0" and its Ping gets code 8. */
    public CIF_Ack sendSleep(String agentId) throws Exception
    {
        return control(agentId, CIF_SystemControl.createMsgSleep(ZIS_ID), true);
    }

    public CIF_Ack sendWakeup(String agentId) throws Exception
    {
        return control(agentId, CIF_SystemControl.createMsgWakeup(ZIS_ID), false);
    }

    /** Cancels requests the agent received, named by their CIF_MsgId. */
    public CIF_Ack sendCancelRequests(String agentId, List<String> requestMsgIds) throws Exception
    {
        CIF_SystemControl control = CIF_SystemControl.createMsgCancelRequests(ZIS_ID);
        for (String id : requestMsgIds)
        {
            control.getCIF_SystemControlData().getCIF_CancelRequests().getCIF_RequestMsgIds().addRequestMsgId(id);
        }
        return control(agentId, control, null);
    }

    private CIF_Ack control(String agentId, CIF_SystemControl control, Boolean zisAsleep) throws Exception
    {
        CIF_Message msg = new CIF_Message();
        msg.setCIF_SystemControl(control);
        String msgId = control.getCIF_Header().getCIF_MsgId();
        CompletableFuture<CIF_Ack> answer = new CompletableFuture<CIF_Ack>();
        answers.put(msgId, answer);
        try
        {
            synchronized (this)
            {
                Node node = nodes.get(agentId);
                if (node == null)
                {
                    throw new IllegalStateException("agent not registered: " + agentId);
                }
                if (zisAsleep != null)
                {
                    node.zisAsleep = zisAsleep;
                }
                send(agentId, msg, null);
            }
            return answer.get(ANSWER_TIMEOUT, TimeUnit.MILLISECONDS);
        }
        catch (TimeoutException ex)
        {
            return null;
        }
        finally
        {
            answers.remove(msgId);
        }
    }

    // ---- messages from agents

    private synchronized void onMessage(CIFBytesMessage in)
    {
        try
        {
            handle(in);
        }
        catch (Exception ex)
        {
            logger.warn("ZIS stand-in: message dropped: " + ex, ex);
        }
    }

    private void handle(CIFBytesMessage in) throws Exception
    {
        Map<String, String> mode = in.getAttributes();
        // The message is read first and its signature checked after: a CIF_Register carries the
        // certificate that its own signature is checked with.
        Hashtable<String, String> unsigned = new Hashtable<String, String>(mode);
        unsigned.remove(PackConstants.JMS_Property_Key_SignatureType);
        unsigned.remove(PackConstants.JMS_Property_Key_Signature);
        String xml = packService.translateFromCifMessageToString(new CIFBytesMessage(ZIS_QUEUE, in.getMessageContent(), unsigned), null, null);
        CIF_Message msg = CIF_Message.fromXML(xml);
        CIF_Header header = msg == null ? null : msg.getMessageHeader();
        if (header == null)
        {
            throw new Exception("not a CIF message: " + xml);
        }
        String agentId = header.getCIF_SourceId();
        Node node = nodes.get(agentId);
        Certificate senderCert = msg.getCIF_Register() != null
                ? AsymmetricCryptography.toCertificate(msg.getCIF_Register().getCIF_Certificate())
                : (node == null ? null : node.cert);
        if (value(mode, PackConstants.JMS_Property_Key_SignatureType) != null)
        {
            if (senderCert == null)
            {
                throw new Exception("signed message from unregistered agent " + agentId);
            }
            // Throws unless the signature is the sender's.
            packService.translateFromCifMessageToString(in, senderCert, null);
        }

        switch (msg.getMessageEnumType())
        {
        case CIF_Ack:
            // Acks from agents are absorbed; one that answers the stand-in's own message is handed to its caller.
            CompletableFuture<CIF_Ack> answer = answers.get(String.valueOf(msg.getCIF_Ack().getCIF_OriginalMsgId()));
            if (answer != null)
            {
                answer.complete(msg.getCIF_Ack());
            }
            return;
        case CIF_Register:
            if (node == null)
            {
                node = new Node();
                nodes.put(agentId, node);
            }
            node.cert = senderCert;
            ack(agentId, header, mode, 0, data(acl(node.provision)));
            return;
        case CIF_SystemControl:
            if (msg.getCIF_SystemControl().getSystemControlType() == SystemControlType.CIF_GetZISCertificate)
            {
                // Plain and unsigned: the agent has no ZIS certificate yet to check a signature with.
                CIF_Data data = new CIF_Data();
                data.setCIF_Certificate(certificate.getEncoded());
                ack(agentId, header, null, 0, data);
                return;
            }
            break;
        default:
            break;
        }
        if (node == null)
        {
            // Category 5 (registration), code 1: the stand-in's own choice.
            error(agentId, header, mode, 5, 1, "Agent " + agentId + " is not registered");
            return;
        }

        switch (msg.getMessageEnumType())
        {
        case CIF_Provision:
            node.provision = msg.getCIF_Provision();
            ack(agentId, header, mode, 0, null);
            break;
        case CIF_Unregister:
            ack(agentId, header, mode, 0, null);
            nodes.remove(agentId);
            break;
        case CIF_SystemControl:
            systemControl(agentId, node, header, mode, msg.getCIF_SystemControl(), xml);
            break;
        case CIF_Request:
            request(agentId, header, mode, msg.getCIF_Request(), xml);
            break;
        case CIF_Response:
            response(agentId, header, mode, msg.getCIF_Response(), xml);
            break;
        case CIF_Event:
            CIF_EventObject eventObject = msg.getCIF_Event().getCIF_ObjectData() == null ? null
                    : msg.getCIF_Event().getCIF_ObjectData().getCIF_EventObject();
            String objectName = eventObject == null ? null : eventObject.getObjectName();
            ack(agentId, header, mode, 0, null);
            for (String subscriber : agents(agentId, objectName, header.getContext(), SUBSCRIBERS))
            {
                forward(subscriber, xml, mode);
            }
            break;
        default:
            break;
        }
    }

    private void systemControl(String agentId, Node node, CIF_Header header, Map<String, String> mode, CIF_SystemControl control, String xml) throws Exception
    {
        CIF_Data data = new CIF_Data();
        switch (control.getSystemControlType())
        {
        case CIF_GetZoneStatus:
            CIF_ZoneRunningStatus status = new CIF_ZoneRunningStatus();
            status.setZoneRunningStatus(node.zisAsleep ? "0" : "1");
            data.setCif_ZoneRunningStatus(status);
            ack(agentId, header, mode, 0, data);
            break;
        case CIF_Ping:
            ack(agentId, header, mode, node.zisAsleep ? 8 : 0, null);
            break;
        case CIF_Sleep:
            node.asleep = true;
            ack(agentId, header, mode, 0, null);
            break;
        case CIF_Wakeup:
            node.asleep = false;
            ack(agentId, header, mode, 0, null);
            break;
        case CIF_GetAgentACL:
            ack(agentId, header, mode, 0, data(acl(node.provision)));
            break;
        case CIF_CancelRequests:
            // Passed on as it came to each agent that answers one of the requests; an agent
            // ignores ids of requests it does not hold.
            CIF_CancelRequests cancel = control.getCIF_SystemControlData().getCIF_CancelRequests();
            Set<String> responders = new LinkedHashSet<String>();
            if (cancel.getCIF_RequestMsgIds() != null && cancel.getCIF_RequestMsgIds().getCIF_RequestMsgId() != null)
            {
                for (String requestMsgId : cancel.getCIF_RequestMsgIds().getCIF_RequestMsgId())
                {
                    String responder = requestRoutes.remove(requestMsgId);
                    if (responder != null && nodes.containsKey(responder))
                    {
                        responders.add(responder);
                    }
                }
            }
            ack(agentId, header, mode, 0, null);
            for (String responder : responders)
            {
                forward(responder, xml, mode);
            }
            break;
        default:
            error(agentId, header, mode, 12, 1, "Unsupported system control: " + control.getSystemControlType());
            break;
        }
    }

    private void request(String agentId, CIF_Header header, Map<String, String> mode, CIF_Request request, String xml) throws Exception
    {
        String objectName = request.getCIF_Query() == null || request.getCIF_Query().getCIF_QueryObject() == null ? null
                : request.getCIF_Query().getCIF_QueryObject().getObjectName();
        String context = header.getContext();
        List<String> responders = agents(agentId, objectName, context, RESPONDERS);
        if (responders.isEmpty())
        {
            responders = agents(agentId, objectName, context, PROVIDERS);
        }
        if (responders.isEmpty())
        {
            // Category 8 (request and response), code 3 (no provider).
            error(agentId, header, mode, 8, 3, "No agent provides or responds to " + objectName + " in " + context);
            return;
        }
        ack(agentId, header, mode, 0, null);
        requestRoutes.put(header.getCIF_MsgId(), responders.get(0));
        forward(responders.get(0), xml, mode);
    }

    private void response(String agentId, CIF_Header header, Map<String, String> mode, CIF_Response response, String xml) throws Exception
    {
        String destination = header.getCIF_DestinationId();
        if (destination == null || !nodes.containsKey(destination))
        {
            error(agentId, header, mode, 8, 1, "Unknown destination: " + destination);
            return;
        }
        ack(agentId, header, mode, 0, null);
        if (response.getCIF_MorePackets() != YesNo.Yes)
        {
            requestRoutes.remove(response.getCIF_RequestMsgId());
        }
        forward(destination, xml, mode);
    }

    /** Awake agents other than the sender whose provision lists the object in the context, in registration order. */
    private List<String> agents(String sender, String objectName, String context, Function<CIF_Provision, List<? extends CIF_ObjectBase>> section)
    {
        List<String> result = new ArrayList<String>();
        for (Map.Entry<String, Node> entry : nodes.entrySet())
        {
            Node node = entry.getValue();
            if (entry.getKey().equals(sender) || node.asleep || node.provision == null)
            {
                continue;
            }
            List<? extends CIF_ObjectBase> objects = section.apply(node.provision);
            for (CIF_ObjectBase object : objects == null ? new ArrayList<CIF_ObjectBase>() : objects)
            {
                if (object != null && object.getObjectName() != null && object.getObjectName().equals(objectName)
                        && (object.getCIF_Contexts() == null ? "CIF_Default".equals(context) : object.existsContext(context)))
                {
                    result.add(entry.getKey());
                    break;
                }
            }
        }
        return result;
    }

    private static List<? extends CIF_ObjectBase> objects(ObjectListWithExtended list)
    {
        return list == null ? null : list.getCIF_Object();
    }

    private static List<? extends CIF_ObjectBase> objects(ObjectListNoExtended list)
    {
        return list == null ? null : list.getCIF_Object();
    }

    /** The agent's access control list, built from its provision (empty before it provisioned). */
    private static CIF_AgentACL acl(CIF_Provision p)
    {
        CIF_AgentACL acl = new CIF_AgentACL();
        if (p != null)
        {
            acl.setCIF_ProvideAccess(access(new CIF_ProvideAccess(), objects(p.getCIF_ProvideObjects())));
            acl.setCIF_SubscribeAccess(access(new CIF_SubscribeAccess(), objects(p.getCIF_SubscribeObjects())));
            acl.setCIF_PublishAddAccess(access(new CIF_PublishAddAccess(), objects(p.getCIF_PublishAddObjects())));
            acl.setCIF_PublishChangeAccess(access(new CIF_PublishChangeAccess(), objects(p.getCIF_PublishChangeObjects())));
            acl.setCIF_PublishDeleteAccess(access(new CIF_PublishDeleteAccess(), objects(p.getCIF_PublishDeleteObjects())));
            acl.setCIF_RequestAccess(access(new CIF_RequestAccess(), objects(p.getCIF_RequestObjects())));
            acl.setCIF_RespondAccess(access(new CIF_RespondAccess(), objects(p.getCIF_RespondObjects())));
        }
        return acl;
    }

    private static <T extends CIFACLBaseObject> T access(T access, List<? extends CIF_ObjectBase> objects)
    {
        if (objects != null)
        {
            for (CIF_ObjectBase object : objects)
            {
                CIF_Object item = new CIF_Object(object.getObjectName());
                item.setCIF_Contexts(object.getCIF_Contexts());
                access.addCIF_Object(item);
            }
        }
        return access;
    }

    private static CIF_Data data(CIF_AgentACL acl)
    {
        CIF_Data data = new CIF_Data();
        data.setCIF_AgentACL(acl);
        return data;
    }

    // ---- replies and routing

    private void ack(String agentId, CIF_Header original, Map<String, String> mode, int code, CIF_Data data) throws Exception
    {
        CIF_Status status = new CIF_Status(code);
        status.setCIF_Data(data);
        CIF_Ack ack = blankAck(original);
        ack.setCIF_Status(status);
        send(agentId, ack, mode);
    }

    private void error(String agentId, CIF_Header original, Map<String, String> mode, int category, int code, String desc) throws Exception
    {
        CIF_Error error = new CIF_Error();
        error.setCIF_Category(category);
        error.setCIF_Code(code);
        error.setCIF_Desc(desc);
        CIF_Ack ack = blankAck(original);
        ack.setCIF_Error(error);
        send(agentId, ack, mode);
    }

    private static CIF_Ack blankAck(CIF_Header original)
    {
        CIF_Ack ack = new CIF_Ack(ZIS_ID);
        ack.setCIF_OriginalSourceId(original.getCIF_SourceId());
        ack.setCIF_OriginalMsgId(original.getCIF_MsgId());
        return ack;
    }

    private void send(String agentId, CIF_Ack ack, Map<String, String> mode) throws Exception
    {
        CIF_Message msg = new CIF_Message();
        msg.setCIF_Ack(ack);
        send(agentId, msg, mode);
    }

    /**
     * Packs a message the stand-in made with PackService for the agent: as the agent's message came
     * in (mode: its JMS properties; null: plain), encrypted only when the agent's certificate is known.
     */
    private void send(String agentId, CIF_Message msg, Map<String, String> mode) throws Exception
    {
        Certificate cert = certOf(agentId);
        String encoding = value(mode, PackConstants.JMS_Property_Key_EncodeType);
        String compress = value(mode, PackConstants.JMS_Property_Key_CompressType);
        String encrypt = cert == null ? null : value(mode, PackConstants.JMS_Property_Key_EncryptType);
        String signature = value(mode, PackConstants.JMS_Property_Key_SignatureType);
        connector.sendCifBytesMessageToMQ(packService.translateMessageForSender(queueOf(agentId), msg, cert,
                encoding == null ? PackEncodeType.Utf8 : PackEncodeType.valueOf(encoding),
                compress == null ? PackCompressType.Null : PackCompressType.valueOf(compress),
                encrypt == null ? PackEncryptType.Null : PackEncryptType.valueOf(encrypt),
                signature == null ? PackSignatureType.Null : PackSignatureType.valueOf(signature)));
    }

    /**
     * Passes on the XML text an agent sent, packed for the receiving agent as it came in. Text and
     * not a CIF_Message: a parsed CIF_Response or CIF_Event keeps its data only as raw XML, which
     * toXml leaves out, and PackService packs only CIF_Message objects. So this packs as
     * PackService.translateMessageForSender does, with the library's DataPackage.
     */
    private void forward(String agentId, String xml, Map<String, String> mode) throws Exception
    {
        Certificate cert = certOf(agentId);
        String encoding = value(mode, PackConstants.JMS_Property_Key_EncodeType);
        String compress = value(mode, PackConstants.JMS_Property_Key_CompressType);
        String encrypt = value(mode, PackConstants.JMS_Property_Key_EncryptType);
        String signature = value(mode, PackConstants.JMS_Property_Key_SignatureType);
        byte[] content = xml.getBytes("Unicode".equals(encoding) ? "UTF-16" : "UTF-8");
        if ("Gzip".equals(compress))
        {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(buffer))
            {
                gzip.write(content);
            }
            content = buffer.toByteArray();
        }
        DataPackage pack = new DataPackage(content, encrypt, cert == null ? null : cert.getPublicKey(), signature, privateKey);
        Hashtable<String, String> attributes = new Hashtable<String, String>();
        attributes.put(PackConstants.JMS_Property_Key_CIF_SourceId, ZIS_ID);
        attributes.put(PackConstants.JMS_Property_Key_EncodeType, "Unicode".equals(encoding) ? "Unicode" : "Utf8");
        attributes.put(PackConstants.JMS_Property_Key_CompressType, "Gzip".equals(compress) ? "Gzip" : "Null");
        if (encrypt != null)
        {
            attributes.put(PackConstants.JMS_Property_Key_EncryptType, encrypt);
            attributes.put(PackConstants.JMS_Property_Key_EncryptKey, Base64.encodeBase64String(pack.getCipherKey()));
            content = pack.getCiphertext();
        }
        if (signature != null)
        {
            attributes.put(PackConstants.JMS_Property_Key_SignatureType, signature);
            attributes.put(PackConstants.JMS_Property_Key_Signature, Base64.encodeBase64String(pack.getSign()));
        }
        connector.sendCifBytesMessageToMQ(new CIFBytesMessage(queueOf(agentId), content, attributes));
    }

    private Certificate certOf(String agentId)
    {
        Node node = nodes.get(agentId);
        return node == null ? null : node.cert;
    }

    private static String queueOf(String agentId)
    {
        return "Q.CIF.A." + agentId;
    }

    /** A JMS property of the message, null when absent or "Null". */
    private static String value(Map<String, String> mode, String key)
    {
        String value = mode == null ? null : mode.get(key);
        return value == null || value.equals("Null") ? null : value;
    }

    private static InputStream resource(String name) throws FileNotFoundException
    {
        InputStream in = ZisStandIn.class.getResourceAsStream("/" + name);
        if (in == null)
        {
            throw new FileNotFoundException(name + " not found on the classpath");
        }
        return in;
    }
}
