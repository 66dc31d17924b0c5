package unnamed;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Upload budget, CRO activation reports and the cache policies. */
@RunWith(RobolectricTestRunner.class)
public class BudgetReportsTest {
    @Test
    public void byteBudgetAllowsWithinBudgetOncePerInterval() {
        ByteBudgetPolicy policy = new ByteBudgetPolicy(true, null, 0, 1000);
        assertTrue(policy.shouldUpload());
        assertFalse(policy.shouldUpload());
        policy.setForced(true);
        assertTrue(policy.shouldUpload());
        policy.addBytes(1001);
        assertFalse(policy.shouldUpload());
        assertFalse(new ByteBudgetPolicy(true, null, 1000, 1000).shouldUpload());
        assertFalse(new ByteBudgetPolicy(false, null, 0, 1000).shouldUpload());
    }

    @Test
    public void croReportsFirstFailureAndEverySuccess() {
        List<String> events = ((AnalyticsSink) ServiceLocator.get(AnalyticsTracker.class)).events;
        events.clear();
        CroActiveReporter reporter = new CroActiveReporter();
        reporter.setActiveCode(3);
        reporter.reportFailureDefault("o1");
        reporter.reportFailure("o2", 4);
        reporter.reportSuccess("o3");
        reporter.reportSuccess("o4");
        assertEquals(3, events.size());
        assertTrue(events.get(0).contains("orderId=o1") && events.get(0).contains("activeCode=3"));
        assertTrue(events.get(2).contains("orderId=o4") && events.get(2).contains("activeCode=8"));
    }

    @Test
    public void cachePolicies() {
        assertTrue(CacheStrategy.REMOTE_ONLY.isDataCacheable(DataSource.REMOTE));
        assertFalse(CacheStrategy.REMOTE_ONLY.isDataCacheable(DataSource.LOCAL));
        assertTrue(CacheStrategy.REMOTE_ONLY.isResourceCacheable(false, DataSource.LOCAL, ResourceState.TRANSFORMED));
        assertFalse(CacheStrategy.REMOTE_ONLY.isResourceCacheable(true, DataSource.DATA_DISK_CACHE, ResourceState.SOURCE));
        assertTrue(CacheStrategy.ALL_EXCEPT_CACHE.isDataCacheable(DataSource.REMOTE));
        assertFalse(CacheStrategy.ALL_EXCEPT_CACHE.isDataCacheable(DataSource.MEMORY_CACHE));
        assertFalse(CacheStrategy.ALL_EXCEPT_CACHE.decodesCachedData());
        assertFalse(CacheStrategy.NONE.isDataCacheable(DataSource.REMOTE));
        assertFalse(CacheStrategy.NONE.decodesCachedResource());
    }
}
