/*
 * Runs single agents, or agentA with agentB, against ZisStandIn to check system control messages
 * started from either side, encrypted and signed traffic, saving messages to a temporary folder,
 * and message id uniqueness. Most calls wait up to T. Two tests skip the server and put messages
 * straight on agentA's queue with MQConnector and sendAsZis, packed as the ZIS would pack them.
 * saved polls the folder until the save thread has written the file looked for.
 */
package com.talnolix.cif.operation;

import com.talnolix.cif.core.objects.data.CIFDataEntity;
import com.talnolix.cif.core.objects.data.Student;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.systemControl.CIF_SystemControl;
import com.talnolix.cif.core.packing.PackService;
import com.talnolix.cif.core.packing.constants.PackCompressType;
import com.talnolix.cif.core.packing.constants.PackEncodeType;
import com.talnolix.cif.core.packing.constants.PackEncryptType;
import com.talnolix.cif.core.packing.constants.PackSignatureType;
import com.talnolix.cif.core.transmission.CIFBytesMessage;
import com.talnolix.cif.core.transmission.ActiveMQ.impl.MQConnector;
import com.talnolix.cif.operation.call.result.ProvisionItem;
import com.talnolix.cif.operation.listener.AgentListenerAdapter;
import com.talnolix.cif.operation.listener.data.ListenedEventData;
import com.talnolix.cif.operation.listener.data.ListenedRequestData;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * Jobs 6 to 8 through the ZIS stand-in: zone control both ways, message security, saved messages.
 */
public class ZoneSecuritySaveTest extends StandInTestBase {
    /**
     * Its context field is empty, and the tests using it pass null contexts.
     */
    private static final String PROVIDER = "Student,,true,true,false,false,false,true,false";
    /**
     * Milliseconds each agent call or latch may wait.
     */
    private static final long T = 5000;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test(timeout = 20000)
    public void zoneControlFromTheAgent() throws Exception {
        Agent agent = agent("agentA", "Student,,true,false,false,true,true,false,true").init().getAgent();
        assertTrue(agent.ping(T));
        // "1" because ZisStandIn has not been told the ZIS sleeps for this agent.
        assertEquals("1", agent.getZoneStatus(T).CIF_ZoneRunningStatus);
        assertEquals(AgentHelper.readCertificateFromFile("zis.crt"), agent.getZISCertificate(T));
        assertTrue(new ProvisionItem("Student", null, true, false, false, true, true, false, true).equal(agent.getAgentACL(T).getProvisionItem("Student", null)));
        assertTrue(agent.sleep(T));
        assertFalse(agent.isWakeup());
        // After the agent's own sleep its ping fails, and the last call result holds error code 3.
        assertFalse(agent.ping(T));
        assertEquals(3, agent.getLastCallResult().error.code);
        assertTrue(agent.wakeup(T));
        assertTrue(agent.isWakeup() && agent.ping(T));
        assertTrue(agent.unregister(T));
        assertFalse(agent.isRegistered());
        try {
            // ZisStandIn dropped agentA on unregister, so its control() throws
            // IllegalStateException for an unknown agent.
            zis.sendPing("agentA");
            fail("the stand-in still holds agentA");
        } catch (IllegalStateException expected) {
        }
    }

    @Test(timeout = 20000)
    public void zoneControlFromTheZis() throws Exception {
        Agent agent = agent("agentA", PROVIDER).init().getAgent();
        // These are status codes in agentA's own acks to the server's ping: 1 while awake, 8 after
        // agentA slept.
        assertEquals(1, zis.sendPing("agentA").getCIF_Status().getCIF_Code());
        assertTrue(agent.sleep(T));
        assertEquals(8, zis.sendPing("agentA").getCIF_Status().getCIF_Code());
        assertTrue(agent.wakeup(T));
        // A cancel for an id agentA never received is still acknowledged with code 1.
        assertEquals(1, zis.sendCancelRequests("agentA", Collections.singletonList("unknown")).getCIF_Status().getCIF_Code());
        // sendSleep marks the agent's node before sending, so ZisStandIn then acks agentA's ping
        // with code 8 and reports zone status "0"; the agent reports this as error code 4.
        assertNotNull(zis.sendSleep("agentA"));
        assertFalse(agent.getCifStateInfo().isZisWakeup());
        assertFalse(agent.ping(T));
        assertEquals(4, agent.getLastCallResult().error.code);
        assertEquals("0", agent.getZoneStatus(T).CIF_ZoneRunningStatus);
        assertNotNull(zis.sendWakeup("agentA"));
        assertTrue(agent.ping(T));
    }

    @Test(timeout = 40000)
    public void encryptedAndSignedMessagesPassAndAWrongKeyIsRefused() throws Exception {
        AgentTemplateObject a = agent("agentA", PROVIDER), b = agent("agentB", "Student,,false,false,true,false,false,false,true");
        for (AgentTemplateObject agent : Arrays.asList(a, b)) {
            agent.setEncryptMessage(true);
            agent.setSignMessage(true);
        }
        CountDownLatch event = new CountDownLatch(1);
        a.addAgentListener(new AgentListenerAdapter<CIFDataEntity>() {
            public void onRequestMessage(ListenedRequestData request) {
                if (request.isEncrypt() && request.isSignature())
                    a.getAgent().response(request.getRequestId(), Collections.<CIFDataEntity>singletonList(student("s1")), false, T);
            }

            public void onEventMessage(ListenedEventData<CIFDataEntity> data) {
                if (data.isEncrypt() && data.isSignature() && "s2".equals(((Student) data.getData().get(0)).getId()))
                    event.countDown();
            }
        });
        a.init();
        b.init();
        List<Student> answer = b.requestData("Student", null);
        assertEquals("s1", answer.get(0).getId());
        assertTrue(b.publishInsertEvent(null, student("s2")));
        assertTrue(event.await(T, TimeUnit.MILLISECONDS));

        // Agents send AES and SHA1withRSA only; DES and MD5withRSA reach them from the ZIS.
        MQConnector mq = new MQConnector(zis.getUrl(), null, null);
        try {
            // Signed with zis.key and accepted: agentA marks the ZIS asleep. The following ping's
            // ack is waited for, so the message ahead of it on agentA's queue has been read by
            // then.
            sendAsZis(mq, "zis.key", CIF_SystemControl.createMsgSleep("ZIS"));
            zis.sendPing("agentA");
            assertFalse(a.getAgent().getCifStateInfo().isZisWakeup());
            // Signed with other.key: the wakeup must be refused, so agentA still holds the ZIS as
            // asleep.
            sendAsZis(mq, "other.key", CIF_SystemControl.createMsgWakeup("ZIS"));
            zis.sendPing("agentA");
            assertFalse(a.getAgent().getCifStateInfo().isZisWakeup());
        } finally {
            mq.close();
        }
    }

    @Test(timeout = 20000)
    public void signedMessageWaitingBeforeTheZisCertificateLetsInitFinish() throws Exception {
        MQConnector mq = new MQConnector(zis.getUrl(), null, null);
        try {
            // Put on agentA's queue before agentA exists; the broker holds it until the agent
            // starts reading.
            sendAsZis(mq, "zis.key", CIF_SystemControl.createMsgPing("ZIS"));
        } finally {
            mq.close();
        }
        // The certificate's ack comes in behind the signed ping, which cannot be checked without it.
        AgentTemplateObject agent = agent("agentA", PROVIDER);
        agent.setTimeout(5);
        assertTrue(agent.init().getAgent().ping(T));
    }

    private static void sendAsZis(MQConnector mq, String key, CIF_SystemControl control) throws Exception {
        CIF_Message msg = new CIF_Message();
        msg.setCIF_SystemControl(control);
        // Signed with the given key, encrypted for agentA's certificate, Gzip-compressed with DES
        // and MD5withRSA, and sent straight to Q.CIF.A.agentA without passing the server.
        mq.sendCifBytesMessageToMQ(new PackService("ZIS", AgentHelper.readPrivateKeyFromFile(key)).translateMessageForSender("Q.CIF.A.agentA", msg,
                AgentHelper.readCertificateFromFile("agentA.crt"), PackEncodeType.Utf8, PackCompressType.Gzip, PackEncryptType.DES, PackSignatureType.MD5withRSA));
    }

    private static Student student(String id) {
        Student student = new Student();
        student.setId(id);
        return student;
    }

    @Test(timeout = 20000)
    public void sentAndReceivedMessagesAreSaved() throws Exception {
        AgentTemplateObject agent = agent("agentA", PROVIDER);
        agent.setSaveMessage(true);
        agent.setSavePath(dir.getRoot().getPath());
        // The date is read before and after init, so the name check at 533 also holds if midnight
        // passes during init.
        String before = new SimpleDateFormat("yyyyMMdd").format(new Date());
        agent.init();
        // Outgoing files end ".o.CIF_Register.XML"; cutting "CIF_Register.XML" leaves the prefix
        // ending in ".o.". For example "X.o.CIF_Register.XML" gives "X.o.", then "X.o.Binary" and
        // "X.o.Property" are the same message's other files.
        String out = saved(".o.CIF_Register.XML", "<CIF_Register").replace("CIF_Register.XML", "");
        String after = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertTrue(out, out.startsWith(before) || out.startsWith(after));
        saved(out + "Binary", "<CIF_Register");
        saved(out + "Property", "CIF_SourceId=agentA");
        // Incoming files carry ".i."; the first file found that matches gives the prefix for the
        // Binary, Property and Process files of that ack.
        String in = saved(".i.CIF_Ack.XML", "<CIF_Ack").replace("CIF_Ack.XML", "");
        saved(in + "Binary", "<CIF_Ack");
        saved(in + "Property", "CIF_SourceId=ZIS");
        saved(in + "Process", "CIF_Ack");
    }

    @Test(timeout = 20000)
    public void agentSavingWithoutAWaitLimitStops() throws Exception {
        CIFSystemInfo info = new CIFSystemInfo();
        info.setMqUrl(zis.getUrl());
        info.setSaveMessage(true);
        info.setSavePath(dir.getRoot().getPath());
        info.setSaveThreadName("save without a wait limit");
        // A wait timeout of 0 is the case checked here: the save thread is then meant to block
        // without a time limit.
        info.setSaveThreadWaitMessageTimeout(0);
        Agent agent = new Agent();
        agent.setCifEnvInfo(info);
        agent.start("agentA", AgentHelper.readCertificateFromFile("agentA.crt"), AgentHelper.readPrivateKeyFromFile("agentA.key"));
        // Finds the save thread by the name set above; get() throws NoSuchElementException if no
        // such thread is running.
        Thread save = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals(info.getSaveThreadName())).findFirst().get();
        // WAITING, unlike TIMED_WAITING, means the thread is blocked with no timeout, which is the
        // state stop() must break.
        while (save.getState() != Thread.State.WAITING)
            Thread.sleep(10);
        agent.stop();
        // Checked right after stop() with no wait, so stop must end the thread before it returns.
        assertFalse(save.isAlive());
    }

    @Test
    public void messageIdsStayUniquePastNineHundredNinetyNineInASecond() throws Exception {
        Set<Long> ids = new HashSet<Long>();
        for (int i = 0; i < 3000; i++) {
            // The pause puts 1500 ids before it and 1500 after, so they come from at least two
            // different seconds.
            if (i == 1500)
                Thread.sleep(1000);
            ids.add(CIFBytesMessage.getMessageID());
        }
        // A HashSet drops duplicates, so a size of 3000 means no id was repeated.
        assertEquals(3000, ids.size());
    }

    /** The name of a saved file that ends so and holds the text, once the save thread wrote it. */
    private String saved(String end, String text) throws Exception {
        // Loops with no limit of its own, polling every 50 ms; only the test's timeout ends a
        // search that never matches.
        while (true) {
            for (File file : dir.getRoot().listFiles()) {
                // Both the end of the name and the UTF-8 text must match, so a file named right
                // but not yet holding the text is polled again.
                if (file.getName().endsWith(end) && new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(text))
                    return file.getName();
            }
            Thread.sleep(50);
        }
    }
}
