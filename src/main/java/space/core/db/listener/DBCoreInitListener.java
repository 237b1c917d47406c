/*
 * At web-application startup, finds the JDBC property files for Druid pools and publishes them as
 * a map from database name to path. The directory is resolved under the web root, but the stored
 * paths leave the web root out, being druidDBPropertiesPath plus the file name. The shared map is
 * replaced only when at least one matching file is found.
 */
package space.core.db.listener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import space.core.apps.common.CommonVars;
import space.core.common.utils.FileUtil;

/**
 * 初始化数据库核心监听类
 */
public class DBCoreInitListener  implements ServletContextListener{
	
	public void contextInitialized(ServletContextEvent sce) {
		//初始化Druid连接池配置参数
		initDruidProperties();
	}

	/**
	 * 初始化Druid连接池配置参数
	 * @return boolean 是否初始化成功
	 */
	boolean initDruidProperties(){
		try {
			System.out.println(":-) 初始化 Druid JDBC Properties List.");
			File[] fileList = FileUtil.getFileList(space.core.common.CommonVars.getWebRootPath()+CommonVars.druidDBPropertiesPath);
			if(fileList==null || fileList.length==0){
				System.err.println( "警告：未能初始化数据库连接池，该目录下没有文件");
				return false;
			}
            
            // 收集目录下的JDBC属性文件（数据库名 -> 属性文件路径）
            String fileName = null;
            Map<String,String> jdbcPropMap = new HashMap<String,String>();
            for (int i = 0; i < fileList.length; i++) {  
            	fileName = fileList[i].getName();
            	if(fileName.endsWith(".jdbc.properties")){
            		// The key is the text before the first dot, so "base.jdbc.properties" gives
            		// "base"; if two files share that prefix, the later one in the list wins.
            		String dbName = fileName.substring(0, fileName.indexOf("."));
            		jdbcPropMap.put(dbName, CommonVars.druidDBPropertiesPath +fileName);
            		System.out.println("  ===>" + dbName + "/" + fileName);
            	}
            }
            System.out.println();
            if(jdbcPropMap.size()==0){
            	System.err.println("警告：未能成功初始化数据库连接池，因为该目录下找不到JDBC属性文件");
            	return false;
            }
            CommonVars.druidDBPropertiesMap = jdbcPropMap;
        	System.out.println(":-) Init Druid JDBC Properties List SUCCESS."); 
            return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as one from the directory lookup, leaves the previous shared map
			// untouched.
			return false;
		}
	}

	public void contextDestroyed(ServletContextEvent sce) {}

}
