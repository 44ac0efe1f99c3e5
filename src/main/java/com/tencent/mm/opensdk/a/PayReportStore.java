/*
 * Runs reads, writes and removals of pending records on one background thread, so they happen in
 * the order they were submitted and off the caller's thread. resolve, save and remove each wrap
 * the caller's arguments in a task and submit it to the shared executor. If submission fails, the
 * failure is logged, and resolve still answers with an empty Record. The static helpers work on a
 * JSON map stored under "pending_map" in SharedPreferences: they parse it, cap it at eight
 * entries, and drop entries whose "w" timestamp is missing or older than ten minutes.
 */
package com.tencent.mm.opensdk.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

final class PayReportStore {
    /**
     * A single worker thread runs every submitted task one at a time, so a save and a later remove
     * for the same command cannot overlap.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new j());

    interface Callback {
        void onResolved(Record record);
    }

    static void resolve(Context context, String partnerId, Callback callback) {
        // The task gets the application context, so a queued task does not keep a shorter-lived
        // context alive. A null context stays null.
        Context ctx = context != null ? appContext(context) : null;
        Runnable task = new m(ctx, partnerId, callback);
        try {
            executor.execute(task);
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "store resolve submit ex: " + e.getMessage());
            // If submission fails, the callback still fires once, on the caller's thread, with a
            // Record whose fields are null or 0, so the caller is not left waiting. Anything the
            // callback throws is swallowed.
            try {
                callback.onResolved(new Record());
            } catch (Throwable e2) {
            }
        }
    }

    static void save(Context context, String partnerId, String commandId, long timestamp, String uniqueId) {
        // Save is skipped without logging when the context or commandId is null, or the partnerId
        // is null or empty. timestamp and uniqueId are not checked.
        if (context != null && partnerId != null && partnerId.length() != 0 && commandId != null) {
            Context ctx = appContext(context);
            try {
                executor.execute(new k(ctx, commandId, timestamp, uniqueId, partnerId));
            } catch (Throwable e) {
                Log.w("MicroMsg.SDK.PayReport", "store save submit ex: " + e.getMessage());
            }
        }
    }

    static void remove(Context context, String partnerId, String commandId) {
        if (context != null && partnerId != null && partnerId.length() != 0 && commandId != null) {
            Context ctx = appContext(context);
            try {
                executor.execute(new l(ctx, partnerId, commandId));
            } catch (Throwable e) {
                Log.w("MicroMsg.SDK.PayReport", "store remove submit ex: " + e.getMessage());
            }
        }
    }

    static JSONObject loadPendingMap(SharedPreferences shared) {
        try {
            // A missing key and an empty string both give a fresh empty map. Malformed JSON also
            // lands in the catch and gives an empty map, so unreadable stored data is discarded
            // rather than thrown.
            String raw = shared.getString("pending_map", null);
            if (raw != null && raw.length() > 0) {
                return new JSONObject(raw);
            }
        } catch (Throwable th) {
        }
        return new JSONObject();
    }

    // Keeps at most 8 pending entries, dropping the one with the smallest "w" timestamp first.
    static void trimOldest(JSONObject pending) {
        try {
            // Each pass scans every key to find and remove one entry. An entry that is not an
            // object, or has no "w", counts as 0 and goes before any timed entry. With 10 entries,
            // the loop makes two full scans.
            while (pending.length() > 8) {
                Iterator<String> it = pending.keys();
                String oldestKey = null;
                long oldest = Long.MAX_VALUE;
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject item = pending.optJSONObject(key);
                    long t = item != null ? item.optLong("w", 0) : 0;
                    if (t < oldest) {
                        oldestKey = key;
                        oldest = t;
                    }
                }
                // oldestKey stays null only if every timestamp equals Long.MAX_VALUE. Returning
                // here stops an endless loop in that case.
                if (oldestKey == null) {
                    return;
                }
                pending.remove(oldestKey);
            }
        } catch (Throwable th) {
        }
    }

    // Drops entries without a timestamp or older than ten minutes; returns whether any were removed.
    static boolean removeExpired(JSONObject pending, long now) {
        boolean removed = false;
        try {
            // Stale keys are collected first and removed after the scan, because removing entries
            // while iterating keys() would invalidate the iterator.
            List<String> staleKeys = new ArrayList<>();
            Iterator<String> it = pending.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONObject item = pending.optJSONObject(key);
                long t = item != null ? item.optLong("w", 0) : 0;
                // Example with now = 1,000,000: t = 399,999 gives 600,001 > 600000 and is removed,
                // while t = 400,000 gives exactly 600000 and is kept.
                if (t <= 0 || now - t > 600000) {
                    staleKeys.add(key);
                }
            }
            for (String staleKey : staleKeys) {
                pending.remove(staleKey);
                removed = true;
            }
        } catch (Throwable th) {
        }
        return removed;
    }

    /**
     * Falls back to the given context when getApplicationContext returns null or throws.
     */
    private static Context appContext(Context ctx) {
        try {
            Context app = ctx.getApplicationContext();
            if (app != null) {
                return app;
            }
        } catch (Throwable th) {
        }
        return ctx;
    }

    static final class Record {
        String commandId;
        long timestamp;
        String partnerId;
    }
}
