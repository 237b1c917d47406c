/*
 * Connection helpers for RabbitMQ. getRabbit opens a new connection from the host, port and
 * credentials in RabbitMQConstVars, so those fields must be loaded first. killRabbit closes a
 * channel and its connection. killAllRabbit does the same for every bean in the shared consumer
 * list. The class also holds one shared Publisher and one shared Consumer instance.
 */
package space.core.apps.rabbitmq;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.rabbitmq.object.Consumer;
import space.core.apps.rabbitmq.object.MQConsumerObjectBean;
import space.core.apps.rabbitmq.object.Publisher;

public class RabbitMQ {
    static Logger log = LogManager.getLogger(RabbitMQ.class);

    /**
     * One static instance is shared by all callers; RabbitMQImpl.openAllConsumer uses the consumer
     * field.
     */
    public static Publisher publisher = new Publisher();

    public static Consumer consumer = new Consumer();

    /**
     * 获得连接
     *
     * @return
     * @throws Exception
     */
    public static Connection getRabbit() throws Exception {
        //连接工厂创建新连接
        ConnectionFactory connectionFactory = new ConnectionFactory();
        // 设置RabbitMQ所在主机ip或者主机名
        connectionFactory.setHost(RabbitMQConstVars.host);
        // 设置连接端口
        connectionFactory.setPort(Integer.valueOf(RabbitMQConstVars.port));
        // 设置连接哪个虚拟主机
        connectionFactory.setVirtualHost("/");
        // 设置访问虚拟主机的用户名
        connectionFactory.setUsername(RabbitMQConstVars.user_name);
        // 设置访问虚拟主机的密码
        connectionFactory.setPassword(RabbitMQConstVars.user_password);
        // Each call opens a separate connection owned by the caller; a null or non-numeric port
        // has already failed in Integer.valueOf with NumberFormatException.
        return connectionFactory.newConnection();
    }

    /**
     * 关闭连接
     *
     * @param channel
     * @param rabbit
     */
    public static void killRabbit(Channel channel, Connection rabbit) {
        try {
            if (channel != null) {
                // The channel is closed only if it is still open, while the connection is closed
                // whenever it is non-null.
                if (channel.isOpen())
                    channel.close();
            }
            if (rabbit != null) {
                rabbit.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭所有consumer中的实例
     */
    public static void killAllRabbit() {
        // Beans are closed but not removed from the static list.
        for (MQConsumerObjectBean consumer : RabbitMQConstVars.mQConsumerObjList) {
            killRabbit(consumer.getChannel(), consumer.getRabbit());
        }
    }


}
