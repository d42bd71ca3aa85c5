/*
 * Stores cached DNS results per hostname, which can be looked up by hostname, read all together,
 * or wiped as a whole table.
 */
package com.brirevik.android.app.data.room.dao;

import org.jetbrains.annotations.Nullable;
import androidx.room.Dao;
import androidx.room.Query;

import com.brirevik.android.app.data.room.entity.DnsCache;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Dao
public abstract class DnsCacheDao extends BaseDao<DnsCache> {

    @Query("Delete FROM DNSCACHE")
    public abstract void clearAll();

    @Query("SELECT * FROM DNSCACHE")
    public abstract @Nullable List<DnsCache> getAll();

    /**
     * Returns null when the hostname has no row; if several rows share a hostname, Room returns
     * the first one.
     */
    @Query("SELECT * FROM DNSCACHE WHERE hostname = :hostname")
    public abstract @Nullable DnsCache findByHostname(@NotNull String hostname);

}
