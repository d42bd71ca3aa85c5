package com.brirevik.android.app.data.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.brirevik.android.app.data.room.entity.DnsCache;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import annotation.Nullable2;

@Dao
public abstract class DnsCacheDao extends BaseDao<DnsCache> {

    @Query("Delete FROM DNSCACHE")
    public abstract void clearAll();

    @Query("SELECT * FROM DNSCACHE")
    public abstract @Nullable2 List<DnsCache> getAll();

    /**
     * Exact match on hostname; returns null when no cached row exists for it.
     */
    @Query("SELECT * FROM DNSCACHE WHERE hostname = :hostname")
    public abstract @Nullable2 DnsCache findByHostname(@NotNull String hostname);

}
