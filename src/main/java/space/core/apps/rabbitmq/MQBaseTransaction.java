/*
 * Base class for message handler classes. It holds a received message and its type, and caches one
 * database access instance per database name. Handler code can therefore use several databases and
 * commit, roll back or close them together. It matches ScheduleBaseTransaction, except that commit
 * attaches later failures as suppressed exceptions and the class is not Serializable.
 */
package space.core.apps.rabbitmq;

import java.util.HashMap;
import java.util.Map;

import space.core.common.CommonVars;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

/**
 * 事务
 * Local Transaction
 */
public class MQBaseTransaction {
    /**
     * 统一数据库数据库操作实例
     */
    private Map<String, GeneralDBAccess> gdbaMap = new HashMap<>();

    /**
     * The payload is set through setMsg and read by handler methods, for example RabbitMQTest
     * serializes it to JSON.
     */
    private Object msg;

    private String msgType;

    //获得Web根路径
    public String getWebRootPath() {
        return CommonVars.getWebRootPath();
    }

    public GeneralDBAccess getGdbaInstance() {
        return getGdbaInstance("apps");
    }

    /**
     * If getInstance throws, the error is printed, null is returned and nothing is cached, so a
     * later call retries.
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
     * Every connection is attempted. The first failure becomes the thrown exception and names its
     * database; later failures are attached to it as suppressed, so with two failing databases the
     * caller sees one exception carrying both causes.
     */
    public void commit() {
        RuntimeException failure = null;
        for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
            GeneralDBAccess gdba = null;
            try {
                gdba = entry.getValue();
                gdba.makeSureModify(true);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (failure == null) {
                    failure = new RuntimeException("commit failed for database: " + entry.getKey(), ex);
                } else {
                    failure.addSuppressed(ex);
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * Rollback failures are printed and the loop continues; the caller is never told.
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

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

}
