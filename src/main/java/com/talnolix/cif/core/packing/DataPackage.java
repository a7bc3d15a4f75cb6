/*
 * Bundles a payload for transfer as up to three parts, each stored with the algorithm name that
 * produced it. The parts are ciphertext made with a freshly generated DES or AES key, that key
 * encrypted with an RSA public key, and an RSA signature over the original plaintext. The sender
 * builds a package through one of the encrypting or signing constructors. The receiver gets one by
 * Java serialization or rebuilds it from raw parts with the six-argument constructor. It then
 * calls getDecryptData with its private key and passes the recovered plaintext to signVerify. The
 * signature covers plaintext, not ciphertext, so verifying it needs the decrypted or already known
 * original bytes.
 */
package com.talnolix.cif.core.packing;

import com.talnolix.cif.core.exception.EncryptException;
import com.talnolix.cif.core.packing.encryption.AsymmetricCryptography;
import com.talnolix.cif.core.packing.encryption.SymmetricEncryption;

import java.io.Serializable;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * 数据加密打包
 * 1.保密传输：使用混合加密算法对数据进行加密。使用 DES 或 AES 随机生成的密钥对正文进行加密，使用 RSA 公钥加密生成的对称密钥；
 * 2.防篡改使用传输：使用签名算法对数据签名，保证正文数据的完整性与不可否认性；
 */
public class DataPackage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when no text algorithm was given; getDecryptData then returns null instead of failing.
	 */
	private byte[] ciphertext;
	
	private byte[] sign;
	
	/**
	 * The symmetric key's encoded bytes after RSA encryption. The matching private key is needed
	 * to recover the key that reads ciphertext.
	 */
	private byte[] cipherKey;
	
	private String textEncryAlg;
	
	/**
	 * In the encrypting constructors this is taken from the public key's getAlgorithm. After
	 * validation it therefore equals the RSA constant that getDecryptData checks.
	 */
	private String keyCryptAlg;

	private String signAlg;
	
	/**
	 * 封装密文和签名
	 * @param data	明文字节
	 * @param textEncryAlg 对明文加密的算法 
	 * @param publicKey 公钥
	 * @param signAlg 签名的算法
	 * @param privateKey 私钥
	 */
	public DataPackage(byte[] data, String textEncryAlg, PublicKey publicKey, String signAlg, PrivateKey privateKey) throws EncryptException {
		// All validation runs before any cryptography, so a bad algorithm or key throws before any
		// field is filled. A null algorithm skips its checks entirely, so passing both algorithms
		// as null yields a package with every field null.
		if(data==null){
			throw new EncryptException("数据空错误！");
		}
		if(textEncryAlg!=null){
			if(!textEncryAlg.equals(SymmetricEncryption.SymEncry_DES) && !textEncryAlg.equals(SymmetricEncryption.SymEncry_AES)){
				throw new EncryptException("不支持对明文的加密算法！");
			}
			// Only the key's algorithm name is checked here.
			if(publicKey==null || !publicKey.getAlgorithm().equals(AsymmetricCryptography.AsymCrypt_RSA)){
				throw new EncryptException("公钥空或者不支持公钥算法！");
			}
		}
		if(signAlg!=null){
			if(!signAlg.equals(AsymmetricCryptography.SigAlg_MD5withRSA) && !signAlg.equals(AsymmetricCryptography.SigAlg_SHA1withRSA)){
				throw new EncryptException("不支持签名算法！");
			}
			if(privateKey==null || !privateKey.getAlgorithm().equals(AsymmetricCryptography.AsymCrypt_RSA)){
				throw new EncryptException("签名私钥空或者不支持私钥算法！");
			}
		}
		
		try {
		
			if(textEncryAlg!=null){
				// Each package gets its own new symmetric key. The key is never kept in plain
				// form, only as cipherKey after RSA encryption.
				Key key = SymmetricEncryption.genKey(textEncryAlg);
				this.ciphertext = SymmetricEncryption.encrypt(key, data);
				this.textEncryAlg = textEncryAlg;
				
				this.cipherKey = AsymmetricCryptography.encrypt(publicKey, key.getEncoded());
				this.keyCryptAlg = publicKey.getAlgorithm();
			}
			if(signAlg!=null){
				// The signature is computed over the plaintext data, whether or not encryption
				// ran.
				this.sign = AsymmetricCryptography.signature(data, privateKey, signAlg);
				this.signAlg = signAlg;
			}
		} catch (Exception e) {
			// Any failure from key generation, encryption or signing is rethrown as
			// EncryptException with the original cause attached.
			throw new EncryptException(e.getMessage(), e);
		}
	}
	
	
	/**
	 * Encryption-only variant. It has no try block, so exceptions from the helpers propagate
	 * without rewrapping. sign and signAlg stay null, so signVerify on the result throws.
	 */
	public DataPackage(byte[] data, String textEncryAlg, PublicKey publicKey) throws EncryptException {
		if(data==null){
			throw new EncryptException("数据空错误！");
		}
		if(textEncryAlg!=null){
			if(!textEncryAlg.equals(SymmetricEncryption.SymEncry_DES) && !textEncryAlg.equals(SymmetricEncryption.SymEncry_AES)){
				throw new EncryptException("不支持对明文的加密算法！");
			}
			if(publicKey==null || !publicKey.getAlgorithm().equals(AsymmetricCryptography.AsymCrypt_RSA)){
				throw new EncryptException("公钥空或者不支持公钥算法！");
			}
		}
		
		if(textEncryAlg!=null){
			Key key = SymmetricEncryption.genKey(textEncryAlg);
			this.ciphertext = SymmetricEncryption.encrypt(key, data);
			this.textEncryAlg = textEncryAlg;
			
			this.cipherKey = AsymmetricCryptography.encrypt(publicKey, key.getEncoded());
			this.keyCryptAlg = publicKey.getAlgorithm();
		}
	
	}
	
	/**
	 * Signing-only variant. ciphertext and textEncryAlg stay null, so getDecryptData returns null.
	 * The data itself is not stored, so a receiver needs the plaintext separately to verify it.
	 */
	public DataPackage(byte[] data, String signAlg, PrivateKey privateKey) throws EncryptException {
		if(data==null){
			throw new EncryptException("数据空错误！");
		}
		if(signAlg!=null){
			if(!signAlg.equals(AsymmetricCryptography.SigAlg_MD5withRSA) && !signAlg.equals(AsymmetricCryptography.SigAlg_SHA1withRSA)){
				throw new EncryptException("不支持签名算法！");
			}
			if(privateKey==null || !privateKey.getAlgorithm().equals(AsymmetricCryptography.AsymCrypt_RSA)){
				throw new EncryptException("签名私钥空或者不支持私钥算法！");
			}
		}
		if(signAlg!=null){
			this.sign = AsymmetricCryptography.signature(data, privateKey, signAlg);
			this.signAlg = signAlg;
		}
	}
	
	/**
	 * Reassembles a package from received parts with no validation. Null or mismatched parts only
	 * show up when getDecryptData or signVerify is called.
	 */
	public DataPackage(byte[] ciphertext, String textEncryAlg, byte[] cipherKey, String keyCryptAlg, byte[] sign, String signAlg){
		this.ciphertext = ciphertext;
		this.textEncryAlg = textEncryAlg;
		this.cipherKey = cipherKey;
		this.keyCryptAlg = keyCryptAlg;
		this.sign = sign;
		this.signAlg = signAlg;
	}


	/**
	 * 取得解密数据
	 * @param privateKey 私钥
	 * @return 明文字节，未加密时为 null
	 * @throws EncryptException
	 */
	public byte[] getDecryptData(PrivateKey privateKey) throws EncryptException{
		if(this.textEncryAlg==null){
			return null;
		}
		// The key blob is accepted only when it was wrapped with RSA; a missing or different
		// keyCryptAlg reaches the exception below.
		if(this.keyCryptAlg!=null && this.keyCryptAlg.equals(AsymmetricCryptography.AsymCrypt_RSA)){
			if(this.cipherKey==null){
				throw new EncryptException("加密密钥数据空！");
			}
			// Steps run in order: decrypt the key bytes, rebuild a key of textEncryAlg from them,
			// then decrypt the ciphertext with that key.
			byte[] keyEncode = AsymmetricCryptography.decrypt(privateKey, cipherKey);
			Key key = SymmetricEncryption.toKey(keyEncode, this.textEncryAlg);
			return SymmetricEncryption.decrypt(key, this.ciphertext);
		}
		else{
			throw new EncryptException("不认识的对密钥的加密算法！");
		}
	}
	
	
	/**
	 * 校验签名
	 * @param plainText 明文字节
	 * @param publicKey 公钥
	 * @return 签名是否有效
	 * @throws EncryptException
	 */
	public boolean signVerify(byte[] plainText, PublicKey publicKey) throws EncryptException{
		// The plaintext must be the original unencrypted bytes, for example the result of
		// getDecryptData, because that is what was signed.
		if(plainText==null || publicKey==null){
			throw new EncryptException("数据空或者公钥空！");
		}
		// A package built without signing reports the missing signature as an exception, not as
		// false.
		if(this.signAlg==null || this.sign==null){
			throw new EncryptException("无签名！");
		}
		return AsymmetricCryptography.signVerify(plainText, this.sign, publicKey, this.signAlg);
	}
	

	/**
	 * Getters return the internal arrays directly, so a caller that modifies one modifies the
	 * package.
	 */
	public byte[] getCiphertext() {
		return ciphertext;
	}


	public byte[] getSign() {
		return sign;
	}


	public byte[] getCipherKey() {
		return cipherKey;
	}


	public String getTextEncryAlg() {
		return textEncryAlg;
	}


	public String getKeyCryptAlg() {
		return keyCryptAlg;
	}


	public String getSignAlg() {
		return signAlg;
	}
	
}
