/*
 * Publishes a message to the exchange queueName + "_SCE" with routing key queueName + "_SCR", the
 * same names Consumer declares and binds. The three public overloads differ only in the
 * RabbitMsgType header they set and in how they turn the payload into a string: a Map or List
 * becomes Gson JSON, and a String is sent unchanged. Each call opens a channel, declares the
 * queue, publishes, and releases the channel and connection through RabbitMQ.killRabbit.
 */
package space.core.apps.rabbitmq.object;

import com.google.gson.Gson;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.core.apps.rabbitmq.RabbitMQ;
import space.core.apps.rabbitmq.RabbitMQConstVars;

/**
 * rabbitmq 消息发布
 *
 */
public class Publisher {
	
	
	/**
	 * @param queueName 队列名称<br/>
	 * 
	 * @param msgMap 消息内容   <br/>
	 * 
	 * @throws Exception 异常<br/>
	 */
	public void publisher(String queueName, Map<String,Object> msgMap) throws Exception{
		// The header value must match what MyConsumer.msgDataFactory switches on, or the consumer
		// keeps the body as a raw string.
		Map<String, Object> bpMap = new HashMap<String, Object>();
		bpMap.put("RabbitMsgType", RabbitMQConstVars.MsgType.Map.toString());
		AMQP.BasicProperties bp = new AMQP.BasicProperties().builder().headers(bpMap).build();
		publisher(queueName, bp, new Gson().toJson(msgMap));
	}
	
	/**
	 * @param queueName 队列名称<br/>
	 * 
	 * @param msgList 消息内容   <br/>
	 * 
	 * @throws Exception 异常<br/>
	 */
	public void publisher(String queueName, List<Object> msgList) throws Exception{
		Map<String, Object> bpMap = new HashMap<String, Object>();
		bpMap.put("RabbitMsgType", RabbitMQConstVars.MsgType.List.toString());
		AMQP.BasicProperties bp = new AMQP.BasicProperties().builder().headers(bpMap).build();
		publisher(queueName, bp, new Gson().toJson(msgList));
	}
	
	/**
	 * @param queueName 队列名称<br/>
	 * 
	 * @param msg 消息内容   <br/>
	 * 
	 * @throws Exception 异常<br/>
	 */
	public void publisher(String queueName, String msg) throws Exception{
		Map<String, Object> bpMap = new HashMap<String, Object>();
		bpMap.put("RabbitMsgType", RabbitMQConstVars.MsgType.String.toString());
		AMQP.BasicProperties bp = new AMQP.BasicProperties().builder().headers(bpMap).build();
		publisher(queueName, bp, msg );
	}
	
	/**
	 * @param queueName 队列名称<br/>
	 * 
	 * @param basicProperties 基本属性设置(BasicProperties) <br/>
	 * 
	 * @param msg 消息内容 <br/>
	 * @throws Exception 异常<br/>
	 */
	private void publisher(String queueName, AMQP.BasicProperties basicProperties, String msg) throws Exception{
		
		Connection rabbit = null;
		Channel channel = null;

		try {
			rabbit = RabbitMQ.getRabbit();
			channel = rabbit.createChannel();

			// 声明普通队列，消费者的队列都需要以同样的配置来进行声明
			// 参数： 1) 队列名称； 2) 是否持久化（如果是 false , 服务在重启的情况下 队列会消失）
			// 3) 是否排他, 如果队列已经设置排他属性，则只能有一个连接可以访问此队列
			// 4) 是否自动删除队列：队列上没有任何消息也没有任何连接自动删除此队列
			// 5) 参数： 用于扩展
			channel.queueDeclare(queueName, false, false, false, null);
			
			// Only the queue is declared above; the exchange and binding are left to
			// Consumer.consumer, so routing relies on it having run.
			String exchange = queueName + "_SCE";
			String routing = queueName + "_SCR";
			
			boolean mandatory = true; // 若为 true, 交换机在无法将消息路由到队列的情况下 返回此消息给发布者
			channel.basicPublish(exchange, routing,mandatory, basicProperties, msg.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on success and failure alike; channel or rabbit may still be null if getRabbit
			// or createChannel threw.
			RabbitMQ.killRabbit(channel, rabbit);
		}
		
	}
	
}
