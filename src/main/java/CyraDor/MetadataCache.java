package CyraDor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of catalog metadata entries, keyed by normalized catalog name.
 */
class MetadataCache
{
    /**
     * Creates a new MetadataCache object.
     *
     * @param ctx owning cache context
     */
    public MetadataCache(CacheContext ctx)
    {
        context        = ctx;
        lastUpdated    = -1L;
        entries        = Collections.synchronizedMap(new LinkedHashMap<>());
    }

    /**
     * Drops cached metadata of the given type.
     *
     * @param type metadata type
     * @param entryName catalog name, or null for all catalogs
     * @param objType object type
     * @param objName object name
     */
    public void invalidate(MetadataType type, String entryName, String objType,
        String objName)
    {

        if (type == MetadataType.Catalogs)
        {   
            if (entryName == null)
            {   
                context.reset();
                // Replacing the map rather than clearing it leaves any list already taken by
                // getEntries or any copy() untouched.
                entries        = Collections.synchronizedMap(new LinkedHashMap<>());
                state          = CacheState.Empty;
            }
            else
            {
                String entryid = CacheUtil.normalizeKey(entryName);

                if (entries.containsKey(entryid))
                {
                    // Copy-on-remove: the entry is dropped from a fresh copy so holders of the old
                    // map keep a stable view. The copy is a synchronized map, as the original.
                    Map map = CacheUtil.copyMap(entries);
                    map.remove(entryid);
                    entries = map;
                    // Once one catalog is dropped the catalog list is no longer complete, so
                    // catalog-wide queries return null until it is rebuilt.
                    state = CacheState.Partial;
                }
            }
        }
        else
        {
        // Once tables are dropped the table lists are no longer complete.
        if (type == MetadataType.Tables)
        {
            context.tablesState = CacheState.Partial;
        }
        if (entryName == null)
        {
            // Works on a snapshot list, so entries stored or removed meanwhile do not disturb the
            // loop.
            Iterator itr = getEntries().iterator();

            while (itr.hasNext())
            {
                CatalogCacheEntry ent = (CatalogCacheEntry) itr.next();

                ent.invalidate(type, objType, objName);
            }
        }
        else
        {
            CatalogCacheEntry ent = getEntry(entryName);

            // nothing cached for this catalog
            if (ent != null)
            {
                ent.invalidate(type, objType, objName);
            }
        }
        }
    }

    /**
     * Clears the time of the first store.
     */
    public void resetTimestamp()
    {
        lastUpdated    = -1L;
    }

    /**
     * @param name catalog name
     *
     * @return the cached entry, or null
     */
    public CatalogCacheEntry getEntry(String name)
    {
        // Keys are normalized, so lookups with names that differ only in ways normalizeKey removes
        // hit the same entry.
        CatalogCacheEntry entry = null;
        String          id = CacheUtil.normalizeKey(name);

        if (entries.containsKey(id))
        {
            entry = entries.get(id);
        }

        return entry;
    }

    
    /**
     * Returns a snapshot copy; the lock on the map is required because iterating a synchronized
     * map is not itself atomic.
     */
    public List<CatalogCacheEntry> getEntries()
    {
        List<CatalogCacheEntry> collection = new ArrayList<>();
        Map map = entries;

        synchronized (map)
        {
            Iterator itr    = map.entrySet().iterator();

            while (itr.hasNext())
            {
                Map.Entry me = (Map.Entry) itr.next();

                collection.add((CatalogCacheEntry) me.getValue());
            }
        }

        return collection;
    }

    
    /**
     * Stores metadata of the given type.
     *
     * @param type metadata type
     * @param entryName catalog name
     * @param objType object type
     * @param objName object name
     * @param object metadata to store
     */
    public void store(MetadataType type, String entryName, String objType,
        String objName, Object object)
    {
            String      id = CacheUtil.normalizeKey(entryName);

            // Only the first store sets the timestamp, so expiry counts from the oldest data, not
            // the newest.
            if (lastUpdated < 0L)
            {
                lastUpdated    = System.currentTimeMillis();
            }

            if (type == MetadataType.Catalogs)
            {   
                // Remove before put so a replaced catalog moves to the end of the
                // insertion-ordered map.
                if (entries.containsKey(id))
                {   
                    entries.remove(id);
                }
                                 
                entries.put(id, (CatalogCacheEntry) object);
            }
            else
            {

            if (entries.containsKey(id))
            {
                CatalogCacheEntry entry    = entries.get(id);

                        entry.store(type, objType, objName, object);
            }
            else
            {
                // Storing non-catalog metadata for an unknown catalog creates a placeholder entry
                // built from the raw, unnormalized name.
                CatalogCacheEntry entry = null;
                CatalogInfo parentObj = new CatalogInfo(entryName, null);

                        entry = new CatalogCacheEntry(parentObj, context);
                        entry.store(type, objType, objName, object);

                entries.put(id, entry);
            }
        }
    }

    /**
     * Looks up cached metadata.
     *
     * @param type metadata type
     * @param entryName catalog name, or null for all catalogs
     * @param objType object type
     * @param objName object name
     * @param query query arguments
     *
     * @return the cached metadata, or null if the cache cannot answer
     */
    public List<Object> query(MetadataType type, String entryName, String objType,
        String objName, String[] query)
    {
        List resultSet     = new ArrayList();
        List entrySet      = new ArrayList();

        // collect the requested entries
        if (entryName == null)
        {   
            entrySet.addAll(getEntries());
        }
        else
        {
            CatalogCacheEntry entry = getEntry(entryName);

            if (entry != null)
            {
                entrySet.add(entry);
            }
        }
        
        
        // check for query against the collection of catalogs
        if (MetadataType.Catalogs == type)
        {
            // A request for all catalogs is answered only when the full list is known; otherwise
            // null tells the caller to fetch.
            if ((entryName == null) && (state != CacheState.Full))
            {
                return (null);
            }

            // An unknown catalog is a definite miss only when the list is full; then an empty list
            // is returned instead of null.
            if ((entrySet.size() == 0) && (state != CacheState.Full))
            {
                return (null);
            }

            List metadata = new ArrayList();
            Iterator itr = entrySet.iterator();

            while (itr.hasNext())
            {  
               metadata.add(((CatalogCacheEntry)itr.next()).getCatalog());
            }               
            
            return (metadata);
        }
        else if ((context.tablesState != CacheState.Full) ||
                (type != MetadataType.Tables))
        {   
            if ((entryName == null) && (state != CacheState.Full))
            {
                return (null);
            }

            if (entrySet.size() == 0)
            {
                return (null);
            }
        }   

            
        Iterator itr         = entrySet.iterator();
            
            while (itr.hasNext())
            {
                CatalogCacheEntry entry = (CatalogCacheEntry) itr.next();
            List         list = entry.query(type, objType, objName, query);
    
        // if no match, return null indicating no match
        if (list == null)
        {
            return (null);
    }
                
                resultSet.addAll(list);
                }
    
        return resultSet;
    }

    /**
     * check for expiration period
     *
     * @param cacheThreshold threshold in seconds
     *
     * @return true if the first store is older than the threshold
     */
    public boolean isExpired(int cacheThreshold)
    {
        if ((lastUpdated < 0L) || (cacheThreshold < 0))
        {
            return (false);
        }

        // Threshold is in seconds; 60 gives 60000 ms.
        return ((System.currentTimeMillis() - lastUpdated) > (cacheThreshold * 1000L));
    }

    /**
     * @return a copy of this cache
     */
    public MetadataCache copy()
    {
        MetadataCache cache    = new MetadataCache(context);

        cache.state = state;
        cache.lastUpdated = lastUpdated;
        // Shares the context and the entry objects; only the map itself is copied.
        cache.entries = CacheUtil.copyMap(entries);

        return cache;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return (copy());
    }

    /**
     * completeness of the cached catalog list
     */
    public CacheState state = CacheState.Empty;
    
    
    private CacheContext        context;
    private long                    lastUpdated;
    private volatile Map<String, CatalogCacheEntry> entries;
}
