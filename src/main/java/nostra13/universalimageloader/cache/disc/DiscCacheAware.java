/*
 * Contract for a file cache keyed by string: store, look up, clear.
 */
package nostra13.universalimageloader.cache.disc;

import java.io.File;

public interface DiscCacheAware {

	/** 存入缓存 */
	void put(String key, File file);

	/** 根据地址返回文件 */
	File get(String key);

	/** 清空所有文件 */
	void clear();

}
