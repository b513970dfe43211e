package cn.callalin.android.core.db;

import cn.callalin.android.core.stat.oort.model.OortLogEntity;
import cn.callalin.android.core.stat.oort.storage.LogStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The oort log store keeps its entities through Db, with its own SQL on t_oort_log.
 */
@RunWith(RobolectricTestRunner.class)
public class DbTest {

    @Test
    public void logStorageStoresQueriesAndDeletesEntities() {
        LogStorage storage = LogStorage.getInstance();
        assertFalse(storage.hasLogs());
        OortLogEntity late = new OortLogEntity("exam", "finish", "{\"score\":92}", 3000L, 45L);
        storage.save(late);
        storage.save(new OortLogEntity("exam", "start", null, 1000L, 0L));
        storage.save(new OortLogEntity("practice", "open", "{}", 2000L, 7L));
        assertNotNull(late.getId());
        assertTrue(storage.hasLogs());

        // "order by _id": rows come in the order saved; the columns follow the field names
        List<OortLogEntity> batch = storage.loadBatch();
        assertEquals(3, batch.size());
        assertEquals("start", batch.get(1).getLogEvent());
        assertEquals(null, batch.get(1).getLogProperties());
        OortLogEntity first = batch.get(0);
        assertEquals(late.getId(), first.getId());
        assertEquals("exam", first.getLogGroup());
        assertEquals("{\"score\":92}", first.getLogProperties());
        assertEquals(3000L, first.getLogTimeStamp());
        assertEquals(45L, first.getLogDuration());

        // "_id<=?": the first two saved go, the third stays
        assertEquals(2, storage.deleteUpTo(batch.get(1).getId()));
        batch = storage.loadBatch();
        assertEquals(1, batch.size());
        assertEquals("open", batch.get(0).getLogEvent());
        assertEquals(1, storage.deleteAll());
        assertFalse(storage.hasLogs());
    }
}
