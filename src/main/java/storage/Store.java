/*
 * Contract for keyed storage with a path and tag: item lookup, item length, clearing.
 */
package storage;

import com.bykv.vk.openvk.sw.sw.sw.ggv.ggv;

public interface Store {
    String getKey();

    void setKey(String key);

    String getPath();

    String getTag();

    boolean hasItem(ggv item);

    void clear();

    long lengthOf(ggv item);
}
