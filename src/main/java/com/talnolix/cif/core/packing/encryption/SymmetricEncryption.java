/*
 * Static helpers that create DES or AES keys, rebuild keys from their encoded bytes, and encrypt
 * or decrypt whole byte arrays in ECB mode with PKCS5 padding. A key from genKey or toKey is
 * handed to encrypt or decrypt, which read the algorithm from the key itself. Every call builds
 * its own KeyGenerator, SecretKeyFactory or Cipher, so nothing is kept between calls, and the
 * checked JCE exceptions are rethrown as EncryptException.
 */
package com.talnolix.cif.core.packing.encryption;

import com.talnolix.cif.core.exception.EncryptException;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SymmetricEncryption
{
	// 对称加密方式：DES
	public static final String SymEncry_DES = "DES";
	// 对称加密方式：AES
	public static final String SymEncry_AES = "AES";
	// DES密钥长度（单位bit 默认56）
	public static final int SIZE_DES_01 = 56;
	// AES密钥长度（单位bit 默认128）
	public static final int SIZE_AES_01 = 128;

	/**
	 * Private so the class is used only through its static methods.
	 */
	private SymmetricEncryption()
	{
		super();
	}

	/** 对称加解密密钥生成（不同步，局部调用）
	 * @param algorithm 支持的取值：DES/AES
	 * @return
	 * @throws EncryptException
	 */
	public static Key genKey(final String algorithm) throws EncryptException
	{
		// The check is an exact, case-sensitive match, so "aes" is rejected here before the JCE is
		// asked.
		if(!algorithmCheck(algorithm))
		{
			throw new EncryptException("不支持的算法类型！");
		}
		try
		{
			KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
			SecureRandom random = new SecureRandom();
			// Passing only a random source leaves the key length to the provider's default for the
			// algorithm.
			keyGen.init(random);
			Key key = keyGen.generateKey();
			return key;
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new EncryptException("无效算法！", e);
		}
	}

	public static byte[] getKeyEncode(final Key key)
	{
		if (key == null)
		{
			return null;
		}
		return key.getEncoded();
	}

	public static Key toKey(byte[] encode, final String algorithm) throws EncryptException
	{
		if (SymEncry_DES.equals(algorithm))
		{
			try
			{
				// DESKeySpec uses the first 8 bytes of encode and throws InvalidKeyException if
				// fewer are given, which becomes the invalid-key EncryptException.
				DESKeySpec dks = new DESKeySpec(encode);
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(SymEncry_DES);
				SecretKey key = keyFactory.generateSecret(dks);
				return key;
			}
			catch (InvalidKeyException e)
			{
				throw new EncryptException("无效的密钥！", e);
			}
			catch (NoSuchAlgorithmException e)
			{
				throw new EncryptException("无效算法！", e);
			}
			catch (InvalidKeySpecException e)
			{
				throw new EncryptException("无效的密钥规格！", e);
			}
		}
		else if (SymEncry_AES.equals(algorithm))
		{
			// The AES bytes are wrapped without a length check, so a length other than 16, 24 or
			// 32 bytes is only rejected when encrypt or decrypt initialises the Cipher; a null or
			// empty array makes SecretKeySpec throw IllegalArgumentException, which is not
			// wrapped.
			SecretKeySpec keySpec = new SecretKeySpec(encode, SymEncry_AES);
			return keySpec;
		}
		throw new EncryptException("不支持的算法类型！");
	}

	/** 加密（不同步，局部调用）
	 * @param key
	 * @param source
	 * @return
	 * @throws EncryptException
	 */
	public static byte[] encrypt(final Key key, final byte[] source) throws EncryptException
	{
		if (key == null)
		{
			throw new EncryptException("密钥空错误！");
		}
		if (!algorithmCheck(key.getAlgorithm()))
		{
			throw new EncryptException("不支持的算法类型！");
		}
		try
		{
			// The transformation comes from the key, so an AES key gives "AES/ECB/PKCS5Padding".
			// Padding always adds at least one byte, so output is the input rounded up to the next
			// whole block: 20 bytes give 32 with AES's 16-byte block, and exactly 16 bytes also
			// give 32.
			Cipher encryptCipher = Cipher.getInstance(key.getAlgorithm() + "/ECB/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			return encryptCipher.doFinal(source);
		}
		catch (InvalidKeyException e)
		{
			throw new EncryptException("无效的密钥！", e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new EncryptException("无效算法！", e);
		}
		catch (NoSuchPaddingException e)
		{
			throw new EncryptException("无效的填充模式！", e);
		}
		catch (IllegalBlockSizeException e)
		{
			throw new EncryptException("非法块大小！", e);
		}
		catch (BadPaddingException e)
		{
			throw new EncryptException("填充模式错误！", e);
		}
	}

	/** 解密（不同步，局部调用）
	 * @param key
	 * @param cipherContent
	 * @return
	 * @throws EncryptException
	 */
	public static byte[] decrypt(final Key key, final byte[] cipherContent) throws EncryptException
	{
		if (key == null)
		{
			throw new EncryptException("密钥空错误！");
		}
		if (!algorithmCheck(key.getAlgorithm()) )
		{
			throw new EncryptException("不支持的算法类型或密钥强度！");
		}
		try
		{
			// Must use the same transformation as encrypt. The ciphertext length has to be a
			// multiple of the block size (8 for DES, 16 for AES) or IllegalBlockSizeException
			// follows; a wrong key usually shows up as BadPaddingException when the padding fails
			// to check.
			Cipher decryptCipher = Cipher.getInstance(key.getAlgorithm() + "/ECB/PKCS5Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
			return decryptCipher.doFinal(cipherContent);
		}
		catch (InvalidKeyException e)
		{
			throw new EncryptException("无效的密钥！", e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new EncryptException("无效算法！", e);
		}
		catch (NoSuchPaddingException e)
		{
			throw new EncryptException("无效的填充模式！", e);
		}
		catch (IllegalBlockSizeException e)
		{
			throw new EncryptException("非法块大小！", e);
		}
		catch (BadPaddingException e)
		{
			throw new EncryptException("填充模式错误！", e);
		}
	}

	/** 加密配置参数检查
	 * @param algorithm
	 * @return
	 */
	private static boolean algorithmCheck(final String algorithm)
	{
		if (algorithm == null)
		{
			return false;
		}
		if (algorithm.equals(SymEncry_DES))
		{
			return true;
		} 
		if (algorithm.equals(SymEncry_AES))
		{
			return true;
		}
		return false;
	}
}
