package com.belsavik.talrovo.sdk.state;

import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The top-up infos handed out, by their request id, for as long as the SDK runs: what a top-up
 * made with that id may be and against which ledger position.
 */
public class TopUpInfoCache {

    private final Map<String, TopUpInfoInternal> topUpInfos = new ConcurrentHashMap<>();

    public void addTopUpInfoInternal(@Nonnull final TopUpInfoInternal topUpInfoInternal) {
        // A null request id would make ConcurrentHashMap throw, so every info added needs one.
        topUpInfos.put(topUpInfoInternal.getTopUpRequestId(), topUpInfoInternal);
    }

    /**
     * A missing id finds nothing, as an unknown one does.
     */
    @Nullable
    public TopUpInfoInternal getTopUpInfoInternal(@Nullable final String topUpRequestId) {
        // The null check comes first because ConcurrentHashMap.get throws on a null key.
        return topUpRequestId == null ? null : topUpInfos.get(topUpRequestId);
    }
}
