/*
 * Sets up a long-lived RabbitMQ consumer for one queue. It declares the queue, a durable topic
 * exchange named queueName + "_SCE" and a binding with routing key queueName + "_SCR", then
 * attaches a MyConsumer that reflectively runs the given method for each message. The channel and
 * connection are not closed here; they are recorded in RabbitMQConstVars.mQConsumerObjList so they
 * stay open for later deliveries.
 */
package space.core.apps.rabbitmq.object;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;

import space.core.apps.rabbitmq.RabbitMQ;
import space.core.apps.rabbitmq.RabbitMQConstVars;

/**
 * 消息消费者
 *
 */
public class Consumer {

	/**
	 * @param queueName 队列名称 <br/>
	 * 
	 * @param rollbackCls 消费方法所在的类路径 <br/>
	 * 
	 * @param rollbackMethodName 消费方法名称 <br/>
	 * @throws Exception 异常<br/>
	 */
	public void consumer(String queueName, String rollbackCls, String rollbackMethodName)
			throws Exception {
		// Class.forName throws ClassNotFoundException for a wrong path before any connection is
		// opened.
		Class<?> cls = Class.forName(rollbackCls);
		this.consumer(queueName, cls, rollbackMethodName);
	}

	/**
	 * @param queueName 队列名称 <br/>
	 * 
	 * @param rollbackCls 消费方法所在的类 <br/>
	 * 
	 * @param rollbackMethodName 消费方法名称 <br/>
	 * 
	 * @throws Exception 异常<br/>
	 */
	public void consumer(String queueName, Class<?> rollbackCls, String rollbackMethodName)
			throws Exception {

		Channel channel = null;
		Connection rabbit = null;

		try {
			rabbit = RabbitMQ.getRabbit();
			channel = rabbit.createChannel();
			channel.basicQos(0, 1, false); // 每次只预取一条未确认的消息

			String exchange = queueName + "_SCE";
			String routing = queueName + "_SCR";

			channel.exchangeDeclare(exchange, "topic", true, false, null); // 声明交换机
			channel.queueDeclare(queueName, false, false, false, null); // 声明队列
			channel.queueBind(queueName, exchange, routing); // 将队列绑定交换机

			boolean autoAck = false; // 消费者关闭自动确认消息（消息不会在服务上自动删除）
			channel.basicConsume(queueName, autoAck, new MyConsumer(channel, rollbackCls, rollbackMethodName));
			
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on failure too, so the list can receive an entry whose channel, or both fields,
			// are still null.
			RabbitMQConstVars.mQConsumerObjList
					.add(new MQConsumerObjectBean(channel, rabbit));
		}
	}
}
