/*
 * Caches quote data under a string key in two forms: view data and colour pairs wrapped in
 * HQViewCacheVO, and AProtocol objects converted to matching HQProtocolBaseCache objects. Every
 * save first puts the value into an in-memory map held by one lazily created instance, then
 * serializes it to a private app file named by the key only when HQCacheUtil.isTimeToCache allows.
 * Reads check the map first and fall back to that file, keeping what they load. Protocol and cache
 * classes are paired by reflection, through a "cache." subpackage and a "Cache" suffix, with
 * same-named fields copied between them.
 */
package kds.fennovik.android.phone.cache;

import android.content.Context;

import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.cache.HQProtocolBaseCache;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;

import kds.szkingdom.android.phone.util.HQCacheUtil;

/**
 * 缓存保存类
 * 
 * @ClassName HQCacheSaveExecutor
 */
public class HQCacheSaveExecutor {
    private static HQCacheSaveExecutor mInstance;
    private final String CACHE_PACKGE_TAG="cache.";// 缓存类所在的包名的标签名
    private final String CACHE_NAME_TAG = "Cache";// 缓存类的类名的标签名
    /**
     * Holds the latest saved or loaded protocol per key, so repeated reads skip file access and
     * deserialization.
     */
    private HashMap <String,AProtocol> protocolMap;// 协议map，不每次都要读文件一次
	/**
	 * Same role as protocolMap, but for view data saved through saveForHqView.
	 */
	private HashMap<String,HQViewCacheVO> viewCacheMap;
   
    /**
     * Creates the shared instance on first call; both maps live as long as it does.
     */
    private static HQCacheSaveExecutor getInstance(){
        if(mInstance==null){
            mInstance= new HQCacheSaveExecutor();
        }
        return mInstance;
    }
    
	private HQCacheSaveExecutor() {
		protocolMap = new HashMap <String,AProtocol>();
		viewCacheMap = new HashMap<String, HQViewCacheVO>();
    }
	
	
	public static boolean saveForHqView(final Context context, final String key, Object datas, Object colors) {
		// Only decides whether the file is written; the in-memory map is updated either way.
		final boolean isSaveToFile=HQCacheUtil.isTimeToCache(context, key);
		return getInstance().saveHqFile(context , key, datas, colors, isSaveToFile);
	}

	/**
	 * Returns true only when the file was written; a memory-only update returns false even though
	 * later reads will see the new value.
	 */
	private boolean saveHqFile(final Context context, final String key, Object datas, Object colors, boolean isSaveToFile) {
		boolean isSaveSucced = false;
		final HQViewCacheVO vo = new HQViewCacheVO(datas, colors);
		viewCacheMap.put(key, vo);
		if (!isSaveToFile) {
			return isSaveSucced;
		}
		try {
			// The file is opened in append mode, so deleting it first keeps exactly one serialized
			// object in it; otherwise a later read would get the older object that sits first in
			// the file.
			context.deleteFile(key);
			FileOutputStream fos = context.openFileOutput(key, Context.MODE_APPEND);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(vo);
				fos.flush();
				oos.flush();
				fos.close();
				oos.close();
				isSaveSucced = true;
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return isSaveSucced;
	}

    /**
     * 协议对应的缓存类缓存到文件
     * @param context Context
     * @param key 缓存数据的key
     * @param ptl AProtocol
     * @return 执行成功返回true，反之为false
     */
    public static boolean saveCache(final Context context , final String key, AProtocol ptl){
        // Same timing rule as saveForHqView: the protocol is always kept in memory, while the file
        // is written only when HQCacheUtil allows it.
        final boolean isSaveToFile=HQCacheUtil.isTimeToCache(context, key);
        return getInstance().instanceSaveFile(context , key, ptl, isSaveToFile);
    }

    private boolean instanceSaveFile(final Context context , final String key, final AProtocol ptl, boolean isSaveToFile){
        boolean isSaveSucced = false;
        protocolMap.put(key, ptl);
        if(!isSaveToFile){
            return isSaveSucced;
        }
        try {
            // Null when no matching cache class can be created; then nothing is written and false
            // is returned.
            HQProtocolBaseCache cache = getCache(ptl);
            if(cache!=null){
                context.deleteFile(key);
                FileOutputStream fos = context.openFileOutput(key, Context.MODE_APPEND);
                try {
                    ObjectOutputStream oos;
                    oos = new ObjectOutputStream(fos);
                    oos.writeObject(cache);
                    fos.flush();
                    oos.flush();
                    fos.close();
                    oos.close();
                    isSaveSucced = true;
                } finally {
                    fos.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        return isSaveSucced;
    }

    /**
     * Fills a new cache object with the values of every field declared on the protocol's concrete
     * class whose name also appears among the cache class's declared fields; unmatched fields are
     * skipped, and flag and cmdVersion are already set by getCacheInstance.
     */
    private HQProtocolBaseCache getCache(AProtocol protocol){
        HQProtocolBaseCache cache = getCacheInstance(protocol);
        if(cache!=null){
            HashMap<String,Field> map = getCacheFieldMap(cache);
            Field[] fields = protocol.getClass().getDeclaredFields();
            int len = fields.length;
            for(int i = 0;i<len;i++){
                Field aField = fields[i];
                Field cacheField = map.get(aField.getName());
                if(cacheField!=null){
                    try {
                        cacheField.set(cache, aField.get(protocol));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            return cache;
        }
        return cache;
    }

    /**
     * Makes each declared field of the cache class accessible and indexes it by name; used for
     * both copy directions.
     */
    private HashMap<String,Field> getCacheFieldMap(HQProtocolBaseCache cache){
        Field[] fields = cache.getClass().getDeclaredFields();
        HashMap<String,Field> map = new HashMap<String,Field>();
        int len = fields.length;
        for(int i = 0;i<len;i++){
            Field cacheField = fields[i];
            cacheField.setAccessible(true);
            map.put(cacheField.getName(), cacheField);
        }
        return map;
    }

    /**
     *
     * @param protocol AProtocol
     * @return 与协议对应的缓存类
     */
    private HQProtocolBaseCache getCacheInstance(AProtocol protocol){
        Class<? extends AProtocol> protocolClass = protocol.getClass();
        String name = protocolClass.getName();
        String simpleName = protocolClass.getSimpleName();
        // For protocol class a.b.XProtocol, removing "XProtocol" leaves "a.b.", and the result
        // becomes "a.b.cache.XProtocolCache".
        name = name.replace(simpleName, "")+CACHE_PACKGE_TAG+simpleName+CACHE_NAME_TAG;
        Class<?> cacheClass;
        HQProtocolBaseCache cache = null;
        try {
            cacheClass = Class.forName(name);
            // The cache class needs a usable no-argument constructor; if loading or creating it
            // fails, null is returned.
            cache = (HQProtocolBaseCache)cacheClass.newInstance();
            // Stored so getProtocolInstance can pass them to the protocol constructor when the
            // cache is read back.
            cache.flag = protocol.getFlag();
            cache.cmdVersion = protocol.getCmdVersion();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return cache;
    }
    
    
    
	public static HQViewCacheVO readCacheForHqView(final Context context, final String key) {
		return getInstance().readViewCacheFile(context, key);
	}
	private HQViewCacheVO readViewCacheFile(final Context context, final String key) {
		
		// The in-memory copy wins over the file, so a value saved without a file write is still
		// returned during this process.
		HQViewCacheVO vo = viewCacheMap.get(key);
		if (vo == null) {
			try {
				FileInputStream fis = context.openFileInput(key);
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					vo = (HQViewCacheVO) ois.readObject();
					if (vo != null) {
						// Keeps the loaded object so the next read for this key skips the file.
						viewCacheMap.put(key, vo);
					}
					fis.close();
					ois.close();
				} finally {
					fis.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Throwable e) {
			}
		}
		// Null when nothing is in memory and the file is missing or cannot be read.
		return vo;
	}

    
    
    /**
     * 协议对应的缓存类从文件读出
     * 
     * @param context
     *            Context
     * @param key
     *            file name
     * @return 读出的协议，读取失败时为null
     */
    public static AProtocol readCache(final Context context, final String key) {
        return getInstance().instanceReadFile(context, key);
    }

    private AProtocol instanceReadFile(final Context context, final String key) {
        // Same lookup order as readViewCacheFile: memory first, then the file named by the key.
        AProtocol protocol = protocolMap.get(key);
        if (protocol == null) {
            try {
                FileInputStream fis = context.openFileInput(key);
                try {
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    // If the file holds some other object type, the cast fails and the result
                    // stays null.
                    HQProtocolBaseCache cache = (HQProtocolBaseCache) ois.readObject();
                    if (cache != null) {
                        // Converts the stored cache back into a new protocol instance; only a
                        // successful conversion is put into the map.
                        protocol = getProtocol(cache);
                        if (protocol != null) {
                            protocolMap.put(key, protocol);
                        }
                    }
                    fis.close();
                    ois.close();
                } finally {
                    fis.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Throwable e) {
            }
        }
        return protocol;
    }

    /**
     * Reverse of getCache: each field declared on the protocol's class takes the value of the
     * cache field with the same name.
     */
    private AProtocol getProtocol(HQProtocolBaseCache cache) {
        AProtocol protocol = getProtocolInstance(cache);
        if (protocol != null) {
            HashMap<String, Field> map = getCacheFieldMap(cache);
            Field[] fields = protocol.getClass().getDeclaredFields();
            int len = fields.length;
            for (int i = 0; i < len; i++) {
                Field protocolField = fields[i];
                Field cacheField = map.get(protocolField.getName());
                if (cacheField != null) {
                    try {
                        protocolField.set(protocol, cacheField.get(cache));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            return protocol;
        }
        return protocol;
    }

    private AProtocol getProtocolInstance(HQProtocolBaseCache cache){
        Class<? extends HQProtocolBaseCache> cacheClass = cache.getClass();
        String simpleName = cacheClass.getSimpleName();
        // For a.b.cache.XProtocolCache, removing "XProtocolCache" leaves "a.b.cache.", and
        // removing "cache." leaves "a.b."; appending "XProtocol" gives a.b.XProtocol.
        String name = cacheClass.getName().replace(simpleName, "").replace(CACHE_PACKGE_TAG, "");
        name = name+simpleName.replace(CACHE_NAME_TAG, "");
        Class<?> protocolClass;
        AProtocol protocol = null;
        try {
            protocolClass = Class.forName(name);
            // The protocol class must have a public constructor taking a String and an int, which
            // receive the stored flag and cmdVersion.
            Constructor<?> constructor = protocolClass.getConstructor(new Class[]{String.class,int.class});
            protocol = (AProtocol) constructor.newInstance(new Object[]{cache.flag,cache.cmdVersion});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return protocol;
    }

}
