/*
 * Drives KeyStoreManager over a JKS file made fresh in a temporary folder. PEM certificates and a
 * key pair are added, certificate signatures and dates are checked, both passwords are changed,
 * and flush writes the file, which is then reopened. A second test checks that
 * AsymmetricCryptography's sign, verify, encrypt and decrypt helpers agree when used with keys
 * loaded from PEM files.
 */
package com.talnolix.cif.core.packing.encryption;

import com.talnolix.cif.core.exception.EncryptException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.text.SimpleDateFormat;

import static org.junit.Assert.*;

/**
 * Job 11: a key store is read, filled from PEM files, re-keyed and saved; certificates are checked.
 */
public class KeyStoreManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static String key(String name) {
        return KeyStoreManagerTest.class.getResource("/" + name).getPath();
    }

    /**
     * Makes a JKS file holding no entries; load(null, null) gives the empty in-memory store that
     * store() needs before it can write.
     */
    private String emptyKeyStore(String password) throws Exception {
        File file = folder.newFile("agent.jks");
        KeyStore store = KeyStore.getInstance("JKS");
        store.load(null, null);
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, password.toCharArray());
        }
        return file.getPath();
    }

    @Test
    public void keyStoreIsFilledCheckedAndSaved() throws Exception {
        String file = emptyKeyStore("first");
        IKeyStoreManager manager = new KeyStoreManager(file, "first");
        manager.addCertificateEntry(key("ca.crt"), "ca");
        manager.addCertificateEntry(key("fake-ca.crt"), "fake");
        manager.addCertificateEntry(key("other.crt"), "other");
        manager.addKeyEntryToKeyStore(key("agentA.crt"), key("agentA.key"), "leaf", "keypass");

        // certSignVerify(subject, issuer): leaf is signed by ca, but not the reverse and not by
        // other; fake, named like an issuer, and an unknown alias both throw instead of returning
        // false.
        assertTrue(manager.certSignVerify("leaf", "ca"));
        assertFalse(manager.certSignVerify("ca", "leaf"));
        assertFalse(manager.certSignVerify("leaf", "other"));
        try {
            manager.certSignVerify("leaf", "fake");
            fail("a certificate not signed by the key of an issuer of the same name must be refused");
        } catch (EncryptException expected) {
        }
        try {
            manager.certSignVerify("leaf", "missing");
            fail("a missing alias must be reported");
        } catch (EncryptException expected) {
        }

        assertTrue(manager.certDateVerify("leaf"));
        // The leaf is valid now but not at the fixed past date given here.
        assertFalse(manager.certDateVerify("leaf", new SimpleDateFormat("yyyy-MM-dd").parse("2000-01-01")));

        manager.updateKeyPassword("leaf", "keypass", "newkeypass");
        manager.updateKeyStorePassword("second");
        // flush writes both the new key password and the new store password to the file, so the
        // reread below needs both.
        manager.flush();

        KeyStoreManager reread = new KeyStoreManager(file, "second");
        PrivateKey privateKey = reread.getPrivateKey("leaf", "newkeypass");
        assertArrayEquals(AsymmetricCryptography.toPrivateKey(key("agentA.key"), "RSA").getEncoded(), privateKey.getEncoded());
        assertTrue(AsymmetricCryptography.signValidate(reread.getCertificate("ca"), reread.getCertificate("leaf")));
        try {
            new KeyStoreManager(file, "first");
            fail("the old password must no longer open the store");
        } catch (EncryptException expected) {
        }
    }

    @Test
    public void publicKeyAndSignatureHelpersAgree() throws Exception {
        byte[] data = "CIF".getBytes("UTF-8");
        PrivateKey privateKey = AsymmetricCryptography.toPrivateKey(key("agentA.key"), "RSA");
        byte[] sign = AsymmetricCryptography.signature(data, privateKey, AsymmetricCryptography.SigAlg_SHA1withRSA);
        byte[] encoded = AsymmetricCryptography.toCertificate(key("agentA.crt")).getPublicKey().getEncoded();
        // toPublicKey2 rebuilds the certificate's public key from its encoded bytes, and a
        // SHA1withRSA signature made with the matching private key verifies against it.
        assertTrue(AsymmetricCryptography.signVerify(data, sign, AsymmetricCryptography.toPublicKey2(encoded, "RSA"), AsymmetricCryptography.SigAlg_SHA1withRSA));
        // Any short byte string serves as the secret; here it is a class name.
        byte[] secret = SymmetricEncryption.class.getSimpleName().getBytes("UTF-8");
        assertArrayEquals(secret, AsymmetricCryptography.decrypt(privateKey,
                AsymmetricCryptography.encrypt(AsymmetricCryptography.toPublicKey(encoded, "RSA"), secret)));
    }
}
