/*
 * Loads the BPM configuration into the static fields of BpmCommonVars when the web application
 * starts. contextInitialized first reads the configured file paths from the application XML. Each
 * later step then resolves one of those paths against the web root and stores the parsed
 * dictionary, audit types, node modes or predefined conditions. The order matters because every
 * later step reads a path that initBpmApplication sets, and the audit type map is what
 * TaskAndForeachNodeUtil later looks up.
 */
package space.core.apps.bpm.listener;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.dom4j.Document;

import space.core.apps.bpm.common.AuditTypeImpl;
import space.core.apps.bpm.common.BpmCommonVars;
import space.core.apps.bpm.common.DictImpl;
import space.core.apps.bpm.common.NodeModeImpl;
import space.core.apps.bpm.conditions.ConditionsImpl;
import space.core.apps.common.CommonVars;
import space.core.common.utils.XmlUtil;

/**
 * WEB应用初始化监听器
 */
public class BpmListener implements ServletContextListener {

    //OK提示
    final static String INIT_SUCCESS = "\\o/  ==================================== OK ====================================";
    
    /**
     * Nothing loaded at startup is released on shutdown; the static fields keep their values.
     */
    @Override
    public void contextDestroyed(ServletContextEvent sce) { 
        //nothing
    }

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // Because all steps share one try block, an exception in one step skips all the remaining
        // steps; it is only printed, so startup goes on with those fields unset.
        try {
            this.initBpmApplication();
            this.initGlobalBpmDict();
            this.initAuditTypeConfig();
            this.initNodeModeConfig();
            this.initPredefineConditionsConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 加载BPM应用配置文件参数
     */
    boolean initBpmApplication() {
        //读取配置文件初始化参数
        Document document = XmlUtil.getXmlDocument(space.core.common.CommonVars.getWebRootPath() +  CommonVars.bpmApplicationXmlPath);
        // Each path is read from a child of the bpm-apps element, and the steps below prefix each
        // value with the web root.
        BpmCommonVars.bpmGlobalDictXml = XmlUtil.getNodeVal(document, "bpm-apps/bpmGlobalDictXml");
        BpmCommonVars.bpmXmlTemplatePath = XmlUtil.getNodeVal(document, "bpm-apps/bpmXmlTemplatePath");
        BpmCommonVars.jbpmCfgXmlPath = XmlUtil.getNodeVal(document, "bpm-apps/jbpmCfgXmlPath");
        BpmCommonVars.bpmAuditTypeCfgXmlPath = XmlUtil.getNodeVal(document, "bpm-apps/bpmAuditTypeCfgXmlPath");
        BpmCommonVars.bpmGlobalNodeModeXml = XmlUtil.getNodeVal(document, "bpm-apps/bpmGlobalNodeModeXml");
        BpmCommonVars.conditionsPrefedineXmlPath = XmlUtil.getNodeVal(document, "bpm-apps/conditionsPrefedineXmlPath");
        // This step always returns true, and contextInitialized ignores the result of every step.
        return true;
    }
    
    /**
     * 初始化全局流程字典
     */
    boolean initGlobalBpmDict() {
        System.out.println("[BPM] 初始化全局流程字典模块");
        BpmCommonVars.publicDictList = DictImpl.initPublicDict(space.core.common.CommonVars.getWebRootPath() + BpmCommonVars.bpmGlobalDictXml);
        System.out.println(INIT_SUCCESS);
        System.out.println();
        return true;
    }
    
    /**
     * 初始化审核类型配置
     */
    boolean initAuditTypeConfig() throws Exception {
        System.out.println("[BPM] 初始化审核类型");
        BpmCommonVars.auditTypeMap = AuditTypeImpl.initForwardConfig(space.core.common.CommonVars.getWebRootPath() +  BpmCommonVars.bpmAuditTypeCfgXmlPath);
        System.out.println(INIT_SUCCESS);
        System.out.println();
        return true;
    }
    
    /**
     * 初始化节点处理器模式
     */
    boolean initNodeModeConfig() throws Exception {
        System.out.println("[BPM] 初始化节点审核模式");
        BpmCommonVars.nodeModeList = NodeModeImpl.initNodeMode(space.core.common.CommonVars.getWebRootPath() +  BpmCommonVars.bpmGlobalNodeModeXml);
        System.out.println(INIT_SUCCESS);
        System.out.println();
        return true;
    }
    
    /**
     * 初始化流程预定义条件
     */
    void initPredefineConditionsConfig() {
        System.out.println("[BPM] 初始化流程预定义条件");
        // Unlike the other steps, this one returns nothing and declares no checked exception.
        BpmCommonVars.conditionsList = ConditionsImpl.initPredefineConfig(space.core.common.CommonVars.getWebRootPath() + BpmCommonVars.conditionsPrefedineXmlPath);
        System.out.println(INIT_SUCCESS);
        System.out.println();
    }

}
