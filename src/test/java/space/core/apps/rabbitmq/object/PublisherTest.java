package space.core.apps.rabbitmq.object;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import space.WebTest;
import space.core.apps.rabbitmq.RabbitMQ;

/**
 * A message published to a queue reaches the method of the consumer that rabbitmq.consumers.xml opens on it.
 */
public class PublisherTest extends WebTest {

	@Test
	public void messageReachesItsConsumer() throws Exception {
		port();
		String id = "M-" + System.nanoTime();
		RabbitMQ.publisher.publisher("SPACE_TEST_QUEUE", Map.of("orderId", id));
		assertTrue(awaitConsole(id, 15), "RabbitMQTest.test1 printed the message");
		assertTrue(console().contains("RabbitMQTest.test1()"));
	}
}
