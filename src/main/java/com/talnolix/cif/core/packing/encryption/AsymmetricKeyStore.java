/*
 * Static helpers around a JKS-type java.security.KeyStore: loading it from a file, reading a
 * certificate or private key by alias, adding key or certificate entries, listing, checking and
 * deleting aliases, and writing the store back to a file. Each checked exception from the KeyStore
 * API is rethrown as EncryptException, with a message naming the kind of failure. The add and
 * delete helpers change only the in-memory KeyStore passed in. Those changes reach disk only when
 * saveKeyStoreToFile writes the store out, under whatever store password it is given.
 */
package com.talnolix.cif.core.packing.encryption;

import com.talnolix.cif.core.exception.EncryptException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Enumeration;

/**
 * 非对称加密证书库
 */
public class AsymmetricKeyStore {
	/**
	 * The store type is always "JKS". The password is turned into a char array before loading, so
	 * it must not be null.
	 */
	public static KeyStore getKeyStore(String fileName, String password) throws EncryptException {
		FileInputStream input;
		try {
			input = new FileInputStream(fileName);
			KeyStore keyStore = KeyStore.getInstance("JKS");
			keyStore.load(input, password.toCharArray());
			input.close();
			return keyStore;
		} catch (FileNotFoundException e) {
			throw new EncryptException("证书库文件不存在！", e);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("无效算法！", e);
		} catch (CertificateException e) {
			throw new EncryptException("证书库错误！", e);
		} catch (IOException e) {
			throw new EncryptException("证书库文件读取错误！", e);
		}
	}
	
	public static Certificate getPublicCertificate(KeyStore keyStore, String alias) throws EncryptException {
		try {
			// Per the KeyStore contract, this yields the trusted certificate or the first
			// certificate of a key entry's chain, and null when the alias is absent.
			Certificate cert = keyStore.getCertificate(alias);
			return cert;
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		}
	}
	
	public static PrivateKey getPrivateKey(KeyStore keyStore, String alias, String password) throws EncryptException {
		try {
			// getKey returns null for an unknown alias, and the cast passes that null through. An
			// entry that holds a key other than a PrivateKey fails the cast with
			// ClassCastException, which is not wrapped.
			PrivateKey privateKey = (PrivateKey)keyStore.getKey(alias, password.toCharArray());
			return privateKey;
		} catch (UnrecoverableKeyException e) {
			throw new EncryptException("密钥无法恢复！", e);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("无效算法！", e);
		}
	}
	
	/**
	 * Creates or overwrites the file with the whole store. Passing a password other than the one
	 * used at load time means the file is saved under that new store password.
	 */
	public static void saveKeyStoreToFile(KeyStore keyStore, String filename, String password) throws EncryptException {
		try {
			FileOutputStream out = new FileOutputStream(filename);
			keyStore.store(out, password.toCharArray());
			out.close();
		} catch (FileNotFoundException e) {
			throw new EncryptException("文件不存在！", e);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("无效算法！", e);
		} catch (CertificateException e) {
			throw new EncryptException("证书错误！", e);
		} catch (IOException e) {
			throw new EncryptException("文件读取错误！", e);
		}
	}
	
	public static KeyStore addKeyEntryToKeyStore(KeyStore keyStore, Certificate cert, PrivateKey privateKey, String alias, String keyPassword) throws EncryptException {
		// All five arguments are checked up front, so a null fails with this message instead of
		// inside the KeyStore call.
		if (keyStore == null || cert == null || alias == null || privateKey == null || keyPassword == null) throw new EncryptException("参数空错误！");
		try {
			// The entry is stored with a one-certificate chain holding only the given certificate.
			Certificate[] cchain = { cert };
			// An existing entry with the same alias is replaced. The key is protected by
			// keyPassword, which is separate from the store password.
			keyStore.setKeyEntry(alias, privateKey, keyPassword.toCharArray(), cchain);
			// Returns the same instance it was given, so calls can be chained.
			return keyStore;
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		}
	}
	
	public static KeyStore addCertificateEntryToKeyStore(KeyStore keyStore, Certificate cert, String alias) throws EncryptException {
		if (keyStore == null || cert == null || alias == null) throw new EncryptException("参数空错误！");
		try {
			// Per the KeyStore contract, an alias that already names a key entry makes this throw
			// KeyStoreException, which is reported as a store error.
			keyStore.setCertificateEntry(alias, cert);
			return keyStore;
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		}
	}
	
	
	public static Enumeration<String> getKeyStoreAlias(KeyStore keyStore) throws EncryptException {
		if (keyStore == null) throw new EncryptException("参数空错误！");
		try {
			// The enumeration comes straight from the KeyStore, so it reflects the in-memory store
			// rather than the file.
			return keyStore.aliases();
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		}
	}
	
	public static boolean containsAlias(KeyStore keyStore, String alias) throws EncryptException {
		if (keyStore == null || alias == null) throw new EncryptException("参数空错误！");
		try {
			return keyStore.containsAlias(alias);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		}
	}
	
	public static void deleteEntry(KeyStore keyStore, String alias) throws EncryptException {
		if (keyStore == null || alias == null) throw new EncryptException("参数空错误！");
		try {
			// Removes the entry from memory only. Saving the store afterwards is what drops it
			// from the file.
			keyStore.deleteEntry(alias);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		}
	}
}
