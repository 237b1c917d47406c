/*
 * Shuts down background services when the servlet context closes, in a fixed sequence: it stops
 * the Quartz scheduler, flushes Redis, closes GDBA and then stops RabbitMQ.
 */
package space.core.apps.common;

import javax.servlet.ServletContextEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.SchedulerException;

import space.core.apps.jedis.JedisUtil;
import space.core.apps.quartz.ScheduleListener;
import space.core.apps.rabbitmq.RabbitMQ;
import space.core.db.listener.GdbaAutoCloseListener;

public class ProjectCloseExecute {

	Logger log = LogManager.getLogger(ProjectCloseExecute.class);

	public void close(ServletContextEvent sce) {
		// closeAllQuartz catches only SchedulerException; an exception escaping any step stops the
		// steps after it from running.
		closeAllQuartz();
		System.out.println();
		flushJedis();
		System.out.println();
		closeAllGDBA();
		System.out.println();
		killAllRabbit();
		System.out.println();
	}
	
	void closeAllQuartz() {
		log.info(" ###### 删除并关闭所有定时器 ######");
		try {
			// This is the same scheduler instance that ScheduleImpl.startAllScheduleTask stored in
			// ScheduleListener.
			if (ScheduleListener.getScheduler() != null) {
				ScheduleListener.getScheduler().shutdown();
			}
			log.info(" ###### OK :) ######");
		} catch (SchedulerException e) {
			log.info(" ###### ERROR :) ######" + e);
			e.printStackTrace();
		}
	}
	
	void flushJedis() {
		log.info(" ###### 清理 Redis 缓存 ###### ");
		JedisUtil.flushAll();
		log.info(" ###### OK :) ###### ");
	}
	
	void closeAllGDBA() {
		log.info(" ##### 关闭 GDBA ##### ");
		// A new listener is created only to run its request-destroyed handling, with a null event.
		new GdbaAutoCloseListener().requestDestroyed(null);		
		log.info(" ##### OK :) ##### ");
	}
	
	void killAllRabbit() {
		log.info(" ###### Kill All Rabbit ###### ");
		RabbitMQ.killAllRabbit();
		log.info(" ###### OK :) ###### ");
	}
}
