/*
 * Keeps one JKS key store in memory, together with the file name and store password it was loaded
 * with. The constructor loads the store and remembers both values. The add and update methods edit
 * only the in-memory entries, and flush writes the whole store back to the same file using the
 * remembered password. updateKeyStorePassword is the exception: it saves to the file at once under
 * the new password and then adopts it for later flushes. Certificate checks read entries by alias,
 * then compare issuer names and verify signatures, or delegate date checks to
 * AsymmetricCryptography.
 */
package com.talnolix.cif.core.packing.encryption;

import com.talnolix.cif.core.exception.EncryptException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;


/**
 * 非对称加密证书库。包括证书、私有密钥
 */
public class KeyStoreManager implements IKeyStoreManager {
	/**
	 * 证书库
	 */
	private transient KeyStore _KeyStore;
	/**
	 * 证书库文件名
	 */
	private transient String  _KeyStoreFilename;
	/**
	 * 证书库密码
	 */
	private transient String  _KeyStorePassword;
	
	/**
	 * Loads the store the same way AsymmetricKeyStore.getKeyStore does. It also keeps the file
	 * name and password, which flush and updateKeyStorePassword rely on.
	 */
	public KeyStoreManager(String fileName, String password) throws EncryptException {
		FileInputStream input;
		try {
			input = new FileInputStream(fileName);
			_KeyStore = KeyStore.getInstance("JKS");
			_KeyStore.load(input, password.toCharArray());
			input.close();
			
			_KeyStoreFilename = fileName;
			_KeyStorePassword = password;
		} catch (FileNotFoundException e) {
			throw new EncryptException("文件不存在！", e);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("无效算法！", e);
		} catch (CertificateException e) {
			throw new EncryptException("证书错误！", e);
		} catch (IOException e) {
			throw new EncryptException("文件读取出错！", e);
		}
	}
	
	/**
	 * Without this call, entries added or re-protected through this manager are lost when it is
	 * discarded. The file is overwritten with the store password currently held.
	 */
	@Override
	public void flush() throws EncryptException {
		try {
			FileOutputStream out = new FileOutputStream(_KeyStoreFilename);
			_KeyStore.store(out, _KeyStorePassword.toCharArray());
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
			throw new EncryptException("文件读取出错！", e);
		}
	}
	
	
	@Override
	public Enumeration<String> alias() throws EncryptException {
		try {
			return _KeyStore.aliases();
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		}
	}
	
	@Override
	public Certificate getCertificate(String alias) throws EncryptException {
		try {
			return _KeyStore.getCertificate(alias);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		}
	}
	@Override
	public PrivateKey getPrivateKey(String alias, String password) throws EncryptException {
		try {
			return (PrivateKey)_KeyStore.getKey(alias, password.toCharArray());
		} catch (UnrecoverableKeyException e) {
			throw new EncryptException("无法恢复密钥！", e);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("无效算法！", e);
		}
	}
	
	
	@Override
	public void updateKeyStorePassword(String newPassword) throws EncryptException {
		// Saving happens first, and the field changes only if the save succeeds. On failure, later
		// flushes keep using the old password. Any unsaved entry changes are written by this same
		// save.
		AsymmetricKeyStore.saveKeyStoreToFile(_KeyStore, _KeyStoreFilename, newPassword);
		_KeyStorePassword = newPassword;
	}
	
	@Override
	public void updateKeyPassword(String alias, String password, String newPassword) throws EncryptException {
		try {
			// getCertificate returns only the first certificate of the entry's chain, so the
			// rewritten entry carries a one-certificate chain.
			Certificate[] cchain = { _KeyStore.getCertificate(alias) };
			// A wrong old password surfaces as UnrecoverableKeyException and is reported as
			// "无法恢复密钥".
			PrivateKey pk = (PrivateKey)_KeyStore.getKey(alias, password.toCharArray());
			
			// Re-stores the same key under the same alias with the new password. The change stays
			// in memory until flush.
			_KeyStore.setKeyEntry(alias, pk, newPassword.toCharArray(), cchain);
		} catch (UnrecoverableKeyException e) {
			throw new EncryptException("无法恢复密钥！", e);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("无效算法！", e);
		}
	}
	
	
	@Override
	public boolean containsAlias(String alias) throws EncryptException {
		try {
			return _KeyStore.containsAlias(alias);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		}
	}
	
	/**
	 * beSignedCert是否由signedCert签名
	 */
	@Override
	public boolean certSignVerify(String beSignedCertAlias, String signedCertAlias) throws EncryptException {
		try {
			Certificate beSignedCert = _KeyStore.getCertificate(beSignedCertAlias);
			Certificate signedCert = _KeyStore.getCertificate(signedCertAlias);
			// A missing alias on either side is an error rather than a false result.
			if(signedCert == null || beSignedCert == null) throw new EncryptException("证书不存在！"); 
			
			// Read as X509Certificate, which exposes the subject and issuer names.
			X509Certificate signedCertImp = (X509Certificate) signedCert;
			String signedCertSubjectDN = signedCertImp.getSubjectDN().getName();
			X509Certificate beSignedCertImp = (X509Certificate) beSignedCert;
			String beSignedCertIssuerDN = beSignedCertImp.getIssuerDN().getName();
			// The signer's subject name must equal the certificate's issuer name, or the result is
			// false with no signature check. For example, subject "CN=A" against issuer "CN=B"
			// gives false.
			if(signedCertSubjectDN == null || !signedCertSubjectDN.equals(beSignedCertIssuerDN)) 	return false;
			
			// verify throws SignatureException when the signature does not match, and that
			// surfaces as an EncryptException. So false comes only from the name mismatch above.
			beSignedCert.verify(signedCert.getPublicKey());
			return true; 
		} catch (CertificateEncodingException e) {
			throw new EncryptException("证书编码错误！", e);
		} catch (InvalidKeyException e) {
			throw new EncryptException("无效的密钥！", e);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		} catch (CertificateException e) {
			throw new EncryptException("证书错误！", e);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("无效算法！", e);
		} catch (NoSuchProviderException e) {
			throw new EncryptException("未找到匹配的安全组件提供者！", e);
		} catch (SignatureException e) {
			throw new EncryptException("签名错误！", e);
		}
	}
	
	/**
	 * 是否在有效期内
	 */
	@Override
	public boolean certDateVerify(String alias) throws EncryptException {
		try {
			Certificate cert = _KeyStore.getCertificate(alias);
			// Uses the current time as the moment to check.
			return AsymmetricCryptography.dateValidate(cert, new Date());
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		}
	}
	
	/**
	 * 是否在有效期内
	 */
	@Override
	public boolean certDateVerify(String alias, Date now) throws EncryptException {
		try {
			Certificate cert = _KeyStore.getCertificate(alias);
			return AsymmetricCryptography.dateValidate(cert, now);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		}
	}
	
	
	
	/**
	 * 是否在有效期内
	 */
	public static boolean certDateVerify(Certificate cert, Date now) {
		// Null inputs give false instead of an exception.
		if(cert == null || now == null) return false;
		boolean verify = false;
		try {
			// Any exception from the date check is swallowed, leaving verify false. Callers
			// therefore cannot tell an invalid date from a failed check.
			verify = AsymmetricCryptography.dateValidate(cert, now);
		} catch (Exception ex) { }
		return verify;
	}
	
	@Override
	public void addCertificateEntry(Certificate cert, String alias) throws EncryptException {
		try {
			_KeyStore.setCertificateEntry(alias, cert);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		}
	}
	
	@Override
	public void addCertificateEntry(String certFileName, String alias) throws EncryptException {
		// Reads the certificate file before touching the store, so a read failure leaves the store
		// unchanged.
		Certificate cert = AsymmetricCryptography.toCertificate(certFileName);
		try {
			_KeyStore.setCertificateEntry(alias, cert);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		}
	}
	
	
	
	@Override
	public void addKeyEntryToKeyStore(Certificate cert, PrivateKey privateKey, String alias, String keyPassword) throws EncryptException {
		// The key entry gets a chain of just this certificate.
		Certificate[] cchain = { cert };
		try {
			_KeyStore.setKeyEntry(alias, privateKey, keyPassword.toCharArray(), cchain);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		}
	}
	
	
	@Override
	public void addKeyEntryToKeyStore(String certFileName, String privateKeyFileName, String alias, String keyPassword) throws EncryptException {
		Certificate cert = AsymmetricCryptography.toCertificate(certFileName);
		// The private key file is always read with the AsymCrypt_RSA setting, whatever the
		// certificate's key type.
		PrivateKey privateKey = AsymmetricCryptography.toPrivateKey(privateKeyFileName, AsymmetricCryptography.AsymCrypt_RSA);
		Certificate[] cchain = { cert };
		try {
			_KeyStore.setKeyEntry(alias, privateKey, keyPassword.toCharArray(), cchain);
		} catch (KeyStoreException e) {
			throw new EncryptException("证书库错误！", e);
		}
	}
}
