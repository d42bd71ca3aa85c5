/*
 * Wraps an androidx LruCache holding at most maxSize entries, storing each value in a CacheModel
 * with an absolute expiry time, or -1 for none. Reads drop entries whose expiry has passed and
 * return the default instead.
 */
package app.cache2

import androidx.collection.LruCache
import com.brirevik.android.app.data.model.CacheModel

class MemoryCache<KEY : Any, T>{

    private  val cache: LruCache<KEY,CacheModel>
    private val maxSize:Int

    constructor(maxSize:Int){
        this.maxSize = maxSize
        this.cache= LruCache(maxSize)
    }

    fun clear(){
        cache.evictAll()
    }

    operator fun get(key: KEY):T?{
        return getOrDefault(key=key, defaultValue = null)
    }
    fun getOrDefault(key:KEY,defaultValue:T?=null):T?{
        return try {
            val model = cache.get(key)
            if(model == null){
                defaultValue
            }else if (model.updateTime != -1L && model.updateTime < System.currentTimeMillis()) {
                cache.remove(key)
                defaultValue
            } else {
                model.objectData as? T
            }

        } catch (e:Exception){
            e.printStackTrace()
            // Any exception during the read also evicts the key, so the next read misses instead
            // of failing again.
            cache.remove(key)
            defaultValue
        }
    }
    fun size():Int{
        return cache.size()
    }

    fun put(key:KEY,data: T?){
        putWithExpiry(key,data, -1)
    }
    fun putWithExpiry(key:KEY,data: T?, expiryDuration:Long=-1){

        // Null values are ignored rather than stored, so put(key, null) does not clear an existing
        // entry.
        if(data ==null){
            return
        }
        var expiryTime = expiryDuration
        if(expiryDuration < 0){
            expiryTime = -1
        }else{
            expiryTime += System.currentTimeMillis()
        }
        cache.put(key, CacheModel(expiryTime, data))
    }

    fun remove(key:KEY):Any?{
        return cache.remove(key)?.objectData
    }


}
