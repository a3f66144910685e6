/*
 * Exercises DataHelper's table operations on AppLogInfo and AppRunInfos rows: single and batched
 * inserts, queries with a where clause, order and limit, updates of chosen columns or a whole
 * entity, counts, a column's maximum, replace by key, row and table deletion, and table creation.
 * log() builds AppLogInfo rows that share pkgName "p" and differ in key, startTime and resumeTime,
 * so queries can sort and page them.
 */
package com.daldarix.sdk.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daldarix.sdk.SdkTestCase;
import com.daldarix.sdk.entity.AppLogInfo;
import com.daldarix.sdk.entity.AppRunInfos;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class DataHelperTest extends SdkTestCase {

    private static AppLogInfo log(String key, String startTime, String resumeTime) {
        AppLogInfo info = new AppLogInfo();
        info.setAppAddress_key(key);
        info.setPkgName("p");
        info.setStartTime(startTime);
        info.setResumeTime(resumeTime);
        return info;
    }

    @Test
    public void storesFindsUpdatesCountsAndDeletesRecords() {
        DataHelper data = DataHelper.getInstance(app);
        // The startTimes 30, 10, 20 and 40 are inserted out of order, so the sort below has to
        // reorder them.
        data.insertDataTransactionCreateUtil(Arrays.asList(log("a", "30", "1"), log("b", "10", "2"), log("c", "20", "3")));
        data.insertDataTransactionCreateUtil(log("d", "40", "4"));

        // Ascending by startTime with limit "0,2" (offset 0, two rows) gives b (10) then c (20),
        // leaving out a (30) and d (40).
        List<AppLogInfo> found = data.findByArgList(AppLogInfo.class, "pkgName=?", new String[]{"p"}, null, "startTime ASC", "0,2");
        assertEquals("b", found.get(0).getAppAddress_key());
        assertEquals("c", found.get(1).getAppAddress_key());
        assertEquals(2, found.size());
        // A residenceTime that was never set reads back as "0".
        assertEquals("0", found.get(0).getResidenceTime());

        // This form sets only residenceTime on row a; the entity form below writes whole's fields
        // to row b, so its backgroundNum becomes 3.
        data.updateByArgs(AppLogInfo.class, new String[]{"residenceTime"}, new String[]{"500"}, "appAddress_key=?", new String[]{"a"});
        AppLogInfo whole = log("b", "11", "5");
        whole.setBackgroundNum(3);
        data.updateByArgs(whole, "appAddress_key=?", new String[]{"b"});
        assertEquals("500", data.findByArg(AppLogInfo.class, "appAddress_key=?", new String[]{"a"}).getResidenceTime());
        assertEquals(3, data.findByArg(AppLogInfo.class, "appAddress_key=?", new String[]{"b"}).getBackgroundNum());
        assertEquals(4, data.getCount(AppLogInfo.class));
        // Only d (40) matches startTime>30, since a's 30 is not greater.
        assertEquals(1, data.getCount(AppLogInfo.class, "startTime>?", new String[]{"30"}));
        // The maximum resumeTime is b's updated 5, above d's 4.
        assertEquals("5", data.getMax(AppLogInfo.class, "resumeTime"));

        data.deleteTableData(AppLogInfo.class, "appAddress_key=?", new String[]{"a"});
        assertEquals(3, data.findAll(AppLogInfo.class).size());
        // After a is deleted three rows remain; deleteTable removes them all, and createTable
        // afterwards gives an empty table.
        data.deleteTable(AppLogInfo.class);
        assertEquals(0, data.findAll(AppLogInfo.class).size());
        data.createTable(AppLogInfo.class);
        assertEquals(0, data.getCount(AppLogInfo.class));
    }

    @Test
    public void replaceKeepsOneRowPerKeyAndMaxOfEmptyTableIsZero() {
        DataHelper data = DataHelper.getInstance(app);
        // An empty table gives "0" rather than null.
        assertEquals("0", data.getMax(AppRunInfos.class, "startTime"));
        AppRunInfos run = new AppRunInfos();
        run.setUuid_key("u1");
        run.setStartTime("1");
        data.replaceDataTransactionCreateUtil(run);
        run.setStartTime("2");
        // Replacing with the same uuid_key overwrites the row, leaving one row with startTime 2;
        // inserting that key again returns false.
        data.replaceDataTransactionCreateUtil(run);
        assertEquals(1, data.getCount(AppRunInfos.class));
        assertEquals("2", data.findAll(AppRunInfos.class).get(0).getStartTime());
        assertEquals(false, data.insertDataTransactionCreateUtil(run));
    }

    @Test
    public void updateByKeysChangesOnlyNamedColumnsOfMatchingRows() {
        DataHelper data = DataHelper.getInstance(app);
        data.insertDataTransactionCreateUtil(Arrays.asList(log("a", "1", "1"), log("b", "1", "1")));
        // Only resumeTime and destroyTime on row a change; its startTime stays 1 and residenceTime
        // keeps its default 0, while row b keeps 1 and 0.
        data.updateByArgs(AppLogInfo.class, new String[]{"resumeTime", "destroyTime"}, new String[]{"7", "8"}, "appAddress_key=?", new String[]{"a"});
        AppLogInfo a = data.findByArg(AppLogInfo.class, "appAddress_key=?", new String[]{"a"});
        AppLogInfo b = data.findByArg(AppLogInfo.class, "appAddress_key=?", new String[]{"b"});
        assertEquals(Arrays.asList("1", "7", "8", "0"), Arrays.asList(a.getStartTime(), a.getResumeTime(), a.getDestroyTime(), a.getResidenceTime()));
        assertEquals(Arrays.asList("1", "0"), Arrays.asList(b.getResumeTime(), b.getDestroyTime()));
        assertNull(data.findByArg(AppLogInfo.class, "appAddress_key=?", new String[]{"c"}));
    }

    @Test
    public void tableCreatedTwiceKeepsItsRows() {
        DataHelper data = DataHelper.getInstance(app);
        data.insertDataTransactionCreateUtil(log("a", "1", "1"));
        // Creating a table that already exists leaves its row in place.
        data.createTable(AppLogInfo.class);
        assertEquals(1, data.getCount(AppLogInfo.class));
    }
}
