/*
 * Handles each delivery for a consumer set up by Consumer. It creates a new instance of the
 * configured MQBaseTransaction subclass, gives it the decoded body and its RabbitMsgType header,
 * and invokes the named method reflectively. It then acks on success or nacks on any exception.
 * msgDataFactory turns the UTF-8 body into a Map, List or String as that header says, mirroring
 * how Publisher encodes it.
 */
package space.core.apps.rabbitmq.object;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import space.core.apps.rabbitmq.MQBaseTransaction;

/**
 * 消费者事务处理
 * 
 */
public class MyConsumer extends DefaultConsumer {

	public MyConsumer(Channel channel, Class<?> cls, String methodName) {
		super(channel);
		this.channel = channel;
		this.cls = cls;
		this.methodName = methodName;
	}

	public MyConsumer(Channel channel) {
		super(channel);
	}

	private Class<?> cls = null;
	private String methodName = null;
	private Channel channel = null;

	public Class<?> getCls() {
		return cls;
	}

	public void setCls(Class<?> cls) {
		this.cls = cls;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	@Override
	public void handleDelivery(String consumerTag, Envelope envelope,
			AMQP.BasicProperties properties, byte[] body) throws IOException {

		Method closeMethod = null;
		MQBaseTransaction mqbt = null;
		long deliveryTag = envelope.getDeliveryTag();

		try {
			Class<MQBaseTransaction> mqbtCls = MQBaseTransaction.class;
			// A class that is not a subclass is rejected before newInstance, and like every
			// failure here it ends in a nack.
			if (!mqbtCls.isAssignableFrom(this.getCls())) {
				throw new ClassCastException("子类必须继承 MQBaseTransaction 父类");
			}
			Object obj = this.getCls().newInstance();

			String msg = new String(body, "UTF-8");

			Map<String, Object> headers = properties.getHeaders();
			// A message without headers or without RabbitMsgType throws here and is nacked.
			String msgType = headers.get("RabbitMsgType")
					.toString();

			mqbt = (MQBaseTransaction) obj;
			mqbt.setMsg(this.msgDataFactory(msgType, msg));
			mqbt.setMsgType(msgType);

			// 通过反射获取关闭方法和消费方法，并给予访问权限后调用消费方法
			closeMethod = cls.getMethod("close");
			closeMethod.setAccessible(true);

			// getDeclaredMethod finds only a no-argument method declared on this class itself,
			// while close is looked up with getMethod, which also finds inherited public methods.
			Method runMethod = this.getCls().getDeclaredMethod(this.getMethodName());
			runMethod.setAccessible(true);
			runMethod.invoke(mqbt);
			channel.basicAck(deliveryTag, false);	// 手动确认消费(在队列里面删除)
		} catch (Exception e) {
			// 取消消息的本地回滚消费，仅首次投递失败时重新入队；
			// requeue 为 true 则消息重新入队列
			channel.basicNack(deliveryTag, false, !envelope.isRedeliver());
			e.printStackTrace();
		} finally {
			if (closeMethod != null) {
				if (mqbt != null) {
					try {
						closeMethod.invoke(mqbt);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
	
	/**
	 * 消息实体获取解析工厂
	 * 
	 * @param msgType
	 * @param msg
	 * @return <br/>
	 */
	Object msgDataFactory(String msgType, String msg) {
		Object obj = msg;
		switch (msgType) {
		case "Map": {
			Type mapType = new TypeToken<Map<String, Object>>() {			}.getType();
			Map<String, Object> dataMap = new Gson().fromJson(msg, mapType);
			obj = dataMap;
			break;
		}
		case "List": {
			Type listType = new TypeToken<List<Object>>() {			}.getType();
			List<Object> dataList = new Gson().fromJson(msg, listType);
			obj = dataList;
			break;
		}
		case "String": {
			obj = msg;
			break;
		}
		// Any other type keeps the raw string.
		default:

		}
		return obj;
	}
	
}
