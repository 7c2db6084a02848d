/*
 * Holds one cached payload with its key, validation tag, header bytes, optional compressed copy
 * and version, stamped with the time it was stored. setContent replaces every field and restarts
 * that clock, and age, freshness and ordering between entries are all computed from the stamp.
 * getKeyString and keyEquals work on the data array, not the key array.
 */
package CyraDor;

public class CacheEntry
{
	private String etag;
	private byte[] data;
	private byte[] key;

	private long createdAt;
	/**
	 * Only consulted when header bytes are present; see isFresh.
	 */
	private long maxAgeSeconds = 0;
	/**
	 * Added to the measured age in getAge, in the same milliseconds; a positive value, or any gzip
	 * data, makes isDelta true.
	 */
	private long ageOffset = 0;
	private byte[] gzipData = ByteArrays.EMPTY;
	private byte[] headerBytes = ByteArrays.EMPTY;
	private int version = 0;


	public CacheEntry(byte[] data, byte[] key)
	{
		this.data = data;
		this.key = key;
		createdAt = System.currentTimeMillis();
	}


	public void setContent(byte[] data, byte[] key, byte[] headerBytes, long maxAgeSeconds, String etag)
	{
		// The short form resets ageOffset, gzip data and version, so the entry stops counting as a
		// delta.
		this.setContent(data, key, headerBytes, maxAgeSeconds, 0, ByteArrays.EMPTY, etag, 0);
	}

	public void setContent(byte[] data, byte[] key, byte[] headerBytes, long maxAgeSeconds, long ageOffset, byte[] gzipData, String etag, int version)
	{
		this.data = data;
		this.key = key;
		this.createdAt = System.currentTimeMillis();
		this.etag = etag;
		this.maxAgeSeconds = maxAgeSeconds;
		this.ageOffset = ageOffset;
		this.gzipData = gzipData;
		this.headerBytes = headerBytes;
		this.version = version;
	}


	public byte[] getData()
	{
		return this.data;
	}

	public byte[] getKey()
	{
		return this.key;
	}

	public boolean isDelta()
	{
		return this.ageOffset > 0 || this.gzipData.length > 0;
	}

	public byte[] getHeader()
	{
		return this.headerBytes;
	}

	public byte[] getGzipData()
	{
		return this.gzipData;
	}

	public long getAge()
	{
		// For example, stored 5000 ms ago with an ageOffset of 1000 gives 6000.
		return System.currentTimeMillis() - this.createdAt + this.ageOffset;
	}

	public int getVersion()
	{
		return this.version;
	}

	public void setEtag(String etag)
	{
		this.etag = etag;
	}

	public boolean matchesEtag(String etag)
	{
		if (etag != null)
		{
			return etag.equals(this.etag);
		}
		return false;
	}

	public String getKeyString()
	{
		return encode(this.data);
	}

	/**
	 * Entries with header bytes expire after their max age; others stay fresh for ten hours.
	 */
	public boolean isFresh()
	{
		if (this.headerBytes.length > 0)
		{
			// For example, maxAgeSeconds 60 keeps the entry fresh for 60000 ms after storing; a
			// max age of zero makes it stale at once.
			return System.currentTimeMillis() < (this.createdAt + this.maxAgeSeconds * 1000);
		}
		else if (this.data != null && this.data.length != 0)
		{
			return System.currentTimeMillis() < (this.createdAt + 36000000);
		}

		// Reached when there are no header bytes and data is null or empty, so such an entry is
		// never fresh.
		return false;
	}

	public boolean isOlderThan(CacheEntry cacheEntry)
	{
		if (cacheEntry == null)
			return true;
		// A null other entry makes this one count as older.
		return this.createdAt < cacheEntry.createdAt;
	}


	public static String encode(byte[] key)
	{
		return TextConverter.convert(ByteEncoder.encode(key, true));
	}

	public boolean keyEquals(byte[] checkKey)
	{
		// Lengths are compared first so the loop can index both arrays with the same counter.
		if (checkKey.length != this.data.length)
			return false;
		for (int i = 0; i < checkKey.length; i++)
		{
			if (checkKey[i] != this.data[i])
				return false;
		}
		return true;
	}
}
