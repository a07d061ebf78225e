package com.belvilor.android.demo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.sqlite.SQLiteDatabase;

import com.android.duipai.presenter.store.model.LdwEvent;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.LcwEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.dao.AbstractDao;

import java.io.File;

import unnamed.DaoManager;

@RunWith(RobolectricTestRunner.class)
public class DbUpgradeTest {

    @Test
    public void upgradeFromAnOlderDatabaseKeepsTheLdwTable() {
        File file = Application.getContext().getDatabasePath(DaoManager.DB_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE IF NOT EXISTS 'lcw' ('_id' INTEGER PRIMARY KEY)");
        old.setVersion(10100);
        old.close();

        AbstractDao ldw = DaoManager.getInstance().getDao(LdwEvent.class);
        ldw.insertOrReplace(new LdwEvent("w1", 1, "pgv"));
        assertEquals(1, ldw.count());
        LcwEvent card = new LcwEvent("user", 7, "home_user", 1L);
        DaoManager.getInstance().getDao(LcwEvent.class).insert(card);
        assertNotNull(card.key);
    }
}
