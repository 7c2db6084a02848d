package CyraDor;

import java.math.BigInteger;

/**
 * EC Based Key exchange algorithms.
 */
class TlsEcKeyExchange extends KeyExchange
{
	private EcKey privateKey = null;
	private EcKey publicKey = null;

	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public byte[] getLocalKeyData()
	{
		// Raw keys are returned as their stored bytes; other keys are encoded first.
		if (this.privateKey.isRaw())
		{
			return this.privateKey.rawKey;
		}

		return this.privateKey.encode(false);
	}

	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public byte[] getLocalKeyBlob()
	{
		return getLocalKeyData();
	}

	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public void setPrime(BigInteger integer)
	{
	}

	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public void setGenerator(BigInteger integer)
	{
	}

	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public void prepare()
	{
	}

	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public void generateKeys(int keySize) throws CryptoException 
	{
		// The key size is ignored; the curve comes from the public key, so setCurve, setTlsCurve
		// or setPublicKey must run first.
		loadKey();
	}

	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public byte[] computeSecret() 
	{
		// Both keys must be set: generateKeys or setPrivateKey, and setPeerKeyData or
		// setPublicKey.
		return EcMath.computeSharedSecret(privateKey, publicKey);
	}

	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public byte[] computeSecretBlob() 
	{
		return computeSecret();
	}

	/**
	 * Loads the key.
	 */
	public void loadKey() throws CryptoException 
	{
		// Generate the private key on the same curve as the public key.
		this.privateKey = EcMath.generateKey(this.publicKey.curveId);
	}

	/**
	 * Sets private key.
	 */
	public void setPrivateKey(EcKey privateKey)
	{
		this.privateKey = privateKey;
	}

	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public void setPeerKeyData(byte[] publicKeyData)
	{
		// Assumes the public key object already exists, created by setCurve or setPublicKey;
		// otherwise this throws NullPointerException.
		if (this.publicKey.isRaw())
		{
			this.publicKey.rawKey = publicKeyData;
			// For raw keys the bit size is the byte length times eight, so 32 bytes give 256.
			this.keyBits = publicKeyData.length * 8;
		}
		else
		{
			this.publicKey.decode(publicKeyData);
			this.keyBits = (this.publicKey.keyData == null) ? 0 : this.publicKey.keyData.length * 8;
		}
	}  

	/**
	 * Sets public key.
	 */
	public void setPublicKey(EcKey key)
	{
		if (this.publicKey == null)
			this.publicKey = new EcKey();
		this.publicKey.copyFrom(key, false);

		// The bit size follows the copied key, replacing any value set from peer data.
		this.keyBits = this.publicKey.getKeySize();
	}

	/**
	 * Sets a curve id.
	 */
	public void setCurve(int curveId)
	{
		if (this.publicKey == null)
			this.publicKey = new EcKey();
		this.publicKey.curveId = curveId;
	}

	/**
	 * Sets TLS curve algorithm.
	 * @param store : Whether to store the TLS curve id in the tlsCurveId field.
	 */
	public void setTlsCurve(int curveId, boolean store)
	{
		// Convert the TLS curve id to the internal curve id and store it.
		setCurve(toInternalCurveId(curveId));

		if (store)
			this.tlsCurveId = curveId;
	}

	/**
	 * Returns TLS curve algorithm.
	 */
	public int getTlsCurveId()
	{
		// Internal ids 3 and 5 both map to 29, and 4 and 6 both map to 30, so the TLS id alone
		// cannot recover ids 3 or 4.
		return toTlsCurveId(this.publicKey.curveId);
	}

	/**
	 * Converts internal curveid to TLS id.
	 */
	public static int toTlsCurveId(int curveId)
	{
		switch (curveId)
		{
		case 0:
			return 23;
		case 1:
			return 24;
		case 2:
			return 25;
		case 3:
			return 29;
		case 5:
			return 29;
		case 4:
			return 30;
		case 6:
			return 30;
		}

		throw new TransportException("Unknown ECC curve algorithm.");
	}

	/**
	 * Converts TLS curveid to internal id.
	 */
	public static int toInternalCurveId(int tlsCurveId)
	{
		switch (tlsCurveId)
		{
		case 23:
			return 0;
		case 24:
			return 1;
		case 25:
			return 2;
		// TLS id 29 always maps back to 5 and 30 to 6, never to 3 or 4.
		case 29:
			return 5;
		case 30:
			return 6;
		}

		throw new TransportException("Unknown TLS ECC curve id.");
	}
}
