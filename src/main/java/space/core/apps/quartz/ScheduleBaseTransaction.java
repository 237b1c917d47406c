/*
 * Base class for scheduled task classes. invokeBySchedule creates a subclass, injects the
 * Schedules through setSchedule, calls the configured method, and then calls close. getData parses
 * the schedule's task data JSON into a map on first use. getGdbaInstance caches one database
 * access instance per database name, so task code can work on several databases and then commit,
 * roll back or close them all in one call.
 */
package space.core.apps.quartz;

import apps.pojo.Schedules;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import space.core.common.CommonVars;
import space.core.common.utils.GsonUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

/**
 * 事务
 * Local Transaction
 */
public class ScheduleBaseTransaction implements Serializable {
    private static final long serialVersionUID = 1L;

    //当前计划运行的配置对象
    private Schedules schedule = null;

    /**
     * Filled on the first getData call and reused afterwards; setSchedule does not reset it, and
     * getData needs the schedule to be set first.
     */
    private Map<String, Object> data = null;

    public Schedules getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedules schedule) {
        this.schedule = schedule;
    }

    public Map<String, Object> getData() {
        if (data == null) {
            data = GsonUtil.jsonToMap(schedule.getTaskData());
        }
        return data;
    }

    //获得Web根路径
    public String getWebRootPath() {
        return CommonVars.getWebRootPath();
    }

    /**
     * 统一数据库数据库操作实例
     */
    private Map<String, GeneralDBAccess> gdbaMap = new HashMap<>();

    /**
     * Uses the database named "apps".
     */
    public GeneralDBAccess getGdbaInstance() {
        return getGdbaInstance("apps");
    }

    /**
     * If getInstance throws, the error is printed, null is returned and nothing is cached, so the
     * next call for that name tries again.
     */
    public GeneralDBAccess getGdbaInstance(String dbName) {
        GeneralDBAccess gdba = gdbaMap.get(dbName);

        try {
            if (gdba == null) {
                gdba = GeneralDBAccessUtil.getInstance(dbName);
                gdbaMap.put(dbName, gdba);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return gdba;
    }

    /**
     * Each connection commits on its own. A failure on one does not stop the others.
     * The first failure is thrown to the caller after all connections have been tried.
     */
    public void commit() {
        RuntimeException failure = null;
        for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
            GeneralDBAccess gdba = null;
            try {
                gdba = entry.getValue();
                // makeSureModify(true) is the per-connection commit step; only the first failure
                // is kept, and later ones are just printed.
                gdba.makeSureModify(true);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (failure == null) {
                    failure = new RuntimeException("Commit failed for database: " + entry.getKey(), ex);
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * Each rollback failure is printed and the loop continues; nothing is thrown to the caller.
     */
    public void rollback() {
        for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
            GeneralDBAccess gdba = null;
            try {
                gdba = entry.getValue();
                gdba.rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each connection is closed on its own; a failure is printed and the remaining connections are
     * still closed.
     */
    public void close() {
        for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
            GeneralDBAccess gdba = null;
            try {
                gdba = entry.getValue();
                gdba.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
