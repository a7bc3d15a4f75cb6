/*
 * Packs CIF ping messages with PackService as a sender and unpacks them as the receiver. The
 * sender signs with its own private key and encrypts for the receiver's certificate. The receiver
 * decrypts with its own private key and checks the signature against the sender's certificate.
 * Settings come either from explicit arguments or from per-type rules given to the constructor,
 * and a wrong certificate or a wrong key makes unpacking throw.
 */
package com.talnolix.cif.core.packing;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.systemControl.CIF_SystemControl;
import com.talnolix.cif.core.packing.constants.PackCompressType;
import com.talnolix.cif.core.packing.constants.PackEncodeType;
import com.talnolix.cif.core.packing.constants.PackEncryptType;
import com.talnolix.cif.core.packing.constants.PackSignatureType;
import com.talnolix.cif.core.packing.encryption.AsymmetricCryptography;
import com.talnolix.cif.core.transmission.CIFBytesMessage;
import org.junit.Test;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

/**
 * Job 7: a message packed for a receiver unpacks to the same XML; a wrong certificate is refused.
 */
public class PackServiceTest {

    /**
     * Turns a classpath resource name into a file path, e.g. agentA.key at the resource root.
     */
    static String key(String name) {
        return PackServiceTest.class.getResource("/" + name).getPath();
    }

    /**
     * agentA sends and the ZIS receives; each side has a private key for its own use and a
     * certificate that the other side uses.
     */
    private final PrivateKey senderKey = AsymmetricCryptography.toPrivateKey(key("agentA.key"), "RSA");
    private final Certificate senderCert = AsymmetricCryptography.toCertificate(key("agentA.crt"));
    private final PrivateKey receiverKey = AsymmetricCryptography.toPrivateKey(key("zis.key"), "RSA");
    private final Certificate receiverCert = AsymmetricCryptography.toCertificate(key("zis.crt"));

    private CIF_Message ping() {
        CIF_Message message = new CIF_Message();
        message.setCIF_SystemControl(CIF_SystemControl.createMsgPing("agentA"));
        return message;
    }

    @Test
    public void encryptedAndSignedMessageUnpacks() throws Exception {
        CIF_Message message = ping();
        // The two rounds pair AES with SHA1withRSA and DES with MD5withRSA, so both encryption
        // types and both signature types are used.
        for (PackEncryptType encrypt : new PackEncryptType[]{PackEncryptType.AES, PackEncryptType.DES}) {
            PackSignatureType sign = encrypt == PackEncryptType.AES ? PackSignatureType.SHA1withRSA : PackSignatureType.MD5withRSA;
            CIFBytesMessage packed = new PackService("agentA", senderKey).translateMessageForSender(
                    "Q.CIF.C.ZIS", message, receiverCert, PackEncodeType.Utf8, PackCompressType.Gzip, encrypt, sign);
            // The packed message's attributes name the source and the enum names of the encryption
            // and the signature used.
            assertEquals("agentA", packed.getAttributes().get("CIF_SourceId"));
            assertEquals(encrypt.name(), packed.getAttributes().get("CIF_EncryptType"));
            assertEquals(sign.name(), packed.getAttributes().get("CIF_SignatureType"));

            List<String> record = new ArrayList<String>();
            String xml = new PackService("ZIS", receiverKey).translateFromCifMessageToString(packed, senderCert, record);
            assertEquals(message.toXml(), xml);
            // Unpacking fills the record list; for both combinations it gets four entries.
            assertEquals(4, record.size());
        }
    }

    @Test
    public void serviceBuiltWithRulesPacksByThem() throws Exception {
        // A single rule for CIF_SystemControl messages; the three-argument call below picks it
        // because a ping is a system control message, hence AES in the attributes.
        PackService service = new PackService("agentA", Collections.singletonList(new PackMessageItem(CIFMessageType.CIF_SystemControl,
                PackEncodeType.Utf8, PackCompressType.Gzip, PackEncryptType.AES, PackSignatureType.SHA1withRSA)), senderKey);
        CIF_Message message = ping();
        CIFBytesMessage packed = service.translateMessageForSender("Q.CIF.C.ZIS", message, receiverCert);
        assertEquals("agentA", packed.getAttributes().get("CIF_SourceId"));
        assertEquals("AES", packed.getAttributes().get("CIF_EncryptType"));
        assertEquals(message.toXml(), new PackService("ZIS", receiverKey).translateFromCifMessageToString(packed, senderCert, null));
    }

    @Test
    public void wrongCertificateIsRefused() throws Exception {
        // Signed only, with Unicode, no compression and no encryption, so what the receiver checks
        // below is the signature against other.crt.
        CIFBytesMessage signed = new PackService("agentA", senderKey).translateMessageForSender(
                "Q.CIF.C.ZIS", ping(), receiverCert, PackEncodeType.Unicode, PackCompressType.Null,
                PackEncryptType.Null, PackSignatureType.SHA1withRSA);
        try {
            new PackService("ZIS", receiverKey).translateFromCifMessageToString(
                    signed, AsymmetricCryptography.toCertificate(key("other.crt")), null);
            fail("a signature checked against another certificate must be refused");
        } catch (Exception expected) {
        }

        CIFBytesMessage encrypted = new PackService("agentA", senderKey).translateMessageForSender(
                "Q.CIF.C.ZIS", ping(), receiverCert, PackEncodeType.Utf8, PackCompressType.Gzip,
                PackEncryptType.AES, PackSignatureType.Null);
        try {
            // The message is encrypted for the ZIS certificate but opened with agentA's key; any
            // exception type lets the test pass.
            new PackService("ZIS", senderKey).translateFromCifMessageToString(encrypted, senderCert, null);
            fail("a message encrypted for another key must not decrypt");
        } catch (Exception expected) {
        }
    }
}
