package nostra13.universalimageloader.cache.memory;

import java.util.Collection;

/**
 * Declares basis behavior for all memory cache realizations.
 *
 */
public interface MemoryCacheAware<K, V> {
	/**
	 * The boolean result reports whether the value was stored.
	 */
	boolean put(K key, V value);

	V get(K key);

	void remove(K key);

	Collection<K> keys();

	void clear();
}
