/*
 * Defines the contract for a manager bound to one key-store file and its password. It reads
 * certificates and private keys by alias, adds entries either from objects or from certificate and
 * key files, changes the store or entry passwords, and checks a certificate's issuer signature and
 * validity dates. Every operation reports failure as EncryptException. In KeyStoreManager, the
 * entry changes stay in memory until flush writes the store back to its file.
 */
package com.talnolix.cif.core.packing.encryption;

import com.talnolix.cif.core.exception.EncryptException;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;

public interface IKeyStoreManager {
	/**
	 * Writes the current in-memory store to the file it was opened from.
	 */
	public abstract void flush() throws EncryptException;
	
	public abstract Enumeration<String> alias() throws EncryptException;
	
	public abstract Certificate getCertificate(String alias) throws EncryptException;
	
	public abstract PrivateKey getPrivateKey(String alias, String password) throws EncryptException;
	
	/**
	 * 证书库密码更改
	 * 
	 * @param newPassword 更改的新密码
	 */
	public abstract void updateKeyStorePassword(String newPassword) throws EncryptException;
	
	/**
	 * 密钥密码更改
	 * 
	 * @param newPassword 更改的新密码
	 */
	public abstract void updateKeyPassword(String alias, String password, String newPassword) throws EncryptException;
	
	
	public abstract boolean containsAlias(String alias) throws EncryptException;
	
	/**
	 * True when the certificate under beSignedCertAlias was issued and signed by the one under
	 * signedCertAlias.
	 */
	public abstract boolean certSignVerify(String beSignedCertAlias, String signedCertAlias) throws EncryptException;
	
	public abstract boolean certDateVerify(String alias) throws EncryptException;
	
	/**
	 * Same as the one-argument check, but evaluated at the given moment instead of the current
	 * time.
	 */
	public abstract boolean certDateVerify(String alias, Date now) throws EncryptException;
	
	
	
	public abstract void addCertificateEntry(Certificate cert, String alias) throws EncryptException;
	
	public abstract void addCertificateEntry(String certFileName, String alias) throws EncryptException;
	
	public abstract void addKeyEntryToKeyStore(Certificate cert, PrivateKey privateKey, String alias, String keyPassword) throws EncryptException;
	
	/**
	 * Reads the certificate and private key from files and stores them together under one alias.
	 */
	public abstract void addKeyEntryToKeyStore(String certFileName, String privateKeyFileName, String alias, String keyPassword) throws EncryptException;
}
